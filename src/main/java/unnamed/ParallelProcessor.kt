package unnamed

import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Like TaskDownloader, but up to threadCount sub tasks download at once.
 */
class ParallelProcessor(
    processor: TaskProcessor,
    executor: ThreadPoolExecutor,
    rangeDownloader: HttpRangeDownloader
) : TaskDownloader(processor, executor, rangeDownloader) {
    /**
     * The default of 1 runs sub tasks one at a time until setThreadCount is called.
     */
    private var threadCount = 1

    fun setThreadCount(count: Int) {
        threadCount = count
    }

    /**
     * Each worker takes the next sub task until none is left. The first failure stops the workers
     * from taking more, and is thrown once all of them have ended.
     */
    override fun download(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean) {
        val error = AtomicReference<Exception>()
        // No more workers than sub tasks, e.g. threadCount 4 with 2 sub tasks starts 2. A count of
        // 0 starts none, and a negative count throws IllegalArgumentException.
        val workers: List<Future<*>> = List(minOf(threadCount, task.subTaskCount())) {
            executor.submit(Runnable {
                // The index is read under the same lock that is passed to process.
                while (error.get() == null && lock.withLock { task.getSubTaskIndex() + 1 < task.subTaskCount() }) {
                    try {
                        processor.process(task, events, lock, verifyOnStart)
                    } catch (e: Exception) {
                        error.compareAndSet(null, e)
                    }
                }
            })
        }
        // Waits for every worker; get wraps anything a worker did not catch in ExecutionException.
        workers.forEach { it.get() }
        error.get()?.let { throw it }
    }
}
