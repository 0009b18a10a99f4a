/*
 * Declares a mutable priority and an optional heap for implementers.
 */
package unnamed

import kotlinx.coroutines.internal.ThreadSafeHeap

interface Prioritized {

    var priority: Int

    var callback: ThreadSafeHeap<*>?

}
