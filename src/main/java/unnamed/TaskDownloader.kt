package unnamed

import java.io.File
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.ReentrantLock

/**
 * Runs a task's sub tasks one after another through processor.
 */
open class TaskDownloader(
    protected val processor: TaskProcessor,
    protected val executor: ThreadPoolExecutor,
    private val rangeDownloader: HttpRangeDownloader
) : TaskProcessor {

    override fun setDirectProcessor(processor: DirectProcessor) {
        this.processor.setDirectProcessor(processor)
    }

    /**
     * With verifyOnStart every sub task's length is asked first: their sum is the task's
     * totalBytes, and a sub task whose file already has its length is finished. Progress events
     * come from getTimer while the sub tasks download; Done follows the last one.
     */
    override fun process(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean) {
        task.running = true
        try {
            task.setSubTaskIndex(-1)
            // Counters restart on every call, so a resumed task recounts its progress from the
            // files on disk.
            task.totalBytes = 0
            task.downloadedBytes = 0
            for (i in 0 until task.subTaskCount()) {
                // File.length is 0 for a missing file, so a sub task that has not started adds
                // nothing.
                val done = File(task.pathAt(i)).length()
                if (verifyOnStart) {
                    val length = rangeDownloader.getContentLength(task.urlAt(i), task)
                    // A length of 0 or less means unknown, so such a sub task is never marked
                    // finished here.
                    if (length > 0 && done == length) task.subTaskAt(i).markFinished()
                    task.totalBytes += length
                }
                task.downloadedBytes += done
            }
            val timer = getTimer(task.totalBytes > 0, task, events.channel)
            try {
                download(task, events, lock, verifyOnStart)
            } finally {
                // Cancelled even when download throws, so the timer never outlives the run.
                timer.cancel()
            }
            task.state = DownloadTaskState.Completed
            events.send(TaskEvent(task.id, TaskStatus.DoneStatus))
        } finally {
            task.running = false
        }
    }

    protected open fun download(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean) {
        repeat(task.subTaskCount()) {
            processor.process(task, events, lock, verifyOnStart)
        }
    }
}
