/*
 * Bridges Retrofit calls into coroutines and streams a response body into a file, reporting
 * progress to a channel as task events. awaitCall suspends until the enqueued call delivers a
 * non-null body. The two save functions, extensions on ResponseBody, resume from a byte offset, so
 * percentages count the bytes already on disk. saveFile emits an event on each percent change and
 * marks the task failed on error, while saveFileWithSpeed runs a separate ticking coroutine that
 * samples the shared running byte count. Both close the input, the output stream and the body when
 * they finish.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CallExtensions {
    /**
     * Cancelling the coroutine cancels the call. Any response without a body, which Retrofit gives
     * for unsuccessful codes, resumes with a RuntimeException carrying the code, message and raw
     * response.
     */
    @JvmStatic
    suspend fun <T> Call<T>.awaitCall(task: DownloadTask): T = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { this.cancel() }
        enqueue(
            object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    if (body != null) continuation.resume(body)
                    else {
                        // HTTP 416 means the requested range cannot be satisfied, so the partial
                        // file at filePath is removed before the error.
                        if (response.code() == 416){
                            File(task.filePath).delete()
                        }
                        continuation.resumeWithException(
                            RuntimeException(
                                "response body is null," +
                                        " code:" + response.code() +
                                        ", msg:" + response.message() +
                                        ", raw:" + response.raw()
                            )
                        )
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        )
    }

    /**
     * Events go out with trySend, so a full or closed channel drops them instead of blocking the
     * copy. A zero-progress event comes first.
     */
    @JvmStatic
    fun ResponseBody.saveFile(task: DownloadTask, fos: FileOutputStream, channel: SendChannel<TaskEvent>, offset: Long) {
        channel.trySend(TaskEvent(task.taskId, TaskStatus.ProgressStatus.of(0)))
        val ins = byteStream()
        try {
            // Offset counts bytes already written: with offset 1000 and a 9000-byte body, total is
            // 10000 and sum starts at 1000, so the first read already gives at least 10 percent.
            val total: Long = contentLength() + offset
            var sum: Long = offset
            var len = -1
            var lastProgress = 0
            val buffer = ByteArray(8192)
            while (ins.read(buffer).also { len = it } >= 0) {
                fos.write(buffer, 0, len)
                sum += len
                val progress = (sum * 100 / total).toInt()
                // Only a change in whole percent emits, so at most one event goes out per percent
                // value.
                if (lastProgress != progress){
                    lastProgress = progress
                    channel.trySend(TaskEvent(task.taskId, TaskStatus.ProgressStatus.of(progress)))
                }
            }
            channel.trySend(TaskEvent(task.taskId, TaskStatus.DoneStatus))
            task.state = DownloadTaskState.Completed
        } catch (e: Exception) {
            // Any read or write exception marks the task Failed and sends a failure event instead
            // of Done. The finally block still closes all three streams.
            task.state = DownloadTaskState.Failed
            channel.trySend(TaskEvent(task.taskId, TaskStatus.FailureStatus(throwable = e)))
            return
        } finally {
            ins.close()
            fos.close()
            close()
        }
    }

    /**
     * Unlike saveFile, this has no catch. Exceptions reach the caller after cleanup and leave
     * task.state unchanged.
     */
    @JvmStatic
    suspend fun ResponseBody.saveFileWithSpeed(task: DownloadTask, stream: FileOutputStream, channel: SendChannel<TaskEvent>, offset: Long) {
        val ins = byteStream()
        var cancelled = false
        var job: Job? = null
        try {
            var sum: Long = offset
            val total: Long = contentLength() + offset
            var len = -1
            val buffer = ByteArray(8192)
            var progress = 0
            var lastProgress = 0

            var lastSum = sum
            task.updateTotal(total)
            // Reports progress, speed and remaining time once per second while the copy runs
            job = CoroutineScope(Job()).launch {
                // If the copy has already ended, the ticker stops before its first one-second
                // wait.
                if (cancelled){
                    return@launch
                }
                delay(1000)
                while (true) {
                    // This is the number of bytes read in the last second, so it also serves as
                    // the speed in bytes per second.
                    val change = (sum - lastSum).toInt()
                    lastSum = sum
                    progress = (sum * 100 / total).toInt()
                    // Skipping a zero change avoids dividing by zero below, so a stalled second
                    // sends nothing.
                    if (change != 0) {
                        lastProgress = progress
                        // Remaining seconds are (total - sum) / change. With 6000 bytes left and
                        // 2000 read in the last second, the event carries 3.
                        channel.trySend(
                            TaskEvent(
                                task.taskId, TaskStatus.ProgressStatus.of(progress),
                                change,
                                (total - sum) / change
                            )
                        )
                    }
                    // The loop ends once finally sets cancelled, or when job.cancel interrupts
                    // delay.
                    if (cancelled){
                        break
                    }
                    delay(1000)
                }
            }
            while (ins.read(buffer).also { len = it } >= 0) {
                stream.write(buffer, 0, len)
                sum += len
            }
            // The ticker is cancelled before Done is sent, so it stops emitting progress.
            job?.cancel()
            channel.trySend(TaskEvent(task.taskId, TaskStatus.DoneStatus))
            task.state = DownloadTaskState.Completed
        } finally {
            // These lines are repeated here so the ticker also stops when reading or writing
            // throws.
            cancelled = true
            job?.cancel()
            ins.close()
            stream.close()
            close()
        }
    }
}
