package unnamed

/**
 * A sub task with an id (tid, the DownloadRecord id) and what a probe learnt of its url.
 */
class SubTaskWithId(url: String, path: String) : DownloadSubTask(url, path) {
    /**
     * Zero until the DownloadRecord id is assigned; the probe fields start as false and 0.
     */
    var tid: Int = 0
    var rangeSupported: Boolean = false
    var contentLength: Long = 0

    object SubTaskWithIdFactory {
        fun create(url: String, path: String): SubTaskWithId {
            return SubTaskWithId(url, path)
        }
    }
}
