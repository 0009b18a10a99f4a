/*
 * Keeps the in-memory list of downloaded task records in step with the repository, and opens or
 * shares their video files. refreshTasks loads every stored record and either appends the unseen
 * ones, posting their range through addedRange, or drops rows whose ids are gone, posting each
 * removed index through deletedPosition. deleteTask posts through deletedPosition in the same way,
 * so each posted value describes a change already applied to tasks.
 */
package com.d4.videodownloader.downloaded

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.d4.videodownloader.DownloaderApp
import kotlinx.coroutines.launch
import java.io.File
import unnamed.AppStorage
import unnamed.Analytics
import unnamed.TaskRecord
import unnamed.TaskRecordRepository

class DownloadedVM: ViewModel() {

    private val repository = TaskRecordRepository()
    /**
     * Slot 1 holds how many records the last refresh appended, and slot 0 the position of the
     * first of them (the new total minus that count).
     */
    private val range = arrayOf(0, 0)
    val addedRange = MutableLiveData<Array<Int>>()
    val deletedPosition = MutableLiveData<Int>()
    val tasks = ArrayList<TaskRecord>()

    /**
     * Deletes from the repository before the list and posts the index last; LiveData setValue
     * requires this to run on the main thread.
     */
    suspend fun deleteTask(position: Int) {
        repository.deleteByTaskId(tasks[position].id)
        tasks.removeAt(position)
        deletedPosition.value = position
    }

    fun refreshTasks() {
        viewModelScope.launch {
            // A stored list longer than tasks is treated as additions only; otherwise only
            // removals are looked for, so one refresh never does both.
            val records = repository.loadAll()
            // 新增项
            if (records.size > tasks.size) {
                // The new rows go after the ones already loaded.
                range[0] = tasks.size
                val taskIds = HashSet<Int>()
                for (task in tasks) {
                    taskIds.add(task.id)
                }
                var added = 0
                for (task in records) {
                    if (!taskIds.contains(task.id)) {
                        added += 1
                        tasks.add(task)
                    }
                }
                // Example: 3 rows shown and 5 records stored, 2 of them with new ids, gives range
                // [3, 2].
                range[1] = added
                addedRange.value = range
            }
            // 删除项
            else {
                // location advances only past kept rows, because a removal shifts the next row
                // into the same index. The loop runs the original row count once: rows with ids
                // [1,2,3] against stored [1,3] keep 1, remove 2 while posting 1, then find 3 at
                // index 1 and keep it.
                var location = 0
                val recordIds = HashSet<Int>()
                for (record in records) {
                    recordIds.add(record.id)
                }
                for (i in 0 until tasks.size) {
                    if (!recordIds.contains(tasks[location].id)) {
                        tasks.removeAt(location)
                        deletedPosition.value = location
                    } else {
                        location += 1
                    }
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun openVideo(context: Context, position: Int) {
        try {
            // 视频文件名
            val filename = tasks[position].pathName ?: return
            val file = File(AppStorage.getDownloadDir(), filename)
            Analytics.logEventWithCategory(context, "Download_Operation", "Play")
            val intent = Intent(Intent.ACTION_VIEW)
            // os sdk
            val uri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(context,
                    "${context.packageName}.fileprovider",
                    file)
            } else {
                Uri.fromFile(file)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the receiving player read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "video/*")
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure here, such as a position out of range or no app to play video, is logged
            // and shown as a toast.
            DownloaderApp.appLogger?.logError(e)
            Toast.makeText(context, "can't open video", Toast.LENGTH_SHORT).show()
        }
    }

    fun shareVideo(position: Int, context: Context) {
        try {
            // 视频文件名
            val filename = tasks[position].pathName ?: return
            val file = File(AppStorage.getDownloadDir(), filename)
            // There is no SDK branch here; if FileProvider rejects the file with
            // IllegalArgumentException, the error is logged and the share is still sent with a
            // null stream.
            val uri: Uri? = try {
                FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            } catch (e: IllegalArgumentException) {
                DownloaderApp.appLogger?.logError(e)
                null
            }
            DownloaderApp.verboseLogger?.log("share: $uri")
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "video/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            DownloaderApp.appLogger?.logError(e)
            Toast.makeText(context, "can't share video", Toast.LENGTH_SHORT).show()
        }
    }
}
