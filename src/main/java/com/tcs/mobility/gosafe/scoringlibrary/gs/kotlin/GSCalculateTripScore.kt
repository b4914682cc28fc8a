/*
 * Computes a driving score for one trip from a filled GSTripScoreParameterValues and returns the
 * parts and the total in a GSTripScoreResultVal. tripScoreValue gets acceleration, braking,
 * over-speeding and cornering scores from separate calculators, each created fresh per call. It
 * then blends these with calculateTripScore, using the last two entries of milesArray. The
 * speeding listener is stored in a field first, because the over-speeding step reads it from
 * there.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.scoringlibrary.utils.kotlin.SpeedinDurationListener

class GSCalculateTripScore(private val context: Context) {

    private val TAG = "PrgressiveScoringLibrary"
    /**
     * Public and mutable; it becomes the cornering score whenever the trip has no cornering
     * intervals.
     */
    var MAXSCORE = 100.0

    /**
     * The four weights add up to 1.0, so the weighted sum in calculateTripScore always lies
     * between the lowest and highest sub-score.
     */
    private val brakeWeight = 0.4
    private val overSpeedWeight = 0.3
    private val accelerationWeight = 0.2
    private val corneringWeight = 0.1

    /**
     * Assigned at the start of every tripScoreValue call and read with !! in
     * calculateOverSpeedingScore, so calling that method before tripScoreValue throws a
     * NullPointerException.
     */
    private var mSpeedingDurationListener: SpeedinDurationListener? = null


    fun tripScoreValue(tripScoreParameterValues: GSTripScoreParameterValues, listener: SpeedinDurationListener): GSTripScoreResultVal {

        showLog("Calculate Trip Score ")

        this.mSpeedingDurationListener = listener

        val tripScoreResultVal: GSTripScoreResultVal = GSTripScoreResultVal()
        val tripMaxSpeed: Double = tripScoreParameterValues.maxSpeed
        val avgSpeedHighway: Double = tripScoreParameterValues.avgSpeedHighway
        val percentageHighway: Double = tripScoreParameterValues.percentageHighway
        val idleTimeByTripTime: Double = tripScoreParameterValues.idleTimeByTripTime
        val decelerationTimeByTotalTime: Double = tripScoreParameterValues.decelerationTimeByTotalTime
        val accelerationCount: Int = tripScoreParameterValues.accelerationCount
        val brakeCount: Int = tripScoreParameterValues.brakeCount
        val corneringCount: Int = tripScoreParameterValues.corneringCount
        // The !! here, and on arrTripBrakeInterval, gpsList and milesArray below, throws a
        // NullPointerException if the caller left that field null.
        val accelerationIntervals: IntArray = tripScoreParameterValues.arrTripAccelerationInterval!!
        tripScoreResultVal.accelerationScore = calculateAccelerationScore(tripMaxSpeed,
                avgSpeedHighway,
                percentageHighway,
                idleTimeByTripTime,
                decelerationTimeByTotalTime,
                accelerationCount,
                brakeCount,
                corneringCount,
                accelerationIntervals)


        tripScoreResultVal.brakeScore = calculateBrakeScore(tripScoreParameterValues.idleTimeByTripTime,
                tripScoreParameterValues.brakeCount,
                tripScoreParameterValues.accelerationCount,
                tripScoreParameterValues.arrTripBrakeInterval!!,
                tripScoreParameterValues.corneringCount,
                tripScoreParameterValues.decelerationTimeByTotalTime,
                tripScoreParameterValues.stdVelocity,
                tripScoreParameterValues.avgSpeedNonHighway,
                tripScoreParameterValues.percentageHighway)

        tripScoreResultVal.overSpeedScore = calculateOverSpeedingScore(tripScoreParameterValues.gpsList!!)

        // Cornering is the only optional input: a null interval array gives the full MAXSCORE
        // instead of a computed score.
        if (tripScoreParameterValues.arrTripCorneringInterval != null) {

            showLog("Cornering Values :")

            val tripIntervalLength = tripScoreParameterValues.arrTripCorneringInterval!!.size
            for (i in 0 until tripIntervalLength) {
                GSLogger.showLog("Cornering Intervals", "$i : ${tripScoreParameterValues.arrTripCorneringInterval!![i]}")
            }

            tripScoreResultVal.corneringScore = calculateCorneringScore(tripScoreParameterValues.accelerationCount,
                    tripScoreParameterValues.corneringCount,
                    tripScoreParameterValues.arrTripCorneringInterval!!,
                    tripScoreParameterValues.maxAcceleration,
                    tripScoreParameterValues.avgSpeedHighway,
                    tripScoreParameterValues.decelerationTimeByTotalTime)

            GSLogger.showLog("Cornering Score : ${tripScoreResultVal.corneringScore}")
        } else {
            tripScoreResultVal.corneringScore = MAXSCORE
        }

        // milesArray must hold at least two values, and only its last two are used; with one
        // element, size - 2 is -1 and indexing throws ArrayIndexOutOfBoundsException.
        val tripMilesFirst = tripScoreParameterValues.milesArray!![tripScoreParameterValues.milesArray!!.size - 2]
        val tripMilesSecond = tripScoreParameterValues.milesArray!![tripScoreParameterValues.milesArray!!.size - 1]
        tripScoreResultVal.totalScore = calculateTripScore(tripScoreResultVal.brakeScore, tripScoreResultVal.overSpeedScore, tripScoreResultVal.accelerationScore, tripScoreResultVal.corneringScore, tripMilesFirst, tripMilesSecond)


        return tripScoreResultVal
    }

    /**
     * Blends the four scores into tripScoreA, then uses the weighted mileage tripScoreB to choose
     * how far that value is pulled down to its whole-number part; the result is on the same scale
     * as the sub-scores, with two decimals.
     */
    fun calculateTripScore(brakeScore: Double, overSpeedScore: Double, accelerationScore: Double, corneringScore: Double, tripMilesTrip4: Double, tripMilesTrip5: Double): Double {
        val tripScoreA: Double = brakeWeight * brakeScore + overSpeedWeight * overSpeedScore + accelerationWeight * accelerationScore + corneringWeight * corneringScore
        val tripScoreB: Double = 0.8 * tripMilesTrip4 + 0.9 * tripMilesTrip5
        val tripScore: Double
        val minScore: Double
        if (tripScoreB > 80) {// weighted trip miles above 80

            // tripScoreA * 10 / 10 is just tripScoreA, so this truncates it toward zero and scales
            // by 10, e.g. 87.6 becomes 870.
            tripScore = ((tripScoreA * 10 / 10).toInt() * 10).toDouble()
            minScore = 0.0
        } else {// weighted trip miles of 80 or less

            // The truncated value becomes the floor that the score is pulled toward as mileage
            // grows.
            minScore = ((tripScoreA * 10 / 10).toInt() * 10).toDouble()
            // Linear interpolation from tripScoreA*10 down to minScore. For example, with
            // tripScoreA 87.6 and tripScoreB 40, the result is 876 - 0.5 * 6 = 873; at tripScoreB
            // 80 it reaches the floor of 870.
            tripScore = tripScoreA * 10 - (tripScoreB / 80) * (tripScoreA * 10 - minScore)
        }


        // Undoes the factor of 10 and rounds to two decimals with Math.rint, which sends exact
        // halves to the even neighbour, e.g. 873 gives 87.3.
        val tripScoreReturn = Math.rint(tripScore / 10 * 100) / 100
        GSLogger.savePseudoLog("Trip Score : ", "calculateScore", "tripScore :($tripScoreReturn) tripScoreA : ${tripScoreA * 10} minScore : $minScore tripScoreB : $tripScoreB" + "tripMilesTrip4 : $tripMilesTrip4 tripMilesTrip5 : $tripMilesTrip5", false)
        return tripScoreReturn
    }

    private fun calculateCorneringScore(intAccelerationCount: Int, intCorneringCount: Int, arrTripCorneringIntervals: IntArray, fltAccelerationMaxValue: Float, dblTripAvgHighwaySpeed: Double, dblTripDecelerationWRTTime: Double): Double {

        // Passes the deceleration ratio before the average highway speed, which is the reverse of
        // this wrapper's parameter order.
        val corneringScoreCount = GSCalculateCorneringScore().calculateScore(intAccelerationCount, intCorneringCount, arrTripCorneringIntervals, fltAccelerationMaxValue, dblTripDecelerationWRTTime, dblTripAvgHighwaySpeed)

        showLog("CorneringScoreCount : $corneringScoreCount")

        return corneringScoreCount
    }

    private fun calculateAccelerationScore(maxSpeed: Double, avgHighwaySpeed: Double, percTripHighway: Double, idleTimeByTotalTime: Double, decTimeByTotalTime: Double, accelerationVal: Int, brakingValue: Int, corneringValue: Int, accelerationIntervals: IntArray): Double {

        val accelerationScoreCount = GSCalculateAccelerationScore().calculateScore(maxSpeed, avgHighwaySpeed, percTripHighway, idleTimeByTotalTime, decTimeByTotalTime, accelerationVal, brakingValue, corneringValue, accelerationIntervals)

        showLog("acceScoreCount" + accelerationScoreCount)
        return accelerationScoreCount

    }

    private fun calculateBrakeScore(idleTime: Double, brakeVal: Int, intAccelerationCount: Int, arrTripBrakingIntervals: IntArray, intCorneringCount: Int, dblTripDecelerationWRTTime: Double, dblVehVelStd: Double, dblTripAvgNonHighwaySpeed: Double, dblTripHighwayPer: Double): Double {

        val brakeScoreCount = GSCalculateBrakingScore().calculateScore(idleTime, brakeVal, intAccelerationCount, arrTripBrakingIntervals, intCorneringCount, dblTripDecelerationWRTTime, dblVehVelStd, dblTripAvgNonHighwaySpeed, dblTripHighwayPer)
        showLog("brakeScoreCount : $brakeScoreCount")
        return brakeScoreCount

    }

    private fun calculateOverSpeedingScore(beanList: ArrayList<GPSTrailBean>): Double {

        // The listener is forwarded together with the context, so the over-speeding calculator can
        // report to the caller besides returning its score.
        val overSpeedingCount = GSCalculateOverSpeedingScore().calculateScore(beanList, context, mSpeedingDurationListener!!)
        showLog("OverSpeedingScoreCount : $overSpeedingCount")
        return overSpeedingCount
    }

    private fun showLog(msg: String) {
        GSLogger.showLog(TAG, " >> $msg")
    }
}
