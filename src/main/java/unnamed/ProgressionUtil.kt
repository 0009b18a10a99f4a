/*
 * Finds the last value an integer progression from a toward b with step c reaches, using
 * remainders kept in [0, divisor).
 */
package unnamed

internal fun modDifference(a: Int, b: Int, c: Int): Int {
    return floorMod(floorMod(a, c) - floorMod(b, c), c)
}

internal fun progressionLast(a: Int, b: Int, c: Int): Int {
    var last =b
    if (c > 0) {
        if (a < b) {
            val n = modDifference(b, a, c)
            // Example: a=0, b=10, c=3 gives n=1, so last is 9.
            last = b - n
        }
    } else if (c < 0) {
        if (a > b) {
            val n = modDifference(a, b, -c)
            last = b + n
        }
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
    return last
}
internal fun floorMod(a: Int, b: Int): Int {
    val rem = a % b
    return if(rem<0) rem + b else rem
}
