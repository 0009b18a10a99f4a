/*
 * Checks the Room database from three sides: rows written through the task DAO and read back with
 * their download records, bulk and single state updates, and the upgrade of an old version 1 file.
 * The first two tests each build their own in-memory database, so they share no rows. The
 * migration tests first reset the app singletons, then write a raw version 1 file under the app's
 * database name. They then open it through DownloadRecordDB.getDatabase() on a worker thread,
 * which runs the upgrade before the first query.
 */
package com.d4.videodownloader.database

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.resetSingletons
import unnamed.AppStorage
import unnamed.TaskRecord

@RunWith(RobolectricTestRunner::class)
class DownloadRecordDBTest {
    /**
     * The Robolectric application, used both as the Room context and to find the database file
     * path.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a fresh, empty in-memory database, and main-thread queries are allowed so
     * the tests can call the DAOs directly.
     */
    private fun memoryDb() = Room.inMemoryDatabaseBuilder(app, DownloadRecordDB::class.java)
        .allowMainThreadQueries().build()

    /**
     * A task whose page url and path name are built from the title, so rows can be told apart;
     * every other field is the same for each task.
     */
    private fun task(title: String) = TaskRecord("cover", "https://page/$title", "$title.mp4", title, 0L, 1f, null, "{}", 1)

    @Test
    fun taskIsReadBackWithItsDownloadRecords() {
        val db = memoryDb()
        val dao = db.getTaskRecordDao()
        // The three arrays are parallel: index i gives the url, path name and format id of the
        // i-th download record. The call returns the new task's id.
        val id = dao.insertTaskWithUrls(task("a"), arrayOf("https://v", "https://a"), arrayOf("a.v", "a.a"), arrayOf("137", "140"))
        // A second task with one record, so the reads below must pick rows by task id.
        dao.insertTaskWithUrls(task("b"), arrayOf("https://b"), arrayOf("b.v"), arrayOf("18"))
        val read = dao.getTaskWithDownloads(id)!!
        assertEquals("https://page/a", read.taskRecord.url)
        // The task was built with no state, yet it reads back as 2.
        assertEquals(2, read.taskRecord.state)
        assertEquals(listOf("https://v", "https://a"), read.recordList.map { it.url })
        assertEquals(listOf("a.v", "a.a"), read.recordList.map { it.pathName })
        assertEquals(listOf("137", "140"), read.recordList.map { it.formatId })
        assertEquals(listOf("a.v", "a.a"), db.getDownloadRecordDao().getRecordsByTaskId(id).map { it.pathName })
        // Active tasks come back in insertion order with their own record counts: task a has 2,
        // task b has 1.
        assertEquals(listOf(2, 1), dao.getActiveTasksWithDownloads().map { it.recordList.size })
        dao.deleteTaskById(id)
        // Deleting the task also takes its download records with it.
        assertEquals(0, db.getDownloadRecordDao().getRecordsByTaskId(id).size)
        db.close()
    }

    @Test
    fun stateUpdatesTouchTheRightRows() {
        val db = memoryDb()
        val dao = db.getTaskRecordDao()
        // insertTask returns a Long id, which the other DAO calls take as an Int.
        val ids = listOf("a", "b", "c").map { dao.insertTask(task(it)).toInt() }
        // Reads every row again, so each assertion sees what is stored and not a cached object.
        fun states() = ids.map { dao.getTaskById(it)!!.state }
        // Task c is moved to state 4 so the bulk updates below can show they leave it alone.
        dao.updateState(ids[2], 4)
        assertEquals(listOf(2, 2, 4), states())
        dao.updateStateWhere(2, 1) // pause all, as TaskRecordRepository.pauseAll calls it
        assertEquals(listOf(1, 1, 4), states())
        // Only task a goes back to 2, so the resume below must change b alone.
        dao.updateState(ids[0], 2)
        assertEquals(listOf(2, 1, 4), states())
        dao.updateStateWhere(1, 2) // resume all
        assertEquals(listOf(2, 2, 4), states())
        // The type update touches only task b; a and c keep the type 1 they were built with.
        dao.updateType(ids[1], 0x21)
        assertEquals(listOf(1, 0x21, 1), ids.map { dao.getTaskById(it)!!.type })
        db.close()
    }

    @Test
    fun version1DatabaseMigratesToVersion3() {
        resetSingletons()
        val shortName = "clip.mp4"
        // A path name longer than the short one, which the upgrade renames by a different pattern
        // than clip.mp4.
        val longName = "0123456789abcdef0123456789abcdef_song.m4a"
        // A file on disk for the first row only, so the rename of a real file can be checked.
        File(AppStorage.getDownloadDir(), shortName).writeText("v")
        val v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("d4_video.db").apply { parentFile!!.mkdirs() }, null)
        v1.execSQL("CREATE TABLE TaskRecord(id INTEGER PRIMARY KEY)")
        v1.execSQL("CREATE TABLE DownloadedRecord(thumbnail TEXT, url TEXT, pathName TEXT, title TEXT, size INTEGER, duration REAL, abr REAL, time INTEGER)")
        v1.execSQL("CREATE TABLE DownloadingRecord(thumbnail TEXT, url TEXT, pathName TEXT, title TEXT, size INTEGER, duration REAL, abr REAL, time INTEGER, pageUrl TEXT)")
        v1.execSQL("INSERT INTO DownloadedRecord VALUES('c1', 'https://u1', '$shortName', 'clip', 10, 3.5, NULL, 100)")
        v1.execSQL("INSERT INTO DownloadedRecord VALUES(NULL, 'https://u2', '$longName', 'song', 20, 4.0, 128.0, 200)")
        v1.execSQL("INSERT INTO DownloadingRecord VALUES('c3', 'https://u3', 'part.mp4', 'part', 0, 5.0, NULL, 300, 'https://page3')")
        // Marks the file as version 1, so Room runs every step of the upgrade when it opens it.
        v1.version = 1
        v1.close()

        var tasks = emptyList<TaskRecord>()
        var records = emptyList<Pair<String, String>>()
        var error: Throwable? = null
        thread { // Room refuses the main thread without allowMainThreadQueries
            try {
                val dao = DownloadRecordDB.getDatabase().getTaskRecordDao()
                tasks = dao.getAllTasks()
                records = dao.getActiveTasksWithDownloads().flatMap { t -> t.recordList.map { t.taskRecord.title to it.pathName } }
            } catch (e: Throwable) { error = e }
        }.join()
        // Rethrows on the test thread, so an upgrade failure fails the test with its own
        // exception.
        error?.let { throw it }

        // Each finished name gains the bracketed number of its row. The unfinished row keeps its
        // task name, and only its record gets the suffix.
        assertEquals(listOf("clip.mp4[1]", "0123456789abcdef0123456789abcdef_[2]song.m4a", "part.mp4"), tasks.map { it.pathName })
        // Rows from DownloadedRecord become state 4, and the m4a row gets type 2. The
        // DownloadingRecord row becomes state 2 with type 1.
        assertEquals(listOf(4 to 1, 4 to 2, 2 to 1), tasks.map { it.state to it.type })
        assertEquals(listOf(null, 128f, null), tasks.map { it.abr })
        // The old pageUrl column ends up in headers.
        assertEquals("https://page3", tasks[2].headers)
        // Only the unfinished row is active, and it has a single record.
        assertEquals(listOf("part" to "part.mp4[1]"), records)
        // The rename reaches the file on disk, not only the stored name.
        assertTrue(File(AppStorage.getDownloadDir(), "clip.mp4[1]").exists())
    }

    @Test
    fun aFailedMigrationIsReportedAndLeavesTheFilesTheirNames() {
        resetSingletons()
        File(AppStorage.getDownloadDir(), "kept.mp4").writeText("v")
        val v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("d4_video.db").apply { parentFile!!.mkdirs() }, null)
        v1.execSQL("CREATE TABLE TaskRecord(id INTEGER PRIMARY KEY)")
        v1.execSQL("CREATE TABLE DownloadedRecord(thumbnail TEXT, url TEXT, pathName TEXT, title TEXT, size INTEGER, duration REAL, abr REAL, time INTEGER)")
        v1.execSQL("CREATE TABLE DownloadingRecord(thumbnail TEXT, url TEXT, pathName TEXT, title TEXT, size INTEGER, duration REAL, abr REAL, time INTEGER, pageUrl TEXT)")
        v1.execSQL("INSERT INTO DownloadedRecord VALUES('c1', 'https://u1', 'kept.mp4', 'kept', 10, 3.5, NULL, 100)")
        // a later row the new table refuses: it has no title
        v1.execSQL("INSERT INTO DownloadedRecord VALUES('c2', 'https://u2', 'other.mp4', NULL, 20, 4.0, NULL, 200)")
        v1.version = 1
        v1.close()

        var error: Throwable? = null
        thread {
            try { DownloadRecordDB.getDatabase().getTaskRecordDao().getAllTasks() } catch (e: Throwable) { error = e }
        }.join()
        // The constraint error from the second row reaches the caller.
        assertTrue("$error", error is SQLiteConstraintException)
        // The first row's file is not renamed, even though that row came before the one that
        // failed.
        assertTrue(File(AppStorage.getDownloadDir(), "kept.mp4").exists())
        resetSingletons()
    }
}
