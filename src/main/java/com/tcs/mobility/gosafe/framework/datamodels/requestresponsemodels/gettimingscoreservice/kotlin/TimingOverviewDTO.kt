/*
 * Maps the timing-overview response envelope: a "data" object of risk levels, plus errorCode,
 * errorDesc and status strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * DTO class used for receiving the Timing Overview Details
 */

class TimingOverviewDTO {
    /**
     * The type is non-null and lateinit, so getData throws UninitializedPropertyAccessException
     * when nothing assigned it, for example after parsing a response without a "data" key.
     */
    @SerializedName("data")
    @Expose
    internal lateinit var data: Data

    /**
     * Unlike the secondary-drivers envelope, these three strings start as null, so keys missing
     * from the response read as null here.
     */
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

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

    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
