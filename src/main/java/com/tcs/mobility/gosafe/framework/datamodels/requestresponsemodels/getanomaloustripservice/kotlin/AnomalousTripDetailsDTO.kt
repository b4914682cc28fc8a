/*
 * Describes one trip in an anomalous-trip reply: its trip id, an anomalous flag and a
 * public-transport marker, all held as nullable strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin

class AnomalousTripDetailsDTO {
    @JvmField var tripId : String? = null
    /**
     * Kept as a String, so any value is stored as given, with no Boolean conversion.
     */
    @JvmField var anomalousFlag : String? = null
    @JvmField var publicTransport : String? = null

    fun getTripId(): String? = tripId

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getAnomalousFlag(): String? = anomalousFlag

    fun setAnomalousFlag(anomalousFlag: String) {
        this.anomalousFlag = anomalousFlag
    }

    fun getPublicTransport(): String? = publicTransport

    fun setPublicTransport(publicTransport: String) {
        this.publicTransport = publicTransport
    }
}
