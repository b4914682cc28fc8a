/*
 * Maps a response body whose JSON keys are data, status, errorCode and errorDesc onto fields
 * through Gson. status, errorCode and errorDesc are nullable. errorCode and errorDesc are typed
 * Any so they accept any JSON value. data is lateinit and non-null in its accessors, so reading it
 * depends on the payload having supplied it.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPrimaryRulesServiceResponseDTO {
    @SerializedName("data")
    @Expose
    internal lateinit var data: Data

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }

}
