package com.d4.videodownloader.service

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.d4.videodownloader.database.DownloadRecordDB
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.resetSingletons
import unnamed.AppStorage
import unnamed.TaskType
import unnamed.DownloadControllerHolder
import unnamed.StubServer
import unnamed.TaskRecord

/** TaskViewModel as the app joins it: config, then added or restored tasks, until their files are finished. */
@RunWith(RobolectricTestRunner::class)
class TaskViewModelTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var media: File
    private lateinit var stub: StubServer
    private lateinit var base: String
    private val store = ViewModelStore()
    private lateinit var vm: TaskViewModel
    private val dir = File(AppStorage.getDownloadDir())

    @Before
    fun serve() {
        // Clears the database and controller singletons so every test starts empty.
        resetSingletons()
        val data = tmp.newFolder("data")
        media = File(data, "files").apply { mkdirs() }
        // a second of video (10 frames) as an mp4 and as an HLS playlist of two segments; a second of sound
        ffmpeg("-f", "lavfi", "-i", "testsrc=d=1:s=64x48:r=10", "-pix_fmt", "yuv420p", "-g", "5", "v.mp4",
            "-g", "5", "-f", "hls", "-hls_time", "0.5", "-hls_list_size", "0", "p.m3u8")
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", "a.m4a")
        File(media, "page.html").writeText("<html><head><title>Clip</title></head><body><video src=\"v.mp4\"></video></body></html>")
        // Files under data/files are served at stub.url + "files/".
        stub = StubServer(data)
        base = stub.url + "files/"
        vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(TaskViewModel::class.java)
    }

    @After
    fun stop() {
        vm.clear()
        store.clear()
        stub.close()
        // Reset again so no running controller or open database reaches the next test.
        resetSingletons()
    }

    /**
     * A nonzero exit fails the test; ffmpeg must be on the PATH.
     */
    private fun ffmpeg(vararg args: String) =
        assertEquals(0, ProcessBuilder(listOf("ffmpeg", "-v", "error") + args).directory(media).inheritIO().start().waitFor())

    private fun probe(file: File, vararg args: String) =
        ProcessBuilder(listOf("ffprobe", "-v", "error") + args + "-of" + "csv=p=0" + file.path).start()
            .inputStream.bufferedReader().readText().trim()

    private fun dao() = DownloadRecordDB.getDatabase().getTaskRecordDao()

    private fun records(id: Int) = DownloadRecordDB.getDatabase().getDownloadRecordDao().getRecordsByTaskId(id)

    /**
     * Room refuses queries on the main thread, so DAO calls run on IO.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun states() = io { dao().getAllTasks().associate { it.title to it.state } }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; states ${states()}, tasks ${vm.tasks}" }
            // Advances Robolectric's main clock by 100 ms so delayed posts run; the sleep gives
            // background download threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Until [count] rows are finished (state 4) and the list has let them go. */
    private fun waitForFinished(count: Int) =
        waitUntil("$count finished") { states().values.count { it == 4 } == count && vm.tasks.isEmpty() }

    /** As the app starts: config restores the stored tasks, then waits a second and starts the manager. */
    private fun config() {
        vm.config(3, true)
        val looper = shadowOf(Looper.getMainLooper())
        // Waits until config's delayed start is due within the next second, then runs it by moving
        // the clock one second.
        waitUntil("config's second") { looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() in 1..1000 }
        looper.idleFor(Duration.ofSeconds(1))
    }

    private fun add(title: String, urls: List<String>, names: List<String>, type: Int) = runBlocking {
        // Format ids are "f0", "f1" and so on, one per url.
        vm.addTask(urls.toTypedArray(), names.toTypedArray(), "$title.mp4", title, null, base + "page.html", type,
            null, HashMap(), title, Array(urls.size) { "f$it" })
    }

    @Test
    fun addedFileMergedPairAndHlsEndAsFinishedFiles() {
        config()
        add("Clip", listOf(base + "v.mp4"), listOf("Clip [1].mp4"), 1)
        // titles with a quote, which the merge and the join take as part of their file names
        add("Pair's", listOf(base + "v.mp4", base + "a.m4a"), listOf("Pair's [41].mp4", "Pair's [42].m4a"),
            TaskType.toCombinedType(1))
        add("Stream's", listOf(base + "p.m3u8"), listOf("Stream's [1].mp4"), 1)
        waitForFinished(3)

        assertArrayEquals(File(media, "v.mp4").readBytes(), File(dir, "Clip.mp4").readBytes())
        assertEquals("video\naudio", probe(File(dir, "Pair's.mp4"), "-show_entries", "stream=codec_type"))
        assertEquals("10", probe(File(dir, "Stream's.mp4"), "-count_frames", "-show_entries", "stream=nb_read_frames"))
        val rows = io { dao().getAllTasks().associateBy { it.title } }
        val stream = io { records(rows.getValue("Stream's").id) }
        // The playlist part plus one ".N.temp" record per segment: one second cut at 0.5 s gives
        // two segments.
        assertEquals(listOf("Stream's [1].mp4", "Stream's [1].mp4.0.temp", "Stream's [1].mp4.1.temp"), stream.map { it.pathName })
        // parts, playlist, segments and concat list are gone
        assertEquals(listOf("Clip.mp4", "Pair's.mp4", "Stream's.mp4"), dir.list()!!.sorted())
        // The stored size is the length of the finished file.
        assertEquals(File(dir, "Clip.mp4").length(), rows.getValue("Clip").size)
    }

    /**
     * Every part shares one url; parts are named "title [1].mp4", "title [2].mp4" with format ids
     * "0", "1".
     */
    private fun seed(title: String, state: Int, url: String, headers: String, time: Long = System.currentTimeMillis(), type: Int = 1, parts: Int = 1) = io {
        dao().insertTaskWithUrls(TaskRecord(0, "cover", base + "page.html", "$title.mp4", title, 0, 0f, null, headers,
            time, state, TaskType.markParsed(type), 0), Array(parts) { url }, Array(parts) { "$title [${it + 1}].mp4" }, Array(parts) { "$it" })
    }

    @Test
    fun restoredTasksResumeOrFinish() {
        // left between download and post-processing too, but its two parts are gone: its merge fails and it stays listed
        seed("Lost", 3, base + "v.mp4", "{}", type = TaskType.toCombinedType(1), parts = 2)
        // left between download and post-processing, with its part on disk
        File(media, "v.mp4").copyTo(File(dir, "Done [1].mp4"))
        seed("Done", 3, base + "v.mp4", "{}")
        // unfinished with headers that cannot be read: the ones after it are restored all the same
        seed("Bad", 2, base + "v.mp4", "{broken")
        // unfinished; migration 1→2 left a page url where the headers go
        seed("Back", 2, base + "v.mp4", "https://www.site.example/watch")
        config()
        // Done and Back finish; Lost's merge fails so it alone stays in the list.
        waitUntil("2 finished, 1 failed") { states().values.count { it == 4 } == 2 && vm.tasks.size == 1 }
        assertEquals(listOf("Lost"), vm.tasks.map { it.title })

        assertArrayEquals(File(media, "v.mp4").readBytes(), File(dir, "Done.mp4").readBytes())
        assertArrayEquals(File(media, "v.mp4").readBytes(), File(dir, "Back.mp4").readBytes())
        // The part is removed once it has become Done.mp4.
        assertFalse(File(dir, "Done [1].mp4").exists())
    }

    @Test
    fun expiredFailedTaskParsesItsPageAgainAndResumes() {
        // Failed (5) and two hours old; expired.mp4 is not served, so only a new parse of
        // page.html can find v.mp4.
        val id = seed("Old", 5, base + "expired.mp4", "{}", System.currentTimeMillis() - 2 * 3600_000)
        config()
        waitForFinished(1)

        assertArrayEquals(File(media, "v.mp4").readBytes(), File(dir, "Old.mp4").readBytes())
        // The new parse replaces the record's url.
        assertEquals(listOf(base + "v.mp4"), io { records(id).map { it.url } })
    }
}
