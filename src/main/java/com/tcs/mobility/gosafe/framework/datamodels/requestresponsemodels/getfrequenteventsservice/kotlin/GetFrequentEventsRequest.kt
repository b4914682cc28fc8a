/*
 * Holds a single trip id, which reads as an empty string rather than null until it is set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin

class GetFrequentEventsRequest {

    @JvmField var tripId:String? = ""

    fun getTripId(): String? {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }
}
