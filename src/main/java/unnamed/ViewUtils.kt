package unnamed

import android.os.SystemClock
import android.view.View

/** A click listener that ignores taps coming within a second of the last one it let through. */
fun View.setOnSafeClickListener(block: (View) -> Unit) {
    // Each listener has its own clock; starting at 0 ignores a tap within the first second of
    // elapsedRealtime.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 1000) {
            // Only accepted taps move the window; ignored taps do not extend it.
            lastClick = now
            block(it)
        }
    }
}
