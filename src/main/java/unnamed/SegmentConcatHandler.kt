package unnamed

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.service.repository.exception.ConvertException
import java.io.File

/**
 * 切片合并
 */
class SegmentConcatHandler : TaskHandler {
    override fun handle(
        task: TaskRecord,
        taskDAO: TaskRecordDao,
        downloadRecordDAO: DownloadRecordDao
    ): Boolean {
        // Only HLS tasks are merged; the handler returns false either way.
        if (TaskType.isHls(task.type)) {
            //切片合并
            val records = downloadRecordDAO.getRecordsByTaskId(task.id)
            for (downloadRecord in records) {
                // A record whose name contains "temp" ends the loop, so records after it are not
                // merged.
                if (downloadRecord.pathName.contains("temp")) {
                    break
                }
                // The concat list sits beside the segment as "<fileName>.txt" in the download dir.
                val listFile = File(AppStorage.getDownloadDir() + "/${downloadRecord.pathName}" + ".txt")
                if (listFile.exists()) {
                    //先保存一份 如果是部分片段就重命名
                    val tempFile = File(AppStorage.getDownloadDir(), task.pathName)
                    // Each path is one argument, so spaces and quotes in it stay intact; -safe 0
                    // allows absolute paths in the list; -c copy joins without re-encoding.
                    val args =
                        arrayOf("-f", "concat", "-safe", "0", "-i", listFile.absolutePath, "-c", "copy", tempFile.absolutePath)
                    val rc =FFmpeg.execute(args)
                    if (rc != 0) {
                        // Any nonzero code aborts with ConvertException 601 before the segments
                        // are deleted; for 255 only the command output is logged.
                        if (rc != 255) {
                            // 错误处理
                            DownloaderApp.appLogger?.log(
                                String.format(
                                    "Command execution failed with rc=%d and the output below.",
                                    rc
                                )
                            )
                            DownloaderApp.failedLogger?.log(Config.getLastCommandOutput())
                        } else {
                            //返回码255时只记录输出
                            DownloaderApp.failedLogger?.log(Config.getLastCommandOutput())
                        }
                        throw ConvertException(601, "Concat failed")
                    } else {
                        // The list file is removed only after a successful merge.
                        listFile.delete()
                    }
                    //删掉上次的分片
                    File(AppStorage.getDownloadDir(), downloadRecord.pathName).delete()
                    //如果是部分片段还要把任务名改回去
                    if (TaskType.hasPartialFlag(task.type)) {
                        // For partial tasks the merged output takes over the segment's name;
                        // otherwise it keeps task.pathName.
                        tempFile.renameTo(File(AppStorage.getDownloadDir(), downloadRecord.pathName))
                    }
                }
            }
            //都合并完了后在删除临时文件
            for (downloadRecord in records) {
                // Temp-named files are deleted only after every merge attempt has run.
                if (downloadRecord.pathName.contains("temp")) {
                    File(AppStorage.getDownloadDir(), downloadRecord.pathName).delete()
                }
            }
        }
        return false
    }
}
