/*
 * Keeps, for one coroutine context, the thread-context elements that were applied and the value
 * each one replaced; push fills both arrays at index size, and restore walks them from last to
 * first.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ThreadState(@JvmField val context: CoroutineContext, capacity: Int) {
    @JvmField
    val values = arrayOfNulls<Any>(capacity)
    @JvmField
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(capacity)
    @JvmField
    var size = 0

    @Suppress("UNCHECKED_CAST")
    fun push(element: ThreadContextElement<*>, oldValue: Any?) {
        // values and elements stay paired by index.
        values[size] = oldValue
        elements[size] = element as ThreadContextElement<Any?>
        ++size
    }

    fun restore(newContext: CoroutineContext) {
        for (index in elements.indices.reversed()) {
            // Each element gets back the value it replaced, with the new context.
            elements[index]!!.restoreThreadContext(newContext, values[index])
        }
    }
}
