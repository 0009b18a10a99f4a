package unnamed

import kotlin.coroutines.CoroutineContext

interface StateFlowSource<S : Any?> : ThreadLocalContextElement<S> {
    /**
     * Returns the context for the given key, or null.
     */
    fun dispatch(coroutineContext: CoroutineContext.Key<*>): CoroutineContext?

    fun duplicate(): StateFlowSource<S>
}
