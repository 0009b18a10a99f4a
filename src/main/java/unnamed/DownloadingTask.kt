/*
 * Mutable record of a task's identity, title, state, status text, type and progress, with two
 * string forms for logging; progress starts at 0 and is a public var.
 */
package unnamed

class DownloadingTask(
    val taskId: Int,
    val downloadId: Int,
    val thumbnail: String?,
    val title: String,
    var state: TaskState,
    var status: String,
    var type: Int,
    val canComplete: Boolean = true,
) {
    var progress: Int = 0

    /**
     * Compact form that leaves out taskId, downloadId, thumbnail and canComplete.
     */
    fun shortString(): String {
        return "T(m=$type, s=$state, ms='$status', p=$progress, t='$title')"
    }

    override fun toString(): String {
        return "Task(id=$taskId, tid=$downloadId, type=$type, state=$state, stateMsg='$status', progress=$progress, title='$title')"
    }
}
