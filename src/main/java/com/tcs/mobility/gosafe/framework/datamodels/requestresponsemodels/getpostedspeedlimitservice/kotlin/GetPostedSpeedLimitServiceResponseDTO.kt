/*
 * Maps the posted-speed-limit service reply to JSON. The data key holds a Data with the trip
 * details, and status, errorCode and errorDesc sit beside it. The two error fields are typed Any?
 * so they take any JSON value.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetPostedSpeedLimitServiceResponseDTO : BaseRequest() {

    @SerializedName("data")
    @Expose
    internal lateinit var data: Data

    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    /**
     * Throws UninitializedPropertyAccessException when data was never set, for example when a
     * reply has no data key.
     */
    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }

}
