/*
 * Merges a downloaded video part and audio part into one file for tasks whose type needs merging.
 * handle takes the task's first download record as video and its second as audio. It merges them
 * into a temp file, deletes the parts, and renames the temp file to the task's path. mergeFiles
 * first tries remuxAudioVideo, which copies samples with MediaExtractor into a MediaMuxer, and
 * falls back to an FFmpeg stream copy when that returns false. handle returns false for every task
 * type.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.service.repository.exception.ConvertException
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class VideoAudioMerger: TaskHandler {
    override fun handle(
        taskRecord: TaskRecord,
        dao: TaskRecordDao,
        downloadRecordDAO: DownloadRecordDao
    ): Boolean {
        if(TaskType.needsMerge(taskRecord.type)) {
            // The !! throws when the task is not found, and at least two download records must
            // exist for indexes 0 and 1.
            val downloadRecords = dao.getTaskWithDownloads(taskRecord.id)!!.recordList
            val inputVideo = File(AppStorage.getDownloadDir(), downloadRecords[0].pathName)
            val inputAudio = File(AppStorage.getDownloadDir(), downloadRecords[1].pathName)
            val output = File(AppStorage.getDownloadDir(), "temp-${taskRecord.pathName}")
            // A temp file left from an earlier run is removed, so the merge starts with no output
            // file.
            if(output.exists()) output.delete()
            // The parts are kept when the merge fails, and the task fails with them.
            if (!mergeFiles(inputVideo, inputAudio, output)) throw ConvertException(603, "Merge failed")
            inputVideo.delete()
            inputAudio.delete()
            // The final name differs from the temp name only by the "temp-" prefix, so the task's
            // path gets a file only after a merge succeeds.
            output.renameTo(File(AppStorage.getDownloadDir(), taskRecord.pathName))
        }
        return false
    }

    fun mergeFiles(video: File, audio: File, output: File): Boolean {
        // remuxAudioVideo returns false on any exception inside its try.
        var result = remuxAudioVideo(video.absolutePath, audio.absolutePath, output.absolutePath)
        if(!result) {
            DownloaderApp.verboseLogger?.log("TaskRecordRepository mergeVideoAudio output:$output")
            // A partial file from the failed remux is removed before FFmpeg writes to the same
            // path.
            if (output.exists()) {
                output.delete()
            }
            // Both streams are copied without re-encoding, and "-strict experimental" lets FFmpeg
            // accept codecs it marks as experimental.
            val rc = FFmpeg.execute(arrayOf("-i", video.absolutePath, "-i", audio.absolutePath, "-c:v", "copy", "-c:a", "copy", "-strict", "experimental", output.absolutePath))
            result = true
            if (rc == 0) {
                // SUCCESS
            } else {
                result = false
                // rc 255 only logs and returns false, which handle turns into a ConvertException;
                // any other nonzero code throws here.
                if (rc == 255) {
                    DownloaderApp.appLogger?.log(String.format("Command execution failed with rc=%d and the output below.", rc))
                    DownloaderApp.failedLogger?.log(Config.getLastCommandOutput())
                } else {
                    DownloaderApp.failedLogger?.log(Config.getLastCommandOutput())
                    throw ConvertException(603, "Merge failed")
                }
            }
        }
        return result
    }

    @SuppressLint("WrongConstant")
    fun remuxAudioVideo(videoFilePath:String, audioFilePath:String, outputPath:String): Boolean {
        var result = true
        val videoExtractor = MediaExtractor()
        var videoFormat: MediaFormat? = null
        val audioExtractor = MediaExtractor()
        var audioFormat: MediaFormat? = null
        // Format 0 is MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, and the int literal is what the
        // WrongConstant suppression covers.
        val muxer = MediaMuxer(outputPath, 0)
        try {
            // open both inputs
            videoExtractor.setDataSource(videoFilePath)
            audioExtractor.setDataSource(audioFilePath)
            // Find and select the audio track
            var numTracks = audioExtractor.trackCount
            for (i in 0 until numTracks) {
                val format = audioExtractor.getTrackFormat(i)
                // The first track whose MIME contains "audio" is used; if there is none,
                // audioFormat stays null and the !! below throws, which marks the remux as failed.
                if (format.getString("mime")?.contains("audio") == true) {
                    audioFormat = audioExtractor.getTrackFormat(i)
                    audioExtractor.selectTrack(i)
                    break
                }
            }
            // Set up muxer for audio portion
            val audioTrackIndex = muxer.addTrack(audioFormat!!)
            numTracks = videoExtractor.trackCount
            for (i in 0 until numTracks) {
                val format = videoExtractor.getTrackFormat(i)
                if (format.getString("mime")?.contains("video") == true) {
                    videoFormat = videoExtractor.getTrackFormat(i)
                    videoExtractor.selectTrack(i)
                    break
                }
            }
            val videoTrackIndex = muxer.addTrack(videoFormat!!)
            DownloaderApp.verboseLogger?.log("TaskRecordRepository mergeVideoAudio videoFormat:$videoFormat, audioFormat:$audioFormat")
            muxer.start()
            // ByteBuffer settings
            val maxChunkSize = 256 * 1024
            val videoBuf = ByteBuffer.allocate(maxChunkSize)
            val audioBuf = ByteBuffer.allocate(maxChunkSize)
            // MediaCodec settings
            val videoBufferInfo = MediaCodec.BufferInfo()
            val audioBufferInfo = MediaCodec.BufferInfo()
            // Both reads start at the sync sample nearest time 0.
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            // Media Muxing
            var sawVideoEOS = false

            // Every video sample is written before any audio sample, and each sample keeps its own
            // presentationTimeUs and flags.
            while (!sawVideoEOS) {
                videoBufferInfo.offset = 0
                videoBufferInfo.size = videoExtractor.readSampleData(videoBuf, 0)
                // readSampleData returns a negative size at end of stream; the size is reset to 0
                // and nothing more is written for this track.
                if (videoBufferInfo.size < 0) {
                    sawVideoEOS = true
                    videoBufferInfo.size = 0
                }
                else {
                    videoBufferInfo.presentationTimeUs = videoExtractor.sampleTime
                    // The extractor's sample flags are passed on so that sync samples stay marked
                    // as key frames.
                    videoBufferInfo.flags = videoExtractor.sampleFlags
                    muxer.writeSampleData(videoTrackIndex, videoBuf, videoBufferInfo)
                    videoExtractor.advance()
                }
            }
            var sawAudioEOS = false

            while (!sawAudioEOS) {
                audioBufferInfo.offset = 0
                audioBufferInfo.size = audioExtractor.readSampleData(audioBuf, 0)

                if (audioBufferInfo.size < 0) {
                    sawAudioEOS = true
                    audioBufferInfo.size = 0
                } else {
                    audioBufferInfo.presentationTimeUs = audioExtractor.sampleTime
                    audioBufferInfo.flags = audioExtractor.sampleFlags
                    muxer.writeSampleData(audioTrackIndex, audioBuf, audioBufferInfo)
                    audioExtractor.advance()
                }
            }

        } catch (e: IOException) {
            // Both catch branches do the same thing: any exception makes the result false and is
            // logged.
            result = false
            DownloaderApp.appLogger?.logError(e)
        } catch (e: Exception) {
            result = false
            DownloaderApp.appLogger?.logError(e)
        } finally {
            try {
                // Cleanup runs on success and on failure alike; an error here is only logged and
                // does not change the result.
                audioExtractor.release()
                videoExtractor.release()
                // A muxer that never started throws on stop; it is released all the same.
                try { muxer.stop() } finally { muxer.release() }
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
            }
        }
        return result
    }
}
