/*
 * Wraps a service reply as data, error code, error description and status, with every field
 * lateinit and non-null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin

class BaseResponseDTO {

    internal lateinit var data: Any

    internal lateinit var errorCode: String

    internal lateinit var errorDesc: String

    internal lateinit var status: String

    /**
     * Each getter throws UninitializedPropertyAccessException if its field was never set.
     */
    fun getStatus(): String = status

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): String = errorCode

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String = errorDesc

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): Any = data

    fun setData(data: Any) {
        this.data = data
    }
}
