/*
 * Holds the data object of the trip verification response as four nullable strings. None of the
 * fields carry annotations, so Gson matches JSON keys to the field names by default. The getters
 * return the fields as they are, and the setters take only non-null strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin

class Data {
    private var status: String? = null
    private var success: String? = null
    private var errorMessage: String? = null
    private var errorCode: String? = null

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getSuccess(): String? {
        return success
    }

    fun setSuccess(success: String) {
        this.success = success
    }
}
