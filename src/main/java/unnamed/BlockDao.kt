/*
 * Room data access for rows of the chunked table, grouped by tid: batch insert returning row ids,
 * fetch, update one row, and delete by tid.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface BlockDao {

    @Insert
    fun insertAndReturnIds(chunk: MutableList<BlockEntity>): LongArray

    @androidx.room.Query("select * from chunked where tid = :tid ")
    fun getByTid(tid :Int): List<BlockEntity>

    @androidx.room.Update
    fun update(chunk: BlockEntity)


    @androidx.room.Query("delete from chunked where tid = :tid ")
    fun deleteByTid(tid :Int)

}
