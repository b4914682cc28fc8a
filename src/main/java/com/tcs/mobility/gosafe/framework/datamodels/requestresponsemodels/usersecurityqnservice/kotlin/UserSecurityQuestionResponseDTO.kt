/*
 * Gson-annotated response for a user security question lookup, made up of a status, one Data item
 * and error details.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSecurityQuestionResponseDTO {

    /**
     * Each SerializedName ties its field to a fixed JSON key, so renaming the Kotlin field leaves
     * the key it reads unchanged.
     */
    @SerializedName("status")
    @Expose
    private var status: String? = null

    @SerializedName("data")
    @Expose
    private var data: Data? = null

    /**
     * Because this field is typed Any, Gson stores a JSON string as String, a number as Double and
     * an object as a map, so callers have to check the runtime type before using it.
     */
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null

    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: Any? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): Any? {
        return errorCode
    }

    fun setErrorCode(errorCode: Any) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): Any? {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: Any) {
        this.errorDesc = errorDesc
    }

    fun getData(): Data? {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
