package unnamed

import java.io.File

/**
 * A direct single-file task (one part, no playlist): the part becomes the final file.
 */
class SinglePartHandler : TaskHandler {
    override fun handle(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao): Boolean {
        val records = downloadRecordDAO.getRecordsByTaskId(task.id)
        // Tasks with several parts, and HLS tasks, are left as they are here; false is returned
        // either way.
        if (records.size == 1 && !TaskType.isHls(task.type)) {
            File(AppStorage.getDownloadDir(), records[0].pathName).renameTo(File(AppStorage.getDownloadDir(), task.pathName!!))
        }
        return false
    }
}
