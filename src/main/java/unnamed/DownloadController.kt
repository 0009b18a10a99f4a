/*
 * Contract for a download manager. Submitting URL and path arrays with a priority, headers and an
 * optional callback returns an integer task id. Tasks are then paused, resumed, removed or fetched
 * by that id, and task events arrive on events.
 */
package unnamed

interface DownloadController {
    val events: EventChannel<TaskEvent>

    fun start()

    fun submit(url: Array<String>, path: Array<String>, priority: Long, headers: MutableMap<String, String>?, skipPending: Boolean, callback: Runnable? = null): Int

    fun submitReplacing(url: Array<String>, path: Array<String>, priority: Long, headers: MutableMap<String, String>?, skipPending: Boolean, callback: Runnable? = null): Int

    fun setMaxTaskCount(maxCount: Int)

    fun resume(taskId: Int): Boolean

    fun pause(taskId: Int): Boolean

    fun remove(taskId: Int): Boolean

    fun pauseReadyTasks()

    fun promotePendingTasks()

    fun clear()

    fun addTask(task: DownloadTask): Int

    fun getTask(taskId: Int): DownloadTask?
}
