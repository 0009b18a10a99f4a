package unnamed

/**
 * An inverted range throws rather than picking either bound.
 */
inline fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    }
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public inline fun maxOf(a: Int, b: Int): Int {
    return Math.max(a, b)
}

public inline fun maxOf(a: Long, b: Long): Long {
    return Math.max(a, b)
}

public inline fun minOf(a: Int, b: Int): Int {
    return Math.min(a, b)
}

public inline fun minOf(a: Long, b: Long): Long {
    return Math.min(a, b)
}

infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}
infix fun Int.until(to: Int): IntRange {
    // to is exclusive; Int.MIN_VALUE yields EMPTY because to - 1 would overflow to Int.MAX_VALUE.
    return if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(this, to.toInt() - 1)
}
infix fun IntProgression.step(step: Int): IntProgression {
    RangeBase.checkStepIsPositive(step > 0,step)
    // The new step keeps the existing direction, so (10 downTo 1) step 3 steps by -3.
    return IntProgression.fromClosedRange(this.first, this.last, if (this.step > 0) step else -step)
}
