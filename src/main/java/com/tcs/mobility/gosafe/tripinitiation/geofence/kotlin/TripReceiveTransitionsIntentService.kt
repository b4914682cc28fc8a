/*
 * Handles geofence events from location services on an IntentService worker thread and relays them
 * to in-process listeners through LocalBroadcastManager. Each intent is parsed into a
 * GeofencingEvent. An error event is turned into a message by TripLocationServiceErrorMessages and
 * broadcast with an error action, and then handling stops. Enter and exit transitions are reduced
 * to a localized transition name plus the triggering geofence request ids joined by a delimiter.
 * That pair is broadcast under INTENT_FILTER with the TRANSITION_TYPE and TRANSITION_ID extras and
 * then logged, while other transition types produce nothing.
 */
package com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.R

/**
 * Listener for geofence transition changes.
 *
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition.
 *
 */
class TripReceiveTransitionsIntentService :
    IntentService("ReceiveTransitionsIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        var mLocalIntent: Intent = Intent()
        // First check for errors

        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // The category is added before the error check, but only the error broadcast uses this
        // intent; a receiver filtering on it must declare both this category and the error action
        // to match.
        mLocalIntent.addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES");

        if (geofencingEvent.hasError()) {
            val errorCode = geofencingEvent.errorCode
            val errorMessage = TripLocationServiceErrorMessages.getErrorString(this, errorCode)
            Log.e(UtilConstants.TAG, errorMessage)
            mLocalIntent.setAction("com.example.android.geofence.ACTION_GEOFENCES_ERROR").putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", errorMessage)
            LocalBroadcastManager.getInstance(this).sendBroadcast(mLocalIntent);
            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition

        // Check if the transition type is of interest
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofence that were triggered
            val triggeringGeofences = geofencingEvent.triggeringGeofences

            // Collect the request ids of the triggering geofences
            val geofenceIds = arrayOfNulls<String>(triggeringGeofences.size)

            // Copies each request id in order, so two triggering geofences with ids A and B join
            // to A, delimiter, B, while a single geofence yields its id with no delimiter.
            for (i in 0..triggeringGeofences.size - 1) {
                geofenceIds[i] = triggeringGeofences[i].requestId
            }
            val idsDelimited = TextUtils.join(UtilConstants.GEOFENCE_ID_DELIMITER, geofenceIds)
            val transitionString = getTransitionString(geofenceTransition)
            sendGeofenceBroadcast(transitionString, idsDelimited)

            // Create a detail message with Geofences received
            val notTitle = getString(R.string.geofence_transition_notification_title, transitionString, idsDelimited)
            GSLogger.showLog(UtilConstants.TAG, notTitle)
            var notText: String = getString(R.string.geofence_transition_notification_text)
            GSLogger.showLog(UtilConstants.TAG, notText)

        }
    }

    /**
     * Sends on the local broadcast bus only, so just receivers registered with
     * LocalBroadcastManager in this process for the INTENT_FILTER action get the transition name
     * and the joined ids.
     */
    private fun sendGeofenceBroadcast(transitionString: String, idsDelimited: String) {
        val intent = Intent()
        intent.action = INTENT_FILTER
        intent.putExtra(TRANSITION_TYPE, transitionString)
        intent.putExtra(TRANSITION_ID, idsDelimited)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun getTransitionString(transitionType: Int): String {
        when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> return getString(R.string.geofence_transition_entered)

            Geofence.GEOFENCE_TRANSITION_EXIT -> return getString(R.string.geofence_transition_exited)

            else -> return getString(R.string.geofence_transition_unknown)
        }
    }

    /**
     * Action and extra keys that receivers of sendGeofenceBroadcast must use to read the
     * transition name and the delimited ids.
     */
    companion object {
        val TRANSITION_TYPE = "com.tcs.mobility.gosafe.TRANSITION_EXIT"
        val TRANSITION_ID = "com.tcs.mobility.gosafe.TRANSITION_ID"
        val INTENT_FILTER = "com.tcs.mobility.gosafe.GEOFENCE_INTENT"
    }
}
