/*
 * Decides from periodic activity-recognition results when a trip should start or stop. Every
 * probable activity is passed to validateIsValidMovement, which branches on whether a trip is
 * recording. Before a trip, with the vehicle-enter flag set, two confident IN_VEHICLE readings
 * broadcast a detection intent. During a trip, repeated confident walking readings close together
 * broadcast a stop intent, and more than three confident STILL readings start a countdown that
 * broadcasts an auto-stop when it finishes. Counters and timestamps live in ActRegConstants and
 * the timer in UtilConstants.countDownTimer, so they outlive each receiver instance until
 * resetCounterValues or resetStillCountDownTimer clears them.
 */
package com.tcs.mobility.gosafe.ar.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class UserActivityReceiver: BroadcastReceiver() {
    /**
     * Set at the start of onReceive so the helpers and the timer callback can reach preferences
     * and LocalBroadcastManager.
     */
    private var mContext: Context? = null
    override fun onReceive(context: Context, intent: Intent) {
        mContext = context
        if (ActivityRecognitionResult.hasResult(intent)) {
            val result = ActivityRecognitionResult.extractResult(intent)
            // Every candidate activity with its confidence is validated separately, so a single
            // result can advance several counters.
            val detectedActivities = result!!.probableActivities as ArrayList<*>
            for (activity in detectedActivities) {
                GSLogger.savePseudoLog("UserActivityReceiver", "onReceive", "Inside OnReceive DATA", false)
                validateIsValidMovement(activity as DetectedActivity)
            }
        }
    }

    private fun validateIsValidMovement(activity: DetectedActivity): Boolean {
        GSLogger.savePseudoLog(
            "UserActivityReceiver","validateIsValidMovement",
            "Inside validateIsValidMovement method - ACTIVITY = "+activity.type +" = "+activity.confidence, false)
        // Case 1 applies only while no trip is recording and the stored vehicle-enter flag is
        // true; TransitionDetectionReceiver clears that flag on vehicle exit, walking or still
        // transitions.
        if(!GoSafeController.isTripRecording && PreferencesManager.newInstance(mContext!!).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)){
            // A reading must be above 50 confidence; a confident vehicle reading also cancels any
            // pending still countdown and clears the walking and still counters.
            if(activity.confidence >50 && activity.type==DetectedActivity.IN_VEHICLE) {

                resetStillCountDownTimer()

                GSLogger.savePseudoLog(
                    "UserActivityReceiver", "validateIsValidMovement",
                    "Inside validateIsValidMovement - CASE 1 In Vehicle " + activity.type + " = " + activity.confidence + "  -- VEHICLE COUNT = " + ActRegConstants.VEHICLE_IDENTIFIED_COUNT,
                    false
                )
                ActRegConstants.WALKING_DETECTED = 0
                ActRegConstants.STILL_DETECTED = 0
                ActRegConstants.NO_OF_STILL_DETECTED = 0
                ActRegConstants.VEHICLE_IDENTIFIED_COUNT += 1

                // Example: the first confident reading moves the count from 0 to 1 and sends
                // nothing; the second moves it to 2, sends the broadcast and resets it to 0, so a
                // later start needs two more readings.
                if (ActRegConstants.VEHICLE_IDENTIFIED_COUNT >= 2) {
                    // Broadcast intent for successfully detecting
                    GSLogger.savePseudoLog(
                        "UserActivityReceiver",
                        "validateIsValidMovement",
                        "Inside validateIsValidMovement - CASE 1 - before TRIP Initiation",
                        false
                    )
                    val intent = Intent(ActRegConstants.ACTIVITY_DETECTION_INTENT)
                    intent.action = ActRegConstants.ACTIVITY_DETECTION_INTENT
                    LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)
                    resetCounterValues()
                    return true
                }
            }
            return true
        }else if (GoSafeController.isTripRecording && ((activity.type == DetectedActivity.WALKING) || activity.type == DetectedActivity.ON_FOOT)) {
            GSLogger.savePseudoLog(
                "UserActivityReceiver","validateIsValidMovement",
                "Inside validateIsValidMovement - CASE 2 Walking " + activity.type + " = " + activity.confidence,
                false
            )
            // A walking reading needs 75 or more; it sets the walk-detection preference and
            // cancels the still countdown, because walking contradicts standing still.
            if (activity.confidence >= 75) {
                PreferencesManager.newInstance(mContext!!).setBooleanValue(FrameworkUtils.KEY_WALK_DETECTION, true)
                resetStillCountDownTimer()
                // On the first confident reading the stored time is 0, so diff equals the whole
                // uptime, and the check below requires a nonzero timestamp.
                val diff = SystemClock.elapsedRealtime() - ActRegConstants.TIME_OF_LAST_WALKING_DETECTED
                ActRegConstants.WALKING_DETECTED += 1
                // A stop needs a previous reading, a gap no longer than
                // MINIMUM_TIME_FOR_WALK_DETECTION, and a count above 3. Example: readings 1 to 3
                // never stop the trip, but a fourth within the window does. The count is not reset
                // when a gap is too long, so only the gap since the latest reading matters.
                if (ActRegConstants.TIME_OF_LAST_WALKING_DETECTED != 0L && diff <= ActRegConstants.MINIMUM_TIME_FOR_WALK_DETECTION && ActRegConstants.WALKING_DETECTED > 3) {
                    if (GoSafeController.isTripRecording) {
                        GSLogger.savePseudoLog(
                            "UserActivityReceiver", "validateIsValidMovement",
                            "Inside validateIsValidMovement - CASE 2 Walking Before TripStop intent",
                            false
                        )
                        val intent = Intent(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
                        intent.action = ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP
                        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)

                        //Removing receivers for this trip
                        if (!PreferencesManager.newInstance(mContext!!).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)) {
                            GosafeApplication.app!!.removeUserActivityUpdates()
                        }
                        resetCounterValues()
                    }
                }
                // This runs even after a stop's reset, so the stored time is always that of the
                // latest confident walking reading.
                ActRegConstants.TIME_OF_LAST_WALKING_DETECTED = SystemClock.elapsedRealtime()
            }
        } else if (GoSafeController.isTripRecording && activity.type == DetectedActivity.STILL) {
            GSLogger.savePseudoLog(
                "UserActivityReceiver","validateIsValidMovement",
                "Inside validateIsValidMovement - CASE 3 STILL " + activity.type + " = " + activity.confidence,
                false
            )
            // A still reading needs strictly more than 75. From the fourth reading on, startTimer
            // is called on every reading, but it does nothing while a timer exists, so the
            // countdown does not restart.
            if(activity.confidence > 75) {
                ActRegConstants.NO_OF_STILL_DETECTED += 1
                if(ActRegConstants.NO_OF_STILL_DETECTED > 3) {
                    startTimer(DEBuildSettings.AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION)
                }
            }
        }else if(GoSafeController.isTripRecording && activity.type == DetectedActivity.IN_VEHICLE){
            // A confident vehicle reading during a trip clears every counter and cancels the
            // countdown, so a stop needs a fresh run of readings.
            if(activity.confidence > 75) {
                resetCounterValues()
                resetStillCountDownTimer()
            }
        }
        return true
    }

    /**
     * Creates a one-shot countdown of the given milliseconds with one-second ticks that do
     * nothing. It only creates one when the shared field is null, so at most one such timer exists
     * through this method.
     */
    private fun startTimer(AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION: Long) {
        GSLogger.savePseudoLog("UserActivityReceiver","startTimer() Method",
            "Duration: = "+AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION+" CountDownTimer Value = "+ UtilConstants.countDownTimer +" No of STILL == "+ActRegConstants.NO_OF_STILL_DETECTED, false)
        if (UtilConstants.countDownTimer == null) {
            GSLogger.savePseudoLog("UserActivityReceiver","startTimer() Method",
                "Inside if check for timer", false)
            UtilConstants.countDownTimer = object : CountDownTimer(AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    GSLogger.savePseudoLog("UserActivityReceiver","onFinish - CountDownTimer",
                        "Inside validateIsValidMovement - CASE 3 STILL - STILL_COUNTER_VALUE = "+ ActRegConstants.NO_OF_STILL_DETECTED, false)
                    // Both conditions are checked again at finish, because the trip may have ended
                    // or the counts may have changed during the countdown.
                    if(GoSafeController.isTripRecording) {
                        if(ActRegConstants.NO_OF_STILL_DETECTED > 3) {
                            val intent = Intent(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
                            // Setting the action replaces the one given to the constructor, so
                            // receivers see TRIP_AUTO_STOP.
                            intent.action = ActRegConstants.TRIP_AUTO_STOP
                            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)
                            //Remove active receiver for this trip
                            if (!PreferencesManager.newInstance(mContext!!).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)){
                                GosafeApplication.app!!.removeUserActivityUpdates()
                            }
                            resetCounterValues()
                        }
                    }
                }
            }.start()
        }
    }

    //Reset Counter VAlues
    private fun resetCounterValues() {
        GSLogger.savePseudoLog(
            "UserActivityReceiver",
            "resetCounterValues() Method",
            "Inside resetCounterValues() method",
            false
        )
        // This leaves the countdown untouched; callers that must stop it also call
        // resetStillCountDownTimer.
        ActRegConstants.WALKING_DETECTED = 0
        ActRegConstants.TIME_OF_LAST_WALKING_DETECTED = 0L
        ActRegConstants.VEHICLE_IDENTIFIED_COUNT = 0
        ActRegConstants.NO_OF_STILL_DETECTED = 0
    }

    //Cancel the timer and reset the count
    private fun resetStillCountDownTimer() {
        GSLogger.savePseudoLog(
            "UserActivityReceiver",
            "resetStillCountDownTimer() Method",
            "Inside resetStillCountDownTimer() method ***",
            false
        )
        // Cancelling and nulling the timer lets the next startTimer call create a fresh countdown.
        // The still count is zeroed as well, so four new still readings are needed.
        if (UtilConstants.countDownTimer != null) {
            GSLogger.savePseudoLog(
                "UserActivityReceiver",
                "resetStillCountDownTimer() Method ",
                "Inside resetStillCountDownTimer() method &&&& Inside if condition",
                false
            )
            UtilConstants.countDownTimer!!.cancel()
            UtilConstants.countDownTimer = null
        }
        ActRegConstants.NO_OF_STILL_DETECTED = 0
    }

    /**
     * Sends the activity type and confidence under USER_DETECTED_ACTIVITY to local receivers.
     */
    private fun broadcastActivity(activity: DetectedActivity) {
        val intent = Intent(ActRegConstants.USER_DETECTED_ACTIVITY)
        intent.putExtra(ActRegConstants.ACTIVITY_TYPE, activity.type)
        intent.putExtra(ActRegConstants.ACTIVITY_CONFIDENCE, activity.confidence)
        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)
    }
}
