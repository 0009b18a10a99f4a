package unnamed

/**
 * One zero-length array is shared by every empty result; having no slots, it cannot be altered.
 */
@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun copyToArrayImpl(collection: Collection<*>): Array<Any?> {
    // Estimate the expected size of the copy
    val size = collection.size

    // Fast path - empty collections
    if (size == 0) return EMPTY_ARRAY
    // size is only an estimate; the loop trusts the iterator, so a collection that shrinks or
    // grows while copying still works.
    var iterator = collection.iterator()
    // Let's check there are elements at all
    if (!iterator.hasNext()) return EMPTY_ARRAY

    // Let's fill the array using an estimated size
    var destination = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        destination[index++] = iterator.next()
        if (index >= destination.size) {
            // Reached estimated size of the collection
            if (!iterator.hasNext()) break
            // Estimate new size, capped near the maximum array length
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                // Already at the cap, the array cannot grow further.
                if (index >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            // Resize destination array
            destination = destination.copyOf(newSize)
            // and continue filling from where ended.
        } else {
            if (!iterator.hasNext()) break
        }
    }
    // Resize to fit if needed
    return if (index < destination.size) destination.copyOf(index) else destination
}

@Suppress("UNCHECKED_CAST")
fun copyToArrayImpl(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    // Estimate the expected size of the copy
    val size = collection.size

    // Fast path - empty collections
    if (size == 0) {
        // For an empty collection the given array's first slot is nulled, marking where the
        // contents end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    var iterator = collection.iterator()
    // Let's check there are elements at all
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // Reuse the given array if it is large enough, else allocate one with the same component type
    var destination: Array<Any?> =
        if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

    var index = 0
    while (true) {
        destination[index++] = iterator.next()
        if (index >= destination.size) {
            // Reached estimated size of the collection
            if (!iterator.hasNext()) break
            // Estimate new size, capped near the maximum array length
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            // Resize destination array
            destination = destination.copyOf(newSize)
            // and continue filling from where ended.
        } else {
            if (!iterator.hasNext()) break
        }
    }

    // Only the caller's array gets a trailing null; a freshly allocated array is trimmed instead.
    if (destination === array && index < destination.size) {
        /// we filled the given array and now it has an extra
        /// element after the collection
        array[index] = null // null-terminate
        return array
    }
    // dst was allocated from scratch, needs resize if less that dst.size
    return if (index < destination.size) destination.copyOf(index) else destination
}
