/*
 * Holds the common status and error fields of a service reply, which subclasses extend with their
 * own payload. The status and status message getters replace a null with a fixed default, while
 * the code and error getters return whatever is stored, null included.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

open class GenericResponse() {

    private var status : String? = null
    private var statusCode : String? = null
    @JvmField var statusMessage : String? = null
    @JvmField var errorCode : String? = null
    private var errorMessage : String? = null

    fun getStatusMessage(): String {
        return if (statusMessage == null) "false" else statusMessage!!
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

    fun getStatus(): String {
        return if (status == null) "Failure" else status!!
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

}
