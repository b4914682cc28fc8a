/*
 * Holds the acknowledge-missing-trip reply as Gson maps it from the JSON keys data, errorCode,
 * errorDesc and status, with data typed as the sibling Data class. Each field has a get/set pair
 * whose setter accepts only non-null values. Status is also a public field, so callers can read or
 * write it without the accessors.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AckMissingTripServiceResponseDTO {

    @SerializedName("data")
    @Expose
    private var data: Data? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null
    @SerializedName("status")
    @Expose
    @JvmField var status: String? = null

    fun getStatus(): String? = status

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): Any? = errorCode

    fun setErrorCode(errorCode: Any) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): Any? = errorDesc

    fun setErrorDesc(errorDesc: Any) {
        this.errorDesc = errorDesc
    }

    fun getData(): Data? = data

    fun setData(data: Data) {
        this.data = data
    }

}
