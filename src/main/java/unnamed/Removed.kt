package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode as AbstractJob

/**
 * Wraps an AbstractJob; toString renders it as Removed[item].
 */
class Removed(val item: AbstractJob) {
    override fun toString(): String = "Removed[$item]"
}
