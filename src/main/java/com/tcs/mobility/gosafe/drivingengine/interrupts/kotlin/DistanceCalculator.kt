package com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDistanceListener
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIConstants
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

import java.util.concurrent.TimeUnit

/**
 * Class for calculating distance between two locations based on longitude and latitude information.
 * distance should be reset whenever a new trip has started.
 * it will invoke various listeners based on the configured driving rules.
 */

class DistanceCalculator(listener: IDistanceListener) {

    private val TAG = "DistanceCalculator"

    private var totalDistance: Double = 0.toDouble()
    private var isTripDetected: Boolean = false
    private var isMaximumDistanceAttained: Boolean = false
    private var isDistanceForSafetyPointReached: Boolean = false

    private var distanceForSafetyPoint: Double = 0.toDouble()

    private var previousLocation: Location? = null
    private var startLocation: Location? = null

    private var mSpeedAbove50Timestamp: Long = 0

    //para to determine distance calculation mode
    private var distanceCalculationMode: Int = 0


    private var distanceCoveredInMinimumMovingSpeed = 0.0f

    private var distanceTravelledInMiles: Double = 0.toDouble()
    private var totalDistancetravelledinMiles: Double = 0.toDouble()

    /**
     * Five entries, refilled from totalDistance by DurationCalculator on every counted sample.
     */
    private var tripMilesTime = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 0.0)

    private var tripMilesTimeCalculator = DurationCalculator()

    //variable for tracking over speed count
    private var OVER_SPEED_PERMITTED_COUNT = 0

    //listener for notifying trip attained state
    private var mListener: IDistanceListener


    init {

        mListener = listener
    }

    /**
     * Mode 0 uses haversine and mode 1 uses speed times time. Any other value makes every distance
     * 0, so nothing is ever added.
     */
    fun setDistanceCalculationMode(mode: Int) {
        distanceCalculationMode = mode

    }

    /**
     * return value of totalDistance variable.

     * @return totalDistance
     */
    fun getTotalDistance(): Double {
        GSLogger.savePseudoLog("Distancecalculator", "getTotalDistance()", "Distance travelled:" + totalDistance, true)
        return totalDistance
    }

    /**
     * reset all required variables.
     */
    fun resetVariables() {

        // These fields and the previous and start locations are cleared. The fatigue timestamp
        // is reset by the next first location; the over-speed count and tripMilesTime carry over.
        this.previousLocation = null
        this.startLocation = null
        this.totalDistance = 0.0
        this.distanceForSafetyPoint = 0.0
        this.isTripDetected = false
        this.isMaximumDistanceAttained = false
        this.distanceCoveredInMinimumMovingSpeed = 0.0f
    }

    /**
     * this function will be called whenever a new GPS value comes to the calculator.
     * if it is the first notification it will consider shifting that current value to
     * preious location reference.
     */
    fun onNewLocationReceived(location: Location?): Boolean {

        /* check if previous location is null
         * i.e. if its coming for first time
        */
        if (previousLocation == null) {
            showLog("Location coming in for the first time")
            // A null first location is stored as null, so the next call is again treated as the
            // first.
            previousLocation = location
            startLocation = location
            mSpeedAbove50Timestamp = 0
            return true
        }
        //compute distance between current and previous location
        var distance = 0.0

        if (previousLocation != null && location != null) {

            distance = getDistance(previousLocation, location).toDouble()
            showLog("Distance Between Adjacent GPSinputs:" + distance)
            // The previous location moves on before the jump check, so after a rejected jump the
            // next distance is measured from the far point.
            previousLocation = location

            // if distance is greater than MAX_DISTANCE_BETWEEN_SUCCESSIVE_LOCATION_UPDATE trigger listener as interrupt
            if (distance > DEBuildSettings.MAX_DISTANCE_BETWEEN_SUCCESSIVE_LOCATIONUPDATE) {
                showLog("MAX DISTANCE BETWEEN SUCCESSIVE LOCATIONUPDATE")
                //trigger max distance reached
                mListener.onMaximumDistanceBetweenTwoLocationUpdates()
                return false
            } else {

                // A zero distance skips the speed, fatigue, safety-point and rule checks.
                if (distance > 0) {
                    // gather speed information from location
                    var currentSpeed: Float
                    // The value is truncated: 8.9 m/s gives 19.9 mph, which becomes 19 and counts
                    // as slow.
                    currentSpeed = convertMpsToMph(location.speed.toDouble()).toFloat()

                    // distance covered below the slow speed threshold is accumulated
                    // and added to the total once the threshold is crossed

                    showLog("Speed Considered :" + currentSpeed)

                    if (currentSpeed >= 0) {

                        if (currentSpeed < SPEED_TO_DETECT_SLOW_SPEED) {
                            showLog("Current Speed is less than SPEED_TO_DETECT_SLOW_SPEED")
                            // Slow distance is held back and only joins the total on the next
                            // sample at or above 20 mph. It is lost if that sample never comes.
                            distanceCoveredInMinimumMovingSpeed += distance.toFloat()
                            showLog(" Distance Traveled with <20 mph: $distanceCoveredInMinimumMovingSpeed")

                        } else {

                            // Samples under SPEED_TO_DETECT_SLOW_SPEED never reach this branch, so
                            // they leave the timestamp unchanged.
                            if (currentSpeed >= UtilConstants.DRIVER_DISTRACTION_FATIGUE_ALERT_MIN_SPEED && mSpeedAbove50Timestamp == 0L) {
                                mSpeedAbove50Timestamp = System.currentTimeMillis()
                            } else if (currentSpeed < UtilConstants.DRIVER_DISTRACTION_FATIGUE_ALERT_MIN_SPEED) {
                                mSpeedAbove50Timestamp = 0
                            }

                            //fatigue reached
                            if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startLocation!!.time) >= UtilConstants.DRIVER_DISTRACTION_FATIGUE_ALERT_TRIP_DURATION && mSpeedAbove50Timestamp > 0 && TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - mSpeedAbove50Timestamp) >= UtilConstants.DRIVER_DISTRACTION_FATIGUE_ALERT_TRIP_LAST_LAP) {
                                // Restarting the timestamp means the next alert needs another full
                                // LAST_LAP period at speed.
                                mSpeedAbove50Timestamp = System.currentTimeMillis()
                                mListener.onFatigueStageReached()
                            }

                            //disTobeAdded in total distance
                            var disTobeAddedInTotalDis = distance + distanceCoveredInMinimumMovingSpeed
                            showLog("Distance To Be Added to Total Distance : $disTobeAddedInTotalDis")

                            // Cleared before the cap check, so on the capped sample the pending
                            // slow distance is dropped.
                            distanceCoveredInMinimumMovingSpeed = 0.0f

                            //check if maximum distance traveled
                            if (totalDistance + disTobeAddedInTotalDis > DEBuildSettings.MAXIMUM_DISTANCE_FOR_TRIP_COMPLETION && !isMaximumDistanceAttained) {

                                //if attained return from here
                                showLog("Maximum Trip Distance Attained")
                                // The flag makes the listener fire once. Later samples skip this
                                // check and keep adding past the cap.
                                isMaximumDistanceAttained = true
                                mListener.onMaximumDistanceAttained()

                                return false
                            }

                            //adjust distance
                            totalDistance = totalDistance + disTobeAddedInTotalDis
                            distanceForSafetyPoint += disTobeAddedInTotalDis

                            //distance in miles for safety point calculation
                            var milesTime = meterToMileConversion(distanceForSafetyPoint)

                            //calling tripMilesCalculator
                            tripMilesTime = tripMilesTimeCalculator.calculateTripMilesDist(totalDistance, tripMilesTime)

                            //detect Time-Frame violation also check for DS if anything is configured or not
                            if (GSUtil.IS_RULE_TIME_AVAILABLE) {
                                // RULE_TIME_FRAME is a comma-separated list. Trailing empty
                                // entries are dropped, and the listener fires at most once per
                                // sample.
                                var timeFrame = GSUtil.RULE_TIME_FRAME.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                for (i in 0..timeFrame.size - 1) {
                                    if (tripMilesTimeCalculator.checkTimeFrameViolatedOrNot(timeFrame[i])) {
                                        mListener.onTimeFrameViolated(location)
                                        break
                                    }
                                }
                            }

                            showLog("TotalDistance in DistanceCalculator:" + totalDistance)
                            showLog("Distance in miles for Safety Point calculation:" + milesTime)

                            if (milesTime >= DEBuildSettings.DISTANCE_FOR_SAFETYPOINT) {
                                showLog("Safety Distance Attained")
                                // Reset to zero rather than reduced by the threshold. With a
                                // 5-mile threshold, reaching 5.3 miles discards 0.3.
                                distanceForSafetyPoint = 0.0
                                showLog("distanceForSafetyPoint:" + distanceForSafetyPoint)
                                mListener.onFiveMileDistance()
                                isDistanceForSafetyPointReached = true
                            }

                            // count accurate over-speed locations to detect a plane trip
                            if (currentSpeed > TIConstants.MAX_SPEED_LIMIT_PERMITTED && location.accuracy < TIConstants.MIN_LOCATION_ACCURACY_FOR_PLANE_TRIP) {
                                // Counted samples need not be consecutive. The count only restarts
                                // when detection fires, on the sixth.
                                OVER_SPEED_PERMITTED_COUNT++
                            }

                            if (OVER_SPEED_PERMITTED_COUNT > 5) {
                                GSLogger.showLog("distance calculator on plane trip detected")
                                mListener.onPlaneTripDetected()
                                OVER_SPEED_PERMITTED_COUNT = 0
                                isDistanceForSafetyPointReached = false
                            }

                            //Mileage check for Rule Mileage
                            if (GSUtil.IS_RULE_MILEGE_AVAILABLE) {
                                if (totalDistance > GSUtil.RULE_MILEAGE_PERMITTED) {
                                    mListener.onMileageViolated(location)
                                }
                            }
                        }
                    }
                    return true
                }

            }
        }

        return true
    }

    fun getTripMilesTimeArray(): DoubleArray {
        showLog("TripMilesTime[]-")
        for (i in tripMilesTime.indices) {
            showLog("[" + i + "] : " + tripMilesTime[i])

        }

        // Returns the field's array itself, not a copy.
        return tripMilesTime
    }

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }


    private fun getDistance(location1: Location?, location2: Location?): Float {

        var distance = 0f

        if (distanceCalculationMode == CALCULATE_DISTANCE_FROM_LOCATION) {

            // Great-circle distance from coordinates only. Altitude is ignored.
            distance = haversine(location1!!.getLatitude(), location1!!.getLongitude(), location2!!.getLatitude(), location2!!.getLongitude()).toFloat()
        } else if (distanceCalculationMode == CALCULATE_DISTANCE_FROM_SPEED) {
            distance = getDistanceFromSpeed(location1, location2)
        }

        return distance
    }

    /**
     * method to calculate distance between two locations
     * distance calculation happens in miles and the result is converted to meter

     * @param lat1,lat2
     * *
     * @param lon1,lon2
     * *
     * *
     * *
     * @return double value
     */

    fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {

        // Earth radius in miles, so c times Radius is in miles.
        val Radius = 3958.75

        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lon2 - lon1)
        val sindLat = Math.sin(dLat / 2)
        val sindLng = Math.sin(dLng / 2)
        val a = Math.pow(sindLat, 2.0) + Math.pow(sindLng, 2.0) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        var dist = Radius * c
        // Running sum over every call, never reset. It is only logged.
        distanceTravelledInMiles += dist
        GSLogger.showLog("distance calculated in miles $distanceTravelledInMiles")
        // Narrowed through Float in mileToMeterConversion.
        return mileToMeterConversion(dist)


    }

    private fun getDistanceFromLocation(location1: Location?, location2: Location?): Float {

        var distanceOnLongLatAltWorld = 0f

        if (location1 != null && location2 != null) {
            val xDifference = Math.abs(location2.distanceTo(location1)).toFloat()
            val yDifference = Math.abs((location2.altitude - location1.altitude).toFloat())

            distanceOnLongLatAltWorld = Math.abs(Math.sqrt((xDifference * xDifference + yDifference * yDifference).toDouble()).toFloat())
        }

        return distanceOnLongLatAltWorld
    }

    /**
     * Distance is the second location's speed times the elapsed seconds. For example, 10 m/s over
     * 2 s gives 20 m. The first speed is only logged.
     */
    private fun getDistanceFromSpeed(location1: Location?, location2: Location?): Float {

        var disntace = 0f

        if (location1 != null && location2 != null) {

            val speed1 = location1.speed
            showLog("speed1 = $speed1")
            val speed2 = location2.speed
            showLog("speed2 = $speed2")
            val time1 = location1.time
            showLog("time1 = $time1")
            val time2 = location2.time
            showLog("time2 = $time2")

            //convert time difference from millis to second.
            val timeDifference = Math.abs(time2 - time1).toFloat() / 1000
            showLog("timeDifference = $timeDifference")
            val speedDifference = Math.abs(speed2)
            showLog("speedDifference = $speedDifference")
            disntace = speedDifference * timeDifference
        }

        return disntace
    }


    /**
     * For example, 1000 m gives 0.621 miles.
     */
    private fun meterToMileConversion(distance: Double): Double {

        //for converting from km to mile
        var factor = 0.62137119

        // input is in meter, so convert to km first.
        var distance_in_mile = distance / 1000 * factor

        return distance_in_mile

    }

    fun convertMpsToMph(meterPerSecond: Double): Int {
        // 2.2369 mph per m/s, truncated: 13.4 m/s gives 29.97, which becomes 29.
        return (meterPerSecond * 2.2369).toInt()
    }

    fun mileToMeterConversion(distance: Double): Double {

        var factor: Double

        //for converting from mile to meter
        factor = 1609.34

        // Float keeps about seven significant digits.
        var distance_in_meter = (distance * factor).toFloat()

        return distance_in_meter.toDouble()
    }

    companion object {

        val CALCULATE_DISTANCE_FROM_LOCATION = 0
        val CALCULATE_DISTANCE_FROM_SPEED = 1
        /**
         * In mph, compared against the truncated value from convertMpsToMph.
         */
        val SPEED_TO_DETECT_SLOW_SPEED = 20f
    }

}
