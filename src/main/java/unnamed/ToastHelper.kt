/*
 * Shows toasts from any thread by posting to the main looper, and tracks the last toast so each
 * new one first cancels its predecessor.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.lang.ref.WeakReference

object ToastHelper {
    private var lastToast: WeakReference<Toast>? = null

    fun cancelLastToast() {
        val reference = lastToast ?: return
        val toast = reference.get() ?: return
        toast.cancel()
        reference.clear()
    }

    fun show(context: Context, msg: String) {
        showOnMainThread(context, msg, Toast.LENGTH_SHORT)
    }

    fun showOnMainThread(context: Context, msg: String, duration: Int) {
        val mainThreadHandler = Handler(Looper.getMainLooper())
        mainThreadHandler.post {
            showToast(context, msg, duration)
        }
    }

    private fun showToast(context: Context, msg: CharSequence, duration: Int) {
        cancelLastToast()

        val toast = Toast.makeText(context, msg, duration)
        toast.show()

        // A weak reference lets the Toast be collected; cancelLastToast then finds null and does
        // nothing.
        ToastHelper.lastToast = WeakReference(toast)
    }
}
