package unnamed

import java.io.IOException
import java.io.InputStream

internal open class InputStreamSource(
  private val input: InputStream,
  private val timeout: Timeout
) : Source {

  @Throws(IOException::class)
  override fun read(sink: Buffer, byteCount: Long): Long {
    if (byteCount == 0L) return 0L
    require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

    return try {
      timeout.throwIfReached()
      val tail = sink.r0(1)
      val maxToCopy = minOf(byteCount, (Segment.SIZE - tail.c).toLong()).toInt()
      val bytesRead = input.read(tail.a, tail.c, maxToCopy)
      if (bytesRead == -1) {
        if (tail.b == tail.c) {
          sink.m = tail.b()
          SegmentPool.b(tail)
        }
        return -1L
      }
      tail.c += bytesRead
      sink.n0(sink.o0() + bytesRead)
      bytesRead.toLong()
    } catch (e: AssertionError) {
      if (e.isAndroidGetsocknameError) throw IOException(e)
      throw e
    }
  }

  override fun timeout(): Timeout {
    return timeout
  }

  @Throws(IOException::class)
  override fun close() {
    input.close()
  }

  override fun toString() = "source($input)"
}
