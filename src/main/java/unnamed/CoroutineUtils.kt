package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Starts function on the current thread without dispatching. A throw during the start goes to
 * completion as a failure instead of to the caller. A suspended start resumes completion later.
 */
fun <R, T> startUndispatched(
    function: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val probeCompletion = completion.probeCoroutineCreated()
    val result = try {
        val context = completion.context
        val oldValue = context.updateThreadContext(null)
        try {
            function.startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            // Runs in finally so the thread context is restored even when function throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (t: Throwable) {
        probeCompletion.resumeWith(Result.failure(t))
        return
    }

    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resumeWith(Result.success(result as T))
    }
}

fun <T, R> CancellableContinuationImpl<in T>.executeUndispatched(
    receiver: R,
    function: suspend R.() -> T
): Any? {
    val result = try {
        function.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (t: Throwable) {
        ExceptionState(t)
    }
    // Also reports suspension when makeResult yields RESUME_STATE. Otherwise a failure is rethrown
    // and a value is returned unwrapped.
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

    val rs = makeResult(result)
    if (rs === RESUME_STATE) return COROUTINE_SUSPENDED
    if (rs is ExceptionState) {
        //重新安排调用栈
        var cause: Throwable = rs.cause
        val continuation = this.continuation
        if (Assertions.isStackTraceRecoveryEnabled && continuation is ContinuationFrame) {
            cause = recoverStackTrace(cause, continuation)
        }

        throw cause
    }
    return rs.unwrap()
}
