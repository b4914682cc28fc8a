/*
 * Keeps a sticky, unbound background service running so that, when the user swipes the app's task
 * away, it can post a non-actionable app-killed notification through GcmNotificationBuilder.
 */
package com.tcs.mobility.gosafe.framework.service.kotlin

import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder

class AppClearDetectorService : Service() {
    internal var builder: AlertDialog.Builder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, so the
        // task-removal hook stays in place.
        return Service.START_STICKY
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    // Notifies the user when the app's task is swiped away.
    override fun onTaskRemoved(rootIntent: Intent) {
        val gcmNotificationBuilder = GcmNotificationBuilder(applicationContext)
        gcmNotificationBuilder
                .createNonActionableNotification(GcmNotificationBuilder.APP_KILLED_NOTIFICATION)
    }
}
