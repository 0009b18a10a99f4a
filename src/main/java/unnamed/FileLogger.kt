package unnamed

import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends time-stamped lines to one log file; a write that fails is dropped. */
class FileLogger @JvmOverloads constructor(private val path: String, append: Boolean = true) {
    /**
     * SimpleDateFormat keeps mutable state, so it is used only inside the synchronized write.
     */
    private val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    init {
        // Starting fresh removes the old log; the first write creates the file again.
        if (!append) File(path).delete()
    }

    fun log(msg: String) = write(msg, null)

    fun logError(t: Throwable) = write(t.toString(), t)

    fun logFailure(msg: String, t: Throwable) = write(msg, t)

    /** The file, once something has been written to it. */
    fun currentLogPath(): String? = path.takeIf { File(it).exists() }

    @Synchronized
    private fun write(msg: String, t: Throwable?) {
        try {
            File(path).parentFile?.mkdirs()
            // The writer always appends; append=false only matters for the delete at construction.
            PrintWriter(FileWriter(path, true)).use {
                it.println("${stamp.format(Date())} $msg")
                t?.printStackTrace(it)
            }
        } catch (ignored: Exception) {
        }
    }
}
