/*
 * Holds one sub-download's URL and target path, plus a finished flag that only markFinished can
 * set and nothing clears; the nested factory only calls the constructor.
 */
package unnamed

open class DownloadSubTask(
    var url: String,
    val path: String,
) {
    var finished: Boolean = false
        private set

    fun markFinished() {
        finished = true
    }

    override fun toString(): String {
        return "DownloadSubTask(url='$url', path='$path')"
    }

    object DownloadSubTaskFactory {
        fun create(
            url: String,
            path: String,
        ): DownloadSubTask {
            return DownloadSubTask(url, path)
        }
    }
}
