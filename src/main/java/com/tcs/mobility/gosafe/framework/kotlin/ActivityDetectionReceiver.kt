/*
 * Turns activity-recognition results from Google Play services into trip signals. Each result is
 * scored against running counters kept in UtilConstants, so the counters outlive any single
 * onReceive call and are cleared only by the two reset methods. In-vehicle updates add to a count
 * and a confidence sum. The averaged vehicle-plus-bicycle probability feeds a separate count.
 * Confident walking can stop a recording trip, and repeated still readings start a countdown that
 * can auto-stop it. When scoring passes, a local ACTIVITY_DETECTION_INTENT broadcast with no
 * extras is sent, and the scoring outcome is left in UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class ActivityDetectionReceiver: BroadcastReceiver() {

    /**
     * Stored on every onReceive before scoring, so the walking branch and the timer's onFinish,
     * which runs later, have a context to broadcast with.
     */
    private var context : Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        // Intents that carry no recognition data are ignored, and no counter changes.
        if (ActivityRecognitionResult.hasResult(intent)) {
            // If data is available, then extract the ActivityRecognitionResult from the Intent
            val result = ActivityRecognitionResult
                    .extractResult(intent)

            // Get the type of activity
            val probableActivity = result.mostProbableActivity
            probableActivity.type

            if (isValidMovement(result)) {
                val activityDetectionDetectionIntent = Intent(ActRegConstants.ACTIVITY_DETECTION_INTENT)
                activityDetectionDetectionIntent.action = ActRegConstants.ACTIVITY_DETECTION_INTENT
                LocalBroadcastManager.getInstance(context).sendBroadcast(activityDetectionDetectionIntent)
            }
        }
    }

    /*
        Vehicle movement is considered detected when:
        enough InVehicle updates have arrived and their average confidence reaches the minimum, or
        the probability (sum of InVehicle and OnBicycle confidences divided by two) reaches the minimum
        often enough, counting InVehicle updates as well.

        Walking while a trip is recording stops the trip; repeated still detections start the auto-stop timer.
     */
    private fun isValidMovement(result: ActivityRecognitionResult?): Boolean {
        if (result == null) {
            return false
        }
        val probableActivity = result.mostProbableActivity
        val typeOfActivity = probableActivity.type
        val confidenceLevel = probableActivity.confidence
        // Computed from the full activity list on every update, whatever the top activity is, but
        // only read after the per-type branches below.
        var probablityOfInvehicle = 0
        if (result.probableActivities != null) {
            val probableActivities = result.probableActivities
            probablityOfInvehicle = calculateVehicleProbablity(probableActivities)
        }
        if (typeOfActivity == DetectedActivity.IN_VEHICLE) {
            // An in-vehicle reading above 70 cancels a pending auto-stop countdown and clears the
            // still count, so a stop that began while stationary is dropped once driving resumes.
            if (probableActivity.confidence > 70) {
                if (UtilConstants.countDownTimer != null) {
                    UtilConstants.countDownTimer?.cancel()
                    UtilConstants.countDownTimer = null
                    UtilConstants.noOfStillDetected = 0
                }
            }

            UtilConstants.numberOfVehicleUpdates += 1
            UtilConstants.inVehicleConfidenceLevel += confidenceLevel
            val vehicleTimeDifference = SystemClock.elapsedRealtime() - UtilConstants.timeOfLastVehicleMovementUpdate
            // A zero timestamp means no earlier vehicle update, so the first one never resets. A
            // gap of at least the reset time clears the counters, including the update just added,
            // so a stale streak restarts from zero.
            if (UtilConstants.timeOfLastVehicleMovementUpdate != 0L && vehicleTimeDifference >= ActRegConstants.MINIMUM_TIME_TO_RESET_ACTIVITY_FACTORS) {
                resetInVehicleActivityFactors()
            }
            UtilConstants.timeOfLastVehicleMovementUpdate = SystemClock.elapsedRealtime()
        } else if (typeOfActivity == DetectedActivity.ON_FOOT || typeOfActivity == DetectedActivity.WALKING) {
            // Only walking above 75 counts. A detection further than
            // MINIMUM_TIME_FOR_WALK_DETECTION from the previous one still raises the count but
            // cannot trigger a stop.
            if(probableActivity.confidence > 75){
                UtilConstants.noOfWalkingDetected++
                val walkingTimeDifference = SystemClock.elapsedRealtime() - UtilConstants.timeOfLastWalkingDetection
                if(UtilConstants.timeOfLastWalkingDetection != 0L && walkingTimeDifference <= ActRegConstants.MINIMUM_TIME_FOR_WALK_DETECTION){
                    // From the fifth close, confident walking detection while recording, the walk
                    // flag is persisted, a stop broadcast is sent and both counter sets are
                    // cleared.
                    if(UtilConstants.noOfWalkingDetected >= 5 && GoSafeController.isTripRecording){
                        val preferencesManager = PreferencesManager.newInstance(context!!)
                        preferencesManager.setBooleanValue(FrameworkUtils.KEY_WALK_DETECTION, true)
                        GSLogger.savePseudoLog("isValidMovement ", " UtilConstants.noOfWalkingDetected = "+ UtilConstants.noOfWalkingDetected + "UtilConstants.timeOfLastWalkingDetection = "+ UtilConstants.timeOfLastWalkingDetection + " walkingTimeDifference = " + walkingTimeDifference," ",false)
                        val intent = Intent(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
                        intent.action = ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP
                        LocalBroadcastManager.getInstance(context as Context).sendBroadcast(intent)
                        resetInVehicleActivityFactors()
                        resetInVehicleProbabilityFactors()
                    }
                }
                UtilConstants.timeOfLastWalkingDetection = SystemClock.elapsedRealtime()
            }

        } else {

            // Still readings are counted only while recording and above 50. From the fourth one
            // onward startTimer is called each time, but it ignores calls while a timer exists.
            if (GoSafeController.isTripRecording) {
                if(typeOfActivity == DetectedActivity.STILL && probableActivity.confidence > 50){
                    UtilConstants.noOfStillDetected++
                    if (UtilConstants.noOfStillDetected > 3) {
                        startTimer(DEBuildSettings.AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION)
                    }

                }

            }
        }
        val unknownTimeDifference = SystemClock.elapsedRealtime() - UtilConstants.timeOfLastUnknownMovementUpdate
        // Probability counters expire when the last qualifying probability update is older than
        // the reset time. This runs on every update, whatever its type.
        if (UtilConstants.timeOfLastUnknownMovementUpdate != 0L && unknownTimeDifference >= ActRegConstants.MINIMUM_TIME_TO_RESET_ACTIVITY_PROBABILITY_FACTORS) {
            resetInVehicleProbabilityFactors()
        }

        // First path: the average uses integer division, so 3 updates summing 230 give 76. If the
        // count is reached but the average is too low, the probability path below is not tried for
        // this update.
        if (UtilConstants.numberOfVehicleUpdates >= ActRegConstants.MINIMUM_PROBABILITY_COUNT_FOR_START_DETECT_TRIP) {
            GSLogger.savePseudoLog("ActivityDetectionReceiver", "isValidMovement - NumberOfVehicleUpdates ", UtilConstants.numberOfVehicleUpdates.toString() + "",false)
            val averageConfidenceLevel = UtilConstants.inVehicleConfidenceLevel / UtilConstants.numberOfVehicleUpdates
            if (averageConfidenceLevel >= ActRegConstants.MINIMUM_AVERAGE_CONFIDENCE_LEVEL) {
                // On success both counter sets are cleared, so the next detection needs a fresh
                // streak.
                resetInVehicleActivityFactors()
                resetInVehicleProbabilityFactors()
                UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED = true
                GSLogger.savePseudoLog("ActivityDetectionReceiver", "setting isValidMovement -  ", UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED.toString() + "",false)
                return true
            }
        } else if (probablityOfInvehicle >= ActRegConstants.MINIMUM_AVERAGE_PROBABILITY_CONFIDENCE_LEVEL) {
            UtilConstants.numberOfUnknownUpdates++
            UtilConstants.timeOfLastUnknownMovementUpdate = SystemClock.elapsedRealtime()
            if (UtilConstants.numberOfUnknownUpdates + UtilConstants.numberOfVehicleUpdates >= ActRegConstants.MINIMUM_PROBABILITY_COUNT_FOR_START_DETECT_TRIP) {
                resetInVehicleActivityFactors()
                resetInVehicleProbabilityFactors()
                UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED = true
                GSLogger.savePseudoLog("ActivityDetectionReceiver", "setting isValidMovement -  ", UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED.toString() + "",false)
                return true
            }
        }

        // Reached when neither path passes, leaving the flag false for this update.
        UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED = false
        return true
    }

    //start the auto-stop timer once still has been detected more than three times
    private fun startTimer(millisInFuture: Long) {
        // Only one countdown exists at a time, so it runs from the first call rather than
        // restarting on later still readings.
        if (UtilConstants.countDownTimer == null) {
            // Ticks each second, but onTick does nothing; only onFinish acts.
            UtilConstants.countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Recording state and the still count are checked again at finish, since a
                    // confident in-vehicle reading or a counter reset may have cleared the count
                    // during the countdown.
                    if (GoSafeController.isTripRecording) {
                        if(UtilConstants.noOfStillDetected > 3) {
                            UtilConstants.noOfStillDetected = 0
                            val intent = Intent(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
                            intent.action = ActRegConstants.TRIP_AUTO_STOP
                            LocalBroadcastManager.getInstance(context as Context).sendBroadcast(intent)
                        }
                    }
                }
            }.start()

        }
    }

    //average of the invehicle and onbicycle confidences
    private fun calculateVehicleProbablity(result: List<DetectedActivity>): Int {
        // Keeps the last entry of each type, and a missing type counts as zero, so a list with
        // only IN_VEHICLE 80 gives 40.
        var invehicleConfidence = 0
        var onbicycleConfidence = 0
        for (activity in result) {
            if (activity.type == DetectedActivity.IN_VEHICLE) {
                invehicleConfidence = activity.confidence
            } else if (activity.type == DetectedActivity.ON_BICYCLE) {
                onbicycleConfidence = activity.confidence
            }
        }

        return (invehicleConfidence + onbicycleConfidence) / 2
    }

    //reset invehicle confidence factors
    private fun resetInVehicleActivityFactors() {
        // Also clears the walking and still streaks, so every vehicle reset restarts those counts
        // too.
        UtilConstants.numberOfVehicleUpdates = 0
        UtilConstants.inVehicleConfidenceLevel = 0
        UtilConstants.timeOfLastVehicleMovementUpdate = 0
        UtilConstants.noOfWalkingDetected = 0
        UtilConstants.timeOfLastWalkingDetection = 0
        UtilConstants.noOfStillDetected = 0

    }

    //reset invehicle unknown probability factors
    private fun resetInVehicleProbabilityFactors() {
        // Clears only the probability path's count and timestamp; the vehicle counters are left as
        // they are.
        UtilConstants.numberOfUnknownUpdates = 0
        UtilConstants.timeOfLastUnknownMovementUpdate = 0

    }

    private fun getType(type: Int): String {
        return if (type == DetectedActivity.UNKNOWN) {
            "Unknown"
        } else if (type == DetectedActivity.IN_VEHICLE) {
            "In Vehicle"
        } else if (type == DetectedActivity.ON_BICYCLE) {
            "On Bicycle"
        } else if (type == DetectedActivity.ON_FOOT) {
            "On Foot"
        } else if (type == DetectedActivity.STILL) {
            "Still"
        } else if (type == DetectedActivity.TILTING) {
            "Tilting"
        } else {
            "---"
        }
    }


}
