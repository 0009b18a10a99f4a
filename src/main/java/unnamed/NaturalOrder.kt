package unnamed

/**
 * Compares comparable values by their natural order.
 */
object NaturalOrder : Comparator<Comparable<Any?>> {
    override fun compare(comparable: Comparable<Any?>, other: Comparable<Any?>): Int =
        comparable.compareTo(other)

    /**
     * Reversal returns ReverseComparator instead of wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseComparator
}
