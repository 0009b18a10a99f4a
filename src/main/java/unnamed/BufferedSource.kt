/*
 * Declares a buffered reader contract built on okio's Buffer, ByteString, Options and Sink types.
 * Callers first check or demand available bytes with exhausted, require or request. They then
 * decode them as numbers, byte arrays, byte strings or text, match them against Options with
 * select, or skip them. Extending both Source and ReadableByteChannel lets one object be passed to
 * code that expects either. Every read declares IOException; buffer, peek and inputStream do not.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset
import okio.Buffer
import okio.ByteString
import okio.Options
import okio.Sink

public interface BufferedSource : Source, ReadableByteChannel {

    public fun buffer(): Buffer

    @Throws(IOException::class)
    public fun exhausted(): Boolean

    @Throws(IOException::class)
    public fun require(byteCount: Long)

    @Throws(IOException::class)
    public fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    public fun readByte(): Byte

    @Throws(IOException::class)
    public fun readShort(): Short

    @Throws(IOException::class)
    public fun readInt(): Int

    @Throws(IOException::class)
    public fun readLong(): Long

    @Throws(IOException::class)
    public fun readByteArray(): ByteArray

    /**
     * Counts are Long in every byteCount overload, so the types allow requests beyond the Int
     * range.
     */
    @Throws(IOException::class)
    public fun readByteArray(byteCount: Long): ByteArray

    /**
     * readLongLe is the only read with an explicit little-endian suffix; readShort, readInt and
     * readLong carry none.
     */
    @Throws(IOException::class)
    public fun readLongLe(): Long

    @Throws(IOException::class)
    public fun readHexadecimalUnsignedLong(): Long

    @Throws(IOException::class)
    fun readByteString(): ByteString

    @Throws(IOException::class)
    public fun readByteString(byteCount: Long): ByteString

    @Throws(IOException::class)
    public fun readFully(sink: ByteArray)

    @Throws(IOException::class)
    public fun readFully(sink: Buffer, byteCount: Long)

    @Throws(IOException::class)
    fun readAll(sink: Sink): Long

    @Throws(IOException::class)
    fun readUtf8(): String

    @Throws(IOException::class)
    fun readUtf8(byteCount: Long): String

    @Throws(IOException::class)
    public fun readString(charset: Charset): String

    @Throws(IOException::class)
    public fun select(options: Options): Int

    @Throws(IOException::class)
    public fun skip(byteCount: Long)

    @Throws(IOException::class)
    public fun rangeEquals(offset: Long, bytes: ByteString): Boolean

    /**
     * Returns a separate BufferedSource over the same bytes; what it reads is exposed by this
     * interface alone.
     */
    public fun peek(): BufferedSource

    public fun inputStream(): InputStream
}
