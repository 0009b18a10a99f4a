package unnamed

/**
 * Engine-side state of a download task.
 */
enum class TaskState2 {
    New, Pending, Ready, Downloading, Pausing, Completed, Failed
}
