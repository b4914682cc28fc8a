/*
 * Gson response wrapper for the speeding overview call, with top-level status and error fields and
 * a nested Data from this package that holds the mileage figures. Each annotated field is read
 * from the JSON key of the same name.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpeedingOverviewResponseDTO {
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null
    /**
     * Declared as Any, so Gson accepts any JSON type here, such as a string, number or object, and
     * callers must check the type before using it.
     */
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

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
