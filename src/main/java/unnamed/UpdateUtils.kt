package unnamed

import androidx.fragment.app.FragmentActivity
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.update.VersionCheck

object UpdateUtils {
    /**
     * Asks the update server about this version; null when the request fails or the server
     * reports no success. Re-points the shared HttpEngineImpl at the update server.
     */
    suspend fun fetchVersionCheck(): VersionCheck? {
        val engine = HttpEngineImpl.getInstanceSync()
        engine.setDomain("https://update.vendor.example/", false)
        val params = mapOf<String, Any>("version" to "1.1.7")
        // A null reply from getString gives null here, like an unsuccessful one from getObj.
        return engine.getString("api/v1/version/check", params, VersionCheck::class.java)?.getObj()
    }

    /** Shows UpdateDialog on the current activity, if there is one; callable from any thread. */
    fun startUpgrade(url: String, force: Boolean) {
        // With no activity, or one that is not a FragmentActivity, the offer is dropped, not
        // queued.
        val activity = DownloaderApp.instance.getActivity() as? FragmentActivity ?: return
        // runOnUiThread runs at once when already on the main thread.
        activity.runOnUiThread { UpdateDialog.show(activity, url, force) }
    }
}
