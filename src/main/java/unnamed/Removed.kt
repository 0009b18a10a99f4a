package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Wraps a LockFreeLinkedListNode; toString renders it as Removed[item].
 */
class Removed(val item: LockFreeLinkedListNode) {
    override fun toString(): String = "Removed[$item]"
}
