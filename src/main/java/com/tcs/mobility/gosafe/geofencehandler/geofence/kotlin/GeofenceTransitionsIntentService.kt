package com.tcs.mobility.gosafe.geofencehandler.geofence.kotlin

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import android.location.Location
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationListener
import com.tcs.mobility.gosafe.gsgeofencehandler.R
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

/**
 * Listener for geofence transition changes.
 *
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. On exit from the rule
 * geofence, broadcasts a rule violation event locally.
 */
@SuppressLint("NewApi")
class GeofenceTransitionsIntentService : IntentService(TAG), LocationListener {
    internal var mlocation: Location? = null


    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services. This Intent is provided to Location
     * Services (inside a PendingIntent) when addGeofences() is called.
     */
    override fun onHandleIntent(intent: Intent?) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.errorCode)
            GSLogger.savePseudoLog(TAG, "onHandleIntent", "error geofence : $errorMessage", true)
            return
        }

        val geofenceTransition = geofencingEvent.geofenceTransition

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            val triggeringGeofences = geofencingEvent.triggeringGeofences

            val geofenceTransitionDetails = getGeofenceTransitionDetails(
                geofenceTransition,
                triggeringGeofences!!
            )

            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Send notification and log the transition details.
                mlocation = geofencingEvent.triggeringLocation
                sendNotification()
            }
            GSLogger.savePseudoLog(
                TAG,
                "onHandleIntent",
                "Geofence.GEOFENCE_TRANSITION $geofenceTransitionDetails",
                true
            )
        } else {
            // Log the error.
            val errorSatatement = getString(R.string.geofence_transition_invalid_type, geofenceTransition)
            GSLogger.savePseudoLog(TAG, "onHandleIntent", errorSatatement, true)
        }

    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private fun getGeofenceTransitionDetails(
        geofenceTransition: Int, triggeringGeofences: List<Geofence>
    ): String {

        val geofenceTransitionString = getTransitionString(geofenceTransition)

        // Get the Ids of each geofence that was triggered.
        val triggeringGeofencesIdsList = ArrayList<String>()
        for (geofence in triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.requestId)
        }
        val triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList)

        return "$geofenceTransitionString: $triggeringGeofencesIdsString"
    }

    /**
     * Broadcasts a geofence rule violation event with the current location and trip id,
     * once per violated trip, when a geofence rule is set.
     */
    private fun sendNotification() {

        if (GSUtil.IS_RULE_GEOFENCE_available && GSUtil.GEOFENCE_VIOLATED_TRIPID != GSUtil.VIOLATION_TRIPID) {
            val input = GSUtil.RULE_GEO_FENCE_CENTRE
            val pattern = ","
            val centreParts = input.split(pattern.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (centreParts.size > 1 && GSUtil.RULE_GEO_FENCE_RADIUS > 0) {
                val loc: String
                GSLogger.savePseudoLog(
                    TAG, "sendNotification",
                    if (mlocation != null) mlocation!!.latitude.toString() + "," + mlocation!!.longitude else "0,0", true
                )
                val intent = Intent()
                intent.action = "rule_violation_event"
                loc = if (mlocation != null) mlocation!!.latitude.toString() + "," + mlocation!!.longitude else "0,0"
                intent.putExtra("location", loc)
                intent.putExtra("tripId", GSUtil.VIOLATION_TRIPID)
                intent.putExtra("ruleType", "1")
                GSUtil.GEOFENCE_VIOLATED_TRIPID = GSUtil.VIOLATION_TRIPID

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        } else {
            val valueStatement = getString(R.string.no_geofence_rule_set)
            GSLogger.savePseudoLog(TAG, "sendNotification", valueStatement, true)
        }
    }


    /**
     * Maps geofence transition types to their human-readable equivalents.
     *
     * @param transitionType    A transition type constant defined in Geofence
     * @return                  A String indicating the type of transition
     */
    private fun getTransitionString(transitionType: Int): String {
        when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> return getString(R.string.geofence_transition_entered)
            Geofence.GEOFENCE_TRANSITION_EXIT -> return getString(R.string.geofence_transition_exited)
            else -> return getString(R.string.unknown_geofence_transition)
        }
    }


    override fun onLocationChanged(location: Location) {
        mlocation = location
    }

    companion object {
        private val TAG = "GeofenceTransitionsIS"
    }

}
