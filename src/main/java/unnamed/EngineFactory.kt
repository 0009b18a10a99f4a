package unnamed

/**
 * Each call wraps the sink in a new buffered sink.
 */
fun Sink.asWrapper(): BufferedSink {
   return RealBufferedSink(this)
}

fun createDefaultEngine(): Sink {
   return DefaultEngine()
}

fun Source.asAdapter(): BufferedSource {
   return ChannelAdapter(this)
}
