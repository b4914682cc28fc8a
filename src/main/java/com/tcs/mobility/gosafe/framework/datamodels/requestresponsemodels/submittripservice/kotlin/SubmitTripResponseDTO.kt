/*
 * Gson response wrapper for trip submission, with status and error fields at the top level. Its
 * data is deserialized into a TripUploadResponse, which splits trip ids into succeeded and failed
 * lists. The fields are private and are read and written through the paired accessors. Getters
 * return null for any key missing from the JSON.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.submittripservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubmitTripResponseDTO {
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("data")
    @Expose
    private var data: TripUploadResponse? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): Any? {
        return errorCode
    }

    fun setErrorCode(errorCode: Any) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): Any? {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: Any) {
        this.errorDesc = errorDesc
    }

    fun getData(): TripUploadResponse? {
        return data
    }

    fun setData(data: TripUploadResponse) {
        this.data = data
    }

}
