package unnamed

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room table row of one part file of a TaskRecord (rid). The index keeps the name migration 1→2
 * gives it. The getters keep the one-letter names TaskRecordDao_Impl calls.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = TaskRecord::class, parentColumns = ["id"], childColumns = ["rid"],
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)],
    indices = [Index(value = ["rid"], name = "index_DownloadingRecord_rid")]
)
class DownloadRecord(
    @PrimaryKey(autoGenerate = true) @get:JvmName("b") val id: Int,
    @get:JvmName("e") var url: String,
    @get:JvmName("c") val pathName: String,
    @get:JvmName("a") val formatId: String?,
    @get:JvmName("d") val rid: Int
)
