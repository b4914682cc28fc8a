/*
 * Gson response wrapper for the stitched-trip action call, with top-level status and error fields
 * and a nested Data. That Data is the class in this package and has its own status and error
 * strings, so error details can appear at either level.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StitchedTripActionResponseDTO {
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("data")
    @Expose
    private var data: Data? = null
    /**
     * Declared as Any so that any JSON type in these keys deserializes without error.
     */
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

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
