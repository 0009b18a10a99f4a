/*
 * Defines Room data access for task rows and their per-url download rows. Room generates the
 * abstract methods from their annotations. insertTaskWithUrls is the one method with a written
 * body, and it groups several inserts into one transaction. States are filtered and updated as raw
 * ints.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class TaskRecordDao {

    /**
     * Returns the new row id, which insertTaskWithUrls uses as the link for each download row.
     */
    @Insert
    abstract fun insertTask(task: TaskRecord): Long

    @Insert
    abstract fun insertDownload(download: DownloadRecord): Long

    /**
     * In one transaction, inserts the record, then one DownloadRecord per url linked by the new
     * row id, narrowed to Int. fileNames and formatIds need at least urls.size entries, or the whole
     * insert fails and rolls back.
     */
    @Transaction
    open fun insertTaskWithUrls(record: TaskRecord, urls: Array<String>, fileNames: Array<String>, formatIds: Array<String>): Int {
        val taskId = insertTask(record)
        for (index in urls.indices) {
            insertDownload(DownloadRecord(0, urls[index], fileNames[index], formatIds[index], taskId.toInt()))
        }
        return taskId.toInt()
    }

    @Update
    abstract fun updateTask(task: TaskRecord)

    @Delete
    abstract fun deleteTask(task: TaskRecord)

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    @Query("DELETE FROM TaskRecord WHERE id = :id")
    abstract fun deleteTaskById(id: Int): Int

    @Query("DELETE FROM TaskRecord")
    abstract fun deleteAllTasks(): Int

    @Query("SELECT * FROM TaskRecord WHERE id = :id")
    abstract fun getTaskById(id: Int): TaskRecord?

    @Query("SELECT * FROM TaskRecord WHERE id = :id")
    @Transaction
    abstract fun getTaskWithDownloads(id: Int): TaskRecordWithList?

    @Query("SELECT * FROM TaskRecord")
    abstract fun getAllTasks(): List<TaskRecord>

    /**
     * Matches rows whose pathName starts with hash. A % or _ inside hash still acts as a LIKE
     * wildcard.
     */
    @Query("SELECT * FROM TaskRecord WHERE pathName LIKE :hash || '%'")
    abstract fun getTasksByPathPrefix(hash: String): List<TaskRecord>

    @Query("SELECT * FROM TaskRecord WHERE state = :state")
    abstract fun getTasksByState(state: Int): List<TaskRecord>

    @Transaction
    @Query("SELECT * FROM TaskRecord WHERE state IN (1, 2, 5)")
    abstract fun getActiveTasksWithDownloads(): List<TaskRecordWithList>

    @Query("UPDATE TaskRecord SET state=:state WHERE id = :id")
    abstract fun updateState(id: Int, state: Int)

    @Query("UPDATE TaskRecord SET type=:type WHERE id = :id")
    abstract fun updateType(id: Int, type: Int)

    /**
     * Changes every row in oldState in one statement. For example, updateStateWhere(2, 0) sets all
     * rows with state 2 to state 0.
     */
    @Query("UPDATE TaskRecord SET state=:newState WHERE state = :oldState")
    abstract fun updateStateWhere(oldState: Int, newState: Int)


}
