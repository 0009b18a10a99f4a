/*
 * Drives MainActivity's Downloading and Downloaded tabs against a local stub server that serves a
 * one-second clip made by ffmpeg, with DownloadService created and bound through Robolectric. Each
 * test starts from reset singletons and queues tasks through TaskViewModel the way the result
 * sheet does. It then clicks rows and buttons and polls with waitUntil, which advances the main
 * looper while real download threads write parts into the download directory. The tests cover
 * progress, pause and resume, bulk stop and resume, edit-mode deletion, open and share intents,
 * the foreground service's lifecycle and tab visibility after recreation.
 */
package com.d4.videodownloader

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.d4.videodownloader.database.DownloadRecordDB
import com.d4.videodownloader.downloaded.DownloadedFragment
import com.d4.videodownloader.downloading.DownloadingFragment
import com.d4.videodownloader.home.HomeFragment
import com.d4.videodownloader.service.DownloadService
import com.d4.videodownloader.service.TaskViewModel
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import unnamed.resetSingletons
import unnamed.AppStorage
import unnamed.TaskType
import unnamed.DownloadControllerHolder
import unnamed.StubServer
import unnamed.TaskRecord
import unnamed.TaskState

/** The Downloading and Downloaded tabs and the download service, driven through MainActivity's views. */
@RunWith(RobolectricTestRunner::class)
class DownloadTabsTest {
    /**
     * TemporaryFolder gives each test a fresh folder for the generated clip.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var stub: StubServer
    private lateinit var base: String
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var service: ServiceController<DownloadService>
    private lateinit var vm: TaskViewModel
    private val app get() = DownloaderApp.instance
    /**
     * Parts and finished files land here; part and the finished-file checks look in this
     * directory.
     */
    private val dir = File(AppStorage.getDownloadDir())

    @Before
    fun start() {
        // Singletons are reset both before and after each test, so state from another test does
        // not carry over.
        resetSingletons()
        val media = File(tmp.newFolder("data"), "files").apply { mkdirs() }
        // This needs an ffmpeg binary on the PATH, and a nonzero exit fails setup; the lavfi
        // source yields a one-second 64x48 test clip at ten frames per second.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=1:s=64x48:r=10",
            "-pix_fmt", "yuv420p", "v.mp4").directory(media).inheritIO().start().waitFor())
        // each download of v.mp4 takes about three seconds
        stub = StubServer(media.parentFile!!, (File(media, "v.mp4").length() / 3).toInt())
        base = stub.url + "files/"
        service = Robolectric.buildService(DownloadService::class.java).create()
        // Binding to DownloadService from the app hands back this service's binder, as the system
        // would.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DownloadService::class.java), service.get().onBind(Intent()))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        vm = ViewModelProvider(main.get()).get(TaskViewModel::class.java)
        // config waits a second before it starts the manager
        val looper = shadowOf(Looper.getMainLooper())
        // The test waits until the next main-looper task is due within one second, then runs the
        // clock forward a second so that task fires before any test step.
        waitUntil("config's second") { looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() in 1..1000 }
        looper.idleFor(Duration.ofSeconds(1))
    }

    @After
    fun stop() {
        vm.clear()
        main.pause().stop().destroy()
        stub.close()
        resetSingletons()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // The limit is 30 seconds of wall time. Each round idles the main looper for 100 ms of
        // virtual time and sleeps 20 ms of real time, so background threads make progress.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // The failure message includes the current tasks, which shows where the run got stuck.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; tasks ${vm.tasks}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun dao() = DownloadRecordDB.getDatabase().getTaskRecordDao()

    /**
     * Runs the block on Dispatchers.IO and blocks the test until it returns; the DAO calls go
     * through it.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** As the result sheet's Download button does it. */
    private fun download(title: String) {
        runBlocking {
            // The part name is "<title> [1].mp4" and the final name "<title>.mp4"; for example,
            // Clip downloads into Clip [1].mp4 and ends as Clip.mp4, which part and the
            // finished-file checks rely on.
            vm.addTask(arrayOf(base + "v.mp4"), arrayOf("$title [1].mp4"), "$title.mp4", title, null, base + "page.html", 1,
                null, HashMap(), title, arrayOf("f0"))
        }
        vm.notifyDownloading()
    }

    private fun tap(id: Int) = main.get().findViewById<View>(id).performClick()

    /**
     * single() fails the test when no fragment, or more than one fragment, of that type is
     * attached.
     */
    private inline fun <reified F : Fragment> view(id: Int): View =
        main.get().supportFragmentManager.fragments.filterIsInstance<F>().single().requireView().findViewById(id)

    private inline fun <reified F : Fragment> row(position: Int): View {
        // Both tabs' lists share the id downloading_list, so the fragment type decides which list
        // is used.
        val list = view<F>(R.id.downloading_list) as RecyclerView
        // The row may not exist until the looper has run, hence the wait.
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun part(title: String) = File(dir, "$title [1].mp4")

    /** Until the task's part has some bytes on disk. */
    private fun running(title: String) = waitUntil("$title running") { part(title).length() > 0 }

    @Test
    fun downloadShowsProgressThenMovesToDownloadedWhileTheServiceIsInTheForeground() {
        // Opening Downloaded and then Downloading makes both fragments exist, which the later
        // view<DownloadedFragment> lookup needs.
        tap(R.id.tab_downloaded)
        tap(R.id.tab_downloading)
        download("Clip")
        val row = row<DownloadingFragment>(0)
        assertEquals("Clip", row.findViewById<TextView>(R.id.item_media_title).text.toString())
        // The range 1..99 catches the task mid-download, neither unstarted nor done.
        waitUntil("progress") { row<DownloadingFragment>(0).findViewById<ProgressBar>(R.id.download_progress).progress in 1..99 }

        // The app asked to start DownloadService; the test delivers that intent to the service
        // itself.
        val start = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        service.withIntent(start).startCommand(0, 1)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertFalse(shadowOf(service.get()).isForegroundStopped)

        // Finished means the task has left the list and Clip.mp4 exists.
        waitUntil("finished") { vm.tasks.isEmpty() && File(dir, "Clip.mp4").exists() }
        val downloaded = view<DownloadedFragment>(R.id.downloading_list) as RecyclerView
        waitUntil("listed in Downloaded") { downloaded.adapter!!.itemCount == 1 }
        // With nothing left downloading, the service has left the foreground and asked to be
        // stopped.
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(View.VISIBLE, view<DownloadingFragment>(R.id.empty).visibility)

        tap(R.id.tab_downloaded)
        assertEquals("Clip", row<DownloadedFragment>(0).findViewById<TextView>(R.id.item_media_title).text.toString())
    }

    @Test
    fun tappingARunningRowPausesAndResumesItAndSoDoStopAllAndResumeAll() {
        tap(R.id.tab_downloading)
        download("Clip")
        running("Clip")
        row<DownloadingFragment>(0).performClick()
        waitUntil("paused") { vm.tasks[0].state == TaskState.Pause }
        Thread.sleep(300) // a write under way lands
        val length = part("Clip").length()
        Thread.sleep(1300) // past the tap debounce; nothing arrives meanwhile
        assertEquals(length, part("Clip").length())
        row<DownloadingFragment>(0).performClick()
        waitUntil("growing again") { part("Clip").length() > length }

        val operation = view<DownloadingFragment>(R.id.operation_text) as TextView
        // While a task runs, the bulk button offers Stop all.
        assertEquals(app.getString(R.string.operation_stop_all), operation.text.toString())
        // Sleeps past the tap debounce before the bulk button is tapped.
        Thread.sleep(1600)
        view<DownloadingFragment>(R.id.operation_btn).performClick()
        // The label flips at once, before the task itself reaches Pause.
        assertEquals(app.getString(R.string.operation_resume_all), operation.text.toString())
        waitUntil("paused all") { vm.tasks[0].state == TaskState.Pause }
        Thread.sleep(300)
        val paused = part("Clip").length()
        Thread.sleep(1300)
        assertEquals(paused, part("Clip").length())
        view<DownloadingFragment>(R.id.operation_btn).performClick()
        assertEquals(app.getString(R.string.operation_stop_all), operation.text.toString())
        waitUntil("finished") { vm.tasks.isEmpty() && File(dir, "Clip.mp4").exists() }
    }

    @Test
    fun editModeDeletesTheSelectedTasksAndTheirFiles() {
        tap(R.id.tab_downloading)
        download("One")
        download("Two")
        running("One")
        running("Two")
        row<DownloadingFragment>(0).performClick() // One is paused before it is deleted
        waitUntil("One paused") { vm.tasks[0].state == TaskState.Pause }
        // This enters edit mode, so the next row tap selects One instead of pausing or resuming
        // it.
        view<DownloadingFragment>(R.id.delete_icon).performClick()
        row<DownloadingFragment>(0).performClick()
        view<DownloadingFragment>(R.id.delete_confirm).performClick()

        // The in-memory list shrinks right away; the database row and the part file go later,
        // hence the wait.
        assertEquals(listOf("Two"), vm.tasks.map { it.title })
        assertEquals(1, (view<DownloadingFragment>(R.id.downloading_list) as RecyclerView).adapter!!.itemCount)
        waitUntil("One's row and part gone") { io { dao().getAllTasks() }.map { it.title } == listOf("Two") && !part("One").exists() }
        assertTrue(part("Two").exists())
        Thread.sleep(1600) // past the tap debounce
        row<DownloadingFragment>(0).performClick() // now every listed task is paused
        assertEquals(app.getString(R.string.operation_resume_all), (view<DownloadingFragment>(R.id.operation_text) as TextView).text.toString())
    }

    @Test
    fun downloadedOpensSharesAndDeletesTheFile() {
        // A finished download is set up directly, as a file and its record of type 1 marked
        // parsed, with no download run.
        val file = File(dir, "Clip.mp4").apply { writeText("video") }
        io {
            dao().insertTaskWithUrls(TaskRecord(0, null, base + "page.html", "Clip.mp4", "Clip", 5, 1f, null, "{}",
                System.currentTimeMillis(), 4, TaskType.markParsed(1), 0), arrayOf(base + "v.mp4"), arrayOf("Clip [1].mp4"), arrayOf("0"))
        }
        tap(R.id.tab_downloaded)
        val activity = shadowOf(main.get())
        row<DownloadedFragment>(0).performClick()
        val open = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The file is exposed through the app's FileProvider authority rather than as a file path.
        assertEquals("content://com.d4.videodownloader.fileprovider/download/Clip.mp4", open.data.toString())

        row<DownloadedFragment>(0).findViewById<View>(R.id.share_icon).performClick()
        // The share intent may arrive wrapped in a chooser; either way the inner ACTION_SEND is
        // checked.
        val share = activity.nextStartedActivity.let { if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else it }
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share sends the same content URI that Open views.
        assertEquals(open.data, share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        view<DownloadedFragment>(R.id.delete_icon).performClick()
        row<DownloadedFragment>(0).performClick()
        view<DownloadedFragment>(R.id.delete_confirm).performClick()
        val list = view<DownloadedFragment>(R.id.downloading_list) as RecyclerView
        // The row and the file are removed asynchronously, hence the wait.
        waitUntil("deleted") { list.adapter!!.itemCount == 0 && !file.exists() }
        assertTrue(io { dao().getAllTasks() }.isEmpty())
        assertEquals(View.VISIBLE, view<DownloadedFragment>(R.id.empty).visibility)
    }

    @Test
    fun recreatedOnDownloadingShowsOneTabAtATime() {
        tap(R.id.tab_downloading)
        // Recreation restores the fragments, and only the selected tab's fragment may be visible.
        main.recreate()
        val shown = { main.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } }
        assertEquals(listOf(DownloadingFragment::class.java), shown())
        tap(R.id.tab_home)
        assertEquals(listOf(HomeFragment::class.java), shown())
    }
}
