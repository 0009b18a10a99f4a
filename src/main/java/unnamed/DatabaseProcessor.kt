package unnamed

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Downloads a sub task in chunks kept in the chunk table under its tid, so each chunk resumes from
 * its current_offset.
 */
class DatabaseProcessor(
    private val rangeDownloader: HttpRangeDownloader,
    private val dao: BlockDao,
    private val executor: ThreadPoolExecutor,
    private val retryPolicy: RetryPolicy
) : TaskProcessor {
    private lateinit var directProcessor: DirectProcessor

    override fun setDirectProcessor(processor: DirectProcessor) {
        directProcessor = processor
    }

    /**
     * Takes the task's next sub task. A new one is probed and split into CHUNKS rows; the chunks
     * download in parallel on executor and their rows are deleted once the file is whole. A sub
     * task without a tid, or whose server has no ranges, goes to the direct processor.
     */
    override fun process(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean) {
        // Read and increment happen under the task lock, so concurrent callers never take the same
        // sub task.
        val index = lock.withLock { (task.getSubTaskIndex() + 1).also { task.setSubTaskIndex(it) } }
        if (index >= task.subTaskCount()) return
        val subTask = task.subTaskAt(index)
        if (subTask !is SubTaskWithId) return directProcessor.download(task, subTask)
        val file = File(subTask.path)
        var chunks = dao.getByTid(subTask.tid)
        // Rows left mean the file has holes, even when its length looks whole.
        if (chunks.isEmpty()) {
            // Finished with no rows left means the file is whole.
            if (subTask.finished) return
            rangeDownloader.probe(task, subTask.url, subTask)
            val length = subTask.contentLength
            // Without range support or a known length there is nothing to split; one connection
            // downloads it all.
            if (!subTask.rangeSupported || length <= 0) return directProcessor.download(task, subTask)
            // Chunks write at offsets without truncating, so bytes from an earlier file would
            // otherwise remain.
            file.delete()
            // Never more chunks than bytes, so each chunk has at least one byte.
            val count = minOf(CHUNKS, length)
            val size = length / count
            dao.insertAndReturnIds(MutableList(count.toInt()) {
                val start = it * size
                // Length 10 gives size 2 and ranges 0..1, 2..3, 4..5 and 6..9; the last chunk
                // takes the remainder.
                BlockEntity(0, start, start, if (it < count - 1) size else length - start, subTask.tid)
            })
            // Read back so the chunks are the rows as stored.
            chunks = dao.getByTid(subTask.tid)
        }
        // Completed chunks are skipped, so a resume downloads only what is missing.
        val downloads = chunks.filter { it.currentOffset < it.startOffset + it.contentLength!! }.map { chunk ->
            executor.submit(Runnable {
                retryPolicy.run(task) {
                    try {
                        // The end offset is inclusive, hence the minus one.
                        directProcessor.download(task, subTask.url, file, chunk.currentOffset,
                                chunk.startOffset + chunk.contentLength!! - 1) { chunk.currentOffset += it }
                    } finally {
                        // Progress is saved even when the chunk fails, so a retry or a later
                        // resume continues from currentOffset.
                        dao.update(chunk)
                    }
                }
            })
        }
        var error: Throwable? = null
        // Waits for every chunk before throwing, so none is still writing when the error surfaces;
        // the first failure wins.
        downloads.forEach {
            try {
                it.get()
            } catch (e: ExecutionException) {
                error = error ?: e.cause
            }
        }
        error?.let { throw it }
        // Rows are deleted only after every chunk succeeded, and only then is the sub task marked
        // finished.
        dao.deleteByTid(subTask.tid)
        subTask.markFinished()
    }

    companion object {
        const val CHUNKS = 4L
    }
}
