package unnamed

import java.util.LinkedHashSet

public inline fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {
    // Known-size input adds to this set's size; otherwise allocation guesses double.
    val result = LinkedHashSet<T>(mapCapacity(elements.collectionSizeOrNull()?.let { size + it } ?: size * 2))
    result.addAll(this)
    result.addAll(elements)
    return result
}
