/*
 * Plain set of three thread-safety modes with no behavior of its own.
 */
package unnamed

internal enum class ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
