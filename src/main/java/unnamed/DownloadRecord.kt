package unnamed

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room table row of one part file of a TaskRecord (rid). The index keeps the name migration 1→2
 * gives it.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = TaskRecord::class, parentColumns = ["id"], childColumns = ["rid"],
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)],
    indices = [Index(value = ["rid"], name = "index_DownloadingRecord_rid")]
)
/**
 * Deleting a TaskRecord or changing its id cascades to its rows here; id 0 makes the insert assign
 * a new one.
 */
class DownloadRecord(
    @PrimaryKey(autoGenerate = true) val id: Int,
    var url: String,
    val pathName: String,
    val formatId: String?,
    val rid: Int
)
