package unnamed

import java.io.Serializable

/**
 * readResolve returns the singleton, so deserializing never yields a second instance. equals holds
 * for any empty Map, and hashCode 0 matches an empty map.
 */
object EmptyMap : Map<Any?, Nothing>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274L
    private fun readResolve(): Any {
        return EmptyMap
    }

    override fun get(key: Any?): Nothing? {
        return null
    }

    override fun containsKey(key: Any?): Boolean {
        return false
    }

    override val values: Collection<Nothing>
        get() = EmptyList

    override fun hashCode(): Int {
        return 0
    }

    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = EmptySet

    override val size: Int
        get() = 0

    override fun isEmpty(): Boolean {
        return true
    }

    override fun containsValue(value: Nothing): Boolean {
        return false
    }

    override fun equals(other: Any?): Boolean {
        return other is Map<*, *> && other.isEmpty()
    }

    override fun toString(): String {
        return "{}"
    }

    override val keys: Set<Any?>
        get() = EmptySet
}
