package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 创建一个ui更新速度的定时器
 */
fun getTimer(urlSpeed: Boolean, task: BaseDownloadTask, channel: SendChannel<TaskEvent>): Job {
    // Each second the loop sends progress, bytes gained since the last tick and estimated seconds
    // left, until the returned Job is cancelled.
    val speed = Ref.IntRef()
    val totalSize = Ref.LongRef()
    totalSize.element = task.downloadedBytes
    val job = if (urlSpeed) {
        val fileSize = Ref.LongRef()
        // Here totalBytes is the expected total size; zero or below becomes 10000.
        fileSize.element = task.totalBytes
        if (fileSize.element <= 0) {
            fileSize.element = 10000L
        }

        CoroutineScope(Job()).launch(Dispatchers.IO) {
            while (true) {
                // Bytes gained since the previous tick, cast to Int.
                val size =
                    (task.downloadedBytes - totalSize.element).toInt()
                totalSize.element = task.downloadedBytes
                //计算实时进度
                speed.element = ((task.downloadedBytes * 100 / fileSize.element).toInt() )
                // Capped at 99; e.g. 5,000 of 10,000 bytes gives 50.
                if (speed.element > 99 || speed.element < 0) {
                    speed.element = 99
                }
                val tempSpeed = size
                // A tick with no new bytes sends no event.
                if (size != 0) {
                    //预估剩余时长
                    val timestamp =
                        if (task.downloadedBytes > fileSize.element) {
                            1L
                        } else {
                            val diff =
                                fileSize.element - task.downloadedBytes
                            // Bytes left divided by bytes per second, at least 1; e.g. 6,000 left
                            // at 2,000 per tick gives 3.
                            if (diff / size > 0) diff / size else 1L
                        }
                    channel.trySend(
                        TaskEvent(
                            task.taskId,
                            TaskStatus.ProgressStatus.progress(speed.element),
                            tempSpeed,
                            timestamp
                        )
                    )
                }
                delay(1000)
            }
        }
    } else {
        // Here totalBytes is the total; events always report indeterminate progress, and an
        // unknown (zero) total leaves remaining time null.
        val duration = task.totalBytes.takeIf { it > 0 }

        CoroutineScope(Job()).launch(Dispatchers.IO) {
            while (true) {
                val size = (task.downloadedBytes - totalSize.element).toInt()
                totalSize.element = task.downloadedBytes
                //计算实时进度
                speed.element = if (duration != null) ((task.downloadedBytes * 100 / duration).toInt() ) else 0
                if (speed.element > 99 || speed.element < 0) {
                    speed.element = 99
                }
                val tempSpeed = size
                if (size != 0) {
                    //预估剩余时长
                    val timestamp: Long? = if (duration == null) null else {
                        if (task.downloadedBytes > duration) {
                            1L
                        } else {
                            val diff = duration - task.downloadedBytes
                            if (diff / size > 0) diff / size else 1L
                        }
                    }
                    channel.trySend(
                        TaskEvent(
                            task.taskId,
                            TaskStatus.ProgressStatus.indeterminate(),
                            tempSpeed,
                            timestamp
                        )
                    )

                }
                delay(1000)
            }
        }
    }
    return job
}
