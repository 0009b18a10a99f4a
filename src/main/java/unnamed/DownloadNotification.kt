/*
 * Builds a fresh notification on every create call. On Android 8 and later, where notifications
 * need a channel, it first registers its low-importance channel.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.R

/** The download service's foreground notification; a tap opens the app. */
class DownloadNotification {
    fun create(context: Context): Notification {
        // Registering a channel id that already exists does not add a second channel, so create
        // can run repeatedly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code 0
        // with the same intent yields the same PendingIntent on every call.
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_download)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_downloading))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "download"
    }
}
