package unnamed

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * A closeable stream of bytes that is read into a [Buffer].
 */
interface Source : Closeable {
    /**
     * Reads up to [byteCount] bytes from this source into [sink].
     */
    @Throws(IOException::class)
    fun read(
        sink: Buffer,
        byteCount: Long
    ): Long

    /** Returns the timeout for this source.  */
    fun timeout(): Timeout

    /**
     * Releases what the source holds; closing can itself fail with IOException.
     */
    @Throws(IOException::class)
    override fun close()
}
