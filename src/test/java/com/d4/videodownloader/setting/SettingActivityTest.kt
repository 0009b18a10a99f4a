/*
 * Tests the settings screen: the task-count choice, clearing finished downloads, and the update
 * check. Each action goes through the dialogs that dialogView waits for. Database work runs
 * through db() on another thread. The activity is created lazily, so whatever a test sets up first
 * is already in place when the screen starts.
 */
package com.d4.videodownloader.setting

import android.view.View
import androidx.fragment.app.DialogFragment
import com.d4.videodownloader.R
import com.d4.videodownloader.database.DownloadRecordDB
import com.d4.videodownloader.update.UpdateActivity
import java.io.File
import kotlin.concurrent.thread
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.AppStorage
import unnamed.DownloadController
import unnamed.DownloadControllerHolder
import unnamed.StubServer
import unnamed.TaskRecord
import unnamed.idleUntil

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val data = TemporaryFolder()

    /**
     * Built on first access, so the controller swap in the first test happens before the screen
     * exists.
     */
    private val activity by lazy { Robolectric.buildActivity(SettingActivity::class.java).setup().get() }

    /** A view of the newest dialog on the screen that has [id], once one has. */
    private fun dialogView(id: Int): View {
        // Set inside the poll, and read once the poll stops.
        var view: View? = null
        idleUntil("a dialog with ${activity.resources.getResourceName(id)}") {
            // Collects every dialog fragment whose dialog has the view. It keeps the last one,
            // since the first dialog may still be attached when a second opens.
            view = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .mapNotNull { it.dialog?.findViewById<View>(id) }.lastOrNull()
            view != null
        }
        return view!!
    }

    /** Runs [block] off the main thread, where Room allows it. */
    private fun <T> db(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps an exception from the worker, and getOrThrow rethrows it on the test
        // thread.
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    @Test
    fun chosenTaskCountReachesTheRunningManager() {
        // Wraps the real controller: every call is delegated to it, and setMaxTaskCount also
        // records the value it was given.
        val manager = DownloadControllerHolder.getOrCreateController(3)
        var applied = 0
        DownloadControllerHolder.instance = object : DownloadController by manager {
            override fun setMaxTaskCount(maxCount: Int) {
                applied = maxCount
                manager.setMaxTaskCount(maxCount)
            }
        }
        activity.binding.number.performClick()
        // Picks 6 in the count dialog, then confirms.
        dialogView(R.id.rb6).performClick()
        dialogView(R.id.confirm).performClick()
        assertEquals(6, applied)
        assertEquals("6", activity.binding.count.text.toString())
    }

    @Test
    fun clearRemovesFinishedFilesAndRecordsAndKeepsUnfinishedOnes() {
        val dao = DownloadRecordDB.getDatabase().getTaskRecordDao()
        fun task(name: String, state: Int, vararg parts: String) = db { dao.insertTaskWithUrls(
            TaskRecord(0, null, "https://page/$name", "$name.mp4", name, 0L, 0f, null, null, 0L, state, 0, 0),
            Array(parts.size) { "https://media/$it" }, arrayOf(*parts), Array(parts.size) { "hls" }) }
        // A finished task in state 4 with two temp parts. The next task, in state 1, is
        // unfinished.
        val done = task("done", 4, "done.m3u8.0.temp", "done.m3u8.1.temp")
        val paused = task("paused", 1, "paused.m3u8.0.temp")
        // done.mp4 stands for the finished output. It has no record, so clearing must also find it
        // by the task's path name.
        val files = listOf("done.mp4", "done.m3u8.0.temp", "done.m3u8.1.temp", "paused.m3u8.0.temp")
            .map { File(AppStorage.getDownloadDir(), it).apply { writeText(it) } }

        activity.binding.clear.performClick()
        dialogView(R.id.clear_confirm).performClick()
        // Waits for the dialog that reports the clear is done, without pressing it, so the checks
        // run after the work.
        dialogView(R.id.clear_ok)
        // Every file of the finished task is removed, and the paused task's part stays.
        assertEquals(listOf(false, false, false, true), files.map { it.exists() })
        assertEquals(null, db { dao.getTaskWithDownloads(done) })
        assertEquals(1, db { dao.getTaskWithDownloads(paused) }!!.recordList.size)
    }

    @Test
    fun forcedAndOptionalUpdatesOpenTheDialogAndDownloadTheApk() {
        // A fixed seed gives the same 300 000 bytes on every run, which the downloaded file is
        // compared with.
        val apk = Random(7).nextBytes(300_000)
        File(data.root, "files").mkdir()
        File(data.root, "files/app.apk").writeBytes(apk)
        val downloaded = File(activity.getExternalFilesDir("update"), "app.apk")
        StubServer(data.root).use {
            // Two rounds: type 101 must hide the cancel button and 102 must show it, as the
            // visibility check below expects.
            for ((type, version) in listOf(101 to "1.2.0", 102 to "1.2.1")) {
                // The update answer is rewritten for each round. The stub server reads it from
                // version.json.
                File(data.root, "version.json").writeText("""{"code":200,"message":"ok","data":{"Version":"$version",""" +
                    """"upgrade_type":$type,"DownloadURL":"https://cdn.vendor.example/files/app.apk"}}""")
                // Removes the file from the last round, so the byte check proves a new download.
                downloaded.delete()
                activity.binding.check.performClick()
                val cancel = dialogView(R.id.update_cancel)
                assertEquals(if (type == 101) View.GONE else View.VISIBLE, cancel.visibility)
                dialogView(R.id.update_update).performClick()
                idleUntil("UpdateActivity") { shadowOf(activity).peekNextStartedActivity() != null }
                assertEquals(UpdateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
                // The downloaded bytes must match the file served from files/app.apk, although the
                // answer names another host.
                assertArrayEquals(apk, downloaded.readBytes())
                assertEquals(version, AppPreferences.getSavedVersionCode(activity))
                assertEquals(View.VISIBLE, activity.binding.checkRedPoint.visibility)
            }
        }
    }
}
