/*
 * Receives a user-status reply through Gson: status, errorCode and errorDesc are text, and data
 * holds the nested Data record. All four are null when their keys are absent.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetUserStatusResponseDTO {

    var resetPassword: String = ""

    @SerializedName("status")
    @Expose
    private var status: String? = null

    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null

    @SerializedName("errorCode")
    @Expose
    @JvmField var errorCode: String? = null

    @SerializedName("errorDesc")
    @Expose
    @JvmField var errorDesc: String? = null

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
