/*
 * Extends a thread context element with a lookup of a context by key and a copy for child
 * coroutines.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface CopyableThreadContextElement<S : Any?> : ThreadContextElement<S> {
    fun dispatch(coroutineContext: CoroutineContext.Key<*>): CoroutineContext?

    fun copyForChild(): CopyableThreadContextElement<S>
}
