/*
 * Wraps another okio Sink and passes write, flush, timeout and close straight through to it.
 * Subclasses override one of these methods to observe or change data on its way through.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.Sink
import okio.Timeout

/** A [Sink] which forwards calls to another. */
abstract class ForwardingSink(
        @get:JvmName("delegate")
        val delegate: Sink) : Sink {

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    @Throws(IOException::class)
    override fun flush() {
        delegate.flush()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
        delegate.close()
    }

    /**
     * Returns the same delegate under a second name.
     */
    fun _deprecated_delegate(): Sink = delegate

    override fun toString() = "${javaClass.simpleName}($delegate)"
}
