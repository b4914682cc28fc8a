/*
 * Carries the frequent-events reply for Gson: error code, error description, status and a nested
 * Data holding the events, all null until the JSON supplies them.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetFrequentEventResponseDTO {

    @field:Expose
    @field:SerializedName("errorCode")
    private var errorCode: String? = null

    @field:Expose
    @field:SerializedName("errorDesc")
    private var errorDesc: String? = null

    @field:Expose
    @field:SerializedName("status")
    private var status: String? = null

    /**
     * Stays null when the JSON has no "data" object. Even when it is present, its getFreqEvents
     * throws if the reply carried no "freqEvents" list, because that field is lateinit.
     */
    @field:Expose
    @field:SerializedName("data")
    private var data: Data? = null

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

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
