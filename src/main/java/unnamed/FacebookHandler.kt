package unnamed

/**
 * Facebook's tasks are a single file or a video-only part with an audio part, which the shared
 * steps finish (VideoAudioMerger merges the pair); nothing is left for the site itself.
 */
class FacebookHandler : TaskHandler {
    /**
     * Always false: nothing site-specific is done for this site.
     */
    override fun handle(task: TaskRecord, taskDAO: TaskRecordDao, downloadRecordDAO: DownloadRecordDao) = false
}
