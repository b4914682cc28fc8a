/*
 * Holds one trip's summary for display or transfer: id, tag, score, an event list with a separate
 * count, a start time, and start and end locations with their addresses. Reference fields start as
 * null and their setters accept only non-null values, so they cannot be set back to null here.
 * Numeric fields default to zero.
 */
package com.tcs.mobility.gosafe.wear.kotlin

class TripData {
    private var events: List<EventData>? = null
    private var tripID: String? = null
    var tripScore: Double = 0.toDouble()
    private var tripTag: String? = null
    /**
     * This count is stored on its own, and nothing here keeps it equal to the size of events.
     */
    var eventsCount: Int = 0
    var startTime: Long = 0
    private var startLocation: String? = null
    private var endLocation: String? = null
    private var startLocationAddress: String? = null
    private var endLocationAddress: String? = null

    fun getEvents(): List<EventData>? {
        return events
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to a mutable list
     * passed in show through getEvents.
     */
    fun setEvents(events: List<EventData>) {
        this.events = events
    }

    fun getTripID(): String? {
        return tripID
    }

    fun setTripID(tripID: String) {
        this.tripID = tripID
    }

    fun getTripTag(): String? {
        return tripTag
    }

    fun setTripTag(tripTag: String) {
        this.tripTag = tripTag
    }

    fun getStartLocation(): String? {
        return startLocation
    }

    fun setStartLocation(startLocation: String) {
        this.startLocation = startLocation
    }

    fun getEndLocation(): String? {
        return endLocation
    }

    fun setEndLocation(endLocation: String) {
        this.endLocation = endLocation
    }

    fun getStartLocationAddress(): String? {
        return startLocationAddress
    }

    fun setStartLocationAddress(startLocationAddress: String) {
        this.startLocationAddress = startLocationAddress
    }

    fun getEndLocationAddress(): String? {
        return endLocationAddress
    }

    fun setEndLocationAddress(endLocationAddress: String) {
        this.endLocationAddress = endLocationAddress
    }
}
