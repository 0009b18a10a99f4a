package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table row; passing chunkId 0 lets Room assign the key on insert.
 */
@Entity
class BlockEntity(
    @PrimaryKey(autoGenerate = true) val chunkId: Int,

    /** The offset to the start of this byte section.*/
    val startOffset: Long,

    /** The current offset this byte section is at.*/
    var currentOffset: Long,

    /** The total length of this byte section.*/
    val contentLength: Long?,

    /** The thread to download.*/
    val tid: Int

){
    override fun toString(): String {
        return "Chunked(id=$chunkId, start_offset=$startOffset, current_offset=$currentOffset, content_length=$contentLength, tid=$tid)"
    }
}
