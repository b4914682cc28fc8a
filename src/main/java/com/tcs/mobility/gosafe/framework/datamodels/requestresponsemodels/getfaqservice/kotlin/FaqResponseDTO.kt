/*
 * Maps a service reply for Gson: error code, error description, status and a nested Data payload.
 * Every field starts null and stays null when its JSON key is absent.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaqResponseDTO {
    @field:Expose
    @field:SerializedName("errorCode")
    private var errorCode: String? = null
    @field:Expose
    @field:SerializedName("errorDesc")
    private var errorDesc: String? = null
    @field:Expose
    @field:SerializedName("status")
    @JvmField var status: String? = null
    @field:Expose
    @field:SerializedName("data")
    @JvmField var data: Data? = null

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
