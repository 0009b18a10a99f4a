/*
 * Converts typed arrays into plain Object arrays and wraps one value in an immutable list.
 */
package unnamed

import java.util.Arrays
import java.util.Collections

object ArrayUtils {
    @JvmStatic
    fun <T> copyToObjectArray(array: Array<T>, keepObjectArray: Boolean): Array<out Any?> {
        var result: Array<out Any?> = array
        // Copies unless the caller keeps an array whose runtime class is exactly Object[]; a
        // String[] is always copied.
        if (!keepObjectArray || result.javaClass != Array<Any?>::class.java) {
            result = Arrays.copyOf(result, result.size, Array<Any?>::class.java)
        }
        return result
    }

    @JvmStatic
    fun <T> singletonList(t: T): List<T> = Collections.singletonList(t)
}
