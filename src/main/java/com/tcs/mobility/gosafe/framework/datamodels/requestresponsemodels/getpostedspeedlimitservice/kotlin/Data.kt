/*
 * Carries a posted-speed-limit payload: an optional overall score, the per-trip details and a
 * status string.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin

class Data {

    var overallScore: Float? = null
    /**
     * JvmField stops Kotlin from generating getTripDetails and setTripDetails, which would clash
     * with the explicit accessors below.
     */
    @JvmField var tripDetails: List<TripDetailsDTO>? = null
    private var status: String? = null

    fun getTripDetails(): List<TripDetailsDTO>? {
        return tripDetails
    }

    fun setTripDetails(tripDetails: List<TripDetailsDTO>) {
        this.tripDetails = tripDetails
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

}
