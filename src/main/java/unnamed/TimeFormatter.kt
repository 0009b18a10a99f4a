package unnamed

import java.util.Locale

object TimeFormatter {
    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from an hour on; e.g. 75 gives "01:15".
     */
    fun format(seconds: Long): String {
        // For example, 3725 gives "01:02:05". Locale.US keeps the digits ASCII.
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
