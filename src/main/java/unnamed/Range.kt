package unnamed

/**
 * Both bounds are inclusive; start above endInclusive means empty.
 */
public interface Range<out T : Comparable<@UnsafeVariance T>> {
    /**
     * The lower bound of endpoints for the range.
     */
    public val start: T

    /**
     * The upper bound of endpoints for the range.
     */
    public val endInclusive: T
}
