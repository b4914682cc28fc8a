package com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EventDetector

/**
 * interface for location listener where two function which will pass updates
 * if user reaches safety point it will send event and for each incoming location it will send location object
 */

interface IDELocationListener {

    /**
     * Sent when the user reaches a safety point.
     */
    fun onEventDetected(eventDetector: EventDetector)

    /**
     * Sent once for each location update.
     */
    fun onLocationReceived(loc: Location)
}
