/*
 * Receives geofencing events and relays them through local broadcasts to receivers in the same app
 * process. An event with an error is logged and sent with the ACTION_GEOFENCE_ERROR action plus
 * the location-services category, carrying the readable error message. An enter or exit transition
 * is sent with the INTENT_FILTER action, carrying the localized transition text and the
 * delimiter-joined request ids of the triggering geofences. Any other transition type is only
 * logged and never broadcast.
 */
package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.tcs.mobility.gosafe.gsgeofencehandler.R
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

@SuppressLint("NewApi")
class ReceiveTransitionsIntentService : IntentService("ReceiveTransitionsIntentService") {


    @SuppressLint("StringFormatMatches")
    override fun onHandleIntent(intent: Intent?) {


        // Pulls the geofencing status, transition and triggering geofences out of the intent
        // delivered by the location service.
        val myEvent = GeofencingEvent.fromIntent(intent)

        val broadcastIntent = Intent()

        // The category is set only on this error intent. The transition broadcast builds a
        // separate Intent without it, so receivers filtering on the category see only errors.
        broadcastIntent.addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES)

        if (myEvent.hasError()) {
            val errorCode: Int = myEvent.errorCode
            val errorMessage = LocationServiceErrorMessages.getErrorString(this, errorCode)


            GSLogger.showLog(
                GeofenceUtils.APPTAG,
                getString(R.string.geofence_transition_error_detail, errorMessage)
            )

            broadcastIntent
                .setAction(GeofenceUtils.ACTION_GEOFENCE_ERROR)
                .putExtra(GeofenceUtils.EXTRA_GEOFENCE_STATUS, errorMessage)

            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)

        } else {
            val transition: Int = myEvent.geofenceTransition

            // Dwell and other transition types go to the else branch, where they are logged but
            // not broadcast.
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                val triggerList: List<Geofence> = myEvent.triggeringGeofences
                // The array has the same size as the list and every slot is filled below, so no
                // null reaches the join.
                val triggerIds = arrayOfNulls<String>(triggerList.size)

                for (i in triggerIds.indices) {
                    val geofence = triggerList[i]
                    triggerIds[i] = geofence.requestId
                }

                // For example, geofences with request ids "a" and "b" become the string "a", then
                // the delimiter, then "b".
                val ids: String = TextUtils.join(GeofenceUtils.GEOFENCE_ID_DELIMITER, triggerIds)

                // Only enter and exit reach this point, so the unknown text in getTransitionString
                // is not produced from here.
                val transitionString: String = getTransitionString(transition)

                sendBroadcast(transitionString, ids)

                GSLogger.showLog(getString(R.string.geofence_transition_notification_text))
            } else {

                GSLogger.showLog(
                    GeofenceUtils.APPTAG,
                    getString(R.string.geofence_transition_invalid_type, transition)
                )
            }
        }
    }

    /**
     * The two String parameters make this a separate overload, not Context.sendBroadcast(Intent).
     * It sends a local broadcast with the INTENT_FILTER action.
     */
    private fun sendBroadcast(transitionType: String, id: String) {

        val broadcastIntent = Intent()
        broadcastIntent.action = INTENT_FILTER
        broadcastIntent.putExtra(TRANSITION_TYPE, transitionType)
        broadcastIntent.putExtra(TRANSITION_ID, id)

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
    }

    private fun getTransitionString(transitionType: Int): String {
        return when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> getString(R.string.geofence_transition_entered)
            Geofence.GEOFENCE_TRANSITION_EXIT -> getString(R.string.geofence_transition_exited)
            else -> getString(R.string.geofence_transition_unknown)
        }
    }

    companion object {
        /**
         * This is the extra key for the localized transition text, used for both enter and exit.
         */
        val TRANSITION_TYPE = "com.tcs.mobility.gosafe.TRANSITION_EXIT"
        val TRANSITION_ID = "com.tcs.mobility.gosafe.TRANSITION_ID"
        /**
         * Receivers must register for this action to get enter and exit transition broadcasts.
         */
        val INTENT_FILTER = "com.tcs.mobility.gosafe.GEOFENCE_INTENT"
    }
}
