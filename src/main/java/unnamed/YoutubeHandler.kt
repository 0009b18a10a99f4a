package unnamed

/**
 * YouTube's tasks are a single file or a video-only part with an audio part, which the shared
 * steps finish (VideoAudioMerger merges the pair); nothing is left for the site itself.
 */
class YoutubeHandler : TaskHandler {
    /**
     * Returning false for every task leaves each one to the shared steps.
     */
    override fun handle(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao) = false
}
