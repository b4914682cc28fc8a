/*
 * Holds the outcome of a stitched-trip action: a status with its code and message, and an error
 * code with its message, all as nullable strings. These fields have no Gson annotations, so under
 * Gson's default naming they are filled only from JSON keys that exactly match their names. Each
 * getter returns null until its field is set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin

class Data {
    private var status: String? = null
    private var statusCode: String? = null
    private var statusMessage: String? = null
    private var errorCode: String? = null
    private var errorMessage: String? = null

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

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun getStatusMessage(): String? {
        return statusMessage
    }

    fun setStatusMessage(statusMessage: String) {
        this.statusMessage = statusMessage
    }

    fun getStatusCode(): String? {
        return statusCode
    }

    fun setStatusCode(statusCode: String) {
        this.statusCode = statusCode
    }
}
