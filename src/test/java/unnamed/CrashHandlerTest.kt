/*
 * Checks that the default uncaught-exception handler is CrashHandler and that, given an exception,
 * it writes crash.txt with a timestamp line, a version line and the exception. A temporary
 * security manager stops the process from exiting, and the previous manager is restored
 * afterwards.
 */
package unnamed

import java.io.File
import java.security.Permission
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    @Test
    fun anUncaughtExceptionWritesTheCrashLog() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue("${handler?.javaClass}", handler is CrashHandler)
        val security = System.getSecurityManager()
        // The handler ends the process after writing: stop it at System.exit.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            // Every other permission check passes, so the previous manager can still be put back
            // in finally.
            override fun checkPermission(perm: Permission) {}
        })
        try {
            handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(security)
        }
        val log = File(AppStorage.logDir(), "crash.txt").readText()
        assertTrue(log, Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\n1\.1\.7\njava\.lang\.IllegalStateException: boom""").containsMatchIn(log))
    }
}
