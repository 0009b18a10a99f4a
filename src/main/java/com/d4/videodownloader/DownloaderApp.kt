/*
 * Application class that sets up logging, starts the embedded Python runtime, tracks the current
 * activity and sends start-up analytics. attachBaseContext points the log manager at the external
 * LOG directory first. onCreate then publishes the instance, opens four file loggers in that
 * directory, installs the crash handler, registers lifecycle callbacks and reports events. The
 * callbacks keep a weak reference to the last resumed activity, update isPaused, and run any
 * action queued by setPendingAction on the next resumed activity that is not UpdateActivity.
 */
package com.d4.videodownloader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.multidex.MultiDex
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import com.d4.videodownloader.update.UpdateActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.AppStorage
import unnamed.ByteSizeFormatter
import unnamed.CrashHandler
import unnamed.DeviceUtils
import unnamed.FileLogger
import unnamed.LogManager
import unnamed.PeriodicGcApplication
import unnamed.UpdateChecker

class DownloaderApp : PeriodicGcApplication() {
    /**
     * Held weakly so the application never keeps an activity alive; it is replaced on each resume
     * and is not cleared on pause or destroy.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Only one action is held; calling setPendingAction again before a resume replaces the earlier
     * one.
     */
    private var pendingAction: Runnable? = null

    companion object {
        var appLogger: FileLogger? = null
            private set
        var verboseLogger: FileLogger? = null
            private set
        var backupLogger: FileLogger? = null
            private set
        var failedLogger: FileLogger? = null
            private set
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: DownloaderApp
        var isActive: Boolean = false
        var isPaused: Boolean = false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws during startup.
        LogManager.getInstance().setDirectory(getExternalFilesDir("LOG")!!.absolutePath)
        MultiDex.install(base.applicationContext)
    }

    override fun onAppCreated() {
        if (!Python.isStarted()) Python.start(AndroidPlatform(this))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        appLogger = FileLogger("${getExternalFilesDir("LOG")}/appLog.txt")
        verboseLogger = FileLogger("${getExternalFilesDir("LOG")}/verboseLog.txt")
        backupLogger = FileLogger("${getExternalFilesDir("LOG")}/backupLog.txt")
        failedLogger = FileLogger("${getExternalFilesDir("LOG")}/downloadOrCodecFailed.txt")
        CrashHandler.instance.install(AppStorage.logDir())

        registerLifecycleCallbacks()
        reportEvent()
    }

    fun setPendingAction(r: Runnable) {
        pendingAction = r
    }

    fun getActivity(): Activity? = activityRef?.get()

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                activityRef = WeakReference(activity)
                // Resuming UpdateActivity leaves the action queued until some other activity
                // resumes.
                if (pendingAction != null && activity.javaClass != UpdateActivity::class.java) {
                    // Resume callbacks arrive on the main thread, where runOnUiThread runs the
                    // action at once, so it still reads the field before the next line clears it.
                    activity.runOnUiThread { pendingAction!!.run() }
                    pendingAction = null
                }
                isPaused = false
            }

            override fun onActivityPaused(activity: Activity) {
                isPaused = true
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        })
    }

    /**
     * Counts launches and logs a Start event with the new count: a stored 2 logs "3" and stores 3.
     * Everything after the install check runs only while that flag is false, so the device events,
     * the update check and the album setting happen on the first launch only.
     */
    private fun reportEvent() {
        val preferences = getSharedPreferences(
            "settings",
            MODE_PRIVATE
        )
        val times = preferences.getInt("startTimes", 0)
        Analytics.logEventWithCategory(this, "Start", (times + 1).toString())
        preferences.edit().putInt("startTimes", times + 1).apply()
        val reported: Boolean = preferences.getBoolean("install", false)
        if (reported) {
            return
        }
        // An exception in any device lookup skips the remaining device events and is logged, and
        // the install flag is still set afterwards, so those events are not retried.
        try {
            Analytics.logEventWithCategory(
                this,
                "Appinfo_System_Version",
                DeviceUtils.androidVersionName
            )
            Analytics.logEventWithCategory(
                this,
                "Appinfo_Device_Name",
                Build.BRAND + Build.MODEL
            )
            Analytics.logEventWithCategory(
                this,
                "Appinfo_Internet",
                DeviceUtils.getActiveNetworkType(this).name
            )
            Analytics.logEventWithCategory(
                this,
                "Appinfo_CPU",
                DeviceUtils.getCpuHardware()
            )
            Analytics.logEventWithCategory(
                this,
                "Appinfo_RAM",
                ByteSizeFormatter.format(DeviceUtils.getTotalMemory(this))
            )
            Analytics.logEventWithCategory(
                this,
                "Appinfo_Storage",
                ByteSizeFormatter.format(DeviceUtils.totalDiskSpace)
            )
        } catch (e: Exception) {
            appLogger?.logError(e)
        }
        preferences.edit().putBoolean("install", true).apply()
        // This scope has no owner and is never cancelled here, so the update check runs on the IO
        // dispatcher apart from any activity.
        CoroutineScope(SupervisorJob())
            .launch(Dispatchers.IO) {
                UpdateChecker.checkUpdate(this@DownloaderApp, showToast = false, listener = null)
            }
        // On Android 10 and later, album sync is switched on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppPreferences.setSynchronousToAlbum(this, true)
        }
    }
}
