/*
 * Describes one trip in a posted-speed-limit response: its id, start and end addresses, trip and
 * speeding scores, and the speeding events recorded on it.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin

class TripDetailsDTO {

    /**
     * tripId and events are JvmField so that their hand-written getters and setters do not clash
     * with Kotlin-generated ones. The two address fields are private and reached only through
     * their accessors.
     */
    @JvmField var tripId: String? = null
    private var startLocationAddress: String? = null
    private var endLocationAddress: String? = null
    var tripScore: Float? = null
    @JvmField var events: List<EventDetailsSpeedingDTO>? = null
    var speedingScore: Float? = null

    fun getTripId(): String? {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getEndLocationAddress(): String? {
        return endLocationAddress
    }

    fun setEndLocationAddress(endLocationAddress: String) {
        this.endLocationAddress = endLocationAddress
    }

    fun getStartLocationAddress(): String? {
        return startLocationAddress
    }

    fun setStartLocationAddress(startLocationAddress: String) {
        this.startLocationAddress = startLocationAddress
    }

    fun getEvents(): List<EventDetailsSpeedingDTO>? {
        return events
    }

    fun setEvents(events: List<EventDetailsSpeedingDTO>) {
        this.events = events
    }

}
