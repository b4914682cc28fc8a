package com.tcs.mobility.gosafe.ui.customviews.kotlin

import android.os.CountDownTimer

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.concurrent.TimeUnit

/**
 * Counter Class to show the remaining time for Sleep Toggle
 * In kotlin.
 */
abstract class GSCountDownTimer(
        private val millisInFuture: Long,
        countDownInterval: Long,
        private var isTimeDelayDay: Boolean): CountDownTimer(millisInFuture, countDownInterval)
{

    /**
     * To hide the progress Dialog
     */
    abstract fun hideSleepView()

    /**
     * Called to give time in string and multiple positive digits
     */
    abstract fun onTimeTicked(text: String?)

    /**
     * To hide the dialog
     */
    override fun onFinish() {
        hideSleepView()
    }

    /**
     * called to check in regular interval the time
     */
    override fun onTick(millisUntilFinished: Long) {
        if (millisUntilFinished < 0)
        {
            onFinish()
        }
        System.currentTimeMillis()

        //Check the remaining time in seconds is beyond the current time and time delay is Day.
        if(millisUntilFinished * 1000 > System.currentTimeMillis() && isTimeDelayDay)
        {
            GSLogger.showLog(TAG,"SNOOZE time greater!!")
            // TimeUnit conversion truncates, so a partial day is not counted.
            val totalDays = TimeUnit.DAYS.convert(millisUntilFinished - System.currentTimeMillis(),TimeUnit.MILLISECONDS)
            // Pads to at least three digits, so 5 becomes "005 Days."
            val time = String.format("%03d", totalDays) + " Days."
            onTimeTicked(time)
        }

        //Regular counter
        else
        {
            // Splits the remaining time into clock fields. Hours wrap at 24, so whole days are
            // dropped: 3,725,000 ms gives 01:02:05, and 90,000,000 ms (25 h) gives 01:00:00.
            val seconds = (millisUntilFinished / 1000).toInt() % 60
            val minutes = (millisUntilFinished / (1000 * 60) % 60).toInt()
            val hours = (millisUntilFinished / (1000 * 60 * 60) % 24).toInt()
            val time: String = String.format("%02d",hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds)
            GSLogger.showLog(TAG,"Mins : $minutes")
            onTimeTicked(time)
        }
    }
    companion object
    {
        // Mutable and shared by every timer. It starts from the build setting.
        var COUNTER_SNOOZE_TIME: Long = FrameworkBuildSettings.SNOOZE.toLong()

        private const val TAG = "GSCountDownTimer"
    }
}
