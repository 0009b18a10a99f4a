/*
 * Runs a TaskDownloader over a DatabaseProcessor against the stub server, for a task made of two
 * copies of the same 1000-byte file. Tid 7 has no block rows, so its file must come down whole.
 * Tid 8 has rows that say how far each block got, so only its missing range may be fetched.
 * Afterwards both files are compared byte by byte, and no rows may remain for either tid.
 */
package unnamed

import androidx.room.Room
import com.d4.download.block.DataBase
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseProcessorTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun chunksDownloadWholeAndResumeFromTheirRows() {
        val content = Random(5).nextBytes(1000)
        val data = tmp.newFolder("data")
        File(data, "files").mkdirs()
        File(data, "files/v.bin").writeBytes(content)
        val fresh = File(tmp.root, "fresh.part")
        // The rows say bytes 0-199 and 500-999 are on disk; they are zeros, so a re-download shows.
        val resumed = File(tmp.root, "resumed.part").apply { writeBytes(ByteArray(1000)) }
        val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DataBase::class.java)
            .allowMainThreadQueries().build().getDao()
        // The first block covers 500 bytes from 0 and has reached 200, so bytes 200-499 are still
        // owed. The second block, from 500, has already reached 1000.
        dao.insertAndReturnIds(mutableListOf(BlockEntity(0, 0, 200, 500, 8), BlockEntity(0, 500, 1000, 500, 8)))

        StubServer(data).use { server ->
            val downloader = HttpRangeDownloader(DownloadManager.DownloadManagerBuilder().createRetrofit(15, 5)
                .create(DownloadApi::class.java))
            // The processor and the task downloader share this one pool of eight threads.
            val executor = ThreadPoolExecutor(8, 8, 1, TimeUnit.MINUTES, LinkedBlockingQueue())
            val processor = TaskDownloader(DatabaseProcessor(downloader, dao, executor, RetryPolicy()), executor, downloader)
            processor.setDirectProcessor(DirectProcessor(downloader, ConnectionFactory()))
            val task = DownloadTask.Builder().setUrls(Array(2) { server.url + "files/v.bin" })
                .setPaths(arrayOf(fresh.path, resumed.path)).setTids(arrayOf(7, 8)).setState(DownloadTaskState.Downloading).build()
            // It runs inside the use block while the server is up, and the asserts below expect
            // both paths to be fully written by the time it returns.
            processor.process(task, EventChannel(), ReentrantLock(), true)
        }

        assertArrayEquals(content, fresh.readBytes())
        val bytes = resumed.readBytes()
        assertArrayEquals(ByteArray(200), bytes.copyOfRange(0, 200))
        assertArrayEquals(content.copyOfRange(200, 500), bytes.copyOfRange(200, 500))
        assertArrayEquals(ByteArray(500), bytes.copyOfRange(500, 1000))
        assertEquals(0, dao.getByTid(7).size + dao.getByTid(8).size)
    }
}
