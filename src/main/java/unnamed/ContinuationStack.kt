package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Fixed capacity. A push past capacity throws ArrayIndexOutOfBoundsException.
 */
class ContinuationStack(@JvmField val context: CoroutineContext, capacity: Int) {
    @JvmField
    val values = arrayOfNulls<Any>(capacity)
    @JvmField
    val continuations = arrayOfNulls<ThreadLocalContextElement<Any?>>(capacity)
    @JvmField
    var size = 0

    @Suppress("UNCHECKED_CAST")
    fun push(continuation: ThreadLocalContextElement<*>, oldValue: Any?) {
        // values and continuations stay paired by index.
        values[size] = oldValue
        continuations[size] = continuation as ThreadLocalContextElement<Any?>
        ++size
    }

    fun resumeAll(newContext: CoroutineContext) {
        // Restores in reverse order, so the last pushed is restored first.
        for (index in continuations.indices.reversed()) {
            continuations[index]!!.restoreThreadContext(newContext, values[index])
        }
    }
}
