package com.tcs.mobility.gosafe.notifications.kotlin

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.notifications.utility.kotlin.NotificationConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.TonePlayer
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator

class ManageNotification(c: Context) {

    private var handler: Handler? = null
    private var tonePlayer: TonePlayer? = null
    private var appContext: Context = c
    private val TAG = "ManageNotification"

    /**
     * Trip-start and auto trip-end messages are both posted with this one ID.
     */
    val NOTIFICATION_ID = 1000


    /**
     * Notify trip started.
     */
    fun notifyTripStarted() {
        createSpecifiedNotification(NotificationConstants.TripRelatedNotificationsIDS.TRIP_START)
    }

    /**
     * Notify trip ended.
     *
     * @param terminationId the termination id
     */
    fun notifyTripEnded(terminationId: Int) {
        createSpecifiedNotification(terminationId)
    }

    /**
     * Notify events.
     *
     */
    fun notifyEvents(eventId: Int) {
        createSpecifiedNotification(eventId)
    }


    /**
     * @param id Notification ID
     * Fetches the correct string from the strings resource file and also the sound URI to be played as notification message.
     * Creates a notification specified by the ID.
     */
    private fun createSpecifiedNotification(id: Int) {
        var message: String? = null
        // Kotlin's toString on a null String? returns the text "null". So for IDs that getText
        // does not map, message is "null", never null, and the !! below cannot throw.
        message = getText(id).toString()

        GSLogger.showLog(TAG, "ID value:$id")
        GSLogger.showLog(TAG, "Message value:$message")

        // IDs of zero or below are only logged.
        if (id > 0) {
            // Branches are chosen by comparing the resolved text, ignoring case, rather than the
            // ID. Editing a string resource can therefore change which branch runs.
            if (message?.equals(appContext.resources.getString(R.string.trip_started), ignoreCase = true)!!) {

                // Nothing is posted unless REAL_TIME_NOTIFICATION is true.
                if (UtilConstants.REAL_TIME_NOTIFICATION)
                    GSUtil.sendNotification(appContext, message, NOTIFICATION_ID)

            } else if (message.equals(appContext.resources.getString(R.string.trip_end_auto), ignoreCase = true)) {
                if (UtilConstants.REAL_TIME_NOTIFICATION)
                    GSUtil.sendAllTripsNotification(appContext, message, NOTIFICATION_ID)

            } else {
                if (message.equals(appContext.resources.getString(R.string.trip_invalid), ignoreCase = true)) {

                }
            }
            // Sound is decided by ID alone, separately from the text branches above. Only SPEEDING
            // and FATIGUE_ALERT have a sound.
            if (getUri(id) != null) {
                //To play sound when the notification is fired.
                playTheUri(getUri(id))
                // Also vibrate a connected watch for this notification ID
                if (id == NotificationConstants.EventNotificationsIDS.SPEEDING) {
                    val mPref = PreferencesManager(appContext)
                    // The watch is only signalled when the stored "BluetoothConnected" value is
                    // "WATCH", ignoring case.
                    if (mPref.getStringValue("BluetoothConnected").equals("WATCH", true)) {
                        WearCommunicator.sendDataToWear(appContext,"#"+GcmNotificationBuilder.VIBRATE,WearCommunicator.MESSAGE,WearCommunicator.VIBRATE_WATCH)
                    }
                }
            }
        }
    }

    /**
     * @param id Notification ID Clears the notification of the specific ID.
     */
    fun clearNotification(id: Int) {
        val ns = Context.NOTIFICATION_SERVICE
        val mNotificationManager = appContext.getSystemService(ns) as NotificationManager
        // This removes only a notification posted with this ID and no tag.
        mNotificationManager.cancel(id)
        GSLogger.showLog(TAG, "Notification cleared")
    }

    /**
     * @param id Notification ID Fetches the message string corresponding to the
     * notification ID
     * @return String to be displayed as notification
     */
    private fun getText(id: Int): String? {
        // Stays null for any ID not listed below.
        var text: String? = null

        if (id == NotificationConstants.TripRelatedNotificationsIDS.TRIP_START) {
            text = appContext.getString(R.string.trip_started)

        } else if (id == NotificationConstants.TripRelatedNotificationsIDS.ENABLE_GPS) {
            text = appContext.getString(R.string.enable_gps)

        } else if (id == NotificationConstants.TripRelatedNotificationsIDS.TRIP_END_AUTO) {
            text = appContext.getString(R.string.trip_end_auto)

        } else if (id == NotificationConstants.TripRelatedNotificationsIDS.TRIP_END_MAX_DURATION_TERMINAION) {
            text = appContext.getString(R.string.trip_end_max_duration)

        } else if (id == NotificationConstants.TripRelatedNotificationsIDS.TRIP_TIME_CHANGE_INTERRUPT) {
            text = appContext.getString(R.string.time_change_interrupt)

        } else if (id == NotificationConstants.EventNotificationsIDS.LOW_BATTERY_ID) {
            text = appContext.getString(R.string.battery_low)

        } else if (id == NotificationConstants.EventNotificationsIDS.LOCATION_INTERRUPT_ID) {
            text = appContext.getString(R.string.gps_off_interrupt)

        }

        return text
    }

    /**
     * @param notificationId Notification ID
     * @return Uri for sound to be played as notification message
     */
    private fun getUri(notificationId: Int): Uri? {
        var uri: Uri? = null
        if (notificationId == NotificationConstants.EventNotificationsIDS.SPEEDING) {
            uri = Uri.parse("android.resource://" + appContext.packageName + "/" + R.raw.speeding)
        } else if (notificationId == NotificationConstants.AlertNotificationsIDS.FATIGUE_ALERT) {
            uri = Uri.parse("android.resource://" + appContext.packageName + "/" + R.raw.notification_voice)
        }
        return uri
    }

    /**
     * @param uri Sound to be played as notification message
     */
    private fun playTheUri(uri: Uri?) {
        // Playback is posted to the main thread. Because these posts run one at a time, the lazy
        // creation of tonePlayer cannot race, and one player is reused for every later sound.
        handler = Handler(Looper.getMainLooper())
        handler!!.post {
            if (tonePlayer != null)
                tonePlayer!!.play(appContext, uri,true)
            else {
                tonePlayer = TonePlayer()
                tonePlayer!!.play(appContext, uri,true)
            }
        }
    }
}
