package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.update.VersionCheck

object UpdateChecker {
    /**
     * When the server offers a forced (101) or optional (102) upgrade, saves its version, sends
     * the local "android.action.update" broadcast and offers UpdateDialog, right away on the
     * current activity or, with none up yet, once one resumes. The listener gets the answer (null
     * when the check failed) on the calling thread.
     */
    suspend fun checkUpdate(context: Context, showToast: Boolean, listener: ((VersionCheck?) -> Unit)?) {
        val versionCheck = UpdateUtils.fetchVersionCheck()
        // The listener runs before the null check, so it also hears about failed checks, and
        // before any upgrade handling.
        listener?.invoke(versionCheck)
        if (versionCheck == null) return
        val force = versionCheck.upgrade_type == 101
        if (force || versionCheck.upgrade_type == 102) {
            AppPreferences.setVersionCode(context, versionCheck.Version)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("android.action.update"))
            // Without a DownloadURL the version is still saved and the broadcast still sent, but
            // no dialog is offered.
            val url = versionCheck.DownloadURL ?: return
            // With no activity up, the offer waits as the app's pending action instead of being
            // dropped.
            if (DownloaderApp.instance.getActivity() == null) {
                DownloaderApp.instance.setPendingAction(Runnable { UpdateUtils.startUpgrade(url, force) })
            } else {
                UpdateUtils.startUpgrade(url, force)
            }
        } else if (showToast) {
            // The toast appears only when the check succeeded with no upgrade; a failed check
            // shows nothing.
            ToastHelper.show(context, "up to date")
        }
    }
}
