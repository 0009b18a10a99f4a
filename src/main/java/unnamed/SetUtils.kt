/*
 * Offers Collections.singleton as a static, immutable one-element set for Java callers.
 */
package unnamed

import java.util.Collections

object SetUtils {
    @JvmStatic
    fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)
}
