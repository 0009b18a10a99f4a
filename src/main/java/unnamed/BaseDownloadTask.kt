package unnamed

import java.util.concurrent.atomic.AtomicInteger

abstract class BaseDownloadTask {

    companion object {
        /**
         * This is shared by every task. Replacing the counter restarts numbering at its value, so
         * ids can repeat.
         */
        var idCounter: AtomicInteger = AtomicInteger(0)
    }

    /**
     * Every task takes the next value of one shared counter, so ids start at 0 and rise by one per
     * task.
     */
    val taskId = idCounter.getAndIncrement()
    var state = DownloadTaskState.New
    var totalBytes: Long = 0
    var downloadedBytes: Long = 0
    var priority: Int = 0
    var headers: Map<String, String>? = null

    var callback: Runnable? = null
    var responseCode: Int? = null
    var errorCode: Int? = null
    var errorMessage: String? = null
    var timestamp: Long? = null

    /**
     * These are read-only aliases of taskId and totalBytes.
     */
    val id: Int get() = taskId
    val totalSize: Long get() = totalBytes
    /** Set when the manager stops the task from outside; executeTask then skips its own handling. */
    var interruptCode: Int? = null
    var runCount = 0
    /** True while a processor works on the task, whatever its state says. */
    @Volatile
    var running = false

    constructor(priority: Int) {
        this.priority = priority
    }

    constructor(priority: Int, state: DownloadTaskState, headers: Map<String, String>?) {
        this.priority = priority
        this.state = state
        this.headers = headers
    }

    override fun toString(): String {
        // 自定义的字符串表示形式
        return "DownloadTask(id=$taskId, state=$state)"
    }

    fun isRunning() = running

    /** Stops the task's connections. */
    abstract fun pause()

    /**
     * Cancel does exactly what pause does. Nothing here marks the task as cancelled.
     */
    fun cancel() = pause()

    /** Readies the task for another run. */
    fun prepare() = reset()

    abstract fun toLogString(): String

    /**
     * The value is stored as given, with no check against downloadedBytes.
     */
    fun updateTotal(total: Long) {
        totalBytes = total
    }

    /**
     * Clears only response and error fields; state, byte counts, headers, priority and timestamp
     * keep their values.
     */
    open fun reset() {
        errorCode = null
        errorMessage = null
        responseCode = null
    }
}
