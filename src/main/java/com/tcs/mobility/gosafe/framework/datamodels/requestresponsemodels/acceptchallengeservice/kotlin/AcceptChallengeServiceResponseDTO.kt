/*
 * Gson response model with error code, error description and status strings, each left null when
 * the JSON lacks its key.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AcceptChallengeServiceResponseDTO {

    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null

    @SerializedName("status")
    @Expose
    @JvmField var status: String? = null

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

}
