package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for runtime permissions and reports whether all were granted, with each one's answer.
 * attach must run while the activity is being created.
 */
class PermissionRequester {
    private var launcher: ActivityResultLauncher<Array<String>>? = null
    private var callback: ((Boolean, Map<String, Boolean>) -> Unit)? = null

    fun attach(activity: ComponentActivity) {
        // Registration must happen before the activity starts. An empty result, as when the
        // request is cancelled, counts as not granted.
        launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            callback?.invoke(result.isNotEmpty() && result.values.all { it }, result)
            // Cleared so that a later result cannot reach an old callback.
            callback = null
        }
    }

    /** Callable from any thread; the callback runs on the main thread. */
    fun request(activity: Activity, permissions: Array<String>, callback: (Boolean, Map<String, Boolean>) -> Unit) {
        activity.runOnUiThread {
            // When everything is already granted, this answers at once without showing a dialog.
            if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
                callback(true, permissions.associateWith { true })
            } else {
                this.callback = callback
                // Throws NullPointerException if attach was never called.
                launcher!!.launch(permissions)
            }
        }
    }
}
