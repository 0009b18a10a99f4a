/*
 * A Continuation with an empty context whose resumeWith ignores every result, value or exception
 * alike, so resuming it does nothing.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

private val EMPTY_CONTEXT: CoroutineContext = EmptyCoroutineContext

object EmptyContinuation : Continuation<Any?> {
    override fun resumeWith(result: kotlin.Result<Any?>) {
    }

    override val context: CoroutineContext
        get() = EMPTY_CONTEXT
}
