/*
 * Computes a cornering score from 0 to 10 from four inputs through a logistic model.
 * calculateScore stores the acceleration count, maximum acceleration, deceleration share and
 * highway average speed in fields, logs them, and calls calculateScores with the cornering count
 * and intervals. calculateScores builds C from the fields, using accCountVal rather than its own
 * accCount argument. As a result, the values set by the last calculateScore call decide the
 * result.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class GSCalculateCorneringScore {


    //Model parameters

    private val accCountWeight = 0.34471
    private val maxAccelerationWeight = 0.029158
    /**
     * This is the only negative weight: a larger deceleration share lowers C and raises the score.
     */
    private val decelerationTimeWeight = -2.99945
    private val avgSpeedHighwayWeight = 0.027328

    private var accCountVal: Int = 0
    private var maxAcceleration: Float = 0.toFloat()
    private var decelerationTimeByTotalTime: Double = 0.toDouble()
    private var avgSpeedHighway: Double = 0.toDouble()


    fun calculateScore(accCount: Int, corneringCount: Int, corneringIntervals: IntArray, maxAcceleration: Float, decelerationTimeByTotalTime: Double, avgSpeedHighway: Double): Double {
        this.accCountVal = accCount
        this.maxAcceleration = maxAcceleration
        this.decelerationTimeByTotalTime = decelerationTimeByTotalTime
        this.avgSpeedHighway = avgSpeedHighway

        GSLogger.savePseudoLog("Cornering Score : ", "calculateScore", "accCountVal :" + accCountVal + "maxAcceleration : " + maxAcceleration + " decelerationTimeByTotalTime : " + decelerationTimeByTotalTime + " avgSpeedHighway : " + avgSpeedHighway, false)

        return calculateScores(accCountVal, corneringCount, corneringIntervals)

    }

    fun calculateScores(accCount: Int, count: Int, corneringIntervals: IntArray): Double {

        //model score
        val C = accCountWeight * accCountVal + maxAccelerationWeight * maxAcceleration + decelerationTimeWeight * decelerationTimeByTotalTime + avgSpeedHighwayWeight * avgSpeedHighway
        val modelScore = Math.exp(C) / (1 + Math.exp(C))

        // Example: when accCountVal, maxAcceleration, the deceleration share and avgSpeedHighway
        // are all 0, C = 0, modelScore is 0.5 and the score is 5.0.
        var score = (1 - modelScore) * (100) / (10)

        GSLogger.savePseudoLog("Cornering Score : ", "calculate Score : ", " modelscore : " + modelScore + " : C : " + C, false)
        getCorneringMagnitudeBand(count, corneringIntervals)
        return score

    }

    /**
     * Computes the same 1 to 5 weighted band average as the other scores; a count of 0 gives 5.
     */
    private fun getCorneringMagnitudeBand(count: Int, intervals: IntArray): Float {
        val intervalMagnitude: Float

        // calculate cornering magnitude
        if (count != 0) {
            intervalMagnitude = 1 * (intervals[0].toFloat() / count) + 2 * (intervals[1].toFloat() / count) + 3 * (intervals[2].toFloat() / count) + 4 * (intervals[3].toFloat() / count) + 5 * (intervals[4].toFloat() / count)
        } else {
            intervalMagnitude = 5f
        }

        return intervalMagnitude
    }
}
