/*
 * Adapts a coroutine dispatcher to the Executor interface, so executor-based APIs run each
 * Runnable on that dispatcher.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class DispatcherExecutor(private val dispatcher: CoroutineDispatcher) : Executor {
    override fun execute(block: Runnable) {
        // The task is dispatched with an empty context, so no coroutine context elements go with
        // it.
        dispatcher.dispatch(EmptyCoroutineContext, block)
    }

    override fun toString(): String = dispatcher.toString()
}
