/*
 * Receives activity-transition results from Google Play services activity recognition and handles
 * each transition event in order. When the user leaves a vehicle or starts walking or standing
 * still, it clears the stored vehicle-enter flag, which UserActivityReceiver reads before it
 * treats vehicle readings as a trip start. Every event, whatever its type, is logged and then
 * re-sent inside the app as a local broadcast that carries its activity and transition types.
 */
package com.tcs.mobility.gosafe.ar.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class TransitionDetectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without transition data are ignored entirely, so other broadcasts reaching this
        // receiver do nothing.
        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            // One result can hold several events, and each one produces its own local broadcast.
            for (event in result!!.transitionEvents) {
                // Leaving a vehicle or starting to walk / stand still clears the vehicle-enter flag
                if (event.activityType == DetectedActivity.IN_VEHICLE && event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT
                    || event.activityType == DetectedActivity.WALKING && event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER
                    || event.activityType == DetectedActivity.STILL && event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                    PreferencesManager.newInstance(context)
                        .setBooleanValue(
                            ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED,
                            false
                        )
                }
                GSLogger.savePseudoLog("TransitionDetectionReceiver","onReceive","Inside onReceive - Activity:="+event.activityType+" -- "+event.transitionType, false)
                val intentSend = Intent(ActRegConstants.TRANSITION_API_BROADCAST)
                // you can also include some extra data.
                intentSend.putExtra(ActRegConstants.ACTIVITY_TYPE, event.activityType)
                intentSend.putExtra(ActRegConstants.TRANSITION_TYPE, event.transitionType)
                intentSend.action = ActRegConstants.TRANSITION_API_BROADCAST
                // A local broadcast reaches only receivers registered in this process through
                // LocalBroadcastManager.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentSend)
            }
        }
    }
}
