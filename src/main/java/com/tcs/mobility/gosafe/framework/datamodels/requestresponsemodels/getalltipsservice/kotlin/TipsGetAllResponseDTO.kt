/*
 * Models the reply to a get-all-tips call: status, error code and description strings, plus a
 * nested Data payload with the tips. @SerializedName ties each field to its JSON key. No field has
 * a default, so every getter can return null until a value is set or parsed in.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalltipsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TipsGetAllResponseDTO {
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null

    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    fun getData(): Data? = data

    fun setData(data: Data) {
        this.data = data
    }
}
