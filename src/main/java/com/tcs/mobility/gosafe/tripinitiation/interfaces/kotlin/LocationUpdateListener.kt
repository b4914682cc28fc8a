package com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin

import android.location.Location
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDELocationListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EventDetector

/**
 * Receives each new location, which is never null. It is an IDELocationListener, so the driving
 * engine's DELocationManager can feed it: each location it delivers arrives here, and its events
 * are not used.
 */
interface LocationUpdateListener : IDELocationListener {
    fun onNewLocationReceived(loc: Location)

    override fun onLocationReceived(loc: Location) {
        onNewLocationReceived(loc)
    }

    override fun onEventDetected(eventDetector: EventDetector) {}
}
