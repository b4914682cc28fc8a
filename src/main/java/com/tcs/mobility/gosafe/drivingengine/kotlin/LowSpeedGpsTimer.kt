/*
 * A countdown timer that acts only when it expires; its ticks do nothing. On expiry it checks the
 * speed of the location passed in at construction. Below 5 mph, it broadcasts the trip-stop intent
 * within the app and cancels the recorder's no-GPS timer.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Intent
import android.location.Location
import android.os.CountDownTimer

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class LowSpeedGpsTimer(private val recorder: TripRecorder, private val loc: Location?, millisInFuture: Long, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {


    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        GSLogger.savePseudoLog("TripRecorder", "Inside  OnFinish() of low speed gps counter ", "Inside OnFinish of low speed GPS counter  ** ** **", false)

        // Uses the speed captured when the timer was created, not a fresh fix, and loc must be
        // non-null. A converted value of 4.5 sends the stop broadcast, while 5.0 does not.
        val speedInMph = DEUtilities.convertMpsToMph(loc!!.speed)

        if (speedInMph < 5) {
            GSLogger.savePseudoLog("TripRecorder", "Inside  OnFinish() of low speed gps counter ", "Inside OnFinish of low speed GPS counter - Before TripStop intent trigger ", false)
            val stopIntent = Intent(ActRegConstants.TRIP_STOP_INTENT)
            stopIntent.action = ActRegConstants.TRIP_STOP_INTENT
            LocalBroadcastManager.getInstance(recorder.mContext).sendBroadcast(stopIntent)

            // The no-GPS timer is cancelled only when the stop is sent, so at 5 mph or more it
            // keeps running.
            if (recorder.noGpsCountDownTimer != null) {
                recorder.noGpsCountDownTimer!!.cancel()
            }
        }
    }
}
