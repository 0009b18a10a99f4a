package unnamed

import com.d4.videodownloader.DownloaderApp
import java.io.File

/** Where the app's log files go, and the one that feedback sends. */
class LogManager private constructor() {
    fun setDirectory(path: String) {
        // mkdirs returns false when the directory already exists or cannot be made, and that
        // result is ignored.
        File(path).mkdirs()
    }

    fun getLogFilePath(): String? = DownloaderApp.appLogger?.currentLogPath()

    companion object {
        private val manager = LogManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
