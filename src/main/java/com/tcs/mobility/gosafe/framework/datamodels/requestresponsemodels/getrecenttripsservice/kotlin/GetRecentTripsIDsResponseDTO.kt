/*
 * Maps the recent-trips JSON reply through Gson annotations, with status and error fields at the
 * top level and a nested Data object holding the trip IDs.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRecentTripsIDsResponseDTO {
    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null

    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null

    @SerializedName("status")
    @Expose
    @JvmField var status: String? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null

    fun getStatus(): String? {
        return status
    }

    /**
     * These setters accept only non-null values, so a field can be filled through them but never
     * cleared back to null.
     */
    fun setStatus(status: String) {
        this.status = status
    }

    /**
     * Returns the stored String typed as Any?, so callers need a cast or toString() to use it as
     * text; getErrorDesc does the same.
     */
    fun getErrorCode(): Any? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): Any? {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
