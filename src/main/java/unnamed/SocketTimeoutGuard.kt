package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketTimeoutGuard(val socket: Socket) : TimeoutBase() {
    /**
     * The cause is attached only when given, so callers get a SocketTimeoutException that still
     * carries the original IOException.
     */
    override fun newTimeoutException(e: IOException?): IOException =
        SocketTimeoutException("timeout").apply {
            if (e != null) initCause(e)
        }

    override fun timedOut() {
        try {
            // Closing the socket makes reads or writes blocked on it fail, ending the timed-out
            // operation.
            socket.close()
        } catch (e: Exception) {
            Logging.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only assertion errors recognised as ignorable are logged, all others propagate
            if (!Util.isIgnorableAssertionError(e)) throw e
            Logging.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }
}
