package unnamed

import kotlinx.coroutines.internal.ThreadSafeHeap as Callback3

/**
 * Carries a mutable priority and an optional callback.
 */
interface Prioritized {

    var priority: Int

    var callback: Callback3<*>?

}
