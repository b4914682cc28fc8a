/*
 * Describes the result of a trip upload: lists of successful and failed trip ids, lists of error
 * codes and messages, and single success, error code and error message strings. The lists stay
 * null until they are set, while the three strings start out empty.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.submittripservice.kotlin

class TripUploadResponse {
    private var errorTripIds: ArrayList<String>? = null
    /**
     * errorcode and errormessage differ from errorCode and errorMessage only in letter case. JSON
     * keys are case sensitive, so each list and its string namesake are read from separate keys.
     */
    private var errorcode: ArrayList<String>? = null
    private var errormessage: ArrayList<String>? = null
    private var successTripIds: ArrayList<String>? = null
    private var success: String? = ""
    private var errorMessage: String? = ""
    private var errorCode: String? = ""

    /**
     * Returns an empty string if the field holds null. The other string getters return null in
     * that case.
     */
    fun getSuccess(): String {
        return success ?: ""
    }

    fun setSuccess(success: String) {
        this.success = success
    }

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorcode(): ArrayList<String>? {
        return errorcode
    }

    fun setErrorcode(errorcode: ArrayList<String>) {
        this.errorcode = errorcode
    }

    fun getErrormessage(): ArrayList<String>? {
        return errormessage
    }

    fun setErrormessage(errormessage: ArrayList<String>) {
        this.errormessage = errormessage
    }

    fun getErrorTripIds(): ArrayList<String>? {
        return errorTripIds
    }

    fun setErrorTripIds(errorTripIds: ArrayList<String>) {
        this.errorTripIds = errorTripIds
    }

    fun getSuccessTripIds(): ArrayList<String>? {
        return successTripIds
    }

    fun setSuccessTripIds(successTripIds: ArrayList<String>) {
        this.successTripIds = successTripIds
    }

}
