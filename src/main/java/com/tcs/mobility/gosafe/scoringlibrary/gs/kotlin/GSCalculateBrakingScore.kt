/*
 * Computes a braking score from 0 to 10 with the same logistic scheme as the acceleration score,
 * but with its own weights and inputs. calculateScore stores its arguments in the fields, writes
 * them to both the pseudo log and showLog, and then calls calculateScores. calculateScores builds
 * C from those fields, so it depends on a prior calculateScore call on the same instance. The
 * braking count and intervals are passed through to getBrakingMagnitudeBand.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class GSCalculateBrakingScore {

    //Model parameters

    private val idleTimeWeight = 0.41467
    private val accelerationCountWeight = 0.63245
    private val corneringCountWeight = 0.12212
    /**
     * This is the one negative weight here: more deceleration time per total time lowers C and
     * raises the score.
     */
    private val decelerationTimeWeight = -3.35416
    private val stdVelocityWeight = 0.1368
    private val avgSpeedNonHighwayWeight = 0.03401
    private val percHighwayWeight = 0.2415

    /**
     * Set only by calculateScore, which stores its idleTime argument here.
     */
    private var idleTimeByTotalTime: Double = 0.toDouble()
    private var accelerationCount: Int = 0
    private var brakingCount: Int = 0
    private var corneringCount: Int = 0
    private var decelerationTimeByTotalTime: Double = 0.toDouble()
    private var stdVelocity: Double = 0.toDouble()
    private var avgSpeedNonHighway: Double = 0.toDouble()
    private var percHighway: Double = 0.toDouble()


    fun calculateScore(idleTime: Double, brakingCount: Int, accelerationCount: Int, brakingIntervals: IntArray, corneringCount: Int, decelerationTimeByTotalTime: Double, stdVelocity: Double, avgSpeedNonHighway: Double, percHighway: Double): Double {

        this.idleTimeByTotalTime = idleTime
        this.accelerationCount = accelerationCount
        this.brakingCount = brakingCount
        this.corneringCount = corneringCount
        this.decelerationTimeByTotalTime = decelerationTimeByTotalTime
        this.stdVelocity = stdVelocity
        this.avgSpeedNonHighway = avgSpeedNonHighway
        this.percHighway = percHighway


        GSLogger.savePseudoLog("Braking Score : ", "calculateScore", "avgSpeedNonHighway : " + avgSpeedNonHighway + " idleTimeByTotalTime : " + idleTimeByTotalTime + "  accelerationCount : " + accelerationCount + "  brakingCount : " + brakingCount + "  corneringCount : " + corneringCount + "  decelerationTimeByTotalTime : " + decelerationTimeByTotalTime + "  stdVelocity : " + stdVelocity + "  percHighway : " + percHighway, false)
        GSLogger.showLog("braking values" + "avgSpeedNonHighway : " + avgSpeedNonHighway + " idleTimeByTotalTime : " + idleTimeByTotalTime + "  accelerationCount : " + accelerationCount + "  brakingCount : " + brakingCount + "  corneringCount : " + corneringCount + "  decelerationTimeByTotalTime : " + decelerationTimeByTotalTime + "  stdVelocity : " + stdVelocity + "  percHighway : " + percHighway)
        return calculateScores(brakingCount, brakingIntervals)
    }

    fun calculateScores(count: Int, brakingIntervals: IntArray): Double {

        //model score
        val C = idleTimeWeight * idleTimeByTotalTime + accelerationCountWeight * accelerationCount + corneringCountWeight * corneringCount + decelerationTimeWeight * decelerationTimeByTotalTime + stdVelocityWeight * stdVelocity + avgSpeedNonHighwayWeight * avgSpeedNonHighway + percHighwayWeight * percHighway
        // Logistic of C. For C above about 709, Math.exp returns Infinity, the quotient becomes
        // NaN, and that NaN carries through to the score.
        val modelScore = Math.exp(C) / (1 + Math.exp(C))

        // Inverts and scales the model output to 0..10. For example, C = 1 gives modelScore ≈
        // 0.731 and score ≈ 2.69, while C = -1 gives a score of ≈ 7.31.
        val score = (1 - modelScore) * 100 / 10
        getBrakingMagnitudeBand(count, brakingIntervals)


        GSLogger.savePseudoLog("Braking Score : ", "calculate score", " C : " + C + " modelScore : " + modelScore, false)
        return score

    }

    /**
     * Computes the same band average as the acceleration version: weights 1 to 5 on each
     * interval's share of count, 5 when count is 0, and five interval entries required otherwise.
     */
    private fun getBrakingMagnitudeBand(count: Int, intervals: IntArray): Float {
        val intervalMagnitude: Float

        // calculate braking magnitude
        if (count != 0) {
            intervalMagnitude = 1 * (intervals[0].toFloat() / count) + 2 * (intervals[1].toFloat() / count) + 3 * (intervals[2].toFloat() / count) + 4 * (intervals[3].toFloat() / count) + 5 * (intervals[4].toFloat() / count)
        } else {
            intervalMagnitude = 5f
        }

        return intervalMagnitude
    }
}
