package unnamed

class DownloadingTask(
    val taskId: Int,
    val downloadId: Int,
    val url: String?,
    val title: String,
    var state: TaskState,
    var status: String,
    var mime: Int,
    val canComplete: Boolean = true,
) {
    /**
     * Not a constructor parameter; it starts at 0 and is set later.
     */
    var progress: Int = 0

    /**
     * Compact form that leaves out taskId, downloadId, url and canComplete.
     */
    fun shortString(): String {
        return "T(m=$mime, s=$state, ms='$status', p=$progress, t='$title')"
    }

    override fun toString(): String {
        return "Task(id=$taskId, tid=$downloadId, mime=$mime, state=$state, stateMsg='$status', progress=$progress, title='$title')"
    }
}
