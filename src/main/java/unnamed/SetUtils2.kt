package unnamed

object SetUtils2 : SetUtils() {
    @JvmStatic
    fun <T> emptySet(): Set<T> = EmptySet
    @JvmStatic
    fun <T> copyToSet(collection: Set<T>) =
        when (collection.size) {
            0 -> emptySet()
            1 -> collection.iterator().next().singletonSet()
            else -> collection
        }
}
