package unnamed

/**
 * Engine-side state of a download task.
 */
enum class DownloadTaskState {
    /**
     * Pausing is set by DownloadTask.pause; only Downloading lets acquire and addCall succeed.
     */
    New, Pending, Ready, Downloading, Pausing, Completed, Failed
}
