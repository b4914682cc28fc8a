/*
 * Holds a reply's data, error code, error description and status; each field starts null and its
 * getter returns null until the setter runs.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin

open class ResponseModel {

    private var data: Any? = null

    private var errorCode: String? = null

    private var errorDesc: String? = null

    private var status: String? = null

    fun getErrorCode(): String? = errorCode

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String? = errorDesc

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getStatus(): String? = status

    fun setStatus(status: String) {
        this.status = status
    }

    fun getData(): Any? = data

    /**
     * Setters take non-null values, so they cannot clear a field.
     */
    fun setData(data: Any) {
        this.data = data
    }
}
