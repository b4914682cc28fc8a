/*
 * Scores speeding over a GPS trail on a 0 to 10 scale. calculateScore walks the points in order,
 * counting those whose converted corrected speed exceeds SPEED_LIMIT and summing the seconds
 * between speeding points. It maps that count to a base score through getspeedvalues, subtracts a
 * speeding-share term, clamps the result at zero and divides by 10. The summed speeding seconds go
 * to the listener before the score is returned. An empty list gives a base of 100, a share of 0
 * and a result of 10.0.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventUtils
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.scoringlibrary.utils.kotlin.SpeedinDurationListener

class GSCalculateOverSpeedingScore {


    internal lateinit var mSpeedingDurationListener: SpeedinDurationListener
    private var gpsTrails = ArrayList<GPSTrailBean>()
    /**
     * Read from GSEventsBuildSettings once, when the instance is created, and compared with the
     * value returned by convertMpsToMph.
     */
    private val currentSpeedLimit = GSEventsBuildSettings.SPEED_LIMIT
    private val ZERO_SCORE = 100
    private val ONE_SCORE = 90
    private val TWO_SCORE = 80
    private val THREE_SCORE = 70
    private val FOUR_SCORE = 60
    private val FIVE_SCORE = 50
    private lateinit var mContext: Context
    /**
     * After calculateScore returns, this holds the time of the last trail point.
     */
    internal var crntTrialTime: Long = 0

    fun calculateScore(list: ArrayList<GPSTrailBean>, context: Context, listener: SpeedinDurationListener): Double {
        gpsTrails = list
        mContext = context
        mSpeedingDurationListener = listener
        var speedingTimeVal: Long = 0
        var sum = 0L
        var previousTime: Long = 0
        var speedingDuration = 0L
        var speedingCount = 0
        val size = list.size

        for (i in 0 until size) {
            val currentSpeed = GSEventUtils.convertMpsToMph(list[i].correctedSpeed)
            crntTrialTime = list[i].time
            if (currentSpeed > currentSpeedLimit) {
                // Adds the seconds since the previous speeding point, taken modulo 60.
                // previousTime is 0 after a non-speeding point, so the first speeding point of a
                // run uses its own timestamp. For example, speeding points at 61000 and 63000 ms
                // after a slow point add 61 % 60 = 1 and then 2 seconds.
                speedingCount++
                speedingDuration = (crntTrialTime - previousTime) / 1000 % 60
                speedingTimeVal += speedingDuration
                previousTime = crntTrialTime
            } else {
                previousTime = 0
            }
            // Every point adds the seconds part of its own timestamp, whether speeding or not; for
            // example, 61000 ms adds 1.
            sum += crntTrialTime / 1000 % 60
        }

        // no elapsed time to compare against, so no speeding share
        val speedPer = if (sum == 0L) 0.0 else (2 * (speedingTimeVal / sum)).toDouble()
        val gpsSpeeding: Double = java.lang.Double.parseDouble(getspeedvalues(speedingCount))
        val score = gpsSpeeding - speedPer

        val clampedScore = if (score < 0) {
            0.toDouble()
        } else {
            score
        }

        GSLogger.savePseudoLog("GSCalculateOverSpeedingScore", "calculateScore", "current speedlimit " + currentSpeedLimit, false)

        val gsCalculatedScore = clampedScore / 10

        GSLogger.savePseudoLog("GSCalculateOverSpeedingScore", "calculateScore"," finalSpeedingScore : "+gsCalculatedScore+" speedingPercentage : "+speedPer+" gpsSpeedingScore : "+gpsSpeeding, false)

        mSpeedingDurationListener.onSpeedingDurationReceived(speedingTimeVal)
        return gsCalculatedScore
    }

    /**
     * Counts 0 and 1 map to 100, and each further point lowers the value by 10, down to 10 at a
     * count of 10. Any other count, including one above 10 or a negative one, gives 0.
     */
    private fun getspeedvalues(scoreposition: Int): String {
        GSLogger.savePseudoLog("GSCalculateOverSpeedingScore", "calculateScore", "speeding count " + scoreposition, false)
        when (scoreposition) {
            0 -> return "100"
            1 -> return "100"
            2 -> return "90"
            3 -> return "80"
            4 -> return "70"
            5 -> return "60"
            6 -> return "50"
            7 -> return "40"
            8 -> return "30"
            9 -> return "20"
            10 -> return "10"
        }
        return "0"
    }
}
