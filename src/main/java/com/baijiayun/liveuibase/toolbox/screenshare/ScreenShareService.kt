package com.baijiayun.liveuibase.toolbox.screenshare

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.baijiayun.liveuibase.R

/**
 * Keeps the app in the foreground, with its notification, while the screen is shared.
 */
class ScreenShareService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From API 26 on, a notification needs a channel. Creating a channel again with the same
        // id does not add a second one.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.bjy_base_share_screen_sharing), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        val notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
            .setContentTitle(getString(R.string.bjy_base_share_screen_sharing))
            .setOngoing(true)
            .build()
        // Every start uses the same notification id, so repeated starts replace one notification
        // instead of adding more.
        startForeground(NOTIFICATION_ID, notification)
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    /**
     * true also removes the foreground notification.
     */
    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        const val CHANNEL_ID = "screen_share"
        const val NOTIFICATION_ID = 1001
    }
}
