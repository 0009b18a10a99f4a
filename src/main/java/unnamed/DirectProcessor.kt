package unnamed

import com.d4.download.exception.SocketCancelException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.SocketException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Downloads a sub task over one connection, from the bytes its file already has.
 */
class DirectProcessor(
    private val rangeDownloader: HttpRangeDownloader,
    private val connectionFactory: ConnectionFactory
) : TaskProcessor {

    /**
     * Takes the task's next sub task; the index advances under lock, so parallel callers each get
     * their own.
     */
    override fun process(task: DownloadTask, events: EventChannel<TaskEvent>, lock: ReentrantLock, verifyOnStart: Boolean) {
        val index = lock.withLock { (task.getSubTaskIndex() + 1).also { task.setSubTaskIndex(it) } }
        if (index < task.subTaskCount()) {
            download(task, task.subTaskAt(index))
        }
    }

    /**
     * This is already the direct processor, so there is nothing to store.
     */
    override fun setDirectProcessor(processor: DirectProcessor) {
    }

    fun download(task: DownloadTask, subTask: DownloadSubTask) {
        // A finished sub task is never downloaded again.
        if (subTask.finished) return
        val file = File(subTask.path)
        // Resumes at the file's length, 0 when it does not exist yet; end -1 requests everything
        // after it.
        download(task, subTask.url, file, file.length(), -1)
        // Reached only when the download returned without throwing.
        subTask.markFinished()
    }

    /**
     * Writes bytes start..end of url (end -1: to its end) into file at start, adding each read to
     * task.downloadedBytes and to onRead. A server that ignores the range sends the whole file,
     * which is then written from 0. The call is one of the task's connections, so a pause cancels
     * it and it ends in SocketCancelException. An HTTP error sets the task's errorCode; 416 also
     * deletes the file.
     */
    fun download(task: DownloadTask, url: String, file: File, start: Long, end: Long, onRead: (Int) -> Unit = {}) {
        val call = if (end < 0) {
            rangeDownloader.createCall(url, start, task.headers)
        } else {
            rangeDownloader.createRangedCall(url, start, end, task.headers)
        }
        val connection = connectionFactory.resolve(url)
        // The call is attached before addCall, so a pause that cancels the connection also cancels
        // this call.
        connection.onCallCreated(call)
        // No cap here: the processors bound the number of parallel connections themselves.
        if (!task.acquire(Int.MAX_VALUE) || !task.addCall(connection)) throw SocketCancelException()
        try {
            val response = call.execute()
            val body = response.body()
            if (body == null) {
                response.errorBody()?.close()
                // Once the file is deleted, the next download(task, subTask) starts again from
                // length 0.
                if (response.code() == 416) file.delete()
                task.errorCode = response.code()
                task.errorMessage = response.message()
                throw SocketException("response body is null, code:${response.code()}, msg:${response.message()}")
            }
            // Any status other than 206 carries the whole body, so writing starts at 0.
            val position = if (response.code() == 206) start else 0L
            file.parentFile?.mkdirs()
            RandomAccessFile(file, "rw").use { out ->
                if (position != start) {
                    // Truncates and takes back the start bytes already counted, since they arrive
                    // again: start 1000 lowers downloadedBytes by 1000.
                    out.setLength(0)
                    synchronized(task) { task.downloadedBytes -= start }
                }
                out.seek(position)
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val len = input.read(buffer)
                        if (len < 0) break
                        out.write(buffer, 0, len)
                        // Locked on the task because parallel chunks add to the same counter.
                        synchronized(task) { task.downloadedBytes += len }
                        onRead(len)
                    }
                }
            }
        } catch (e: IOException) {
            // A cancelled call surfaces as an ordinary IOException; while Pausing it is rethrown
            // as SocketCancelException.
            if (e !is SocketCancelException && task.state == DownloadTaskState.Pausing) throw SocketCancelException()
            throw e
        } finally {
            // Runs on every exit path, so the task never keeps a finished connection.
            task.removeCall(connection)
        }
    }
}
