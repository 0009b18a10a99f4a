package unnamed

import java.util.concurrent.atomic.AtomicInteger

abstract class BaseTaskHolder : TaskListener {
    var errorLogger: FileLogger? = null
    /**
     * Number of tasks running, shared with subclasses; atomic so concurrent callbacks can update it.
     */
    val activeCount = AtomicInteger()
}
