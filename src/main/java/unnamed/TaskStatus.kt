package unnamed

/**
 * State carried by a TaskEvent.
 */
sealed class TaskStatus {
    /**
     * progress is a percentage, or null when the total size is unknown.
     */
    data class ProgressStatus(val progress: Int?) : TaskStatus() {
        /**
         * of and progress build the same value, so either name can be used.
         */
        companion object {
            fun of(progress: Int) = ProgressStatus(progress)

            fun progress(progress: Int) = of(progress)

            /**
             * A null progress tells the view that the total size is unknown.
             */
            fun indeterminate() = ProgressStatus(null)
        }
    }

    /**
     * PausedStatus and DoneStatus are singletons and compare by identity.
     */
    object PausedStatus : TaskStatus()

    object DoneStatus : TaskStatus()

    /**
     * All fields are optional, so a failure may carry no detail at all.
     */
    data class FailureStatus(
        val code: Int? = null,
        val message: String? = null,
        val throwable: Throwable? = null
    ) : TaskStatus()
}
