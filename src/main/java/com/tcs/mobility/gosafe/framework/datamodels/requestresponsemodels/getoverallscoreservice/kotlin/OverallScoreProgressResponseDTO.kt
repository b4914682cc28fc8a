/*
 * Maps an overall-score progress response to JSON, where each SerializedName ties a field to its
 * key. The payload is a Data that wraps Scores. The status, errorCode and errorDesc fields sit
 * beside it, and the two error fields are typed Any? to accept whatever JSON value arrives.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OverallScoreProgressResponseDTO {

    @SerializedName("data")
    @Expose
    internal lateinit var data: Data

    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    /**
     * Throws UninitializedPropertyAccessException if data was never assigned, for instance when
     * the JSON had no data key.
     */
    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }

}
