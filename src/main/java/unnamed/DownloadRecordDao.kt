/*
 * Room DAO for DownloadRecord rows: fetches the rows of one task by rid, inserts a batch, and
 * updates or deletes a single row matched by its primary key.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface DownloadRecordDao {

    @Query("SELECT * FROM DownloadRecord WHERE rid = :rid")
    fun getRecordsByTaskId(rid: Int): List<DownloadRecord>

    @Insert
    fun insertAll(records: List<DownloadRecord>)

    @Update
    fun updateRecord(record: DownloadRecord)

    @Delete
    fun deleteRecord(record: DownloadRecord)
}
