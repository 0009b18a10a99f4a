package unnamed

/**
 * One post-processing step of a downloaded task; returning true ends the chain.
 */
interface TaskHandler {
    /**
     * Returning false passes the same task on to the next handler.
     */
    fun handle(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao): Boolean
}
