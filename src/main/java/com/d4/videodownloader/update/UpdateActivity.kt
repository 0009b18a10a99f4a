/*
 * Installs an already downloaded APK from the app's external "update" folder. If the system does
 * not yet let this app request installs, it first sends the user to the unknown-sources settings
 * screen. Two result launchers bring control back: a grant retries the install, while a refusal or
 * any return from the installer queues a Runnable on the application object to show the update
 * dialog and then finishes. The url and forceUpdate extras are kept only to pass to that dialog.
 */
package com.d4.videodownloader.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.d4.base.component.BaseActivity
import com.d4.videodownloader.DownloaderApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.Logger
import unnamed.UpdateDialog

class UpdateActivity : BaseActivity() {
    private lateinit var url: String
    private var forceUpdate: Boolean = false
    private var unknownSourcesLauncher: ActivityResultLauncher<Intent>? = null
    private var installLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null" rather than a Kotlin null, so url is never null.
        url = intent.getStringExtra("url") ?: "null"
        forceUpdate = intent.getBooleanExtra("forceUpdate", false)
        // Registration has to happen here, because registerForActivityResult throws once the
        // lifecycle has reached STARTED.
        registerLauncher()
        val downloadedApk: File = File(getExternalFilesDir("update"), "app.apk")
        installApk(downloadedApk.absolutePath)
    }

    private fun canRequestInstall(): Boolean {
        // Below API 26 there is no per-app install permission, so installing counts as allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    private fun installApk(path: String) {
        if (!canRequestInstall()) {
            Logger.log("startInstallPermissionSettingActivity")
            openUnknownSourcesSettings()
            return
        }

        val apkFile = File(path)
        // A missing file is only logged, and this screen stays open with nothing launched.
        if (!apkFile.exists()) {
            Logger.log("akp: $apkFile")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val contentUri = FileProvider.getUriForFile(
                this,
                this.packageName + ".fileprovider",
                apkFile
            )
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        // The installer is launched only if some activity can handle the intent; otherwise nothing
        // is started and the screen stays open.
        val list = packageManager.queryIntentActivities(intent, 0)
        if (list.size > 0) {
            installLauncher?.launch(intent)
        }
    }


    private fun registerLauncher() {
        // Đăng ký ActivityResultContracts cho unknown sources
        unknownSourcesLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onUnknownSourcesResult(result)
        }

        // Đăng ký ActivityResultContracts cho install
        installLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onInstallResult(result)
        }
    }


    private fun openUnknownSourcesSettings() {
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:$packageName")
        )
        unknownSourcesLauncher?.launch(intent)
    }


    private fun onUnknownSourcesResult(result: ActivityResult) {
        // The returned result is ignored, and the current permission alone decides whether to
        // retry.
        if (canRequestInstall()) {
            val downloadedApk: File = File(getExternalFilesDir("update"), "app.apk")
            installApk(downloadedApk.absolutePath)
        } else {
            // Chưa có quyền cài đặt -> đặt action hiển thị dialog cập nhật
            lifecycleScope.launch(Dispatchers.Main + SupervisorJob()) {
                // The dialog is handed to the application object because this activity finishes
                // right after.
                DownloaderApp.instance.setPendingAction(Runnable { showUpdateDialog() })
                finish()
            }
        }
    }


    private fun onInstallResult(result: ActivityResult) {
        // This runs for every installer outcome, including cancel, so the dialog is queued whether
        // or not the install went ahead.
        lifecycleScope.launch(Dispatchers.Main + SupervisorJob()) {
            DownloaderApp.instance.setPendingAction(Runnable { showUpdateDialog() })
            finish()
        }
    }

    private fun showUpdateDialog() {
        // If there is no current activity, the dialog is skipped.
        val activityFromApp = DownloaderApp.instance.getActivity() ?: return

        UpdateDialog.show(activityFromApp as FragmentActivity, url, forceUpdate)
    }
}
