package unnamed

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import java.util.WeakHashMap

/** A toast in the middle of the screen, one at a time for each activity. */
object CenterToast {
    /**
     * Keyed by activity, so each activity's show replaces only its own toast.
     */
    private val toasts = WeakHashMap<Context, Toast>()

    fun show(activity: Context, text: String, xOffset: Int, yOffset: Int, horizontalMargin: Int, verticalMargin: Int) {
        // Cancels the previous toast first, so one activity never stacks two.
        dismiss(activity)
        toasts[activity] = Toast.makeText(activity, text, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, xOffset, yOffset)
            setMargin(horizontalMargin.toFloat(), verticalMargin.toFloat())
            show()
        }
    }

    fun dismiss(activity: Context) {
        toasts.remove(activity)?.cancel()
    }
}
