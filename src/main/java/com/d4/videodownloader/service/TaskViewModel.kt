/*
 * Keeps the in-memory list of active downloads that the screen shows, drives a download controller
 * with it, and writes every change through a task record repository. config must run before any
 * method that touches manager, because manager is set only there. config rebuilds the list from
 * stored records, submits the unfinished downloads to the controller, starts observing its events
 * and then starts it. addTask and createTask add new downloads; a download with HLS playlists runs
 * in two stages, first fetching the playlists and then every segment. Controller events reach
 * ObserveFlowCollector, which updates the matching task and posts its position in tasks through
 * the live events.
 */
package com.d4.videodownloader.service

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.d4.download.exception.StoreNotEnoughException
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.d4.videodownloader.service.repository.exception.ConvertException
import java.io.File
import java.io.FileWriter
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.TaskEvent
import unnamed.DownloadTask
import unnamed.TaskStatus
import unnamed.DownloadingTask
import unnamed.DownloadController
import unnamed.DownloadControllerHolder
import unnamed.HeaderConverter
import unnamed.TaskType
import unnamed.AppStorage
import unnamed.TaskRecordRepository
import unnamed.TaskState
import unnamed.TimeFormatter
import unnamed.Analytics
import unnamed.MimeTypes
import kotlinx.coroutines.Dispatchers

class TaskViewModel : ViewModel() {

    /**
     * Read once when the model is built. Every path built here is this directory, a slash and a
     * file name.
     */
    private val downloadDir = AppStorage.getDownloadDir()
    /**
     * Set only in config, so a call that reaches manager before config has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: DownloadController
    private val repository = TaskRecordRepository()

    //region event
    val removedEvent = SingleLiveEvent<Int>()
    /**
     * Each event carries a position in tasks, which is only valid until the list next changes.
     */
    val failedEvent = SingleLiveEvent<Int>()
    /**
     * Also posted for progress and pause updates, so observers use it as a general refresh of one
     * row.
     */
    val completedEvent = SingleLiveEvent<Int>()
    val addedEvent = SingleLiveEvent<Int>()
    //endregion

    val tasks = CopyOnWriteArrayList<DownloadingTask>()
    /**
     * Set by config before its first suspension point, so a second config call queued behind it on
     * the main thread returns at once; clear and a failed config reset it.
     */
    private var running = false
    private var observeJob: Job? = null

    fun notifyDownloading() {
        // Posts the last position, so this must follow the tasks.add that appended the new task;
        // with an empty list it would post -1.
        addedEvent.postValue(tasks.size - 1)

        //region LocalBroadcast
        val broadcastIntent = Intent("android.action.downloading_task")
        LocalBroadcastManager.getInstance(DownloaderApp.instance).sendBroadcast(broadcastIntent)
        //endregion
    }


    fun observe() {
        // Only one collector may run, or every event would be applied twice.
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            manager.events.asFlow().collect(ObserveFlowCollector(this@TaskViewModel, this))
        }
    }

    fun pauseAt(index: Int) {
        DownloaderApp.verboseLogger?.log("TaskViewModel pause index: $index")
        // index must be a valid position in tasks, or this throws IndexOutOfBoundsException.
        val task = tasks[index]
        manager.pause(task.taskId)
        // Pausing is set at once so that progress events arriving before the coroutine runs are
        // ignored by the collector, which skips Pause and Pausing tasks.
        task.state = TaskState.Pausing
        task.status = DownloaderApp.instance.getString(R.string.pause)

        viewModelScope.launch(Dispatchers.Main) {
            try {
                task.state = TaskState.Pause
                repository.pauseByTaskId(task.downloadId)
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
            }
        }
    }

    fun pauseAll() {
        DownloaderApp.verboseLogger?.log("TaskViewModel pauseAll")
        // Only in-memory entries not already Downloaded or Pause are changed; the stored records
        // are updated together by repository.pauseAll.
        manager.pauseReadyTasks()
        tasks.forEachIndexed { _, task ->
            if (task.state != TaskState.Downloaded && task.state != TaskState.Pause) {
                task.state = TaskState.Pause
                task.status = DownloaderApp.instance.getString(R.string.pause)
            }
        }

        //update repository
        viewModelScope.launch(Dispatchers.Main) {
            try {
                repository.pauseAll()
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
            }
        }
    }

    fun resumeAt(index: Int) {
        val task = tasks[index]
        DownloaderApp.verboseLogger?.log("TaskViewModel resume index: $index, task:$task")
        //if task not finished
        if (manager.resume(task.taskId)) {
            task.status = DownloaderApp.instance.getString(R.string.state_pending)
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    task.state = TaskState.Ready
                    repository.resumeByTaskId(task.downloadId)
                } catch (e: Exception) {
                    DownloaderApp.backupLogger?.logError(e)
                }
            }
        } else {
            if (task.progress == 100) {
                task.status = DownloaderApp.instance.getString(R.string.state_completing)
                task.state = TaskState.Downloaded
                completedEvent.value = index
                // finished reads tasks[index] now, and its coroutine removes the entry later.
                finished(index)
            }

        }
    }

    /**
     * Same steps as resumeAt, for a caller that holds the task rather than its position, such as
     * the collector after a re-parse.
     */
    fun resumeTask(task: DownloadingTask) {
        //if task not finished
        if (manager.resume(task.taskId)) {
            task.status = DownloaderApp.instance.getString(R.string.state_pending)
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    task.state = TaskState.Ready
                    repository.resumeByTaskId(task.downloadId)
                } catch (e: Exception) {
                    DownloaderApp.backupLogger?.logError(e)
                }
            }
        } else {
            // The index is looked up by taskId because the caller holds a task rather than a
            // position. It is -1 if the task has left the list, and then there is nothing to finish.
            val index = indexOfTaskId(task.taskId)
            if (task.progress == 100 && index > -1) {
                task.status = DownloaderApp.instance.getString(R.string.state_completing)
                task.state = TaskState.Downloaded
                completedEvent.value = index
                finished(index)
            }

        }
    }


    fun resumeAll() {
        DownloaderApp.verboseLogger?.log("TaskViewModel resumeAll")
        // The loop walks a snapshot of tasks, so entries removed by finished while it runs don't
        // end the iteration; Downloaded and Ready tasks are skipped.
        tasks.forEachIndexed { index, task ->
            if (task.state != TaskState.Downloaded && task.state != TaskState.Ready) {
                //if task not finished
                if (manager.resume(task.taskId)) {
                    task.state = TaskState.Ready
                    task.status = DownloaderApp.instance.getString(R.string.state_pending)
                } else {
                    if (task.progress == 100) {
                        task.status = DownloaderApp.instance.getString(R.string.state_completing)
                        task.state = TaskState.Downloaded
                        completedEvent.value = index
                        finished(index)
                    }

                }
            }
        }
        // manager.promotePendingTasks runs after the per-task loop, so tasks that finished at 100% are
        // already marked Downloaded.
        manager.promotePendingTasks()

        //update repository
        viewModelScope.launch(Dispatchers.Main) {
            try {
                repository.resumeAll()
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
            }
        }
    }


    /**
     * Writes one line per name in the form file 'name', the input list for a concat step. For
     * example, it's.ts is written as file 'it'\''s.ts'.
     */
    fun writeConcatList(concatFile: File, list: ArrayList<String>) {
        //Create concat list file
        if (concatFile.exists()) {
            // Deleting first makes sure the file holds only this list.
            concatFile.delete()
        }
        concatFile.createNewFile()
        FileWriter(concatFile).use { fw ->
            list.indices.forEach { i ->
                // A quote in a name closes the quoting, is written escaped and opens it again.
                fw.append("file").append(' ').append('\'').append(list[i].replace("'", "'\\''")).append('\'').append('\n')
            }
            fw.flush()
        }
    }


    fun clear() {
        // Resetting running lets the next config call reload everything from the repository.
        manager.clear()
        tasks.clear()
        running = false
    }

    /**
     * Runs on the IO dispatcher. names must have an entry for every url, in the same order.
     */
    suspend fun createTask(
        urls: Array<String>, names: Array<String>, title: String,
        thumbnail: String?, priority: Int, headers: HashMap<String, String>,
        downloadId: Int, waiting: Boolean = true
    ): DownloadingTask = withContext(Dispatchers.IO) {
        val m3u8Urls = ArrayList<String>()
        val m3u8Names = ArrayList<String>()
        val otherUrls = ArrayList<String>()
        val otherNames = ArrayList<String>()
        var markedPriority = priority
        // waiting decides whether the task starts Ready or Pause, both in memory and in what the
        // controller is told.
        val state = if (waiting) TaskState.Ready else TaskState.Pause
        urls.forEachIndexed { index, it ->
            if (MimeTypes.isHls(it)) {
                // Marks the original priority, so several HLS URLs give the same value as one.
                markedPriority = TaskType.markPendingParse(priority)
                m3u8Urls.add(it)
                m3u8Names.add(names[index])
            } else {
                otherUrls.add(it)
                otherNames.add(names[index])
            }
        }
        val m3u8UrlArray = m3u8Urls.toTypedArray()
        val m3u8NameArray = m3u8Names.toTypedArray()

        // The type is stored before anything is submitted. If the process dies before the second
        // stage is queued, the pending flag is still set and config calls createTask again.
        repository.updateType(downloadId, markedPriority)

        // Any m3u8 URL makes this a two-stage task. The first stage only fetches the playlist
        // files into downloadDir. The callback then queues every segment together with the
        // non-playlist files.
        val task = if (TaskType.isPendingParse(markedPriority)) {
            // The playlists are saved under downloadDir with their own names, so the callback
            // below can read them from disk.
            val taskId = manager.submit(
                m3u8UrlArray, Array(m3u8NameArray.size) {
                    "$downloadDir/${m3u8NameArray[it]}"
                }, 0, headers, false
            ) {
                // replace the task with one that downloads every segment and the remaining files
                val allUrls = ArrayList<String>()
                val allNames = ArrayList<String>()
                for (i in m3u8Urls.indices) {
                    // The segments are read from the playlist file that the first stage saved.
                    val segmentUrls = repository.readPlaylistSegments(m3u8Urls[i], "$downloadDir/${m3u8Names[i]}")
                    allUrls.addAll(segmentUrls)
                    val segmentNames = ArrayList<String>(segmentUrls.size)
                    // For example, "a.m3u8" with 3 segments gives a.m3u8.0.temp, a.m3u8.1.temp and
                    // a.m3u8.2.temp, listed in downloadDir/a.m3u8.txt.
                    segmentNames.addAll(Array(segmentUrls.size) { index -> "${m3u8Names[i]}.$index.temp" })
                    allNames.addAll(segmentNames)
                    writeConcatList(File("$downloadDir/${m3u8Names[i]}.txt"), segmentNames)
                }
                // Only the segment records are inserted here.
                repository.insertDownloadRecords(allUrls.toTypedArray(), allNames.toTypedArray(), downloadId)
                // The non-playlist files are appended after all segments, so their URLs and names
                // keep matching positions.
                allUrls.addAll(otherUrls)
                allNames.addAll(otherNames)
                val paths = Array(allNames.size) { "$downloadDir/${allNames[it]}" }
                // The parsed flag is written only after insertDownloadRecords. If the process dies between
                // the two calls, the flag is still pending and config parses the playlists again
                // on the next start.
                repository.updateType(downloadId, TaskType.markParsed(markedPriority))
                // The second stage is queued with waiting, so it starts at once or held, like a
                // direct task.
                val newTaskId = manager.submit(allUrls.toTypedArray(), paths, 0, headers, waiting)
                val newTask = DownloadingTask(
                    newTaskId, downloadId, thumbnail, title, state,
                    DownloaderApp.instance.getString(R.string.state_pending), markedPriority
                )
                // Replaces the placeholder in place, keeping its position in the list; this relies
                // on the placeholder still being in tasks.
                tasks[indexOfDownloadId(downloadId)] = newTask
            }
            // The placeholder has canComplete false, so the collector ignores the playlist stage's
            // DoneStatus and does not mark it Downloaded.
            DownloadingTask(taskId, downloadId, thumbnail, title, state, DownloaderApp.instance.getString(R.string.state_pending), markedPriority, false)
        } else {
            repository.updateType(downloadId, TaskType.markParsed(markedPriority))
            // Resource ids of the stored records, passed to setTids so the controller can match
            // files to records.
            val ids = repository.getResourceIdsByTaskId(downloadId)

            val request = DownloadTask.Builder()
                .setUrls(urls)
                .setPaths(Array(names.size) { "$downloadDir/${names[it]}" })
                .setTids(ids)
                .setHeaders(headers)
                .setReadyState(waiting)
                .build()
            val taskId = manager.addTask(request)
            // In this branch markedPriority is never pending parse, so canComplete is always true
            // here.
            DownloadingTask(taskId, downloadId, thumbnail, title, state, DownloaderApp.instance.getString(R.string.state_pending), markedPriority, !TaskType.isPendingParse(markedPriority))
        }
        DownloaderApp.verboseLogger?.log("TaskViewModel task: $task")
        tasks.add(task)
        // The playlist stage is queued held and starts only now, so its callback finds the
        // placeholder in tasks.
        if (waiting && !task.canComplete) manager.resume(task.taskId)
        task
    }

    fun indexOfTaskId(taskId: Int): Int {
        // Linear scan returning the first match, or -1 if none. Entries restored as Downloaded by
        // config carry taskId -1, so a lookup for -1 matches them.
        tasks.indices.forEach {
            if (taskId == tasks[it].taskId) {
                return it
            }
        }
        return -1
    }

    fun indexOfDownloadId(downloadId: Int): Int {
        // Same scan by repository id; -1 when the download is not in tasks.
        tasks.indices.forEach {
            if (downloadId == tasks[it].downloadId) {
                return it
            }
        }
        return -1
    }

    suspend fun addTask(
        urls: Array<String>,
        names: Array<String>,
        shownName: String, title: String,
        thumbnailUrl: String?,
        pageUrl: String,
        priority: Int,
        abr: Float?,
        headers: HashMap<String, String>,
        sanitizedTitle: String,
        formatIds: Array<String>
    ) {
        var thumbnail: String? = thumbnailUrl
        if (thumbnail != null) {
            if (thumbnail.startsWith("http:")) {
                // Only the leading scheme is rewritten.
                thumbnail = thumbnail.replaceFirst("http:", "https:")

            }
        }
        DownloaderApp.verboseLogger?.log("TaskViewModel addTask filenames: ${names.contentToString()}")
        //region check history
        repository.canAddTask(sanitizedTitle, priority)?.also { id ->
            val index = indexOfDownloadId(id)
            if (index > -1) {
                if (tasks[index].state == TaskState.Downloaded) {
                    DownloaderApp.backupLogger?.log("can't add task: case ${tasks[index]} TaskState.Downloaded")
                    return
                } else {
                    deleteAt(index)
                }
            }
        }
        //endregion

        //region insert into db
        DownloaderApp.verboseLogger?.log("TaskViewModel can addTask")
        // The returned id is the downloadId that links the new task to its records from here on.
        val downloadId = repository.addTask(
            urls,
            names,
            shownName,
            title,
            thumbnail,
            pageUrl,
            priority,
            abr,
            headers,
            formatIds
        )
        //endregion
        createTask(urls, names, title, thumbnail, priority, headers, downloadId)
    }

    fun config(maxTask: Int, autoResume: Boolean) {
        // Runs on the main thread, so the running check and set happen before any other coroutine
        // on that thread can run.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                if (running) return@launch
                running = true
                // maxTask is passed to the holder, which returns the controller that every later
                // call uses.
                manager = DownloadControllerHolder.getOrCreateController(maxTask)
                tasks.clear()
                // Finished downloads are added with taskId -1 and progress 100, since the
                // controller has no task for them.
                repository.getDownloadedTasks()
                    .forEach {
                        val downloadId = it.id
                        val thumbnail = it.thumbnail
                        val title = it.title
                        val state = TaskState.Downloaded
                        val status = DownloaderApp.instance.getString(R.string.state_completing)
                        val task =
                            DownloadingTask(
                                -1,
                                downloadId,
                                thumbnail,
                                title,
                                state,
                                status,
                                it.type
                            )
                        task.progress = 100
                        tasks.add(task)
                    }
                // Each finished call records the download as done and removes it from tasks unless
                // it is Failed.
                tasks.indices.forEach {
                    finished(it)
                }
                // autoResume decides whether restored downloads start Ready or held in Pause.
                val taskState = if (autoResume) TaskState.Ready else TaskState.Pause
                val taskStatus = if (autoResume) DownloaderApp.instance.getString(R.string.state_pending) else DownloaderApp.instance.getString(R.string.pause)
                repository.getDownloadingTasks()
                    .forEach {
                        try {
                            val download = it.taskRecord
                            val files = it.recordList
                            val headers = HeaderConverter.fromJson(download.headers)

                            val urls = Array(files.size) { i ->
                                files[i].url
                            }

                            // Full paths for the controller, while finalNames below are bare
                            // names, because createTask adds downloadDir itself.
                            val names = Array(files.size) { i ->
                                "${downloadDir}/${files[i].pathName}"
                            }

                            val finalNames = Array(files.size) { i ->
                                files[i].pathName
                            }

                            // A download whose playlists were never parsed goes through createTask
                            // again, which adds its own entry to tasks; hence the return to the
                            // next record.
                            if (!TaskType.isParsed(download.type)) {
                                createTask(
                                    urls,
                                    finalNames,
                                    download.title,
                                    download.thumbnail,
                                    download.type,
                                    headers,
                                    download.id,
                                    autoResume
                                )
                                return@forEach
                            }

                            //region ath
                            val ids = repository.getResourceIdsByTaskId(download.id)

                            val request = DownloadTask
                                .Builder()
                                .setUrls(urls)
                                .setPaths(names)
                                .setHeaders(headers)
                                .setReadyState(autoResume)

                            // A pending-parse download is queued without resource ids.
                            if (!TaskType.isPendingParse(download.type)) {
                                request.setTids(ids)
                            }
                            val taskId = manager.addTask(request.build())
                            val task = DownloadingTask(
                                taskId,
                                download.id,
                                download.thumbnail,
                                download.title,
                                taskState,
                                taskStatus,
                                download.type
                            )
                            //endregion
                            tasks.add(task)
                        } catch (e: Exception) {
                            // One download that fails to restore is logged; the others still load.
                            DownloaderApp.backupLogger?.logError(e)
                        }
                    }
                // Observation starts before the controller does, so events from start are
                // collected.
                observe()
                delay(1000)
                manager.start()
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
                // A later config call tries again.
                running = false
            }
        }
    }

    /**
     * index must be valid. Calls made after this one must look positions up again, since later
     * entries move down by one.
     */
    fun deleteAt(index: Int) {
        val task = tasks[index]
        DownloaderApp.verboseLogger?.log("TaskViewModel delete index: $index, task:$task")
        //stop task
        manager.remove(task.taskId)
        task.status = DownloaderApp.instance.getString(R.string.pause)
        task.state = TaskState.Pause
        tasks.removeAt(index)

        //update repository
        viewModelScope.launch(Dispatchers.Main) {
            try {
                repository.deleteByTaskId(task.downloadId)
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
            }
        }
    }

    fun deleteById(taskId: Int) {
        val index = indexOfTaskId(taskId)
        if (index > -1) {
            deleteAt(index)
        }
    }

    /**
     * The task is read at the given index when called, and the coroutine looks that task up again
     * when it runs, because earlier removals may have shifted positions or removed it. Failed
     * tasks stay in the list.
     */
    fun finished(index: Int) {
        val task = tasks[index]
        viewModelScope.launch {
            DownloaderApp.verboseLogger?.log("TaskViewModel finished index:$index, task:$task")
            try {
                // Any exception here, including from onDownloaded, goes to the catch below and
                // marks the task Failed instead of removing it.
                repository.onDownloaded(task.downloadId)
                if (task.state != TaskState.Failed) {
                    //remove from taskList
                    DownloaderApp.verboseLogger?.log(tasks.toString())
                    val i = tasks.indexOf(task)
                    if (i > -1) {
                        tasks.removeAt(i)
                        DownloaderApp.verboseLogger?.log("TaskVM finished task: $task")
                        // Posts the position the task had when it was removed.
                        removedEvent.value = i
                    }
                }
                Analytics.logEventWithCategory(
                    DownloaderApp.instance,
                    "DownloadSuccessRate",
                    "Successed"
                )

                //region LocalBroadcast

                val broadcastIntent = Intent("android.action.downloaded_task")
                LocalBroadcastManager.getInstance(DownloaderApp.instance)
                    .sendBroadcast(broadcastIntent)
                //endregion

            } catch (e: Exception) {
                repository.setTaskFailedByTaskId(task.downloadId)

                //set failed
                task.state = TaskState.Failed
                task.status = DownloaderApp.instance.getString(R.string.state_failure)
                // May post -1 if the task is no longer in tasks.
                failedEvent.value = tasks.indexOf(task)
                DownloaderApp.backupLogger?.logError(e)
                // A ConvertException carries its own code for the report; any other error is
                // reported with 600.
                if (e !is ConvertException) {
                    repository.reportEventById(task.downloadId, 600)
                    DownloaderApp.failedLogger?.logFailure("task:$task", e)
                } else {
                    repository.reportEventById(task.downloadId, e.code)
                    DownloaderApp.failedLogger?.log(
                        "code:${e.code}, msg:${e.message}, task:$task"
                    )
                }
                // Uploads the current failure log; the path is null when there is no failedLogger.
                repository.uploadLog(DownloaderApp.failedLogger?.currentLogPath())
            }
        }
    }


    /**
     * Applies each controller event to the task with the same taskId. Any exception, including an
     * event for a task not in tasks, is logged and that event is dropped.
     */
    class ObserveFlowCollector(
        private val model: TaskViewModel,
        private val scope: CoroutineScope
    ) : FlowCollector<TaskEvent> {
        override suspend fun emit(value: TaskEvent) {
            try {
                val index = model.indexOfTaskId(value.taskId)
                val task = model.tasks[index]
                when (val state = value.state) {
                    is TaskStatus.ProgressStatus -> {
                        // Late progress events must not overwrite a task that was paused, is being
                        // paused or has failed.
                        if (task.state == TaskState.Failed || task.state == TaskState.Pause || task.state == TaskState.Pausing) {
                            return
                        }
                        // Progress 0 only shows the analyzing status and leaves progress
                        // unchanged.
                        if (state.progress != null && state.progress == 0) {
                            task.status = DownloaderApp.instance.getString(R.string.state_analyzing)
                        } else {
                            // progress and remaining must be set for nonzero progress; if either
                            // is null, the NullPointerException is caught below and the event is
                            // dropped.
                            task.progress = state.progress!!
                            val remainingLabel = DownloaderApp.instance.getString(R.string.state_remaining)
                            task.status = remainingLabel + TimeFormatter.format(value.remaining!!)
                            // Spent time grows once for each progress event with nonzero progress.
                            model.repository.increaseSpentTime(task.downloadId)
                        }
                        model.completedEvent.value = index
                    }
                    is TaskStatus.FailureStatus -> {
                        DownloaderApp.verboseLogger?.log(value.toString())
                        // A storage error fails the task at once, without asking the controller
                        // for an error code.
                        if (state.throwable is StoreNotEnoughException) {
                            task.state = TaskState.Failed
                            task.status = DownloaderApp.instance.getString(R.string.rom_not_enough)
                            model.failedEvent.value = index
                            return
                        }
                        // The error code comes from the controller's copy of the task, which must
                        // still exist.
                        val error = model.manager.getTask(value.taskId)!!
                        model.viewModelScope.launch(Dispatchers.Main) {
                            try {
                                // reParse is called only when the error means the download has
                                // expired. If it also succeeds, the task is resumed instead of
                                // marked Failed.
                                if (model.repository.isExpire(task, error.errorCode) &&
                                    model.repository.reParse(task, model.manager)
                                ) {
                                    model.resumeTask(task)
                                    return@launch
                                }
                                task.state = TaskState.Failed
                                task.status = DownloaderApp.instance.getString(R.string.state_failure)
                                // index was looked up before the coroutine ran, so it can be out
                                // of date if the list changed in between.
                                model.failedEvent.value = index
                                model.repository.reportEventById(task.downloadId, error.errorCode)
                                DownloaderApp.failedLogger?.log(
                                    "code:${error.errorCode}, msg:${error.errorMessage}, task:$task"
                                )
                            } catch (e: Exception) {
                                DownloaderApp.backupLogger?.logError(e)
                            }
                        }
                    }
                    is TaskStatus.PausedStatus -> {
                        task.state = TaskState.Pause
                        model.completedEvent.value = index
                    }
                    TaskStatus.DoneStatus -> {
                        // Ignores the playlist stage of an HLS download, whose placeholder cannot
                        // complete.
                        if (!task.canComplete) return
                        task.progress = 100
                        task.status = DownloaderApp.instance.getString(R.string.state_completing)
                        task.state = TaskState.Downloaded
                        model.completedEvent.value = index
                        // finished removes the task from tasks, so index is out of date after
                        // this.
                        model.finished(index)
                    }
                }
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
            }
        }
    }
}
