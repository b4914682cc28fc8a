/*
 * Models the top-level reply of the rewards discount service. Gson fills the four private fields
 * from the JSON keys named in their annotations, and callers read them through the getters. The
 * nested data part maps onto the Data class of this package, which holds the projected score and
 * discount.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsdiscountservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRewardsDiscountServiceResponseDTO {

    @SerializedName("data")
    @Expose
    private var data: Data? = null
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

    /**
     * Setters in this class accept only non-null values, so a field set through them cannot be
     * cleared back to null.
     */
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

    fun setData(data: Data) {
        this.data = data
    }
}
