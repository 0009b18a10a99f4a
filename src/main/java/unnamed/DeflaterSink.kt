package unnamed

import java.io.IOException
import java.util.zip.Deflater

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * Compresses bytes written to it into sink's buffer; close ends the deflater and closes sink.
 */
class DeflaterSink(private val sink: BufferedSink, private val deflater: Deflater) : Sink {

    /**
     * Deflates pending input into the sink, sync flushing the deflater when [syncFlush] is true.
     */
    @IgnoreJRERequirement
    @Throws(IOException::class)
    private fun deflate(syncFlush: Boolean) {
        val buffer = sink.buffer
        while (true) {
            // Asks for at least one free byte, so each deflate call has room to write.
            val segment = buffer.writableSegment(1)

            val deflated = if (syncFlush) {
                deflater.deflate(
                    segment.data,
                    segment.limit,
                    Segment.SIZE - segment.limit,
                    Deflater.SYNC_FLUSH
                )
            } else {
                deflater.deflate(segment.data, segment.limit, Segment.SIZE - segment.limit)
            }
            // The loop exits only when nothing was produced and the deflater wants input; zero
            // output otherwise tries again.
            if (deflated > 0) {
                segment.limit += deflated
                buffer.size += deflated.toLong()
                // Passes filled segments downstream so buffered output stays bounded.
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                // We either don't have any more input to give the deflater, or the sink exhausted
                // itself.
                if (segment.pos == segment.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    buffer.head = segment.pop()
                    SegmentPool.recycle(segment)
                }
                return
            }
        }
    }

    @Throws(IOException::class)
    fun finishDeflate() {
        // After finish(), this deflate writes out everything still pending in the deflater.
        deflater.finish()
        deflate(false)
    }

    @Throws(IOException::class)
    override fun close() {
        // A repeated close does nothing.
        if (closed) return

        // Emit deflated data to the underlying sink. If this fails, we still need
        // to close the deflater and the sink; otherwise we risk leaking resources.
        var thrown: Throwable? = null
        try {
            finishDeflate()
        } catch (e: Throwable) {
            thrown = e
        }
        try {
            deflater.end()
        } catch (e: Throwable) {
            // Only the first failure is rethrown; later ones are dropped.
            if (thrown == null) thrown = e
        }
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }
        // Set even when a step failed, so a second close won't touch the ended deflater.
        closed = true
        if (thrown != null) throw thrown
    }

    @Throws(IOException::class)
    override fun flush() {
        // SYNC_FLUSH forces out output for all input given so far, so data in the sink can be
        // decoded before more is written.
        deflate(true)
        sink.flush()
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun toString(): String {
        return "DeflaterSink($sink)"
    }

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        // Throws if byteCount is negative or larger than source holds.
        Util2.checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            val head = source.head!!
            // At most one segment is fed at a time, since setInput takes a single array.
            val toDeflate = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            // The deflater reads head.data in place, so deflate must consume it before the segment
            // is recycled below.
            deflater.setInput(head.data, head.pos, toDeflate)

            // Deflate those bytes into sink.
            deflate(false)

            // Mark those bytes as read.
            source.size -= toDeflate.toLong()
            head.pos += toDeflate
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
            remaining -= toDeflate.toLong()
        }
    }

    internal constructor(sink: Sink, deflater: Deflater) : this(
        sink.buffer(),
        deflater
    )

    private var closed = false
}
