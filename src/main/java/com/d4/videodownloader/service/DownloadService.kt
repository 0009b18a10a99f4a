/*
 * Runs as a started and bound service that keeps itself in the foreground and owns its own
 * ViewModelStore. Every start command posts the foreground notification. Binding returns a
 * LocalBinder whose getService hands this instance to callers in the same process. Those callers
 * can then register a listener that runs when the user removes the app's task.
 */
package com.d4.videodownloader.service

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import unnamed.DownloadNotification

class DownloadService : LifecycleService(), ViewModelStoreOwner {

    private var onTaskRemovedListener: (() -> Unit)? = null

    @SuppressLint("InlinedApi")
    fun startForegroundNotification() {
        startForeground(NOTIFICATION_ID, DownloadNotification().create(this))
    }

    fun setOnTaskRemovedListener(listener: () -> Unit) {
        onTaskRemovedListener = listener
    }


    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return LocalBinder()
    }

    private val store = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = store

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Runs after the platform handling, and does nothing when no listener was set.
        onTaskRemovedListener?.invoke()
    }

    inner class LocalBinder : Binder() {
        fun getService(): DownloadService = this@DownloadService
    }

    companion object {
        private const val NOTIFICATION_ID = 123456
    }
}
