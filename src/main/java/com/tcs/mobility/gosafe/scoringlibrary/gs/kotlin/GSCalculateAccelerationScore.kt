/*
 * Turns trip statistics into an acceleration score from 0 to 10 using a logistic model.
 * calculateScore copies its arguments into the instance fields and then calls calculateScores,
 * which reads those fields. So calculateScore must run first on the same instance; a direct call
 * to calculateScores uses whatever the last calculateScore left, or zeros. The weighted sum goes
 * through the logistic function and is then inverted and scaled, so a higher model output gives a
 * lower score.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class GSCalculateAccelerationScore {

    //Model parameters

    private val idleTimeWeight = 1.16056
    private val brakingCountWeight = 0.19032
    private val corneringCountWeight = 0.21834
    private val maxSpeedWeight = 0.021652
    /**
     * Negative weight, as is percTripHighwayWeight: a larger deceleration share lowers C and so
     * raises the final score.
     */
    private val decelerationTimeWeight = -5.2299
    private val avgSpeedHighwayWeight = 0.013135
    private val percTripHighwayWeight = -0.94795


    /**
     * These hold the inputs between calculateScore and calculateScores; acceCount is not among
     * them and is passed along as an argument instead.
     */
    private var idleTimeByTotalTime: Double = 0.toDouble()
    private var corCount: Int = 0
    private var brkCount: Int = 0
    private var maxSpeed: Double = 0.toDouble()
    private var decelerationTimeByTotalTime: Double = 0.toDouble()
    private var avgSpeedHighway: Double = 0.toDouble()
    private var percTripHighway: Double = 0.toDouble()


    fun calculateScore(maxSpeed: Double, avgSpeedHighway: Double, percTripHighway: Double, idleTimeByTotalTime: Double, decelerationTimeByTotalTime: Double, acceCount: Int, brkCount: Int, corCount: Int,
                       accelerationIntervals: IntArray): Double {

        this.maxSpeed = maxSpeed
        this.idleTimeByTotalTime = idleTimeByTotalTime
        this.brkCount = brkCount
        this.corCount = corCount
        this.avgSpeedHighway = avgSpeedHighway
        this.decelerationTimeByTotalTime = decelerationTimeByTotalTime
        this.percTripHighway = percTripHighway


        GSLogger.savePseudoLog("Acceleartion Score : ", "calculateScore", " maxSpeed :" + maxSpeed + " idleTimeByTotalTime : " + idleTimeByTotalTime + "  brkCount : " + brkCount + "  corCount : " + corCount + "  avgSpeedHighway : " + avgSpeedHighway + "  decelerationTimeByTotalTime : " + decelerationTimeByTotalTime + "  percTripHighway : " + percTripHighway, false)

        return calculateScores(acceCount, accelerationIntervals)
    }

    fun calculateScores(count: Int, accelerationIntervals: IntArray): Double {

        //model score
        val C = idleTimeWeight * idleTimeByTotalTime + brakingCountWeight * brkCount + corneringCountWeight * corCount + maxSpeedWeight * maxSpeed + decelerationTimeWeight * decelerationTimeByTotalTime + avgSpeedHighwayWeight * avgSpeedHighway + percTripHighwayWeight * percTripHighway
        // This is the logistic of C, strictly between 0 and 1 for moderate C. For example, C = 0
        // gives 0.5, and the score below becomes (1 - 0.5) * 100 / 10 = 5.0.
        val modelScore = Math.exp(C) / (1 + Math.exp(C))


        GSLogger.savePseudoLog("Acceleartion Score : ", "calculateScore", "C : " + C + " model score : " + modelScore, false)

        getAccelerationMagnitudeBand(count, accelerationIntervals)

        val score = (1 - (modelScore)) * (100) / (10)


        return score

    }

    /**
     * Averages the band numbers 1 to 5, each weighted by the share of count in one of the first
     * five intervals. For example, count 4 with intervals [2, 2, 0, 0, 0] gives 0.5 + 1.0 = 1.5.
     * Count 0 yields 5, and a non-zero count with fewer than five intervals throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun getAccelerationMagnitudeBand(count: Int, intervals: IntArray): Float {
        val intervalMagnitude: Float

        // calculate acceleration magnitude
        if (count != 0) {
            intervalMagnitude = 1 * (intervals[0].toFloat() / count) + 2 * (intervals[1].toFloat() / count) + 3 * (intervals[2].toFloat() / count) + 4 * (intervals[3].toFloat() / count) + 5 * (intervals[4].toFloat() / count)
        } else {
            intervalMagnitude = 5f
        }

        return intervalMagnitude
    }
}
