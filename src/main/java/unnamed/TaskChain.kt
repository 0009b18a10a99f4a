package unnamed

/**
 * Runs its handlers in the order added until one returns true.
 */
class TaskChain {
    private val handlers = ArrayList<TaskHandler>()

    fun add(handler: TaskHandler) {
        handlers.add(handler)
    }

    fun run(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao) {
        // The first handler returning true stops the chain; if none does, run simply returns.
        for (handler in handlers) {
            if (handler.handle(task, taskDAO, downloadRecordDAO)) return
        }
    }
}
