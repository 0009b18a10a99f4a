/*
 * Encodes an outcome as a bare Any?. success returns the value itself, and failure is shown only
 * by wrapping the Throwable in Failure, which the static checks test with an is check. A success
 * value that is itself a Failure therefore reads as a failure. Two Failures are equal when their
 * exceptions are equal.
 */
package unnamed

import java.io.Serializable

class Result<out T> : Serializable {
    companion object {
        @JvmStatic
        fun <T> success(value: T): Any? = value

        @JvmStatic
        fun isFailure(value: Any?): Boolean = value is Failure
        @JvmStatic
        fun isSuccess(value: Any?): Boolean = value !is Failure

        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? =
          when (value) {
            is Failure -> value.exception
            else -> null
          }
    }

    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
