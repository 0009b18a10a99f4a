/*
 * Delegate to Kotlin's standard lazy with the same mode and initializer.
 */
package unnamed

 fun <T> lazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> {
    return kotlin.lazy(mode, initializer)
}

 fun <T> lazy(initializer: () -> T): Lazy<T> {
    return kotlin.lazy(initializer)
}
