/*
 * Turns each location fix into trip speed statistics and uses two one-shot alarms to tell the
 * listener when the speed has stayed low. onNewLocationReceived converts the fix speed to mph and
 * reports speed-limit violations. It updates average and maximum only for fixes with accuracy
 * under 20, adds up idle time, then runs a three-state mode machine that sets or cancels the
 * alarms. Alarm broadcasts reach the listener only while registerAlarmReceiver is in effect;
 * unregisterAlarmReceiver cancels both alarms. Nothing shown resets the accumulated totals the
 * getters read.
 */
package com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Build
import android.os.SystemClock

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.ISpeedInterface
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

import java.util.ArrayList

class SpeedCalculator(private val context: Context, listener: ISpeedInterface) {

    /**
     * The two low-speed mode values also serve as PendingIntent request codes, so each alarm gets
     * its own PendingIntent; NORMAL_MODE is only a state and is never passed to setAlarm.
     */
    private val TWENTY_MILES_MODE=100020
    private val FIVE_MILES_MODE=10005
    private val NORMAL_MODE=50

    private val TWENTY_MILES_MODE_ACTION= "com.tcs.mobility.gosafe.engine.eventshandler.speedmanager.twentymilesmode"
    private val FIVE_MILES_MODE_ACTION= "com.tcs.mobility.gosafe.engine.eventshandler.speedmanager.fivemode"

    private val TAG = "SpeedCalculator"

    /**
     * The state of the mode machine; NORMAL_MODE means this class believes no low-speed alarm is
     * pending.
     */
    private var CURRENT_SPEED_MODE = NORMAL_MODE

    // Idle Detection variables
    private var lastIdleTimeStamp: Long = 0
    /**
     * Idle milliseconds from finished idle stretches; lastIdleTimeStamp of 0 means no idle stretch
     * is open.
     */
    private var idleTime: Long = 0

    // Average Speed Variables
    private var totalSpeedValue: Float = 0f
    /**
     * Counts only positive, accurate speeds; while it is 0 the float division gives NaN as the
     * average.
     */
    private var numberofSpeedUpdates: Int = 0

    //StdDev Velocity
    private val speedList: ArrayList<String> = ArrayList()

    //Maximum Speed Variable
    private var maxSpeed: Float = 0f

    // Speed Listener
    private val mSpeedListener: ISpeedInterface = listener

    // Broadcast Receiver for Low Speed Alarm Manager
    private var alarmReceiver: BroadcastReceiver? = null

    // Registering the AlarmManager Broadcast Receiver
    fun registerAlarmReceiver() {
        // The null check stops a second registration of the same receiver.
        if (alarmReceiver == null) {
            showLog("Low Speed AlarmReceiver registered")
            alarmReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == FIVE_MILES_MODE_ACTION) {
                        // The five-mile alarm is ignored while vehicle movement is flagged, so the
                        // listener is not told and the mode stays unchanged.
                        if (!UtilConstants.IS_VEHICLE_MOVEMENT_DETECTED) {
                            cancelAlarm(FIVE_MILES_MODE)
                            cancelAlarm(TWENTY_MILES_MODE)
                            mSpeedListener.onLowSpeed()
                            GSLogger.savePseudoLog(TAG,"registerAlarmReceiver","Not in vehicle detected",false)
                        }
                    } else {
                        // Only the twenty-mile action can reach this branch; it notifies
                        // unconditionally, and its own alarm has already fired.
                        cancelAlarm(FIVE_MILES_MODE)
                        mSpeedListener.onLowSpeed()
                        GSLogger.savePseudoLog(TAG,"registerAlarmReceiver","Not in vehicle detected",false)
                        showLog("Speed Calculator :  Sending 20 Miles mode Interrupt to stop the trip : ")
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(FIVE_MILES_MODE_ACTION)
            filter.addAction(TWENTY_MILES_MODE_ACTION)
            // On Android 13 and later the receiver is registered as not exported, so other apps
            // cannot deliver these actions to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                this.context.registerReceiver(alarmReceiver, filter)
            }
        }
    }

    fun unregisterAlarmReceiver() {
        // Both alarms are cancelled even when no receiver is registered; CURRENT_SPEED_MODE is not
        // reset here.
        cancelAlarm(FIVE_MILES_MODE)
        cancelAlarm(TWENTY_MILES_MODE)
        if (alarmReceiver != null) {
            showLog("Low Speed AlarmReceiver Unregistered")
            try {
                // unregisterReceiver throws if the receiver is not registered, so the exception is
                // logged and the reference is still cleared.
                context.unregisterReceiver(alarmReceiver)
            } catch (e: Exception) {
                showLog("Exception UNregistering broadcast receiver :$e")
            }
            alarmReceiver = null
        }
    }

    // New Location Received
    fun onNewLocationReceived(location: Location): Float {
        // Location speed is in m/s, so 10 m/s becomes about 22.37 mph.
        val currentSpeed = convertMpsToMph(location.speed)

        // The speed-limit check runs on every fix, whatever its accuracy.
        if (GSUtil.IS_RULE_AVAILABLE && GSUtil.IS_RULE_SPEED_AVAILABLE) {
            if (currentSpeed > GSUtil.RULE_SPEED_LIMIT) {
                GSLogger.showLog("location..."+location)
                mSpeedListener.onSpeedLimitViolated(location)
            }
        }

        showLog("Current Speed : $currentSpeed")
        if (location.accuracy<20) {
            calculateAverageSpeed(currentSpeed)
            calculateMaxSpeed(currentSpeed)
        }
        // Idle tracking and the mode machine use every fix, including inaccurate ones.
        calculateIdleTime(currentSpeed)
        checkMinimumMovingSpeedThreshold(currentSpeed)
        return currentSpeed
    }

    private fun calculateIdleTime(currentSpeed: Float) {
        if (currentSpeed <= DEBuildSettings.IDLE_SPEED_THRESHOLD) {
            showLog("Idle Speed threshold detected")
            // Only the first idle fix sets the timestamp, so a stretch is measured from its start.
            // For example, idle at 1000 ms and moving at 6000 ms adds 5000.
            if (lastIdleTimeStamp == 0L)
                lastIdleTimeStamp = SystemClock.elapsedRealtime()
        } else {
            if (lastIdleTimeStamp != 0L) {
                // elapsedRealtime keeps counting through device sleep and does not move with
                // wall-clock changes.
                idleTime += (SystemClock.elapsedRealtime() - lastIdleTimeStamp)
                lastIdleTimeStamp = 0
            }
        }
        showLog("Idle Time :$idleTime")
    }

    private fun calculateMaxSpeed(currentSpeed: Float) {
        if (currentSpeed > maxSpeed)
            maxSpeed = currentSpeed
        showLog("Max Speed :$maxSpeed")
    }

    private fun calculateAverageSpeed(currentSpeed: Float) {
        // Zero speeds are left out, so the average and deviation describe moving speed only.
        if (currentSpeed> 0) {
            speedList.add(currentSpeed.toString())
            totalSpeedValue += currentSpeed
            numberofSpeedUpdates++
        }
        showLog("Average Speed :" + (totalSpeedValue / numberofSpeedUpdates))
    }

    private fun checkMinimumMovingSpeedThreshold(currentSpeed: Float) {
        showLog("Checking Minimum Moving Speed Threshold")
        showLog("CurrentSpeed : " + currentSpeed)
        // At or above the twenty-mile threshold the mode returns to NORMAL and both alarms are
        // cancelled. Between the two thresholds only the twenty-mile alarm runs. Below the
        // five-mile threshold both alarms run.
        if (currentSpeed < DEBuildSettings.TWENTY_MILES_MODE_SPEED) {
            when (CURRENT_SPEED_MODE) {
                NORMAL_MODE -> {
                    showLog("Previous Mode : NORMAL_MODE")
                    if (currentSpeed < DEBuildSettings.FIVE_MILES_MODE_SPEED) {
                        showLog("Setting 5 Miles Mode Alarm")
                        setAlarm(FIVE_MILES_MODE)
                        showLog("Setting 20 Miles Mode Alarm")
                        setAlarm(TWENTY_MILES_MODE)
                        CURRENT_SPEED_MODE = FIVE_MILES_MODE
                    } else {
                        showLog("Cancelling 5 Miles Mode Alarm")
                        cancelAlarm(FIVE_MILES_MODE)
                        showLog("Setting 20 Miles Mode Alarm")
                        setAlarm(TWENTY_MILES_MODE)
                        CURRENT_SPEED_MODE = TWENTY_MILES_MODE
                    }
                }
                // The twenty-mile alarm is not set again here, so its deadline still counts from
                // the first drop below the twenty-mile threshold.
                TWENTY_MILES_MODE -> {
                    showLog("Previous Mode : TWENTY_MILES_MODE")
                    if (currentSpeed < DEBuildSettings.FIVE_MILES_MODE_SPEED) {
                        showLog("Setting 5 Miles Mode Alarm")
                        setAlarm(FIVE_MILES_MODE)
                        CURRENT_SPEED_MODE = FIVE_MILES_MODE
                    } else {
                        showLog("Cancelling 5 Miles Mode Alarm")
                        cancelAlarm(FIVE_MILES_MODE)
                        CURRENT_SPEED_MODE = TWENTY_MILES_MODE
                    }
                }
                FIVE_MILES_MODE -> {
                    showLog("Previous Mode : FIVE_MILES_MODE")
                    // The strict comparison keeps a speed equal to the threshold in FIVE mode, and
                    // lower speeds do not restart the five-mile alarm.
                    if (currentSpeed > DEBuildSettings.FIVE_MILES_MODE_SPEED) {
                        showLog("Cancelling 5 Miles Mode Alarm")
                        cancelAlarm(FIVE_MILES_MODE)
                        CURRENT_SPEED_MODE = TWENTY_MILES_MODE
                    }
                }
            }
        } else {
            if (CURRENT_SPEED_MODE != NORMAL_MODE) {
                showLog("Previous Mode : FIVE || TWENTY ")
                showLog("Cancelling 5 Miles Mode Alarm")
                cancelAlarm(FIVE_MILES_MODE)
                showLog("Cancelling 20 Miles Mode Alarm")
                cancelAlarm(TWENTY_MILES_MODE)
                CURRENT_SPEED_MODE = NORMAL_MODE
            }else
                showLog("Previous Mode : NORMAL_MODE")
        }
    }

    // Set Alarm Manager for Time Threshold
    private fun setAlarm(mode: Int) {
        var interval: Long
        var action = ""
        if (mode == FIVE_MILES_MODE) {
            action = FIVE_MILES_MODE_ACTION
            // The delays are milliseconds added to the wall clock below.
            interval = DEBuildSettings.AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION
        } else {
            action = TWENTY_MILES_MODE_ACTION
            interval = DEBuildSettings.AUTO_STOP_DURATION
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(action)
        GSLogger.showLog(TAG,"Alarm for $action registered")
        // With the request code and action equal to an existing alarm, AlarmManager.set replaces
        // that alarm instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, mode, intent, 0)
        // RTC_WAKEUP uses wall-clock time and wakes the device. Since API 19 set is inexact, so
        // delivery may come later than the interval.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent)
    }

    private fun cancelAlarm(mode: Int) {
        var action = ""
        if (mode == FIVE_MILES_MODE) {
            action = FIVE_MILES_MODE_ACTION

        } else {
            action = TWENTY_MILES_MODE_ACTION
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(action)
        GSLogger.showLog(TAG,"Alarm for $action cancelled")
        // The same action and request code rebuild a PendingIntent equal to the one from setAlarm,
        // which is what lets cancel find it.
        val pendingIntent = PendingIntent.getBroadcast(context, mode, intent, 0)
        alarmManager.cancel(pendingIntent)

    }

    // Method to Retrieve Average Calculated
    fun getAverageSpeed(): Float {
        return totalSpeedValue / numberofSpeedUpdates
    }

    /**
     * Population standard deviation over the stored speeds. For example, speeds 10 and 20 give
     * mean 15, squared deviations summing to 50, variance 25 and result 5. With no samples the
     * mean is NaN, so the result is NaN.
     */
    fun getStdVelocity(): Double {
        val mean = getAverageSpeed().toDouble()
        val listSize = speedList.size
        var variance = 0.0
        for (i in 0 until listSize)
            variance += Math.pow((speedList[i]).toDouble() - mean, 2.0)
        val stdDev = variance / (numberofSpeedUpdates)
        if (stdDev != 0.0)
            return Math.sqrt(stdDev)
        else
            return 0.0
    }

    fun getMaxSpeed(): Float {
        return maxSpeed
    }

    fun getIdleTime(): Long {
        showLog("Idle Time in Millis :$idleTime")
        // Whole seconds are truncated, so 5999 ms becomes 5, and an idle stretch still open is not
        // included.
        val duration = (idleTime / 1000).toInt()
        showLog("Idle Time in Seconds :$duration")
        return duration.toLong()
    }

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

    // Convert Meters per Second to Mile per Hour
    private fun convertMpsToMph(meterPerSecond: Float): Float {
        // One metre per second is about 2.2369 miles per hour.
        return (meterPerSecond * 2.2369).toFloat()
    }

}
