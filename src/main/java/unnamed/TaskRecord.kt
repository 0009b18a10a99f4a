package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table row of one download: page url, cover thumbnail, final file pathName, state (1 paused,
 * 2 downloading, 3 downloaded, 4 finished, 5 failed) and type (kind and flags).
 */
@Entity
class TaskRecord(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val thumbnail: String?,
    val url: String,
    val pathName: String?,
    val title: String,
    var size: Long,
    val duration: Float,
    val abr: Float?,
    val headers: String?,
    var time: Long,
    val state: Int,
    val type: Int,
    var spendTime: Int
) {
    /** A new download: stamped now, state 2, no time spent yet. */
    constructor(thumbnail: String?, url: String, pathName: String?, title: String, size: Long,
                duration: Float, abr: Float?, headers: String?, type: Int) :
            this(0, thumbnail, url, pathName, title, size, duration, abr, headers,
                System.currentTimeMillis(), 2, type, 0)
}
