/*
 * Response body that Gson maps from data, errorCode, errorDesc and status, with data typed as the
 * searchuser Data wrapper and declared lateinit rather than nullable.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchUserServiceResponseDTO {

    /**
     * Being lateinit, getData throws UninitializedPropertyAccessException if data was never
     * assigned, for example when the JSON has no data key or carries a null there.
     */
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

    fun getData(): Data = data

    fun setData(data: Data) {
        this.data = data
    }

}
