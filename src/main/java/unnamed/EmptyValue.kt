/*
 * Wraps any value, null included, and prints it as Empty[value].
 */
package unnamed

class EmptyValue(@JvmField val value: Any?) {
    override fun toString(): String {
        return "Empty[$value]"
    }
}
