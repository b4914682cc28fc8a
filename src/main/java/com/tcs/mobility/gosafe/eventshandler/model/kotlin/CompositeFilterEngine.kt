package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList

class CompositeFilterEngine {

    private var _prevLocation: Location? = null
    private val PI = 180
    private val COMPOSITE_MIN_MAX_THRESHOLD_BOTTOM = 0.972222f
    private val COMPOSITE_MIN_MAX_THRESHOLD_TOP = 1.80556f
    private val COMPOSITE_MIN_ACCURACY_LEVEL = 20

    protected var TAG = "CompositeFilterEngine"


    private val locList = ArrayList<GSLocation>()


    /**
     * Buffers the given location and, once four locations are available, returns the
     * filtered middle location; returns null while not enough data is buffered.
     * @param location
     * @return
     */
    fun processLocation(location: Location): List<GSLocation>? {
        val tLocArray = ArrayList<GSLocation>()
        val currentLocation = GSLocation(location)
        currentLocation.rawSpeed = location.speed

        var timeDiffBetweenCurrAndPrevLoc: Long = 0
        if (this._prevLocation != null) {
            timeDiffBetweenCurrAndPrevLoc = location.time - this._prevLocation!!.time
            // Fixes arriving under 0.8 s after the previous one are dropped without buffering;
            // times are in milliseconds.
            if (timeDiffBetweenCurrAndPrevLoc / 1000.0f < 0.8f) {
                return null
            }
        }

        if (this._prevLocation != null) {
            // When both this fix and the previous one exceed the accuracy level, the window
            // restarts with only the current fix.
            if (this._prevLocation!!.accuracy > COMPOSITE_MIN_ACCURACY_LEVEL
                    && location.accuracy > COMPOSITE_MIN_ACCURACY_LEVEL
                    ) {
                this._prevLocation = location
                this.locList.clear()
                this.locList.add(currentLocation)
                return null
            }
        }

        this._prevLocation = location
        this.locList.add(currentLocation)
        if (this.locList.size < 4) {
            return null
        }

        var cd = this.locList[0]
        var cl = this.locList[1]
        var nd = this.locList[2]
        var nn = this.locList[3]

        // A zero sDACorrectedSpeed means unset; the oldest point falls back to its raw speed.
        if (cd.rawSpeed != 0.0f && cd.SDACorrectedSpeed == 0.0f)
            cd.SDACorrectedSpeed = cd.rawSpeed.toFloat()

        // On later calls cl was nd last time and already has sDACorrectedSpeed set at 83, so this
        // branch filters only a point not yet corrected.
        if (cl.rawSpeed != 0.0f && cl.SDACorrectedSpeed == 0.0f) {
            applySelectionFilter(cd, cl, nd)
            cl = applySlopeDependentAvgFilter(cd, cl, nd)
        }

        // Check if nd (Next d) has value zero, then assign avg of c and next to nd
        if (nd.rawSpeed == 0.0f && cl.rawSpeed != 0.0f && nn.rawSpeed != 0.0f) {
            // Example: cl 10 and nn 14 give nd 12.
            val avg = (cl.rawSpeed.toFloat() + nn.rawSpeed.toFloat()) / 2
            nd.speed = avg
            nd.rawSpeed = avg
        }


        // Run through selection and SDA filter
        applySelectionFilter(cl, nd, nn)
        nd = applySlopeDependentAvgFilter(cl, nd, nn)

        // Center weights sum to 0.99565, so the result runs slightly under a steady input; e.g.
        // 10, 12, 14 gives 1.1158 + 7.16124 + 4.0222 = 12.29924.
        val ct = calculateCenterWeightCorrectedSpeed(cd.SDACorrectedSpeed.toDouble(), cl.SDACorrectedSpeed.toDouble(), nd.SDACorrectedSpeed.toDouble()).toFloat()
        cl.compositeFilterSpeed = ct
        cl.centerWeightCorrectedSpeed = ct
        cl.isUsableForEventDetection = true
        tLocArray.add(cl)

        // Two consecutive zero raw speeds empty the window; otherwise it slides by one, so each
        // further fix can emit one more result.
        if (cl.rawSpeed == 0.0f && nd.rawSpeed == 0.0f) {
            this.locList.clear()
        } else {
            this.locList.removeAt(0)
        }
        // A gap above the limit restarts the window with only the current fix, so points across
        // the gap are never combined.
        if (timeDiffBetweenCurrAndPrevLoc / 1000f > GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE) {
            this.locList.clear()
            this.locList.add(currentLocation)
        }
        return tLocArray
    }

    /**
     * Selection filter will discard the speed of prevLoc and use the average of its neighbours
     * if the accuracy of prevLoc is greater than minimum accuracy level
     * @param secondPrevLoc
     * @param prevLoc
     * @param currentLoc
     */
    fun applySelectionFilter(secondPrevLoc: GSLocation, prevLoc: GSLocation, currentLoc: GSLocation): GSLocation {
        // Mutates prevLoc in place, so callers see the averaged raw speed.
        if (prevLoc.accuracy > COMPOSITE_MIN_ACCURACY_LEVEL)
            prevLoc.rawSpeed = ((secondPrevLoc.rawSpeed + currentLoc.rawSpeed) / 2).toFloat()
        return prevLoc
    }

    /**
     * Slope dependent filter modifies the speed value of current location if the
     * speed varies based on the slope angle
     * @param secondPrevLoc
     * @param prevLoc
     * @param currentLoc
     */
    fun applySlopeDependentAvgFilter(secondPrevLoc: GSLocation, prevLoc: GSLocation, currentLoc: GSLocation): GSLocation {
        // Zero corrected speed is taken as not yet computed, so the raw speed is used.
        val pVal = if (secondPrevLoc.SDACorrectedSpeed != 0f) secondPrevLoc.SDACorrectedSpeed else secondPrevLoc.rawSpeed
        val currRawSpeed = currentLoc.rawSpeed
        val cVal = prevLoc.rawSpeed

        val tanDeltaAngle = Math.atan2((currRawSpeed - cVal).toDouble(), (currentLoc.time - prevLoc.time).toDouble())
        val tanAngle = Math.atan2((cVal - pVal).toDouble(), (prevLoc.time - secondPrevLoc.time).toDouble())
        val theta = Math.toDegrees(Math.abs(tanDeltaAngle) - tanAngle)
        val Theta = PI - theta

        GSLogger.showLog(TAG, "Angle Theta : $Theta")


        val w1 = 0.0
        // PI / 4 is integer division, 45; with w1 and w3 at zero the result is either cVal or 0.
        val w2 = if (Theta < PI / 4) 0 else 1
        val w3 = 0.0

        val correctedSpeed = w1 * pVal + w2 * cVal + w3 * currRawSpeed
        GSLogger.showLog(TAG, "Corrected speed : $correctedSpeed")
        prevLoc.SDACorrectedSpeed = correctedSpeed.toFloat()


        return prevLoc
    }

    /**
     * Calculates composite speed from the center and edge weight corrected speeds, choosing between them
     * by comparing the raw speed with the manually calculated speed against minimum and maximum thresholds
     * @param secPrevLoc
     * @param prevLoc
     * @return
     */
    protected fun calculateCompositeSpeed(secPrevLoc: GSLocation, prevLoc: GSLocation): Float {
        val manCalSpeed = calculateManualSpeed(secPrevLoc, prevLoc)
        val finalComputedValue: Float

        // Both bounds are exclusive. Raw speed above manual speed within the band takes the
        // smaller estimate, below it takes the larger, otherwise center weight.
        if (prevLoc.rawSpeed - manCalSpeed > COMPOSITE_MIN_MAX_THRESHOLD_BOTTOM && prevLoc.rawSpeed - manCalSpeed < COMPOSITE_MIN_MAX_THRESHOLD_TOP) {
            finalComputedValue = Math.min(prevLoc.centerWeightCorrectedSpeed, prevLoc.edgeCorrectedSpeed)
        } else if (manCalSpeed - prevLoc.rawSpeed > COMPOSITE_MIN_MAX_THRESHOLD_BOTTOM && manCalSpeed - prevLoc.rawSpeed < COMPOSITE_MIN_MAX_THRESHOLD_TOP) {
            finalComputedValue = Math.max(prevLoc.centerWeightCorrectedSpeed, prevLoc.edgeCorrectedSpeed)
        } else {
            finalComputedValue = prevLoc.centerWeightCorrectedSpeed
        }
        prevLoc.manualSpeed = manCalSpeed
        return finalComputedValue
    }

    /**
     * Calculate the distance between two locations including the altitude difference
     * @return
     */
    private fun getDistance(location1: Location?, location2: Location?): Float {
        var distanceInMts = 0f
        if (location1 != null && location2 != null) {
            val baseDistance = Math.abs(location2.distanceTo(location1))

            val altitudeLocation2 = location2.altitude
            val altitudeLocation1 = location1.altitude
            val altitudeDifference = Math.abs((altitudeLocation2 - altitudeLocation1).toFloat())

            // Example: 30 m apart on the ground and 40 m of altitude difference gives 50 m.
            distanceInMts = Math.abs(Math.sqrt((baseDistance * baseDistance + altitudeDifference * altitudeDifference).toDouble()).toFloat())
        }
        return distanceInMts
    }

    /**
     * Calculate speed using Distance and time difference between two locations.
     * @param loc1
     * @param loc2
     * @return
     */
    private fun calculateManualSpeed(loc1: Location?, loc2: Location): Float {
        if (loc1 == null) {
            return 0f
        }
        val timeDiff = loc2.time - loc1.time

        if (timeDiff == 0L) {
            return 0f
        }
        // timeDiff is in milliseconds; 2500 ms counts as 2.5 s.
        return getDistance(loc1, loc2) / (timeDiff / 1000f)
    }

    /**
     * Compute and return center weight corrected speed
     * @param secondPrevSpeed
     * @param prevSpeed
     * @param currentSpeed
     * @return
     */
    protected fun calculateCenterWeightCorrectedSpeed(secondPrevSpeed: Double, prevSpeed: Double, currentSpeed: Double): Double {
        val w1 = 0.11158
        val w2 = 0.59677
        val w3 = 0.2873
        return w1 * secondPrevSpeed + w2 * prevSpeed + w3 * currentSpeed
    }

    /**
     * Compute and return edge weight corrected speed
     * @param secondPrevSpeed
     * @param prevSpeed
     * @param currentSpeed
     * @return
     */
    protected fun calculateEdgeCorrectedSpeed(secondPrevSpeed: Double, prevSpeed: Double, currentSpeed: Double): Double {
        // Weights sum to 1.0001 and favour the newest point; 10, 12, 14 gives 12.1682.
        val w1 = 0.0834
        val w2 = 0.25
        val w3 = 0.6667
        return w1 * secondPrevSpeed + w2 * prevSpeed + w3 * currentSpeed
    }
}
