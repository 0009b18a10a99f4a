/*
 * Writes a timestamped stack trace of any uncaught exception to crash.txt under
 * AppStorage.logDir(), then ends the process. install remembers the previous default handler and
 * registers this object in its place. uncaughtException passes each throwable to handleThrowable,
 * and the remembered handler runs only when that returns false.
 */
package unnamed

import android.os.Process
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess

class CrashHandler : Thread.UncaughtExceptionHandler {
    @JvmField
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Returns false only for a null throwable; for any other it never returns, because the process
     * is killed once the log is written.
     */
    fun handleThrowable(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }
        val builder = StringBuilder()
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        ex.printStackTrace(printWriter)
        var cause = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val errorLog = builder.append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
            .append("\n1.1.7")
            .append("\n").append(stringWriter.toString()).toString()
        // Creates the log folder first so that writing crash.txt has a parent directory.
        val logFolderFile = File(AppStorage.logDir())
        if (!logFolderFile.exists()) {
            logFolderFile.mkdirs()
        }
        FileHelper.writeString(errorLog, AppStorage.logDir() + "crash.txt")
        Process.killProcess(Process.myPid())
        exitProcess(1)
    }

    fun install(path: String) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        if (!handleThrowable(ex)) {
            defaultHandler?.uncaughtException(thread, ex)
        }
    }

    companion object {
        /**
         * One shared handler, created on first access under a lock.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashHandler()
        }
        val instance: CrashHandler get() = instanceHolder.value
    }
}
