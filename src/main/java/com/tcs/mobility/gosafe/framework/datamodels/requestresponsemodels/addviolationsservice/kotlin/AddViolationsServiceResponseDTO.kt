/*
 * Gson-mapped reply for adding violations, with untyped data, errorCode and errorDesc and a status
 * string behind get/set pairs.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * model class for AddViolations Response
 */
class AddViolationsServiceResponseDTO {

    @SerializedName("data")
    @Expose
    private var data: Any? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null
    @SerializedName("status")
    @Expose
    private var status: String? = ""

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
