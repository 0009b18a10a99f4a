/*
 * Coroutine context element with hooks to set thread state and to restore it from a value of the
 * type the update returns; Defaults exposes static helpers for Java callers.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public interface ThreadContextElement<S> : CoroutineContext.Element {
    fun updateThreadContext(context: CoroutineContext): S

    fun restoreThreadContext(context: CoroutineContext, oldState: S)

    /**
     * Static helpers that delegate to the default element implementations.
     */
    public object Defaults {
        // Applies operation once, to acc and this element.
        @JvmStatic
        public fun <S, R> fold(self: ThreadContextElement<S>, acc: R, operation: (R, CoroutineContext.Element) -> R): R =
            operation(acc, self)

        @JvmStatic
        public fun <S> plus(self: ThreadContextElement<S>, context: CoroutineContext): CoroutineContext =
            self.plus(context)
    }
}
