/*
 * Gson-mapped reply for adding a friend, reading data, errorCode, errorDesc and status from their
 * JSON keys. Because data, errorCode and errorDesc are typed Any, Gson fills them with its generic
 * types: a JSON errorCode of 7 comes back as the Double 7.0, and a JSON object comes back as a
 * map.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * model class for AddFriend Response
 */
class AddFriendServiceResponseDTO {

    @SerializedName("data")
    @Expose
    private var data: Any? = null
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

    fun getData(): Any? = data

    fun setData(data: Any) {
        this.data = data
    }

}
