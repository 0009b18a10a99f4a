/*
 * Both bounds are inclusive; a range is empty when start exceeds endInclusive.
 */
package unnamed

public operator fun <T : Comparable<T>> Range<T>.contains(value: T): Boolean =
    value >= start && value <= endInclusive

internal fun <T : Comparable<T>> Range<T>.isEmpty(): Boolean =
    start > endInclusive
