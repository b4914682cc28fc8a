/*
 * Holds one trip event: an integer type and a nullable start location.
 */
package com.tcs.mobility.gosafe.wear.kotlin

class EventData {
    var eventType: Int = 0
    private var startLocation: String? = null

    fun getStartLocation(): String? {
        return startLocation
    }

    fun setStartLocation(startLocation: String) {
        this.startLocation = startLocation
    }
}
