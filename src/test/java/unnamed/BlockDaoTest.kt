/*
 * Checks the block DAO on an in-memory Room database: it inserts rows for tids 7 and 8, reads them
 * back by tid, updates one row's current offset, and then checks that deleting tid 7 leaves tid
 * 8's row in place.
 */
package unnamed

import androidx.room.Room
import com.d4.download.block.DataBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockDaoTest {
    @Test
    fun chunksAreInsertedReadByTidUpdatedAndDeleted() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DataBase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.getDao()
        // Every entity passes id 0, yet the test expects three distinct ids back.
        val ids = dao.insertAndReturnIds(mutableListOf(
            BlockEntity(0, 0, 0, 100, 7), BlockEntity(0, 100, 100, null, 7), BlockEntity(0, 0, 0, 50, 8)))
        assertEquals(3, ids.distinct().size)
        val chunks = dao.getByTid(7)
        assertEquals(listOf(0L, 100L), chunks.map { it.startOffset })
        assertEquals(listOf(100L, null), chunks.map { it.contentLength })
        chunks[0].currentOffset = 60
        dao.update(chunks[0])
        assertEquals(listOf(60L, 100L), dao.getByTid(7).map { it.currentOffset })
        dao.deleteByTid(7)
        assertEquals(0, dao.getByTid(7).size)
        // The surviving row keeps the id that was returned for the third insert.
        assertEquals(ids[2].toInt(), dao.getByTid(8).single().id)
        db.close()
    }
}
