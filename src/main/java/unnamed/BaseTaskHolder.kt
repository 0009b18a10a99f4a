package unnamed

import java.util.concurrent.atomic.AtomicInteger

abstract class BaseTaskHolder : TaskListener {
    var errorLogger: FileLogger? = null
    /**
     * Shared counter for subclasses; atomic so concurrent callbacks can update it.
     */
    val counter = AtomicInteger()

    companion object {
    }
}
