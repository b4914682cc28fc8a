/*
 * Models the top-level reply of the rewards point service in the same shape as the discount reply.
 * Gson maps the data, errorCode, errorDesc and status keys onto private fields that are read
 * through the getters. Any of the four stays null when its key is absent from the JSON. The nested
 * data part maps onto this package's Data class.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardspointservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRewardsPointServiceResponseDTO {

    @SerializedName("data")
    @Expose
    private var data: Data? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null
    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
