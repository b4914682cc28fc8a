package com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin

import android.location.Location

/**
 * interface which will provide call back for any speed interrupt
 */

interface ISpeedInterface {
    /**
     * Passes the offending location, unlike onLowSpeed.
     */
    fun onSpeedLimitViolated(location: Location)

    fun onLowSpeed()
}
