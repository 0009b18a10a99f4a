/*
 * Builds a CancellationException that carries both a message and an attached cause.
 */
package unnamed

import java.util.concurrent.CancellationException

object CancellationHelper {

    fun createCancellationException(message: String?, cause: Throwable?) : CancellationException {
        return CancellationException(message).apply {
            initCause(cause)
        }
    }
}
