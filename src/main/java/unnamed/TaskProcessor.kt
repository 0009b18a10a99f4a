package unnamed

import java.util.concurrent.locks.ReentrantLock

/**
 * A SocketCancelException from process means the task was paused.
 */
interface TaskProcessor {
    /**
     * Callers must tell a SocketCancelException, which is a pause, apart from real failures.
     */
    @Throws(Exception::class)
    fun process(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean)

    fun setDirectProcessor(processor: DirectProcessor)
}
