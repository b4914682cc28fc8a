/*
 * Models the violations response envelope: status, error code and description, plus a list of Data
 * entries, one per secondary driver, each holding grouped violations. Gson maps each field through
 * its @SerializedName key.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetViloationsResponseDTO {
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null
    @SerializedName("status")
    @Expose
    private var status: String? = null
    /**
     * Unlike the other fields, data is a public JVM field, so Java callers can read it directly as
     * well as through getData.
     */
    @SerializedName("data")
    @Expose
    @JvmField var data: List<Data>? = null

    fun getStatus(): String? = status

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): String? = errorCode

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String? = errorDesc

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): List<Data>? = data

    fun setData(data: List<Data>) {
        this.data = data
    }
}
