package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table row; passing id 0 lets Room assign the key on insert.
 */
@Entity(tableName = "Chunked")
class BlockEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,

    /** The offset to the start of this byte section.*/
    @ColumnInfo(name = "start_offset") val startOffset: Long,

    /** The current offset this byte section is at.*/
    @ColumnInfo(name = "current_offset") var currentOffset: Long,

    /** The total length of this byte section.*/
    @ColumnInfo(name = "content_length") val contentLength: Long?,

    /** The thread to download.*/
    val tid: Int

){
    override fun toString(): String {
        return "Chunked(id=$id, start_offset=$startOffset, current_offset=$currentOffset, content_length=$contentLength, tid=$tid)"
    }
}
