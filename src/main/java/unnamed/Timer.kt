/*
 * Starts a coroutine that, about once a second, reports a download's speed, progress and remaining
 * seconds as TaskEvent values. Each pass takes the change in task.downloadedBytes since the last
 * pass as the speed and sends an event only when that is nonzero. totalKnown chooses between a
 * percentage capped at 99 and an indeterminate status. The loop never ends on its own, so the
 * caller must cancel the returned Job.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 创建一个ui更新速度的定时器
 */
fun getTimer(totalKnown: Boolean, task: BaseDownloadTask, channel: SendChannel<TaskEvent>): Job {
    var progress = 0
    // Starting from the current byte count means bytes already present when the timer starts never
    // count as speed.
    var lastBytes = task.downloadedBytes
    return if (totalKnown) {
        // Here totalBytes is the expected total size; zero or below becomes 10000.
        var total = task.totalBytes
        if (total <= 0) {
            total = 10000L
        }

        // The coroutine runs in a new scope that no caller's lifecycle owns, so cancelling the
        // returned Job is the only way to stop it.
        CoroutineScope(Job()).launch(Dispatchers.IO) {
            while (true) {
                val speed =
                    (task.downloadedBytes - lastBytes).toInt()
                lastBytes = task.downloadedBytes
                //计算实时进度
                progress = ((task.downloadedBytes * 100 / total).toInt() )
                if (progress > 99 || progress < 0) {
                    progress = 99
                }
                if (speed != 0) {
                    //预估剩余时长
                    val remaining =
                        if (task.downloadedBytes > total) {
                            1L
                        } else {
                            val diff =
                                total - task.downloadedBytes
                            // Seconds left at the latest rate, for example 750 bytes left at 50
                            // per second gives 15; a quotient of zero, or a negative speed, gives
                            // 1.
                            if (diff / speed > 0) diff / speed else 1L
                        }
                    // trySend does not suspend, so this sample is dropped if the channel cannot
                    // take it now.
                    channel.trySend(
                        TaskEvent(
                            task.taskId,
                            TaskStatus.ProgressStatus.progress(progress),
                            speed,
                            remaining
                        )
                    )
                }
                delay(1000)
            }
        }
    } else {
        // Here totalBytes is the total; events always report indeterminate progress, and an
        // unknown (zero) total leaves remaining time null.
        val total = task.totalBytes.takeIf { it > 0 }

        CoroutineScope(Job()).launch(Dispatchers.IO) {
            while (true) {
                val speed = (task.downloadedBytes - lastBytes).toInt()
                lastBytes = task.downloadedBytes
                //计算实时进度
                progress = if (total != null) ((task.downloadedBytes * 100 / total).toInt() ) else 0
                if (progress > 99 || progress < 0) {
                    progress = 99
                }
                if (speed != 0) {
                    //预估剩余时长
                    val remaining: Long? = if (total == null) null else {
                        if (task.downloadedBytes > total) {
                            1L
                        } else {
                            val diff = total - task.downloadedBytes
                            if (diff / speed > 0) diff / speed else 1L
                        }
                    }
                    channel.trySend(
                        TaskEvent(
                            task.taskId,
                            TaskStatus.ProgressStatus.indeterminate(),
                            speed,
                            remaining
                        )
                    )

                }
                delay(1000)
            }
        }
    }
}
