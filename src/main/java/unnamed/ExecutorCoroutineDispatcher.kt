package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * A CoroutineDispatcher that is also Closeable; subclasses supply both dispatching and close.
 */
public abstract class ExecutorCoroutineDispatcher :
    kotlinx.coroutines.CoroutineDispatcher(), Closeable {

    /**
     * Looking up this key yields the dispatcher only when it is an ExecutorCoroutineDispatcher, otherwise null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<kotlinx.coroutines.CoroutineDispatcher, ExecutorCoroutineDispatcher>(
        kotlinx.coroutines.CoroutineDispatcher, { it as? ExecutorCoroutineDispatcher })
}
