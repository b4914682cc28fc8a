package com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin

/**
 * interface for passing the events from recorder event listener
 */

interface IRecorderInterface {
    /**
     * Carries no location or delay value.
     */
    fun onGPSdelayed()
}
