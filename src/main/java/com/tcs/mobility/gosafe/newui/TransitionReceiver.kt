/*
 * Turns activity-transition broadcasts into start and stop decisions for trip detection, working
 * on state held by the GosafeApplication instance passed in. A vehicle ENTER records the fact in
 * preferences, cancels any pending stop timer and, for a logged-in user with GPS on in
 * high-accuracy mode, starts activity detection. A vehicle EXIT only clears that preference. Any
 * other transition, with no trip running, schedules a two-minute check that stops the controller
 * service and activity updates if no vehicle was seen meanwhile; handler, runnable and
 * isHandlerStarted are shared with the application so a later event can cancel it.
 */
package com.tcs.mobility.gosafe.newui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

/**
 * Holds the application instance because the timer handler, its runnable and the trip and handler
 * flags live there and must be the same objects across broadcasts.
 */
class TransitionReceiver(var gosafeApplication: GosafeApplication) : BroadcastReceiver() {


    var context: Context? = null

    override fun onReceive(context: Context, intent: Intent?) {

        this.context = context
        val action = intent!!.action

        // Broadcasts with any other action, or lacking either extra, are ignored.
        if (action!!.equals(ActRegConstants.TRANSITION_API_BROADCAST, ignoreCase = true)) {
            if (intent.hasExtra(ActRegConstants.ACTIVITY_TYPE) && intent.hasExtra(ActRegConstants.TRANSITION_TYPE)) {
                // Each default is chosen so it cannot match the tested value; if an extra exists
                // but isn't an int, getIntExtra returns the default and the branch is not taken.
                if (intent.getIntExtra(ActRegConstants.ACTIVITY_TYPE, -1) == DetectedActivity.IN_VEHICLE
                        && intent.getIntExtra(ActRegConstants.TRANSITION_TYPE, ActivityTransition.ACTIVITY_TRANSITION_EXIT) == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {

                    GSLogger.savePseudoLog("GoSafeApplication", "onRecieve - activityDetectionListener", "identified VEHICLE & Enter Event", false)

                    PreferencesManager.newInstance(context).setBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED, true)

                    try {
                        // A vehicle ENTER cancels the pending two-minute stop check;
                        // removeCallbacks needs the same runnable object that was posted, which is
                        // why it is kept on the application.
                        if (gosafeApplication.isHandlerStarted) {
                            GSLogger.savePseudoLog("GoSafeApplication", " Inside else case PostDelayed TOP", "Values -  isTripInProgress  = " + gosafeApplication.isTripInProgress + "isHandlerStarted = " + gosafeApplication.isHandlerStarted, false)
                            gosafeApplication.handler.removeCallbacks(gosafeApplication.runnable!!)
                            gosafeApplication.isHandlerStarted = false
                        }
                    } catch (e: Exception) {
                        GSLogger.savePseudoLog("GoSafeApplication", "Exception handler remove TOP", "Values -  Exception = " + e.localizedMessage, false)
                    }

                    if (gosafeApplication.sessionManager != null && gosafeApplication.sessionManager!!.isLoggedIn) {
                        val locationMode = gosafeApplication.getLocationMode(context)
                        // Detection starts only when GPS is on and the location mode is high
                        // accuracy; battery-saving or device-only mode skips it, though the
                        // preference above is still set.
                        if (FrameworkUtils.isGPSEnabled(gosafeApplication.applicationContext) && Settings.Secure.LOCATION_MODE_HIGH_ACCURACY == locationMode) {
                            val i = Intent(ActRegConstants.ACTIVITY_DETECTION_INTENT)
                            i.action = ActRegConstants.ACTIVITY_DETECTION_INTENT
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i)
                            gosafeApplication.initiateARClient()

                        }
                    }
                } else if (intent.getIntExtra(ActRegConstants.ACTIVITY_TYPE, -1) == DetectedActivity.IN_VEHICLE
                        && intent.getIntExtra(ActRegConstants.TRANSITION_TYPE, ActivityTransition.ACTIVITY_TRANSITION_ENTER) == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {

                    GSLogger.savePseudoLog("GoSafeApplication", "onRecieve - activityDetectionListener", "identified VEHICLE & EXIT ** Event", false)
                    PreferencesManager.newInstance(context).setBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED, false)

                } else {
                    GSLogger.savePseudoLog("GoSafeApplication", "onRecieve - activityDetectionListener Else", "ELSE Case :  ActivityType = " + intent.getIntExtra(ActRegConstants.ACTIVITY_TYPE, -1) + " -- TransitionType = " + intent.getIntExtra(ActRegConstants.TRANSITION_TYPE, 0), false)
                    GSLogger.savePseudoLog("GoSafeApplication", " Before Runnable if ", "Values -  isTripInProgress  = " + gosafeApplication.isTripInProgress + "isHandlerStarted = " + gosafeApplication.isHandlerStarted, false)
                    // Scheduling only when no trip runs and no timer is pending keeps at most one
                    // check queued; a later non-vehicle event while the timer waits does not
                    // restart it.
                    if (!gosafeApplication.isTripInProgress && !gosafeApplication.isHandlerStarted) {
                        gosafeApplication.isHandlerStarted = true
                        // Example: a WALKING ENTER at 0 s with no trip posts this check for 120 s;
                        // a vehicle ENTER at 60 s removes it, so nothing is stopped.
                        gosafeApplication.runnable = object : Runnable {
                            override fun run() {
                                GSLogger.savePseudoLog("GoSafeApplication", " OnFinish() method of PostDelayed ", "Values -   Counter Value = " + ActRegConstants.VEHICLE_IDENTIFIED_COUNT + " Trip Condition = " + gosafeApplication.isTripInProgress, false)
                                // Stopping happens only if no trip started and
                                // VEHICLE_IDENTIFIED_COUNT is still zero when the timer fires;
                                // either way isHandlerStarted is cleared so the next non-vehicle
                                // event can schedule again.
                                if (!gosafeApplication.isTripInProgress &&
                                        ActRegConstants.VEHICLE_IDENTIFIED_COUNT == 0) {
                                    // The stop request goes out as a local broadcast, and only
                                    // when the controller service is currently running.
                                    if (gosafeApplication.isMyServiceRunning(GoSafeController::class.java, gosafeApplication.applicationContext)) {
                                        GSLogger.savePseudoLog("GoSafeApplication", " OnFinish() method of GoSafeApplication ", "OnFinish() method of GoSafeApplication -    Inside if before GoSafeController stop initiation ", false)
                                        val intent = Intent(ActRegConstants.STOP_GOSAFE_CONTROLLER)
                                        intent.action = ActRegConstants.STOP_GOSAFE_CONTROLLER
                                        LocalBroadcastManager.getInstance(gosafeApplication.applicationContext).sendBroadcast(intent)
                                    }

                                    if (gosafeApplication.userActivityRecognitionClient != null) {
                                        gosafeApplication.removeUserActivityUpdates()
                                    }
                                }
                                gosafeApplication.isHandlerStarted = false
                            }
                        }

                        // Two minutes
                        gosafeApplication.handler.postDelayed(gosafeApplication.runnable!!, 120000)
                    } else {
                        // A non-vehicle event that arrives during a trip while a timer is pending
                        // cancels that timer; with no trip the pending timer is kept.
                        try {
                            if (gosafeApplication.isHandlerStarted && gosafeApplication.isTripInProgress) {
                                GSLogger.savePseudoLog("GoSafeApplication", " Inside else case PostDelayed Bottom", "Values -  isTripInProgress  = " + gosafeApplication.isTripInProgress + "isHandlerStarted = " + gosafeApplication.isHandlerStarted, false)
                                gosafeApplication.handler.removeCallbacks(gosafeApplication.runnable!!)
                                gosafeApplication.isHandlerStarted = false
                            }
                        } catch (e: Exception) {
                            GSLogger.savePseudoLog("GoSafeApplication", "Exception handler remove Bottom", "Values -  Exception = " + e.localizedMessage, false)
                        }

                    }
                }
            }

        }
    }

}
