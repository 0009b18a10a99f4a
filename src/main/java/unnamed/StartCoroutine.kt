/*
 * Starts a suspend lambda with a receiver: it creates the coroutine, wraps it with completion's
 * interceptor, then resumes it with Unit so the body begins through that dispatcher.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume

internal fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    createCoroutineUnintercepted(receiver, completion)
        .intercepted()
        .resume(Unit)
}
