/*
 * Maps the JSON envelope of the secondary-drivers response: a "data" object carrying the driver
 * list, plus status, errorCode and errorDesc strings. @SerializedName fixes each JSON key, and
 * @Expose keeps each field when Gson filters on exposure. The getters return nullable strings, but
 * the setters accept only non-null ones.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSecondaryDriversResponseDTO {
    @SerializedName("data")
    @Expose
    @JvmField var data: Data? = null

    /**
     * The no-argument constructor sets this to "", so a response without the key reads as ""
     * rather than null.
     */
    @SerializedName("status")
    @Expose
    private var status: String? = ""

    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = ""

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = ""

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

    fun setData(data: Data) {
        this.data = data
    }
}
