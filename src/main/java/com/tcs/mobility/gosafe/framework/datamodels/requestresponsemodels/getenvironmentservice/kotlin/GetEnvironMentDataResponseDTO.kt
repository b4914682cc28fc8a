/*
 * Wraps the environment-service reply: status, errorCode and errorDesc report the outcome, and
 * data holds the payload when one is present. Each field maps to the JSON key of the same name.
 * errorCode is private, so only getErrorCode and setErrorCode reach it, while the other three are
 * also public fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetEnvironMentDataResponseDTO {

    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null
    @SerializedName("errorDesc")
    @Expose
    @JvmField var errorDesc: String? = null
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

    fun getData(): Data? {
        return data
    }

    /**
     * Accepts only non-null Data. Storing null requires assigning the public field directly.
     */
    fun setData(data: Data) {
        this.data = data
    }

}
