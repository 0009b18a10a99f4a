package unnamed

val NONE: StateDisposableHandle = StateDisposableHandle("NONE")

fun <T> nullSafeFlow(value: T): MutableValue<T> {
    // A null value is replaced by NullObject.value, so NullSafeValue is never given null.
    return NullSafeValue(value ?: NullObject.value as T)
}

val PENDING: StateDisposableHandle = StateDisposableHandle("PENDING")
