/*
 * Models a download made of one or more sub tasks, each with a url and a path, created through a
 * Builder that checks the input arrays line up. A worker calls acquire to take a connection slot
 * while the task is Downloading, registers its Connection with addCall, and calls removeCall when
 * done, which frees the slot and wakes waiters. pause cancels every registered call and releases
 * all slots, and waitCompleted blocks until no slot is taken. These synchronized methods share
 * calls and connectionCount under the task's own monitor, while subTaskIndex picks the sub task
 * that currentUrl and filePath read.
 */
package unnamed

/**
 * The Long priority is converted to Int for the base class.
 */
class DownloadTask internal constructor(builder: Builder) : BaseDownloadTask(builder.getPriority().toInt()) {
    /**
     * Created on first access via CallListInitializer; holds connections registered by addCall so
     * pause can cancel them.
     */
    private val calls: ArrayList<Connection> by lazy(CallListInitializer)
    private val subTasks: Array<DownloadSubTask>

    /**
     * Slots taken by acquire and not yet released by removeCall; pause and reset set it back to
     * zero.
     */
    private var connectionCount = 0
    /**
     * Starts at -1, so currentSubTask, currentUrl and filePath throw until setSubTaskIndex gives a
     * valid index.
     */
    private var subTaskIndex = -1

    init {
        state = builder.getState()

        headers = builder.getHeaders()
        callback = builder.getCallback()

        // Builder.build fills subtasks before calling this constructor; a builder that was never
        // built fails here because subtasks is lateinit.
        subTasks = builder.subtasks
    }

    /**
     * urlAt and urls read each sub task's url, pathAt and paths its path.
     */
    fun urlAt(index: Int): String = subTasks[index].url

    fun urls() = Array(subTasks.size) { subTasks[it].url }

    fun currentSubTask() = subTasks[subTaskIndex]

    fun subTaskAt(index: Int) = subTasks[index]

    fun subTaskCount() = subTasks.size

    fun getSubTasks() = subTasks

    fun tidAt(index: Int): Int? {
        val subTask = subTasks[index]
        // Only sub tasks built with tids are SubTaskWithId; any other gives null.
        return if (subTask is SubTaskWithId) subTask.tid else null
    }

    fun pathAt(index: Int): String = subTasks[index].path

    fun paths() = Array(subTasks.size) { subTasks[it].path }

    fun isDownloading() = state == DownloadTaskState.Downloading

    fun isPendingOrPausing() = state == DownloadTaskState.Pausing || state == DownloadTaskState.Pending

    /**
     * State changes first, so later acquire and addCall see a non-Downloading state
     * and return false. Zeroing the count and notifying lets waitCompleted return and wakes
     * acquire callers blocked in wait().
     */
    @Synchronized
    override fun pause() {
        state = DownloadTaskState.Pausing
        calls.forEach { it.cancel() }
        calls.clear()
        connectionCount = 0
        (this as Object).notifyAll()
    }

    @Synchronized
    fun removeCall(call: Connection) {
        calls.remove(call)
        // Each call releases one slot taken by acquire; notifyAll wakes both acquire callers
        // waiting for a slot and waitCompleted.
        connectionCount--
        (this as Object).notifyAll()
    }

    fun setSubTaskIndex(index: Int) {
        subTaskIndex = index
    }

    fun currentUrl() = urlAt(getSubTaskIndex())

    val filePath: String get() = currentSubTask().path

    fun getSubTaskIndex() = subTaskIndex

    /**
     * Unlike toLogString, this includes subTaskIndex and connectionCount but leaves out the paths.
     */
    fun describe() = "DownloadTask(id=$taskId, subTaskCount='${subTaskCount()}', state=$state, size=$totalSize, index='$subTaskIndex', errorCode=$errorCode, " +
            "errorMsg=$errorMessage, connections=$connectionCount, connection=$calls)"

    override fun toLogString(): String {
        return "DownloadTask(id=$taskId, subTaskCount='${subTaskCount()}', state=$state, size=$totalSize, " +
                "path='${paths().contentToString()}', errorCode=$errorCode, errorMsg=$errorMessage, " +
                "connection=$calls)"
    }

    /**
     * connectionCount is the cap on concurrent connections. At the cap the caller blocks until
     * removeCall or pause notifies, and checks the cap again when woken. It returns false if the
     * task stops downloading before or during the wait.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun acquire(connectionCount: Int): Boolean {
        if (!isDownloading()) {
            return false
        }
        // The parameter shadows the field, so this.connectionCount is the slots in use; with a cap
        // of 3 and 3 in use the caller waits until removeCall drops it to 2.
        while (this.connectionCount >= connectionCount) {
            (this as Object).wait()
            // pause also notifies, so a woken waiter sees Pausing and returns false instead of
            // taking a slot.
            if (!isDownloading()) {
                return false
            }
        }

        ++this.connectionCount
        return true
    }

    /**
     * urls needs at least one entry per sub task or indexing throws; extra entries are ignored.
     */
    fun setUrls(urls: Array<String>) {
        for (i in subTasks.indices) {
            subTasks[i].url = urls[i]
        }
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun waitCompleted() {
        // Loops because removeCall notifies on every release, not only the last one; pause zeroes
        // the count so waiters return.
        while (connectionCount > 0) {
            (this as Object).wait()
        }
    }

    override fun reset() {
        // Only the slot count is cleared after the base reset; the calls list is left as it is.
        super.reset()
        connectionCount = 0
    }

    @Synchronized
    fun addCall(call: Connection): Boolean {
        // Once pause has set Pausing this rejects the call, so no connection joins the list after
        // pause cancelled it.
        if (state != DownloadTaskState.Downloading) {
            return false
        }

        calls.add(call)
        return true
    }

    class Builder {

        /**
         * Stays New unless setReadyState or setState changes it; whichever of them is called last
         * decides.
         */
        private var state = DownloadTaskState.New
        private var priority: Long = 0
        private var headers: Map<String, String>? = null
        private var callback: Runnable? = null
        private var urls: Array<String>? = null
        private var paths: Array<String>? = null
        private var tids: Array<Int>? = null

        /**
         * When non-empty, its entries are placed before the newly built sub tasks in subtasks.
         */
        private val pendingSubTasks: MutableList<DownloadSubTask> = arrayListOf()

        lateinit var subtasks: Array<DownloadSubTask>

        fun getPriority(): Long {
            return priority
        }

        fun getHeaders(): Map<String, String>? {
            return headers
        }

        fun getState(): DownloadTaskState {
            return state
        }

        fun getCallback(): Runnable? {
            return callback
        }

        fun setTids(tid: Array<Int>): Builder {
            tids = tid
            return this
        }

        fun setPriority(priority: Long): Builder {
            this.priority = priority
            return this
        }

        fun setHeaders(headers: Map<String, String>?): Builder {
            this.headers = headers
            return this
        }

        fun setPaths(path: Array<String>): Builder {
            paths = path
            return this
        }

        fun setReadyState(readyState: Boolean): Builder {
            // true gives Ready, false gives Pending.
            state = if (readyState) {
                DownloadTaskState.Ready
            } else {
                DownloadTaskState.Pending
            }

            return this
        }

        fun setState(state: DownloadTaskState): Builder {
            this.state = state
            return this
        }

        fun setUrls(url: Array<String>): Builder {
            urls = url
            return this
        }

        fun build(): DownloadTask {
            // urls and paths are required, while tids is optional.
            val urls = urls ?: throw IllegalArgumentException("url is null")
            val paths = paths ?: throw IllegalArgumentException("path is null")
            val tids = tids

            if (urls.size != paths.size) throw IllegalArgumentException("url.size != path.size")

            // For example, two urls and two paths pass with tids of size 2, but tids of size 1
            // throws.
            if (tids != null && urls.size != tids.size) throw IllegalArgumentException("url.size != tid.size")
            val subTasks = urls.mapIndexed { index, urlStr ->
                val pathStr = paths[index]
                // Without tids each entry is a plain DownloadSubTask; with tids it is a
                // SubTaskWithId carrying tids[index].
                if (tids == null)
                    DownloadSubTask.DownloadSubTaskFactory.create(urlStr, pathStr)
                else
                    SubTaskWithId.SubTaskWithIdFactory.create(urlStr, pathStr).also { it.tid = tids[index] }
            }

            subtasks = if (pendingSubTasks.isEmpty()) subTasks.toTypedArray() else {
                pendingSubTasks.addAll(subTasks)
                pendingSubTasks.toTypedArray()
            }

            // The constructor reads state, priority, headers, callback and subtasks back from this
            // builder.
            return DownloadTask(this)
        }

    }

}
