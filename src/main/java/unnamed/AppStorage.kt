package unnamed

import android.os.Environment
import com.d4.videodownloader.DownloaderApp

/** The app's folders: downloads (parts, segments, lists and finished files) and logs. */
object AppStorage {
    fun getDownloadDir(): String = folder(Environment.DIRECTORY_DOWNLOADS)

    /** Ends with a separator, so a file name can follow it directly. */
    fun logDir(): String = folder("LOG") + "/"

    /**
     * getExternalFilesDir can return null when storage is unavailable, and then !! throws. mkdirs
     * creates the folder when it is missing.
     */
    private fun folder(name: String): String =
        DownloaderApp.instance.getExternalFilesDir(name)!!.apply { mkdirs() }.absolutePath
}
