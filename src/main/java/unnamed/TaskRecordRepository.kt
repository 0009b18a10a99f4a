/*
 * Stores download tasks and their per-file download records, and moves tasks through numbered
 * states: pause and resume set 1 and 2, onDownloaded sets 3 and then 4, and setTaskFailedByTaskId
 * sets 5. When a task's source links need refreshing, reParse parses the page URL again, rewrites
 * each matching record's URL and, for HLS formats, reads the playlist and rebuilds the segment
 * records before passing the new URLs to the live download handle. When a download completes,
 * onDownloaded runs a handler chain under a mutex, reports a speed figure, marks the task finished
 * and may copy the file into the device's video collection. Most public methods are suspend
 * functions that do their database work on Dispatchers.IO; setTaskStatus, updateType and
 * insertDownloadRecords run on the caller's thread.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.d4.network.gson.ResponseData
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.database.DownloadRecordDB
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TaskRecordRepository {
    /**
     * Task rows come from recordDao and per-file records from resourceDao. Both are taken from the
     * same database object when the repository is constructed.
     */
    private val recordDao: TaskRecordDao
    private val resourceDao: DownloadRecordDao
    /**
     * Only onDownloaded takes this mutex, so post-processing runs one task at a time in this
     * instance.
     */
    private val lock = Mutex()
    init {
        recordDao = DownloadRecordDB.getDatabase().getTaskRecordDao()
        resourceDao = DownloadRecordDB.getDatabase().getDownloadRecordDao()
    }

    /**
     * Reads a downloaded HLS playlist at `path` and returns its segment URIs in order. Relative
     * entries are resolved against the directory part of `url`, which is everything up to and
     * including its last '/'.
     */
    fun readPlaylistSegments(url: String, path:String): ArrayList<String> {
        var singleFile = true
        val idx = url.lastIndexOf('/')
        val dir = url.substring(0, idx + 1)

        val file = File(path)
        val resources = ArrayList<String>()
        var lastResource = ""
        BufferedReader(FileReader(file)).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                // Only the line that follows an #EXTINF tag is taken as a segment. Other lines,
                // including comments and blank lines, are skipped.
                if (line.startsWith("#EXTINF")) {
                    var resource = reader.readLine()
                    // Any #EXT-X tags placed between #EXTINF and its URI are skipped, so the URI
                    // itself is what gets stored.
                    while (resource.startsWith("#EXT-X")) {
                        resource = reader.readLine()
                    }
                    // If a single entry starts with "http", the whole list is treated as absolute
                    // and the rewriting below is skipped for every entry.
                    if (singleFile && resource.startsWith("http")) {
                        singleFile = false
                    }
                    // Only consecutive repeats are dropped. For example, a.ts, a.ts, b.ts, a.ts
                    // becomes a.ts, b.ts, a.ts.
                    if (lastResource != resource) {
                        resources.add(resource)
                        lastResource = resource
                    }
                }
                line = reader.readLine()
            }
        }

        if (singleFile) {
            val len = resources.size
            for (i in 0 until len) {
                var append = true
                val start = resources[i].indexOf('/')
                if (start > -1 && start == 0) {
                    val end = resources[i].indexOf('/', 1)
                    if (end > -1) {
                        val key = resources[i].substring(start, end)
                        val keyIdx = dir.indexOf(key)
                        if (keyIdx > -1) {
                            append = false
                            resources[i] = dir.substring(0, keyIdx) + resources[i]
                        }
                    }
                }
                if (append) {
                    resources[i] = dir + resources[i]
                }
            }
        }
        return resources
    }

    /**
     * This is the batch form of pauseByTaskId. resumeAll makes the same call with the two state
     * numbers swapped.
     */
    suspend fun pauseAll() = withContext(Dispatchers.IO) {
        recordDao.updateStateWhere(2, 1)
    }

    suspend fun pauseByTaskId(taskId: Int) = withContext(Dispatchers.IO){
        recordDao.updateState(taskId, 1)
    }

    /**
     * Returns false, with no changes made, when the task is pausing or paused, when the manager
     * has no handle for it, or when its task row or download records are missing. It also returns
     * false when the parser gives no formats or any step throws. Records are updated one at a
     * time, so an exception partway through leaves the earlier updates saved.
     */
    suspend fun reParse(task: DownloadingTask, manager: DownloadController): Boolean{
        return withContext(Dispatchers.IO){
            if(isPausing(task)){
                return@withContext false
            }
            val id = task.taskId
            val handle = manager.getTask(id)
            if(handle == null)
                return@withContext false
            val resources = HashMap<String, String>()
            val fileId = task.downloadId
            val parser = Parser.instance
            // Both lookups use downloadId, the database row id. taskId is used only to find the
            // live handle in the manager.
            val taskRecord = recordDao.getTaskById(fileId)
            if(taskRecord == null)
                return@withContext false
            val downloadRecords = resourceDao.getRecordsByTaskId(fileId)
            if(downloadRecords.isEmpty())
                return@withContext  false
            val url = taskRecord.url
            try {
                val local = TaskType.isLocal(taskRecord.type)
                val typeIdx = SiteRegistry.indexOf(url)
                // An index outside SiteRegistry.siteNames leaves the type as an empty string.
                val type = if (typeIdx<0 || typeIdx >= SiteRegistry.siteNames.size) "" else SiteRegistry.siteNames[typeIdx]
                // The pause state is checked again right before parsing, so a pause that arrived
                // during the lookups ends the call with false.
                if(isPausing(task)){
                    return@withContext false
                }
                val formats = parser.parse(url,type).data.formats ?: return@withContext false

                for (record in downloadRecords) {
                    // For local types, a resource with no format id cannot be matched to a format,
                    // so it is removed.
                    if (record.formatId == null && local) {
                        resourceDao.deleteRecord(record)
                        continue
                    }

                    for (format in formats) {
                        // The record's format id picks the format, whose resolved URL replaces
                        // the record's url; the format id stays for a later reParse.
                        if (record.formatId == format.format_id) {
                            val formatUrl = format.url
                            record.url = formatUrl
                            resourceDao.updateRecord(record)
                            resources[record.pathName] = formatUrl
                            // For an HLS format, the playlist is downloaded into the download
                            // directory under the record's own file name. Its segment list then
                            // replaces any earlier segment records.
                            if (MimeTypes.isHls(formatUrl)) {
                                val tempFile = File(AppStorage.getDownloadDir(), record.pathName).absolutePath
                                val header = format.http_headers
                                parser.download(formatUrl, tempFile, header?.toHeaderMap())
                                val segmentUrls = readPlaylistSegments(formatUrl, tempFile)

                                val len = segmentUrls.size
                                // Segment file names are derived from the record's name. For
                                // example, "v.m3u8" with 3 segments gives "v.m3u8.0.temp",
                                // "v.m3u8.1.temp" and "v.m3u8.2.temp".
                                val names = arrayOfNulls<String>(len)
                                for (i in 0 until len) {
                                    names[i] = "${record.pathName}.${i}.temp"
                                }
                                // Segment records left over from an earlier reParse match this
                                // name pattern and are deleted before the new ones are inserted.
                                // The filter runs over the list read at the start, so the records
                                // inserted here are not touched.
                                downloadRecords.filter { it.pathName.startsWith("${record.pathName}.") && it.pathName.endsWith(".temp") }.forEach { resourceDao.deleteRecord(it) }
                                insertDownloadRecords(segmentUrls.toTypedArray(), names as Array<String>, fileId)
                                // Segment names are added to the map as well, so handle sub-tasks
                                // whose file names match a segment receive its new URL.
                                names.forEachIndexed { i, name -> resources[name!!] = segmentUrls[i] }
                            }
                        }
                    }
                }
                // Refreshing time restarts the one-hour window that isExpire checks.
                taskRecord.time = System.currentTimeMillis()
                recordDao.updateTask(taskRecord)

                // Each part gets the url found for its file name; the others keep theirs.
                handle.setUrls(Array(handle.subTaskCount()) { resources[File(handle.pathAt(it)).name] ?: handle.urlAt(it) })
                DownloaderApp.verboseLogger?.log("reParse:" + task.toString())
                return@withContext true
            }catch(e:Exception){
                DownloaderApp.appLogger?.logFailure("reParse failed:"+task.toString(), e)
                return@withContext false
            }
        }
    }

    /**
     * The event label joins the code and the task URL. A null code appears as "null" in the label.
     */
    suspend fun reportEventById(taskId: Int, code: Int?) = withContext(Dispatchers.IO) {
        val task = recordDao.getTaskById(taskId)
        if(task == null)
            return@withContext
        Analytics.logEventWithCategory(DownloaderApp.instance, "DownloadSuccessRate", "Fail_${code}_${task.url}")
    }

    suspend fun resumeAll()= withContext(Dispatchers.IO){
        recordDao.updateStateWhere(1, 2)
    }

    suspend fun resumeByTaskId(taskId: Int) = withContext(Dispatchers.IO){
        recordDao.updateState(taskId, 2)
    }

    /**
     * These two private helpers do not switch dispatchers. They are called only from onDownloaded,
     * which already runs on Dispatchers.IO.
     */
    private fun markTaskFinished(taskId: Int){
        recordDao.updateState(taskId, 4)
    }
    private fun markTaskDownloaded(taskId: Int){
        recordDao.updateState(taskId, 3)
    }

    suspend fun setTaskFailedByTaskId(taskId: Int) = withContext(Dispatchers.IO){
        recordDao.updateState(taskId, 5)
    }

    /**
     * Unlike the suspend setters, this call runs the DAO update on the caller's thread.
     */
    fun setTaskStatus(taskId: Int, status: Int){
        recordDao.updateState(taskId,status)
    }

    fun updateType(taskId: Int, type: Int){
        recordDao.updateType(taskId, type)
    }

    /**
     * Does nothing when the path is null or empty. It sets the domain on the shared HTTP engine
     * instance before uploading, and that setting persists for other users of the engine. The file
     * is deleted only on success; errors are ignored and the file is kept.
     */
    suspend fun uploadLog(path: String?) = withContext(Dispatchers.IO){
        if(path.isNullOrEmpty())
            return@withContext
        HttpEngineImpl.getInstanceSync().setDomain("https://upload.service.example/", false)

        val params = LinkedHashMap<String, Any>()
        params["product_id"] = 6023
        params["version"] = "1.1.7"
        params["useremail"] = "user@mail.example"
        HttpEngineImpl.getInstanceSync().uploadFile("api/v1/ticket/upload",path,params,object:ResponseCallback{
            // the log file is removed once it has been uploaded
            override fun onSuccess(data: ResponseData?) {
                File(path).delete()
            }

            override fun onError(code: Int, message: String?) {}
        })
    }

    /**
     * `url` and `filename` are paired by index, so `filename` must have at least as many entries
     * as `url`. Every record gets null in its fourth field and `taskId` as its owner.
     */
    internal fun insertDownloadRecords(url:Array<String>, filename:Array<String>,taskId:Int){
        val records = ArrayList<DownloadRecord>(url.size)
        for(i in url.indices){
            records.add(DownloadRecord(0, url[i], filename[i], null, taskId))
        }
        resourceDao.insertAll(records)
    }

    /**
     * The header map is stored as a JSON string in the task row. The value returned is the Int
     * that insertTaskWithUrls gives back after inserting the task together with its per-file
     * records.
     */
    suspend fun addTask(urls:Array<String>
                        ,fileNames:Array<String>
                        ,pathName:String
                        ,title:String
                        ,thumbnail:String?
                        ,url:String
                        ,type:Int
                        ,abr:Float?
                        ,size:Long
                        ,duration:Float
                        ,header:HashMap<String,String>
                        ,formatIds:Array<String>): Int{
        return withContext(Dispatchers.IO){
            val headers = JsonHelper.toJson(header)
            val task = TaskRecord(thumbnail,url,pathName,title, size, duration, abr,headers,type)
            return@withContext recordDao.insertTaskWithUrls(task, urls, fileNames, formatIds)
        }
    }

    /**
     * This overload records a new task with size 0 and duration 0.
     */
    suspend fun addTask(urls:Array<String>
                        ,fileNames:Array<String>
                        ,pathName:String
                        ,title:String
                        ,thumbnail:String?
                        ,url:String
                        ,type:Int
                        ,abr:Float?
                        ,header:HashMap<String,String>
                        ,formatIds:Array<String>): Int{
        return withContext(Dispatchers.IO){
            return@withContext addTask(urls, fileNames, pathName, title, thumbnail, url, type, abr, 0L, 0f, header, formatIds)
        }
    }

    /**
     * Suspends only because the failure path calls reportEventById. Any exception is caught,
     * reported with code 700 and logged, so it never reaches onDownloaded.
     */
    private suspend fun addToGallery(taskId: Int, taskFileName: String) {
        try {
            val task = recordDao.getTaskById(taskId)
            if(task == null){
                return
            }
            // Tasks whose kind is 2 are never copied to the gallery.
            if (TaskType.getKind(task.type) == 2) {
                return
            }
            val pref =
                DownloaderApp.instance.getSharedPreferences("settings", Context.MODE_PRIVATE)
            // The copy happens only when the user has turned on the "synchronousToAlbum" setting,
            // which defaults to false.
            if (pref.getBoolean("synchronousToAlbum", false)) {
                val outputFile = File(AppStorage.getDownloadDir(), taskFileName)
                saveToGallery(outputFile, taskFileName)
            }

        }catch (e:Exception){
            reportEventById(taskId, 700)
            DownloaderApp.failedLogger?.logError(e)
        }
    }

    private fun calculateDownloadSpeed(record: TaskRecord) {
        // A spendTime of 0 is treated as 1 to avoid dividing by zero. For example, 10,000,000
        // bytes over 5 units gives 2,000,000 per unit.
        val time = if(record.spendTime > 0) record.spendTime else 1
        // The speed is truncated to a Long before formatting. For example, 2,500,000.7 becomes
        // 2,500,000.
        val speed = record.size / time.toDouble()
        val pair = ByteSizeFormatter.format(speed.toLong())
        DownloaderApp.verboseLogger?.log("calculateDownloadSpeed: speed:${pair}/s")
        Analytics.logEventWithCategory(DownloaderApp.instance,"Speed","${pair}/s")
    }

    /**
     * Returns the id of an existing same-kind task under `pathPrefix`, or null if a new one may be
     * added. A same-kind task with status 4 has its file and row deleted first, and then null is
     * returned.
     */
    suspend fun canAddTask(pathPrefix: String, type: Int): Int? = withContext(Dispatchers.IO){
        val tasks = recordDao.getTasksByPathPrefix(pathPrefix)
        if(tasks.isEmpty())
            return@withContext null

        // Only the first task of the same kind is considered. Any later same-kind tasks under the
        // prefix are not examined.
        for (task in tasks) {
            if(TaskType.getKind(task.type) == TaskType.getKind(type)){
                if(task.state == 4) {
                    // A finished task with a null pathName throws here, and the exception ends
                    // canAddTask.
                    File(AppStorage.getDownloadDir(), task.pathName!!).delete()
                    recordDao.deleteTaskById(task.id)
                    return@withContext null
                }
                return@withContext task.id
            }
        }
        return@withContext null
    }


    /**
     * Inserts a new video entry through the content resolver and copies the file's bytes into it.
     * On API 29 and above the entry is placed with RELATIVE_PATH; below that, an absolute DATA
     * path on external storage is used.
     */
    private fun saveToGallery(file: File,fileName:String){
        val application = DownloaderApp.instance
        val resolver = application.contentResolver
        val values = ContentValues()
        val suffixIdx = fileName.lastIndexOf('.')

        // If the extractor finds no MIME type, the file extension is used. For example, "clip.mkv"
        // gives "video/mkv". A name with no dot, or whose only dot is at index 0, gets
        // "video/mp4".
        var mime = getVideoMimeType(file)
        if (mime == null) {
            mime = if(suffixIdx > 0) {
                "video/" + fileName.substring(suffixIdx + 1, fileName.length)
            }else {
                "video/mp4"
            }
        }

        var uri: Uri?
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/TubePaw Video")
            values.put(MediaStore.Video.Media.TITLE, fileName)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Video.Media.MIME_TYPE, mime)
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            // IS_PENDING=1 hides the entry from other apps while its bytes are copied. It is
            // cleared after the copy; an entry whose copy failed is deleted first.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1)
            uri =
                resolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), values)
        } else {
            values.put(MediaStore.Video.Media.TITLE, fileName)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Video.Media.MIME_TYPE, mime)
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(
                MediaStore.Video.Media.DATA,
                File(
                    Environment.getExternalStorageDirectory(),
                    "Movies/TubePaw Video/$fileName"
                ).absolutePath
            )
            uri =
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        try {

            // If insert returned null, this throws inside the try block, so the error is logged
            // and there is nothing to delete.
            val pfd = resolver.openFileDescriptor(uri!!, "w")
            pfd!!.use {
                FileOutputStream(pfd.fileDescriptor).use { out ->
                    FileInputStream(file).use { `in` ->
                        // Transfer bytes from in to out
                        val buf = ByteArray(8192)
                        var len: Int
                        // Copies in 8 KB chunks until read returns 0 or -1 at end of stream.
                        while ((`in`.read(buf).also { len = it }) > 0) {
                            out.write(buf, 0, len)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DownloaderApp.appLogger?.logError(e)
            // A failed copy leaves no partial entry behind.
            uri?.let { resolver.delete(it, null, null) }
        }

        // IS_PENDING is cleared even after the catch block has run, as long as a uri was returned.
        if (Build.VERSION.SDK_INT >= 29) {
            values.clear()
            values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            if(uri != null)
                resolver.update(uri, values, null, null)
        }
    }

    /**
     * Files are deleted before the task row. A missing task row makes `!!` throw before anything
     * is removed.
     */
    suspend fun deleteByTaskId(taskId: Int) = withContext(Dispatchers.IO){
        val task = recordDao.getTaskWithDownloads(taskId)!!
        deleteTaskFiles(task)
        recordDao.deleteTaskById(taskId)
    }

    private fun deleteTaskFiles(task: TaskRecordWithList) {
        for (resource in task.recordList) {
            val file = File(AppStorage.getDownloadDir(), resource.pathName)
            file.delete()
        }
        val filename = task.taskRecord.pathName
        if (filename != null) {
            File(AppStorage.getDownloadDir(), filename).delete()
        }
    }

    /**
     * State 3 covers tasks that finished downloading but whose post-processing has not completed.
     * loadAll returns state 4.
     */
    suspend fun getDownloadedTasks(): List<TaskRecord> = withContext(Dispatchers.IO) {
        recordDao.getTasksByState(3)
    }

    /** The finished tasks, as the Downloaded tab lists them. */
    suspend fun loadAll(): List<TaskRecord> = withContext(Dispatchers.IO) {
        recordDao.getTasksByState(4)
    }

    /**
     * Each task comes with its download records. Which states count as active is decided by the
     * DAO query.
     */
    suspend fun getDownloadingTasks(): List<TaskRecordWithList> = withContext(Dispatchers.IO) {
        recordDao.getActiveTasksWithDownloads()
    }

    /**
     * Returns the MIME type of the first track that starts with "video". If no track is video, the
     * last track's type is returned, which may be an audio type. With no tracks the result is
     * null. The extractor is released even when setDataSource throws.
     */
    private fun getVideoMimeType(file: File): String? {
        var mime: String? = null
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.absolutePath)
            val trackCount = extractor.trackCount
            var i = 0
            while (i < trackCount) {
                val format = extractor.getTrackFormat(i)
                mime = format.getString(MediaFormat.KEY_MIME)
                if (mime!!.startsWith("video")) {
                    break
                }
                i++
            }
        } finally {
            extractor.release()
        }
        return mime
    }

    /**
     * Ids are returned in the order the DAO gives them, and an empty array is returned when the
     * task has no records.
     */
    suspend fun getResourceIdsByTaskId(taskId: Int): Array<Int> = withContext(Dispatchers.IO){
        val records = resourceDao.getRecordsByTaskId(taskId)
        val ids = ArrayList<Int>(records.size)
        for (record in records){
            ids.add(record.id)
        }
        return@withContext ids.toTypedArray()
    }

    /**
     * Each call adds 1 to spendTime, which calculateDownloadSpeed later uses as its divisor. A
     * missing task is ignored.
     */
    suspend fun increaseSpentTime(taskId: Int) = withContext(Dispatchers.IO){
        val task = recordDao.getTaskById(taskId)?:return@withContext
        task.spendTime++
        recordDao.updateTask(task)
    }

    suspend fun isExpire(task: DownloadingTask, dest: Int?): Boolean = withContext(Dispatchers.IO){
        val recordId = task.downloadId
        val t = recordDao.getTaskById(recordId)
        // A missing row is reported as not expired.
        if(t == null)
            return@withContext false
        // A task counts as expired when more than one hour (3,600,000 ms) has passed since
        // time. The `dest` argument is only logged.
        val isExpire = (System.currentTimeMillis() - t.time) > 60*60*1000
        DownloaderApp.verboseLogger?.log("isExpire:$isExpire, $dest, $task")
        return@withContext isExpire
    }

    /**
     * A task that is still in the middle of pausing counts as paused, just as a fully paused one
     * does.
     */
    private fun isPausing(task: DownloadingTask): Boolean {
        return task.state == TaskState.Pausing || task.state == TaskState.Pause
    }

    /**
     * The task is marked downloaded (3) before post-processing, then finished (4) after the chain
     * runs. The lock keeps post-processing to one task at a time within this repository.
     */
    suspend fun onDownloaded(taskId: Int) = withContext(Dispatchers.IO) {
        markTaskDownloaded(taskId)
        lock.withLock {
            // The handlers save their changes through this row (FileSizeHandler its size), so the
            // speed and gallery below see them. If the row is missing, this throws.
            val task = recordDao.getTaskById(taskId)!!
            val chain = TaskChain()
            chain.add(SinglePartHandler())
            chain.add(YoutubeHandler())
            chain.add(SegmentConcatHandler())
            chain.add(VideoAudioMerger())
            chain.add(FacebookHandler())
            chain.add(FileSizeHandler())
            chain.run(task, recordDao,resourceDao)

            calculateDownloadSpeed(task)
            // The task is marked finished before the gallery copy. Because addToGallery catches
            // its own exceptions, a failed copy still leaves the task finished and listed by
            // loadAll.
            markTaskFinished(taskId)
            addToGallery(taskId, task.pathName!!)
        }
    }
}
