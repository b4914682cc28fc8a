/*
 * Maps the badge-update JSON reply into fields keyed by the @SerializedName names: the nested Data
 * payload plus status, error code and error description.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetBadgesUpdatedServiceResponseDTO {

    /**
     * lateinit means getData throws UninitializedPropertyAccessException if the JSON had no "data"
     * key and setData was never called.
     */
    @SerializedName("data")
    @Expose
    internal lateinit var data: Data

    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null

    @SerializedName("status")
    @Expose
    @JvmField var status: String? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String? {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
