package unnamed

import kotlin.coroutines.Continuation

object ResultKt2 {
    @Suppress("UNCHECKED_CAST")
    internal fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Result<T> {
        // Failures arrive wrapped in ExceptionState; any other state is the success value itself.
        return if (state is ExceptionState) {
            val exception = state.cause
            Result.failure(recoverStackTrace(exception, uCont))
        } else {
            Result.success(state as T)
        }
    }

    internal fun recoverStackTrace(exception: Throwable, continuation: Continuation<*>): Throwable {
        // Recovery runs only with assertions enabled and a ContinuationFrame; otherwise the
        // exception is returned unchanged.
        if (!Assertions.isEnabled() || continuation !is ContinuationFrame) return exception
        return StackTraceRecovery.recover(exception, continuation)
    }

    internal fun <T> recoverStackTrace(result: Result<T>, continuation: CancellableContinuation<*>): Any? {
        // A success returns the bare value, possibly null, without a wrapper.
        val exception = result.exceptionOrNull() ?: return result.getOrNull()
        return ExceptionState(recoverStackTrace(exception, continuation))
    }

    internal fun <T> withOnCancellation(
        state: Result<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
    ): Any? {
        val exception = state.exceptionOrNull()
        if (exception != null) return ExceptionState(exception)
        val value = state.getOrNull()
        // The handler is attached only to successful values; failures drop it.
        return if (onCancellation != null) CompletedWithCancellation(value, onCancellation) else value
    }
}
