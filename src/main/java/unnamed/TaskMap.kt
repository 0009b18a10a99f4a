package unnamed

import java.util.concurrent.ConcurrentSkipListMap

/**
 * Entries iterate in key order, and the map may change while it is iterated.
 */
class TaskMap<K, V> {
    /**
     * Lets the public inline forEach reach this internal map.
     */
    @PublishedApi
    internal val map = ConcurrentSkipListMap<K, V>()

    /**
     * Keeps an entry that already has the key.
     */
    fun put(key: K, value: V) {
        map.putIfAbsent(key, value)
    }

    fun putOrReplace(key: K, value: V) {
        map[key] = value
    }

    fun remove(key: K): V? = map.remove(key)

    fun get(key: K): V? = map[key]

    inline fun forEach(action: (Pair<K, V>) -> Unit) {
        // Weakly consistent: concurrent changes never throw and may or may not be seen.
        for ((key, value) in map) action(key to value)
    }

    fun putAll(other: TaskMap<K, V>) {
        map.putAll(other.map)
    }

    fun clear() {
        map.clear()
    }

    fun size(): Int = map.size
}
