package unnamed

import java.nio.ByteBuffer

/**
 * Collects writes in buffer and passes them on to sink; each write checks closed and then calls V.
 */
class RealBufferedSink(@JvmField val sink: kl0) : w7 {

  @JvmField  var closed: Boolean = false

  override fun d(): t7 = buffer

  @JvmField  val buffer = t7()

  override fun write(source: t7, byteCount: Long) {
    check(!closed) { "closed" }
    buffer.write(source, byteCount)
    V()
  }

  override fun i0(byteString: k8): w7 {
    check(!closed) { "closed" }
    buffer.i0(byteString)
    return V()
  }

  override fun P(source: ByteArray): w7 {
    check(!closed) { "closed" }
    buffer.P(source)
    return V()
  }

  override fun g(source: ByteArray, offset: Int, byteCount: Int): w7 {
    check(!closed) { "closed" }
    buffer.g(source, offset, byteCount)
    return V()
  }

  override fun write(source: ByteBuffer): Int {
    check(!closed) { "closed" }
    val result = buffer.write(source)
    V()
    return result
  }



  /**
   * Reads up to 8192 bytes per call until source returns -1, emitting after each read; returns the
   * total read.
   */
  override fun U(source: ql0): Long {
    var totalBytesRead = 0L
    while (true) {
      val readCount: Long = source.read(buffer, 8192L)
      if (readCount == -1L) break
      totalBytesRead += readCount
      V()
    }
    return totalBytesRead
  }

  override fun d0(string: String): w7 {
    check(!closed) { "closed" }
    buffer.d0(string)
    return V()
  }

  override fun A(i: Int): w7 {
    check(!closed) { "closed" }
    buffer.A(i)
    return V()
  }

  override fun I(i: Int): w7 {
    check(!closed) { "closed" }
    buffer.I(i)
    return V()
  }

  override fun t(i: Int): w7 {
    check(!closed) { "closed" }
    buffer.t(i)
    return V()
  }

  override fun f0(v: Long): w7 {
    check(!closed) { "closed" }
    buffer.f0(v)
    return V()
  }

  override fun l(v: Long): w7 {
    check(!closed) { "closed" }
    buffer.l(v)
    return V()
  }



  /** Passes the bytes the buffer reports as ready to the sink. */
  override fun V(): w7 {
    check(!closed) { "closed" }
    val byteCount = buffer.c()
    if (byteCount > 0L) {
      sink.write(buffer, byteCount)
    }
    return this
  }

  /** Passes all buffered bytes to the sink. */
  override fun s(): w7 {
    check(!closed) { "closed" }
    val byteCount = buffer.o0()
    if (byteCount > 0L) {
      sink.write(buffer, byteCount)
    }
    return this
  }

  override fun isOpen(): Boolean = !closed

  /**
   * Writes every buffered byte before flushing sink.
   */
  override fun flush() {
    check(!closed) { "closed" }
    if (buffer.o0() > 0L) {
      sink.write(buffer, buffer.o0())
    }
    sink.flush()
  }

  override fun timeout(): kq0 = sink.timeout()

  override fun close() {
    // A second close returns at once.
    if (closed) return
    // The sink is closed even if writing the remaining bytes fails; the first failure is rethrown.
    var thrown: Throwable? = null
    try {
      if (buffer.o0() > 0L) {
        sink.write(buffer, buffer.o0())
      }
    } catch (e: Throwable) {
      thrown = e
    }
    try {
      sink.close()
    } catch (e: Throwable) {
      if (thrown == null) thrown = e
    }
    // Set before rethrowing, so a failed close is not retried.
    closed = true
    if (thrown != null) throw thrown
  }

  override fun toString() = "buffer($sink)"
}
