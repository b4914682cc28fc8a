package com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DETripInfo

/**
 * interface for showing events to user for trip state
 */

interface ITripStateInterface {

    /**
     * Each trip-state callback receives a DETripInfo.
     */
    fun onTripStarted(tripInfo: DETripInfo)

    fun onTripStopped(tripInfo: DETripInfo)

    fun onTripUpdated(tripInfo: DETripInfo)

}
