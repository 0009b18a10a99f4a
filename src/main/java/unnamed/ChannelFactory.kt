package unnamed

/**
 * A null range is passed through unchanged to ClosedRangeChannel.
 */
fun createChannel(range: ClosedGenericRange? = null): IntClosedRange {
    return ClosedRangeChannel(range)
}
