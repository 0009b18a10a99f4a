package unnamed

import java.io.File

/**
 * Every task ends here with its final file in place: its size goes into the row (and into [task],
 * which the caller reports the speed from).
 */
class FileSizeHandler : TaskHandler {
    override fun handle(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao): Boolean {
        // Throws if pathName is null; length() is 0 when the file is missing.
        task.size = File(AppStorage.getDownloadDir(), task.pathName!!).length()
        taskDAO.updateTask(task)
        return false
    }
}
