/*
 * Envelope of the email validation response: Gson fills status, the two error fields and the
 * nested Data by key, and the accessors only pass them through.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidateEmailResponseDTO {
    @SerializedName("data") @Expose @JvmField var data: Data? = null
    @SerializedName("errorDesc") @Expose @JvmField var errorDesc: Any? = null
    @SerializedName("status") @Expose private var status: String? = ""
    /**
     * An absent key leaves "" while a JSON null gives null; a number such as 500 arrives as the
     * Double 500.0.
     */
    @SerializedName("errorCode") @Expose @JvmField var errorCode: Any? = ""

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

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }

}
