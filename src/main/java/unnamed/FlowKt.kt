package unnamed

/**
 * Each call makes a new ValueFlowImpl over this value, with null as the second argument.
 */
public fun <T> MutableValue<T>.asValueFlow(): ValueFlow<T> =
    ValueFlowImpl(this, null)
