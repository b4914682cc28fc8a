/*
 * Mutable input record for one trip. Callers fill it before passing it to
 * GSCalculateTripScore.tripScoreValue. There, the nullable interval arrays, gpsList and milesArray
 * must be set, except arrTripCorneringInterval, which may stay null.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean

class GSTripScoreParameterValues {

    /**
     * Only the last two values are read when scoring, weighted 0.8 and 0.9; the array needs at
     * least two entries.
     */
    var milesArray: DoubleArray? = null
    var speedCount: Int = 0
    var averageSpeed: Double = 0.0
    var maxSpeed: Double = 0.0
    var avgSpeedHighway: Double = 0.0
    var avgSpeedNonHighway: Double = 0.0
    var percentageHighway: Double = 0.0
    var maxAcceleration: Float = 0.toFloat()
    var idleTimeByTripTime: Double = 0.0
    var decelerationTimeByTotalTime: Double = 0.0
    var accelerationCount: Int = 0
    var brakeCount: Int = 0
    var corneringCount: Int = 0
    var stdVelocity: Double = 0.0
    var arrTripAccelerationInterval: IntArray? = null
    var arrTripBrakeInterval: IntArray? = null
    /**
     * Leaving this null makes the cornering score default to MAXSCORE instead of being computed.
     */
    var arrTripCorneringInterval: IntArray? = null
    var arrTripSpeedingInterval: FloatArray? = null
    var idleTime: Long = 0
    var duration: Long = 0
    var totalDistance: Double = 0.0
    /**
     * GPS samples handed to the over-speeding calculator.
     */
    var gpsList: ArrayList<GPSTrailBean>? = null
}
