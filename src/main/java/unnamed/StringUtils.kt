/*
 * Empties a StringBuilder in place, keeping its capacity, so it can be reused.
 */
package unnamed

object StringUtils {
    fun resetBuilder(builder: StringBuilder) {
        builder.setLength(0)
    }
}
