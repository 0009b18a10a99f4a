package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table row of one download: page url, cover thumbnail, final file pathName, state (1 paused,
 * 2 downloading, 3 downloaded, 4 finished, 5 failed) and type (kind and flags). The getters keep
 * the one-letter names TaskRecordDao_Impl calls.
 */
@Entity
class TaskRecord(
    @PrimaryKey(autoGenerate = true) @get:JvmName("d") val id: Int,
    @get:JvmName("i") val thumbnail: String?,
    @get:JvmName("m") val url: String,
    @get:JvmName("e") val pathName: String?,
    @get:JvmName("k") val title: String,
    @get:JvmName("f") var size: Long,
    @get:JvmName("b") val duration: Float,
    @get:JvmName("a") val abr: Float?,
    @get:JvmName("c") val headers: String?,
    @get:JvmName("j") var time: Long,
    @get:JvmName("h") val state: Int,
    @get:JvmName("l") val type: Int,
    @get:JvmName("g") var spendTime: Int
) {
    /** A new download: stamped now, state 2, no time spent yet. */
    constructor(thumbnail: String?, url: String, pathName: String?, title: String, size: Long,
                duration: Float, abr: Float?, headers: String?, type: Int) :
            this(0, thumbnail, url, pathName, title, size, duration, abr, headers,
                System.currentTimeMillis(), 2, type, 0)
}
