/*
 * Bundles the main and background executors with the item diff callback for asynchronous list
 * diffing. The builder falls back to one shared two-thread background pool when no background
 * executor is set.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class BrvahAsyncDifferConfig<T> constructor(val mainThreadExecutor: Executor?, val backgroundThreadExecutor: Executor, val diffCallback: DiffUtil.ItemCallback<T>) {


    class Builder<T>(private val mDiffCallback: DiffUtil.ItemCallback<T>) {
        var mainExecutor: Executor? = null

        var backgroundExecutor: Executor? = null

        fun build(): BrvahAsyncDifferConfig<T> {
            if (backgroundExecutor == null) {
                // The lock makes concurrent builds create only one pool, which every later config
                // without its own executor reuses.
                synchronized(sLock) {
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundExecutor = sDefaultExecutor
            }
            // mainExecutor stays null when it was never set.
            return BrvahAsyncDifferConfig(mainExecutor, backgroundExecutor!!, mDiffCallback)
        }

        companion object {
            private val sLock = Any()
            private var sDefaultExecutor: Executor? = null
        }
    }
}
