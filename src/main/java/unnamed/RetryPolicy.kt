package unnamed

import com.d4.download.exception.SocketCancelException
import java.io.IOException

/**
 * Retries a download that broke off with an IOException, up to maxRetries times, one second
 * apart. A pause, an HTTP error (the task has an errorCode) or a task no longer downloading is
 * not retried.
 */
class RetryPolicy {
    private val maxRetries = 3
    private val intervalMillis = 1000L

    fun run(task: DownloadTask, block: () -> Unit) {
        var retries = 0
        while (true) {
            try {
                return block()
            } catch (e: IOException) {
                // retries++ compares before it increments, so block runs at most four times: one
                // try plus three retries.
                if (e is SocketCancelException || task.errorCode != null || !task.isDownloading() || retries++ >= maxRetries) throw e
                // Sleeping holds the download thread for the full second.
                Thread.sleep(intervalMillis)
            }
        }
    }
}
