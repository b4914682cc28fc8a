/*
 * Response body that Gson maps from data, errorCode, errorDesc and status, with data typed as the
 * securityquestions Data wrapper that holds the question list.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SecurityQuestionsResponseDTO {

    /**
     * Nullable, unlike the lateinit data in the search response, so a missing data key makes
     * getData return null instead of throwing.
     */
    @SerializedName("data")
    @Expose
    private var data: Data? = null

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

    fun getData(): Data? = data

    fun setData(data: Data) {
        this.data = data
    }

}
