/*
 * Builds the settings screen. initViews loads the stored task count and the two toggle states,
 * then wires each row to a dialog, another activity or an external link. A local broadcast
 * receiver shows the update red dot; it is registered in onCreate and unregistered in onDestroy.
 * The update check and the cleanup each run in a lifecycleScope coroutine behind a dialog that
 * leads to a result dialog. The single rotationAnimator field is shared: startRotation sets it and
 * stopRotation ends it. checkSyncPermission runs after view setup and again on state restore, so
 * album sync is switched off below Android Q when storage write permission is missing.
 */
package com.d4.videodownloader.setting

import android.Manifest
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.d4.base.component.BaseActivityVB
import com.d4.base.dialog.BaseDialog
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.d4.videodownloader.database.DownloadRecordDB
import com.d4.videodownloader.databinding.ActivitySettingBinding
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPreferences
import unnamed.AppStorage
import unnamed.Analytics
import unnamed.DialogCallback
import unnamed.DownloadControllerHolder
import unnamed.PermissionRequester
import unnamed.UpdateUtils
import unnamed.setOnSafeClickListener

class SettingActivity : BaseActivityVB<ActivitySettingBinding>() {
    /**
     * Attached to this activity in onCreate, before any toggle click can call request on it.
     */
    private val permissionRequester = PermissionRequester()

    /**
     * Holds only the most recently started animator, since startRotation overwrites it, so
     * stopRotation only affects that one.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Reacts only to the "android.action.update" action; a null intent or any other action is
     * ignored.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "android.action.update" -> {
                    binding.checkRedPoint.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs first so listeners and saved values are in place before the receiver can
        // fire and before insets are handled.
        initViews()
        permissionRequester.attach(this)

        // 注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateReceiver,
            IntentFilter("android.action.update")
        )
        setupEdgeToEdge()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an animator that an update-check dialog still open at destruction may have left
        // running.
        stopRotation()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
    }

    private fun initViews() {
        binding.back.setOnClickListener { finish() }

        binding.number.setOnClickListener {
            // The callback rereads "taskCount" with the same default of 3 used below, so the
            // label, analytics and download controller all get the stored value. When no
            // controller is held, only the label and the analytics event change.
            val dialog = NumberDialogFragment()
            dialog.setOnConfirmListener(object : DialogCallback {
                override fun onAction(dialog: DialogInterface) {
                    val count = getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .getInt("taskCount", 3)
                    binding.count.text = "$count"
                    Analytics.logEventWithCategory(this@SettingActivity, "Max_File", count.toString())
                    DownloadControllerHolder.getController()?.setMaxTaskCount(count)
                }
            })
            dialog.show(supportFragmentManager, "dialog")
        }
        val currentValue = getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getInt("taskCount", 3)
        binding.count.text = "$currentValue"
        binding.syncToggle.isChecked = getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getBoolean("synchronousToAlbum", false)
        // A click listener reads isChecked after the click has flipped it. On Android Q and below,
        // turning sync on first requests WRITE_EXTERNAL_STORAGE. If that is denied, the toggle is
        // set back off and the preference is left unchanged. Above Q the preference is saved
        // directly, and turning sync off never needs permission.
        binding.syncToggle.setOnClickListener {
            if (binding.syncToggle.isChecked) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permissionRequester.request(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) { granted, _ ->
                        if (granted) {
                            Analytics.logEventWithCategory(this, "Sync_photo_album", "on")
                            AppPreferences.setSynchronousToAlbum(this, true)
                        } else {
                            binding.syncToggle.isChecked = false
                        }
                    }
                } else {
                    Analytics.logEventWithCategory(this, "Sync_photo_album", "on")
                    AppPreferences.setSynchronousToAlbum(this, true)
                }
            } else {
                Analytics.logEventWithCategory(this, "Sync_photo_album", "off")
                AppPreferences.setSynchronousToAlbum(this, false)
            }
        }
        // The initial state is set before the listener is attached, so loading it does not save or
        // log anything. Later changes, including programmatic ones, do.
        binding.autoToggle.isChecked = AppPreferences.isAutoResumeEnabled(this)
        binding.autoToggle.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.setAutoResume(this, isChecked)
            if (isChecked) {
                Analytics.logEventWithCategory(this, "Auto_Download", "on")
            } else {
                Analytics.logEventWithCategory(this, "Auto_Download", "off")
            }
        }
        binding.clear.setOnClickListener {
            showClearConfirmDialog()
        }
        binding.check.setOnClickListener {
            showCheckingUpdateDialog()
        }
        binding.feedback.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        binding.account.setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }
        binding.version.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        binding.checkVersionTv.text = "1.1.7"
        binding.version.text = getString(R.string.setting_version, "1.1.7")

        binding.privacy.setOnSafeClickListener {
            // startActivity throws when no app can handle the VIEW intent; the error is logged and
            // nothing else happens.
            try {
                val uri = Uri.parse("https://www.appsite.example/privacy.html")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
            }
        }
        binding.terms.setOnSafeClickListener {
            try {
                val uri = Uri.parse("https://www.appsite.example/terms-of-use.html")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
            }
        }

        // 恢复小红点
        AppPreferences.getSavedVersionCode(this)?.let {
            // The dot only changes when a saved version code exists. A 101 or 102 update result
            // saves one that can differ from the built-in version string. With nothing saved, the
            // layout's own visibility stays.
            if (it != "1.1.7") {
                binding.checkRedPoint.visibility = View.VISIBLE
            } else {
                binding.checkRedPoint.visibility = View.GONE
            }
        }

        checkSyncPermission()
    }

    // 启动旋转动画
    private fun startRotation(view: View) {
        // Turns the view 0 to 360 degrees every 2000 ms, repeating until stopRotation cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    // 停止旋转动画
    private fun stopRotation() {
        rotationAnimator?.let {
            it.pause()
            it.cancel()
        }
    }

    private fun setupEdgeToEdge() {
        // Content is drawn behind the system bars. The listener pads left, right and bottom but
        // not the top, so top spacing must come from the layout. Returning CONSUMED keeps the
        // insets from reaching child views.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController?.isAppearanceLightStatusBars = true
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.root.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Shown when the check returns null or an upgrade type other than 101 or 102.
     */
    private fun showVersionResultDialog() {
        val customView = View.inflate(this, R.layout.dialog_version_result, null)
        val dialog = BaseDialog.Builder(this)
            .setCustomView(customView)
            .build()

        val btnOk = customView.findViewById<TextView>(R.id.check_ok)
        btnOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.showDialog()
    }

    private fun showCheckingUpdateDialog() {
        // Cleared before the fetch starts, so the wait loop below only holds if isPaused becomes
        // true again while fetching.
        DownloaderApp.isPaused = false
        val customView = View.inflate(this, R.layout.dialog_checking_update, null)
        // Declared before the dialog so the cancel listener can capture it; it is assigned once
        // the dialog is built.
        var job: Job? = null
        val dialog = BaseDialog.Builder(this)
            .setCustomView(customView)
            .setCancelable(true)
            .setOnCancelListener { job?.cancel(); stopRotation() }
            .build()

        // The lazy start keeps the check from running until the dialog is shown and the spinner
        // started, at the end of this method.
        job = lifecycleScope.launch(start = CoroutineStart.LAZY) {
            // 在IO线程获取版本信息，isPaused 为真时每隔3秒等待
            val versionResult = withContext(Dispatchers.IO) {
                val result = UpdateUtils.fetchVersionCheck()
                // The fetched result is held back, polling every 3 s, until
                // DownloaderApp.isPaused turns false; cancelling the dialog ends the delay.
                while (DownloaderApp.isPaused) {
                    delay(3000)
                }
                result
            }

            if (versionResult == null) {
                showVersionResultDialog()
            } else {
                // Types 101 and 102 differ only in the flag passed to startUpgrade. Both show the
                // red dot and save the returned version, so the dot is restored by initViews on
                // later visits.
                when (versionResult.upgrade_type) {
                    101 -> {
                        versionResult.DownloadURL?.let { UpdateUtils.startUpgrade(it, true) }
                        binding.checkRedPoint.visibility = View.VISIBLE
                        AppPreferences.setVersionCode(DownloaderApp.instance, versionResult.Version)
                    }

                    102 -> {
                        versionResult.DownloadURL?.let { UpdateUtils.startUpgrade(it, false) }
                        binding.checkRedPoint.visibility = View.VISIBLE
                        AppPreferences.setVersionCode(DownloaderApp.instance, versionResult.Version)
                    }

                    else -> {
                        showVersionResultDialog()
                    }
                }
            }
            // Reached on every branch that completes, always on the main thread, because
            // lifecycleScope.launch without a dispatcher runs there.
            stopRotation()
            dialog.dismiss()
        }

        val loadingView = customView.findViewById<ImageView>(R.id.check_loading)
        startRotation(loadingView)  // 启动旋转动画

        dialog.showDialog()
        // Must come after showDialog so the result dialog or dismissal can never come before the
        // checking dialog appears.
        job.start()
    }

    private fun showCleaningDialog() {
        val customView = View.inflate(this, R.layout.dialog_cleaning, null)
        // Not cancelable, so the user stays on this dialog until the coroutine dismisses it on
        // success or failure.
        val dialog = BaseDialog.Builder(this)
            .setCustomView(customView)
            .setCancelable(false)
            .build()

        val progressText = customView.findViewById<TextView>(R.id.cleaning_progress)
        val progressBar = customView.findViewById<ProgressBar>(R.id.cleaning_progress_bar)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Records in state 4 drive every later step here: file deletion, temp-file removal
                // and record removal.
                val list = DownloadRecordDB.getDatabase().getTaskRecordDao().getTasksByState(4)
                // Max is the count of finished (state 4) records, the ones progress counts.
                progressBar.max = list.size
                var progress = 0
                // Percent uses integer division: with 8 records, the third deletion shows 3*100/8
                // = 37%. An empty list never enters the loop, so the division is never reached
                // with size 0.
                for (r in list) {
                    if (r.state == 4) {
                        File(AppStorage.getDownloadDir(), r.pathName).delete()
                        progress++
                        withContext(Dispatchers.Main) {
                            progressText.text = "${progress * 100 / list.size}%"
                            progressBar.progress = progress
                        }
                    }
                }
                // 删除下载临时文件
                for (r in list) DownloadRecordDB.getDatabase().getTaskRecordDao().getTaskWithDownloads(r.id)?.recordList?.forEach { file ->
                    if (file.pathName.matches(Regex(".+\\.[0-9]+\\.temp"))) {
                        // Only names that end in a dot, digits and ".temp" are removed, for
                        // example "clip.2.temp"; other files linked to the record are kept.
                        File(AppStorage.getDownloadDir(), file.pathName).delete()
                    }
                }
                // Records are cleared only after file deletion; any exception before this is
                // logged, skips both the clear and the completion dialog and closes this dialog.
                list.forEach(DownloadRecordDB.getDatabase().getTaskRecordDao()::deleteTask)

                // Dismissing and showing dialogs needs the main thread, because this coroutine
                // runs on IO.
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    showClearCompletedDialog()
                }
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
                withContext(Dispatchers.Main) { dialog.dismiss() }
            }
        }
        dialog.setCancelable(false)
        dialog.showDialog()
    }

    private fun showClearCompletedDialog() {
        val customView = View.inflate(this, R.layout.dialog_clear_completed, null)
        val dialog = BaseDialog.Builder(this)
            .setCustomView(customView)
            .setCancelable(false)
            .build()

        val btnOk = customView.findViewById<TextView>(R.id.clear_ok)
        btnOk.setOnClickListener {
            dialog.dismiss()
        }
        // Made cancelable after building, so back or an outside tap closes it as well as the OK
        // button.
        dialog.setCancelable(true)
        dialog.showDialog()
    }

    private fun showClearConfirmDialog() {
        val customView = View.inflate(this, R.layout.dialog_clear_confirm, null)
        val dialog = BaseDialog.Builder(this)
            .setCustomView(customView)
            .setCancelable(false)
            .build()

        val btnConfirm = customView.findViewById<TextView>(R.id.clear_confirm)
        btnConfirm.setOnClickListener {
            // The cleaning dialog is shown before this one is dismissed, so the screen is never
            // left without a dialog between the two.
            showCleaningDialog()
            dialog.dismiss()
            Analytics.logEventWithCategory(this, "Clear_Data", "Clear")
        }
        val btnCancel = customView.findViewById<TextView>(R.id.clear_cancel)
        btnCancel.setOnClickListener {
            dialog.dismiss()
            Analytics.logEventWithCategory(this, "Clear_Data", "Cancel")
        }
        dialog.setCancelable(true)
        dialog.showDialog()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rechecks after restore, so a permission revoked while the activity was in the background
        // turns the toggle and preference off.
        checkSyncPermission()
    }

    private fun checkSyncPermission() {
        // Only runs below Android Q; at Q and above the toggle and preference are left as they
        // are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppPreferences.setSynchronousToAlbum(this, false)
                binding.syncToggle.isChecked = false
            }
        }
    }
}
