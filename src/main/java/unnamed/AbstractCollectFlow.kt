package unnamed

import kotlin.coroutines.coroutineContext

public abstract class AbstractCollectFlow<T> : Flow<T> {

    /**
     * Emits the values of this flow into [collector], which is already wrapped in a [SafeCollector].
     */
    public abstract suspend fun doCollect(collector: FlowCollector<T>)

    final override suspend fun collect(collector: FlowCollector<T>) {
        // The collector is wrapped with the current coroutine context; the finally releases the
        // intercepted continuation even if doCollect throws.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            doCollect(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
