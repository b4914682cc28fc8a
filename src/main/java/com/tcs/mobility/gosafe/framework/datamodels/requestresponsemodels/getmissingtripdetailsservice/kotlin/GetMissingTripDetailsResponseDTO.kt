/*
 * Gson-mapped reply holding an error code, an error description, a status and a Data payload of
 * missing trip details. The three strings start null, but data is lateinit.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetMissingTripDetailsResponseDTO {
    @field:Expose
    @field:SerializedName("errorCode")
    private var errorCode: String? = null
    @field:Expose
    @field:SerializedName("errorDesc")
    private var errorDesc: String? = null
    @field:Expose
    @field:SerializedName("status")
    private var status: String? = null
    /**
     * If the JSON lacks "data" or the object is read before setData, getData throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    @field:Expose
    @field:SerializedName("data")
    internal lateinit var data: Data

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

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
