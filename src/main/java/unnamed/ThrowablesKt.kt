package unnamed

/**
 * Adds [exception] to the suppressed exceptions of this throwable,
 * unless both are the same instance.
 */
public fun Throwable.addSuppressedException(exception: kotlin.Throwable): Unit {
    // Identity, not equality, decides; a throwable never suppresses itself.
    if (this !== exception) {
        PlatformSupport.implementations.addSuppressed(this, exception)
    }
}
