/*
 * Models the eulaservice reply: Gson fills status, error fields and a nested Data object from the
 * same-named JSON keys.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EulaResponseDTO {

    @Expose
    @SerializedName("data")
    @JvmField var data: Data? = null

    /**
     * Typed Any, so it holds whatever JSON the reply carries, a String for text or null when
     * absent.
     */
    @Expose
    @SerializedName("errorCode")
    private var errorCode: Any? = null

    @Expose
    @SerializedName("errorDesc")
    private var errorDesc: Any? = null

    @Expose
    @SerializedName("status")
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

    /**
     * Null when the reply has no data key.
     */
    fun getData(): Data? = data

    fun setData(data: Data) {
        this.data = data
    }
}
