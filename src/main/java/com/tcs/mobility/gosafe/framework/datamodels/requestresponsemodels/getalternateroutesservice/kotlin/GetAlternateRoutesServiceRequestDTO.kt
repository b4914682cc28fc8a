/*
 * Carries a request for alternate routes, adding start and end locations, trip id, time zone and
 * time, all as strings, to what BaseRequest holds. Setters take only non-null values, and getters
 * assert non-null, so each field must be set before its getter is read.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetAlternateRoutesServiceRequestDTO : BaseRequest() {
    @JvmField var startLocation: String? = null
    @JvmField var endLocation: String? = null
    @JvmField var tripId: String? = null
    @JvmField var timeZone: String? = null
    @JvmField var time: String? = null

    /**
     * The !! throws a NullPointerException if this is read before setStartLocation, or a direct
     * field write, gives it a value; the other getters below behave the same way.
     */
    fun getStartLocation(): String = startLocation!!

    fun setStartLocation(startLocation: String) {
        this.startLocation = startLocation
    }

    fun getEndLocation(): String = endLocation!!

    fun setEndLocation(endLocation: String) {
        this.endLocation = endLocation
    }

    fun getTripId(): String = tripId!!

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getTimeZone(): String = timeZone!!

    fun setTimeZone(timeZone: String) {
        this.timeZone = timeZone
    }

    fun getTime(): String = time!!

    fun setTime(time: String) {
        this.time = time
    }
}
