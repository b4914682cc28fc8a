/*
 * Models the user tips response as a status, an error code and description, and a Data object
 * holding tip identifiers. Gson binds each field to the JSON key named in its @SerializedName.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetUserTipsServiceResponseDTO {

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("data")
    @Expose
    private var data: Data? = null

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
