/*
 * Room result pairing one TaskRecord with the DownloadRecord rows whose rid equals its id.
 */
package unnamed

import androidx.room.Embedded
import androidx.room.Relation

data class TaskRecordWithList(
    @Embedded
    val taskRecord: TaskRecord,
    @Relation(parentColumn = "id", entityColumn = "rid")
    val recordList: List<DownloadRecord>
)
