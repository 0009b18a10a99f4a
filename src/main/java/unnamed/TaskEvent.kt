package unnamed

/**
 * speed is in bytes per second and remaining in seconds, when known.
 */
data class TaskEvent(
    val taskId: Int,
    val state: TaskStatus,
    val speed: Int = 0,
    val remaining: Long? = null
)
