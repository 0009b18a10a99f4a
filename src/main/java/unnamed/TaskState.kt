package unnamed

/**
 * State of a task row in the Downloading list.
 */
enum class TaskState {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes any ordinal-based
     * comparison or stored ordinal.
     */
    Ready, Pausing, Pause, Downloading, Downloaded, Failed
}
