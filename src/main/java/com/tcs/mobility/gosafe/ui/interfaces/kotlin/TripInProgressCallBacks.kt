/*
 * Callbacks with an integer reason: one stops a trip, one sets a sleep time.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

interface TripInProgressCallBacks {
    fun onTripStop(reason: Int)
    fun setSleepTime(time: Int, reason: Int)
}
