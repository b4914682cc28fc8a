/*
 * Carries a trip id, a UBI id and a list of Rawdatum samples, and @SerializedName gives Gson the
 * JSON keys Trip_Id, rawdata and UBI_Id.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PublicTransportCheckRequest {

    @SerializedName("Trip_Id")
    @Expose
    private var tripId: String? = null

    @SerializedName("rawdata")
    @Expose
    private var rawdata: List<Rawdatum>? = null

    @SerializedName("UBI_Id")
    @Expose
    private var uBIId: String? = null

    fun getUBIId(): String? {
        return uBIId
    }

    fun setUBIId(uBIId: String) {
        this.uBIId = uBIId
    }

    fun getTripId(): String? {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getRawdata(): List<Rawdatum>? {
        return rawdata
    }

    fun setRawdata(rawdata: List<Rawdatum>) {
        this.rawdata = rawdata
    }

}
