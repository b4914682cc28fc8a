/*
 * Wraps an event-score response: a status string, error code and description, and a Data payload,
 * each mapped by Gson under the @SerializedName key shown.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventScoreResponseModelDTO {

    @Expose
    @SerializedName("data")
    @JvmField var data: Data? = null
    @Expose
    @SerializedName("errorCode")
    private var errorCode: Any?=null
    @Expose
    @SerializedName("errorDesc")
    private var errorDesc: Any?=null
    @Expose
    @SerializedName("status")
    private var status: String?=null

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
