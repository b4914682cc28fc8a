/*
 * Serves as the base for event handlers that turn GSLocation fixes into Events objects. Subclasses
 * implement type lookup, location handling and event retrieval. This class supplies shared
 * helpers: distance between two fixes by one of two modes, acceleration from speed change over
 * elapsed time, an accuracy gate and a coarse signal-strength score. The events list and
 * previousLocation are public mutable state, and reset only empties the list.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList

abstract class AbstractEventsHandler {

    var previousLocation: GSLocation? = null
    /**
     * Chooses the formula in getDistance. It starts at 0, which equals
     * CALCULATE_DISTANCE_FROM_LOCATION.
     */
    private var distanceCalculationMode: Int = 0

    //ArrayList to hold events
    var events: ArrayList<Events>? = ArrayList()

    protected var TAG = "AbstractEventsHandler"

    internal abstract fun getType(event: Events): Int

    /**
     * Empties the list but keeps previousLocation, and does nothing if events was set to null.
     */
    fun reset() {
        events?.clear()
    }

    internal abstract fun getEvents(): ArrayList<Events>

    internal abstract fun onLocationChanged(location: GSLocation): Boolean

    fun getDistanceCalculationMode(): Int {
        return distanceCalculationMode
    }

    fun setDistanceCalculationMode(distanceCalculationMode: Int) {
        this.distanceCalculationMode = distanceCalculationMode
    }

    internal open fun showLog(message: String) {
        showLog(TAG, message)
    }

    internal open fun showLog(TAG: String, message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

    /**
     * Dispatches on distanceCalculationMode, and any value other than the two companion constants
     * yields 0.
     */
    internal fun getDistance(location1: Location, location2: Location): Float {
        return if (distanceCalculationMode == CALCULATE_DISTANCE_FROM_LOCATION) {
            getDistanceFromLocation(location1, location2)
        } else if (distanceCalculationMode == CALCULATE_DISTANCE_FROM_SPEED) {
            getDistanceFromSpeed(location1, location2)
        } else
            0.0f
    }

    /**
     * Combines the surface distance from Location.distanceTo with the altitude difference by
     * Pythagoras, so 30 m across and 40 m up give 50 m. Returns 0 if either argument is null.
     */
    private fun getDistanceFromLocation(previousLocation: Location?, currLocation: Location?): Float {
        var distance = 0.0f

        if (previousLocation != null && currLocation != null) {
            val plainDistance = Math.abs(currLocation.distanceTo(previousLocation)).toFloat()
            val heightDistance = Math.abs(currLocation.altitude - previousLocation.altitude).toFloat()

            distance = Math.abs(Math.sqrt((plainDistance * plainDistance + heightDistance * heightDistance).toDouble())
                    .toFloat())
        }
        return distance
    }

    /**
     * Multiplies the current fix's speed magnitude by elapsed seconds, and the previous speed is
     * only logged. Example: speed 10 m/s with times 1000 ms and 3000 ms gives 2 s and a result of
     * 20. Because of abs, the order of the two times does not matter.
     */
    private fun getDistanceFromSpeed(previousLocation: Location?, currLocation: Location?): Float {
        var distance = 0.0f

        if (previousLocation != null && currLocation != null) {

            val speed1 = previousLocation.speed
            showLog("speed1 = $speed1")

            val speed2 = currLocation.speed
            showLog("speed2 = $speed2")

            val time1 = previousLocation.time
            showLog("time1 = $time1")

            val time2 = currLocation.time
            showLog("time2 = $time2")

            val timeDifference = Math.abs(time2 - time1).toFloat() / 1000
            showLog("timeDifference = $timeDifference")

            val speedDifference = Math.abs(speed2)

            showLog("speedDifference = $speedDifference")

            distance = speedDifference * timeDifference

        }

        return distance
    }

    /**
     * Returns true when either fix lacks an accuracy value. Otherwise both accuracies must be
     * strictly below ACCURACY_THRESHOLD.
     */
    protected fun returnIfAccuracyIsAdmissible(previousLocation: Location, currLocation: Location): Boolean {
        return if (previousLocation.hasAccuracy() && currLocation.hasAccuracy()) {
            previousLocation.accuracy < GSEventsBuildSettings.ACCURACY_THRESHOLD && currLocation.accuracy < GSEventsBuildSettings.ACCURACY_THRESHOLD
        } else
            true
    }

    /**
     * Divides the change in speed by elapsed seconds, so 5 to 11 m/s over 2000 ms gives 3, and a
     * slowdown gives a negative value. Equal timestamps make the divisor 0, so the float result
     * becomes infinite or NaN rather than throwing.
     */
    protected fun calculateAcceleration(previousLocation: GSLocation, currentLocation: GSLocation): Float {
        val speed1 = previousLocation.speed

        val speed2 = currentLocation.speed

        val timestamp1 = previousLocation.time

        val timestamp2 = currentLocation.time

        //Time difference between two location co-ordinates in 'seconds'
        val timeDifference = (timestamp2 - timestamp1).toFloat() / 1000

        // acceleration = (speed2 - speed1) / timeDifference
        return (speed2 - speed1) / timeDifference
    }

    /**
     * Uses the same formula as calculateAcceleration, but over compositeFilterSpeed instead of raw
     * speed.
     */
    protected fun calculateAccelerationWithCompositeFilterVelocity(previousLocation: GSLocation, currentLocation: GSLocation): Float {
        val speed1 = previousLocation.compositeFilterSpeed

        val speed2 = currentLocation.compositeFilterSpeed

        val timestamp1 = previousLocation.time

        val timestamp2 = currentLocation.time

        //Time difference between two location co-ordinates in 'seconds'
        val timeDifference = (timestamp2 - timestamp1).toFloat() / 1000

        // acceleration = (speed2 - speed1) / timeDifference
        return (speed2 - speed1) / timeDifference
    }

    internal abstract fun getEventsOnTripStop(): ArrayList<Events>

    /**
     * Maps accuracy to a score. 0 to 65 inclusive gives 2, above 65 up to 163 gives 1, and a
     * negative value or anything above 163 gives 0. Exactly 65 matches the first branch and scores
     * 2.
     */
    protected fun getSignalStrength(accuracy: Float): Float {
        return if (accuracy.toDouble() >= 0.0 && accuracy.toDouble() <= 65.0) {
            2f
        } else if (accuracy.toDouble() >= 65.0 && accuracy.toDouble() <= 163.0) {
            1f
        } else
            0f
    }

    companion object {

        val CALCULATE_DISTANCE_FROM_LOCATION = 0
        val CALCULATE_DISTANCE_FROM_SPEED = 1
    }
}
