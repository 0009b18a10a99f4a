package unnamed

import java.util.Locale

/** A byte count in the largest unit that keeps it at 1 or more, such as "1.50 MB". */
object ByteSizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    fun format(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        // Stops at TB: 1536 gives "1.50 KB", and 2048 TB stays "2048.00 TB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Counts under 1024, negatives included, print as whole bytes.
        return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.2f %s", value, units[unit])
    }
}
