/*
 * Keeps the process in the foreground with an ongoing low-importance notification. start() uses
 * startForegroundService, and each onStartCommand rebuilds the channel and notification and calls
 * startForeground with the location type. stop() ends the service. It cannot be bound, so onBind
 * returns null.
 */
package com.torsavio.module.business.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import com.torsavio.module.business.R

/**
 * 保活前台服务：常驻通知
 */
class ForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        // Creating a channel whose id already exists raises no error, so repeating this on every
        // start is harmless.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.str_foreground_running))
            .setOngoing(true)
            .build()
        // After startForegroundService, the service must call startForeground within a short time
        // or the system stops the app. The location type must be one the manifest declares for
        // this service.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    companion object {
        /**
         * Fixed ids, so repeated starts replace the same notification instead of adding new ones.
         */
        private const val CHANNEL_ID = "foreground"
        private const val NOTIFICATION_ID = 1

        fun start(context: Context) {
            context.startForegroundService(Intent(context, ForegroundService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ForegroundService::class.java))
        }
    }
}
