/*
 * Response body that Gson maps from the JSON keys data, errorCode, errorDesc and status onto
 * private fields, each read and written through a getter and setter.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetSecondaryRulesServiceResponseDTO {

    /**
     * Typed Any, so Gson stores whatever shape the JSON holds, such as a map for an object or a
     * Double for a number, and callers must cast before use.
     */
    @SerializedName("data")
    @Expose
    private var data : Any? = null

    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    fun getData(): Any? = data

    fun setData(data: Any) {
        this.data = data
    }

}
