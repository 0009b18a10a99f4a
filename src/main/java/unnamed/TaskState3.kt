package unnamed

/**
 * State carried by a TaskEvent.
 */
sealed class TaskState3 {
    /**
     * progress is a percentage, or null when the total size is unknown.
     */
    data class ProgressStatus(val progress: Int?) : TaskState3() {
        companion object {
            fun of(progress: Int) = ProgressStatus(progress)

            fun progress(progress: Int) = of(progress)

            fun indeterminate() = ProgressStatus(null)
        }
    }

    object PausedStatus : TaskState3()

    object DoneStatus : TaskState3()

    data class FailureStatus(
        val code: Int? = null,
        val message: String? = null,
        val throwable: Throwable? = null
    ) : TaskState3()
}
