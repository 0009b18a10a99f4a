package unnamed

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher

class DispatcherExecutor : Executor {
    /**
     * Must be assigned before execute or toString, or lateinit throws.
     */
    private  lateinit var dispatcher: CoroutineDispatcher

    override fun execute(block: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, block)
    }

    override fun toString(): String = dispatcher.toString()
}
