package com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin

import android.location.Location

/**
 * distance listener interface for handling various events occurring in distance calculation
 * event will be fired in periodic cases like
 *      50mile trip has just completed
 *      25mile trip has completed
 *      5mile trip has completed
 * and various validation check like
 *      maximum distance between two location update
 *      maximum trip distance
 *      maximum trip attained
 * various listener information will be updated using this interface
 */

interface IDistanceListener {

    fun onMinimumDistanceAttained()

    /**
     * Fired each time the safety-point distance reaches DEBuildSettings.DISTANCE_FOR_SAFETYPOINT
     * miles. That distance then restarts from zero.
     */
    fun onFiveMileDistance()

    fun onTwentyFiveMileDistance()

    fun onFiftyMileDistance()

    /**
     * Fired after more than five accurate over-speed samples. The counter then restarts.
     */
    fun onPlaneTripDetected()

    fun onMaximumDistanceAttained()

    /**
     * Fired when a single jump exceeds the configured limit. That sample adds no distance.
     */
    fun onMaximumDistanceBetweenTwoLocationUpdates()

    fun onDistanceViolated(location: Location)

    fun onTimeFrameViolated(location: Location)

    fun onMileageViolated(lcoation: Location)

    //Triggered when speeds stay over a threshold speed for a configured time during a long enough trip
    fun onFatigueStageReached()
}
