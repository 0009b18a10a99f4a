package unnamed

class TaskRecord2(
    val id: Int,
    val tid: Int,
    val url: String?,
    val title: String,
    var state: TaskState,
    var stateMsg: String,
    var mime: Int,
    val resumable: Boolean = true,
) {
    /**
     * Not a constructor parameter; it starts at 0 and is set later.
     */
    var progress: Int = 0

    /**
     * Compact form that leaves out id, tid, url and resumable.
     */
    fun shortString(): String {
        return "T(m=$mime, s=$state, ms='$stateMsg', p=$progress, t='$title')"
    }

    override fun toString(): String {
        return "Task(id=$id, tid=$tid, mime=$mime, state=$state, stateMsg='$stateMsg', progress=$progress, title='$title')"
    }
}
