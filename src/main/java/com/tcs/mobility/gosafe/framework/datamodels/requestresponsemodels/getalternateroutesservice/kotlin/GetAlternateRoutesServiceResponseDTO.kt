/*
 * Models the reply to an alternate-routes call: status, error code and description strings, plus a
 * Data payload holding the regular and alternate routes. @SerializedName binds each field to its
 * JSON key. No defaults are set, so every getter can return null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetAlternateRoutesServiceResponseDTO {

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
