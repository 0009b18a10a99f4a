package unnamed

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper's tasks until [condition] holds, for work that other threads hand back. */
fun idleUntil(what: String, millis: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (true) {
        // Runs the posted tasks before each check, so the condition sees their effects.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}


/** The download manager and the database are process-wide; a test that needs its own drops them. */
fun resetSingletons() {
    DownloadControllerHolder.instance = null
    // The database is kept in a private static field; it is closed before the field is cleared.
    val field = com.d4.videodownloader.database.DownloadRecordDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as com.d4.videodownloader.database.DownloadRecordDB?)?.close()
    field.set(null, null)
}
