/*
 * Keeps a catalogue of download tasks and decides which of them may run. Each task sits in either
 * the ready or the pending map, and callers move tasks between the two maps with submit, pause,
 * resume, remove and the bulk methods. Each of these changes takes the one shared lock and then
 * wakes the dispatcher thread. Work runs on the manager's own pool, which the processor drives.
 * Each run reports its outcome back under the same lock, and that outcome decides whether the task
 * leaves the maps or returns to pending. Free-space checks can fail every ready task at once.
 */
package unnamed

import android.content.Context
import com.d4.download.block.DataBase
import com.d4.download.exception.SocketCancelException
import com.d4.download.exception.StoreNotEnoughException
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Tasks live in readyTasks or pendingTasks, both guarded by lock. A dispatcher thread hands Ready
 * tasks to executor, and activeCount keeps the number running below maxTaskCount.
 */
class DownloadManager(builder: DownloadManagerBuilder) : BaseTaskHolder(), DownloadController {
    /**
     * takeNextTask reads this under the lock. setMaxTaskCount can change it later, so the
     * builder's value is only the starting limit.
     */
    private var maxTaskCount: Int = builder.getMaxCount()

    /**
     * Performs the actual download inside executeTask, and receives the manager's lock and events
     * channel for each run.
     */
    private val processor: TaskProcessor = builder.getProcessor()


    /**
     * Core and maximum size both start at maxCount. setMaxTaskCount later changes the core size,
     * raising the maximum first when the new count is above it.
     */
    private val executor = ThreadPoolExecutor(builder.getMaxCount(), builder.getMaxCount(), 1, TimeUnit.MINUTES,
            BlockingTaskQueue())
    /**
     * Holds tasks that are Ready and also those already Downloading. A task leaves this map on
     * completion, failure, pause, removal or a space failure.
     */
    private val readyTasks = TaskMap<Int, DownloadTask>()

    /**
     * Holds paused, failed and newly submitted non-skipPending tasks. They run only after resume
     * or promotePendingTasks moves them to readyTasks.
     */
    private val pendingTasks = TaskMap<Int, DownloadTask>()

    /**
     * Progress, pause and failure events for each task id are sent here from worker threads and
     * from failAllForSpace.
     */
    override val events: EventChannel<TaskEvent> = EventChannel()

    private val spaceCheckEnabled = builder.getSpaceCheck()
    private val spaceCheckIntervalMillis = builder.getSpaceCheckIntervalMillis()
    /**
     * Byte limit, by default 512 * 1024 * 1024 = 536,870,912. Free space at or below this value
     * counts as too little.
     */
    private val minFreeSpace = builder.getMinFreeSpace()


    /**
     * 队列任务容器的锁
     */
    private val lock = ReentrantLock()
    /**
     * Signalled after every change to the maps or to activeCount. takeNextTask waits on it.
     */
    private val condition = lock.newCondition()
    /**
     * Passed unchanged to processor.process on every run.
     */
    private val verifyOnStart = builder.getVerifyOnStart()


    /**
     * Each call starts new threads, so calling start twice runs two dispatchers over the same
     * maps.
     */
    override fun start() {
        if (spaceCheckEnabled) {
            Thread { monitorDiskSpace(this) }.start()
        }
        Thread { dispatchTasks(this) }.start()
    }


    /**
     * Sleeps for the interval, then reads storage only while some task is running, so an idle
     * manager does no checks. An interrupt during the sleep ends the thread.
     */
    private fun monitorDiskSpace(manager: DownloadManager) {
        while (true) {
            try {
                Thread.sleep(manager.spaceCheckIntervalMillis)
                if (manager.activeCount.get() > 0) {
                    val availableBytes = StorageUtils.StatsHolder.getAvailableBytes()
                    if (availableBytes <= manager.minFreeSpace) {
                        // Error code 700 and this message are copied onto every ready task. With
                        // the default limit, exactly 536,870,912 free bytes already triggers this.
                        manager.failAllForSpace(700, "No space left on device.")
                    }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Each pass blocks in takeNextTask and then queues the task on the executor. Any exception is
     * logged and the loop goes on, so this thread never ends by itself.
     */
    private fun dispatchTasks(manager: DownloadManager) {
        while (true) {
            try {
                val task = manager.takeNextTask()
                // activeCount was already raised in takeNextTask, so the task counts against the
                // limit even while it waits in the executor queue.
                manager.executor.execute { runTaskIfSpace(manager, task) }
            } catch (e: Exception) {
                errorLogger?.logError(e)
            }
        }
    }

    /**
     * When space is short, hasEnoughSpace has already failed and moved every ready task to
     * pending, including this one, so nothing runs here.
     */
    private fun runTaskIfSpace(manager: DownloadManager, task: DownloadTask) {
        if (manager.hasEnoughSpace()) {
            manager.executeTask(task)
        }
    }


    /**
     * Called from executeTask under the lock when a run ends in a state other than Pausing,
     * Completed or Failed. The task is parked as Pending so that resume can restart it, and errors
     * here are only logged.
     */
    private fun unexpectedSituationsHandle(task: DownloadTask) {
        try {
            errorLogger?.log("unexpected state. ${task.toLogString()}")
            // Removing the id from both maps before the put leaves the task in exactly one map.
            readyTasks.remove(task.id)
            pendingTasks.remove(task.id)
            task.state = DownloadTaskState.Pending
            pendingTasks.put(task.id, task)
        } catch (e: Exception) {
            errorLogger?.log("exception on unexpectedSituationsHandle.")
            errorLogger?.logError(e)
        }

    }


    /**
     * priority is passed to setPriority. With skipPending the task goes straight into readyTasks as
     * Ready, otherwise into pendingTasks. Returns the id the builder assigned.
     */
    override fun submit(url: Array<String>, path: Array<String>, priority: Long, headers: MutableMap<String, String>?, skipPending: Boolean, callback: Runnable?): Int {
        // The task is built and inserted while the lock is held, so the dispatcher never sees a
        // task that is only partly registered.
        lock.lock()
        val task = DownloadTask.Builder()
                .setUrls(url)
                .setPaths(path)
                .setHeaders(headers)
                .setPriority(priority)
                .run {
                    if (skipPending) {
                        setState(DownloadTaskState.Ready).build().apply {
                            this.callback = callback
                            readyTasks.put(this.id, this)
                        }
                    } else {
                        setState(DownloadTaskState.Pending).build().apply {
                            this.callback = callback
                            pendingTasks.put(this.id, this)
                        }
                    }
                }
        // Wakes the dispatcher if it is waiting in takeNextTask.
        condition.signal()
        lock.unlock()
        return task.id
    }

    /**
     * Builds the task exactly as submit does, but inserts it with putOrReplace instead of put.
     */
    override fun submitReplacing(url: Array<String>, path: Array<String>, priority: Long, headers: MutableMap<String, String>?, skipPending: Boolean, callback: Runnable?): Int {
        lock.lock()
        val task = DownloadTask.Builder()
                .setUrls(url)
                .setPaths(path)
                .setHeaders(headers)
                .setPriority(priority)
                .run {
                    if (skipPending) {
                        setState(DownloadTaskState.Ready).build().apply {
                            this.callback = callback
                            readyTasks.putOrReplace(this.id, this)
                        }
                    } else {
                        setState(DownloadTaskState.Pending).build().apply {
                            this.callback = callback
                            pendingTasks.putOrReplace(this.id, this)
                        }
                    }
                }
        condition.signal()
        lock.unlock()
        return task.id
    }


    /**
     * Raising the limit wakes the dispatcher so it can start more tasks. Running tasks are not
     * stopped when it drops, because activeCount is compared only before a start.
     */
    override fun setMaxTaskCount(maxCount: Int) {
        lock.lock()
        this.maxTaskCount = maxCount
        // The maximum is raised before the core size because ThreadPoolExecutor rejects a core
        // size above its maximum. For example, going from 4 to 6 sets the maximum to 6 and then
        // the core to 6, while going from 4 to 2 leaves the maximum at 4 and sets the core to 2.
        if (maxCount > executor.maximumPoolSize) executor.maximumPoolSize = maxCount
        executor.corePoolSize = maxCount
        condition.signal()
        lock.unlock()
    }

    /**
     * Only pending tasks can be resumed. interruptCode is cleared so the next run's outcome is
     * handled normally. Returns false when the id is not pending, or while its cancelled run is
     * still ending, so that the task never runs twice at once.
     */
    override fun resume(taskId: Int): Boolean {
        lock.withLock {
            if (pendingTasks.get(taskId)?.isRunning() == true) return false
            val task = pendingTasks.remove(taskId)
            if (task != null) {
                // Both steps happen under the lock, so the dispatcher cannot see the task in
                // readyTasks before its state is Ready.
                readyTasks.put(taskId, task)
                task.state = DownloadTaskState.Ready
                task.interruptCode = null
                condition.signal()
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Only tasks in readyTasks can be paused. cancel() is called whatever the task's state, and
     * the state itself is not changed here. A running task's executeTask outcome later handles the
     * Pausing case.
     */
    override fun pause(taskId: Int): Boolean {
        lock.withLock {
            val task = readyTasks.remove(taskId)
            if (task != null) {
                task.cancel()
                pendingTasks.put(taskId, task)
                condition.signal()
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Checks both maps, so an id in either map is cancelled, dropped and has each of its paths
     * deleted. Returns true if either map held the id. The finally block releases the lock even if
     * cancel or a delete throws.
     */
    override fun remove(taskId: Int): Boolean {
        try {
            lock.lock()
            var ret = false
            val pendingTask = pendingTasks.remove(taskId)
            if (pendingTask != null) {
                pendingTask.cancel()


                // File.delete returns false for a missing path instead of throwing, so the result
                // does not depend on whether any file existed.
                pendingTask.paths().forEach { File(it).delete() }
                ret = true
            }

            val readyTask = readyTasks.remove(taskId)
            if (readyTask != null) {
                readyTask.cancel()
                readyTask.paths().forEach {
                    File(it).delete()
                }
                ret = true
            }

            if (ret) {
                condition.signal()
            }

            return ret
        } finally {
            lock.unlock()
        }
    }

    /**
     * A running task is only cancelled, and its own executeTask outcome turns it into Pending. An
     * idle ready task is set to Pending here. Every ready task then moves to pendingTasks.
     */
    override fun pauseReadyTasks() {
        lock.lock()
        readyTasks.forEach {
            val task = it.second
            if (task.isRunning()) {
                task.cancel()
            } else {
                task.state = DownloadTaskState.Pending
            }
        }
        // The move happens after the loop, so readyTasks is not changed while it is being
        // iterated.
        pendingTasks.putAll(readyTasks)
        readyTasks.clear()
        condition.signal()
        lock.unlock()
    }

    /**
     * A task whose cancelled run is still ending stays pending, as in resume.
     */
    override fun promotePendingTasks() {
        lock.lock()
        pendingTasks.forEach {
            val task = it.second
            if (!task.isRunning()) {
                task.state = DownloadTaskState.Ready
                // interruptCode is cleared, as in resume, so that the next run's outcome is
                // handled normally.
                task.interruptCode = null
                readyTasks.put(it.first, task)
                pendingTasks.remove(it.first)
            }
        }
        condition.signal()
        lock.unlock()
    }

    /**
     * The reentrant lock lets pauseReadyTasks lock again from inside this block. Ready tasks are
     * cancelled or marked Pending first, and then both maps are emptied, so running tasks leave
     * the maps while their runs are still finishing.
     */
    override fun clear() {
        lock.withLock {
            pauseReadyTasks()
            pendingTasks.clear()
            readyTasks.clear()
        }
    }

    /**
     * Files the task by its current state. A task in any other state is stored nowhere, yet its id
     * is still returned and the condition is still signalled.
     */
    override fun addTask(task: DownloadTask): Int {
        lock.lock()
        if (task.state == DownloadTaskState.Ready) {
            readyTasks.put(task.id, task)
        } else if (task.state == DownloadTaskState.Pending) {
            pendingTasks.put(task.id, task)
        }
        condition.signal()
        lock.unlock()
        return task.id
    }

    override fun getTask(taskId: Int): DownloadTask? {
        // Reads both maps without taking the lock, and readyTasks is checked first.
        return readyTasks.get(taskId) ?: pendingTasks.get(taskId)
    }

    /**
     * Blocks until readyTasks holds a task in state Ready while activeCount is below maxTaskCount. The
     * task is marked Downloading and activeCount is raised while the lock is held, so one task is
     * never handed out twice. Tasks already Downloading stay in readyTasks and are skipped. The
     * lock is released only on return.
     */
    private fun takeNextTask(): DownloadTask {
        lock.lock()
        var nextReadyTask: DownloadTask?
        if (readyTasks.size() == 0) {
            // This first wait happens only when readyTasks is empty. After waking, the loop below
            // rechecks everything, so a spurious or unrelated signal only causes another pass.
            condition.await()
        }
        while (true) {
            if (activeCount.get() < maxTaskCount) {
                readyTasks.forEach {
                    nextReadyTask = it.second
                    if (nextReadyTask!!.state == DownloadTaskState.Ready) {
                        nextReadyTask!!.state = DownloadTaskState.Downloading
                        activeCount.incrementAndGet()
                        // wake another waiting consumer
                        condition.signal()
                        lock.unlock()
                        return nextReadyTask!!
                    }
                }
            }
            // Waits when the limit is reached or no entry is Ready. For example, with maxTaskCount
            // 2 and two tasks Downloading, the signal sent by executeTask after decrementing
            // activeCount wakes this wait.
            condition.await()
        }
    }


    /**
     * Runs on an executor thread. The download runs without the lock, and only the outcome
     * handling below takes it.
     */
    private fun executeTask(task: DownloadTask) {
        // Counts runs since the last failure, because the Failed branch resets it to 0.
        task.runCount = task.runCount + 1
        task.prepare()
        var exception: Exception? = null
        try {
            events.send(TaskEvent(task.id, TaskStatus.ProgressStatus.of(0), 0, 0))
            processor.process(task, events, lock, verifyOnStart)
        } catch (e: Exception) {
            exception = e
            // A socket cancel comes from cancel() and counts as a pause. Any other exception marks
            // the task Failed unless it was already Pausing.
            if (e is SocketCancelException) {
                task.state = DownloadTaskState.Pausing
            }
            if (task.state != DownloadTaskState.Pausing) {
                task.state = DownloadTaskState.Failed
                errorLogger?.logError(e)
            } else {
                errorLogger?.log("pause task: $task")
                // Clearing the exception keeps a pause out of any failure event.
                exception = null
            }
        }
        // The outcome is handled under the lock, like every other change to the maps.
        lock.lock()
        try {
            errorLogger?.log("$task")
            // a set interrupt code means the task was stopped from outside; only clear it
            if (task.interruptCode != null) {
                task.interruptCode = null
            } else {
                when (task.state) {
                    DownloadTaskState.Pausing -> {
                        task.state = DownloadTaskState.Pending
                        events.send(TaskEvent(task.id, TaskStatus.PausedStatus))
                    }
                    DownloadTaskState.Completed -> {
                        // The callback runs on the worker thread while the lock is held, and the
                        // task then leaves readyTasks for good.
                        task.callback?.run()
                        readyTasks.remove(task.id)
                    }
                    DownloadTaskState.Failed -> {
                        // A failed task goes back to pending with runCount reset, so it runs again
                        // only after resume or promotePendingTasks.
                        readyTasks.remove(task.id)
                        pendingTasks.put(task.id, task)
                        task.runCount = 0
                        task.state = DownloadTaskState.Pending
                        events.send(TaskEvent(task.id,
                                TaskStatus.FailureStatus(task.errorCode, task.errorMessage, exception)))
                    }
                    else -> {
                        unexpectedSituationsHandle(task)
                    }
                }
            }
        } catch (e: Exception) {
            errorLogger?.logError(e)
        } finally {
            // The finally block always frees the slot taken in takeNextTask and wakes the
            // dispatcher, even if outcome handling throws.
            activeCount.decrementAndGet()
            condition.signal()
            lock.unlock()
        }
    }


    /**
     * Marks every ready task Failed and sets interruptCode, so executeTask skips its own outcome
     * handling for tasks that were running. The failure event is sent here instead. All tasks move
     * to pending; activeCount drops as each running task ends. A null errorMsg keeps each task's
     * previous message.
     */
    private fun failAllForSpace(errorCode: Int, errorMsg: String?) {
        lock.lock()
        val exception = StoreNotEnoughException()
        readyTasks.forEach {
            val task = it.second
            task.interruptCode = errorCode
            task.state = DownloadTaskState.Failed
            task.errorCode = errorCode
            errorMsg?.let { message ->
                task.errorMessage = message
            }
            // Only running tasks are cancelled. Idle ready tasks just take the Failed state and
            // move to pending.
            if (task.isRunning()) {
                task.cancel()
            }

            events.send(TaskEvent(task.id, TaskStatus.FailureStatus(task.errorCode, task.errorMessage, exception)))
        }
        // The move happens after the loop, so readyTasks is not changed while it is being
        // iterated.
        pendingTasks.putAll(readyTasks)
        readyTasks.clear()
        condition.signal()
        lock.unlock()
    }

    /**
     * Returns true without reading storage when checks are off. Otherwise a reading at or below
     * minFreeSpace fails all ready tasks and returns false.
     */
    private fun hasEnoughSpace(): Boolean {
        if (spaceCheckEnabled) {
            val availableBytes = StorageUtils.StatsHolder.getAvailableBytes()
            if (availableBytes <= minFreeSpace) {
                failAllForSpace(700, "No space left on device.")
                return false
            }
        }
        return true
    }

    /**
     * 下载任务管理器的构建者
     */
    class DownloadManagerBuilder {
        /**
         * Defaults: two tasks at once, a 15-second read timeout and a 5-second connect timeout.
         */
        private var maxCount: Int = 2
        private var readTimeoutSeconds = 15L
        private var connectTimeoutSeconds = 5L

        private var retryIntervalMillis = 1000L
        private var verifyOnStart = false
        private var spaceCheck = false
        private var spaceCheckIntervalMillis: Long = 15 * 1000
        /**
         * 512 * 1024 * 1024 = 536,870,912 bytes.
         */
        private var minFreeSpace: Long = 512 * 1024 * 1024

        private var logPath: String? = null

        /**
         * Used only when multiThreaded is set, where build passes it to ParallelProcessor.
         */
        private var downloadThreads: Int = 4
        private var multiThreaded: Boolean = false
        private var useDatabase: Boolean = false

        private var context: Context? = null

        /**
         * Set by build. Calling getProcessor before build or setProcessor throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var processor: TaskProcessor

        fun getVerifyOnStart(): Boolean {
            return verifyOnStart
        }

        fun getSpaceCheck(): Boolean {
            return spaceCheck
        }

        fun getMaxCount(): Int = maxCount

        fun getProcessor(): TaskProcessor {
            return processor
        }

        fun getSpaceCheckIntervalMillis(): Long = spaceCheckIntervalMillis

        fun getMinFreeSpace(): Long = minFreeSpace


        /**
         * One Retrofit service feeds a single range downloader that is shared by the direct,
         * database and outer processors. All of these processors run on a pool of 16 to 32
         * threads, which is separate from the manager's own pool sized by maxCount.
         */
        fun build(): DownloadManager {
            val executor: ThreadPoolExecutor
            if (multiThreaded) {
                // The multi-threaded setup allows 64 queued jobs instead of 32.
                executor = ThreadPoolExecutor(16, 32, 2, TimeUnit.MINUTES,
                        ArrayBlockingQueue<Runnable>(64))
            } else {
                executor = ThreadPoolExecutor(16, 32, 2, TimeUnit.MINUTES,
                        ArrayBlockingQueue<Runnable>(32))
            }

            val retrofit = createRetrofit(readTimeoutSeconds, connectTimeoutSeconds)
            val service = retrofit.create(DownloadApi::class.java)
            val rangeDownloader = HttpRangeDownloader(service)
            val connectionFactory = ConnectionFactory()
            val directProcessor = DirectProcessor(rangeDownloader, connectionFactory)
            val innerProcessor = if (useDatabase) {
                // Database mode needs a Context, and without one build throws
                // IllegalArgumentException.
                val c = context ?: throw IllegalArgumentException("context is null.")
                val dao = DataBase.getDatabase(c).getDao()
                val retryPolicy = RetryPolicy()
                DatabaseProcessor(rangeDownloader, dao, executor, retryPolicy)
            } else {
                directProcessor
            }
            val processor = if (multiThreaded) {
                ParallelProcessor(innerProcessor, executor, rangeDownloader).apply {
                    setThreadCount(downloadThreads)
                }
            } else {
                TaskDownloader(innerProcessor, executor, rangeDownloader)
            }
            setProcessor(processor)
            // The outer processor also receives directProcessor, whichever inner processor was
            // chosen.
            this.processor.setDirectProcessor(directProcessor)
            // The manager copies the builder's settings in its field initializers, so later
            // builder changes do not reach it.
            return DownloadManager(this).apply {
                logPath?.let {
                    // Without a logPath, build assigns no logger here.
                    errorLogger = FileLogger(it, true)
                }
            }

        }

        fun setVerifyOnStart(verify: Boolean): DownloadManagerBuilder {
            this.verifyOnStart = verify
            return this
        }

        /**
         * Accepts 1 to 64 inclusive, since the pool needs a thread; anything else throws
         * IllegalArgumentException.
         */
        fun setMaxCount(maxCount: Int): DownloadManagerBuilder {
            if (maxCount < 1) {
                throw IllegalArgumentException("maxCount can't less than 1.")
            } else if (maxCount > 64) {
                throw IllegalArgumentException("maxCount can't more than 64.")
            } else {
                this.maxCount = maxCount
            }
            return this
        }

        fun setProcessor(processor: TaskProcessor) {
            this.processor = processor
        }


        /**
         * Both timeouts are in seconds. Retrofit.Builder.build throws without a base URL, so one
         * is always set.
         */
        fun createRetrofit(readTimeout: Long, connectTimeout: Long): Retrofit {

            val client = OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .build()
            return Retrofit.Builder()
                    .baseUrl("https://www.media-host.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
        }
    }

}
