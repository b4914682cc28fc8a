package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level payload of the environment-service reply: the ConfigDetails tree plus status, error
 * and value fields. Most of these are typed Any, so whatever JSON shape arrives is kept as Gson's
 * generic form rather than failing to parse. Only configDetails and value are public fields; the
 * rest go through getter/setter pairs whose setters reject null.
 */
class Data {

    @SerializedName("configDetails")
    @Expose
    @JvmField var configDetails: ConfigDetails? = null

    /**
     * Typed Any: a JSON number arrives as a Double, a string as a String, an object as a map.
     * Check the runtime type before casting. The same holds for errorMessage, statusCode,
     * statusMessage and value.
     */
    @SerializedName("errorCode")
    @Expose
    private var errorCode: Any? = null

    @SerializedName("errorMessage")
    @Expose
    private var errorMessage: Any? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

    @SerializedName("statusCode")
    @Expose
    private var statusCode: Any? = null

    @SerializedName("statusMessage")
    @Expose
    private var statusMessage: Any? = null

    @SerializedName("value")
    @Expose
    @JvmField var value: Any? = null

    fun getStatusMessage(): Any? {
        return statusMessage
    }

    fun setStatusMessage(statusMessage: Any) {
        this.statusMessage = statusMessage
    }

    fun getStatusCode(): Any? {
        return statusCode
    }

    fun setStatusCode(statusCode: Any) {
        this.statusCode = statusCode
    }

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

    fun getErrorMessage(): Any? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: Any) {
        this.errorMessage = errorMessage
    }

    fun getValue(): Any? {
        return value
    }

    fun setValue(value: Any) {
        this.value = value
    }

    /**
     * Returns null when the reply had no "configDetails" key, which callers must handle before
     * reading any nested section.
     */
    fun getConfigDetails(): ConfigDetails? {
        return configDetails
    }

    fun setConfigDetails(configDetails: ConfigDetails) {
        this.configDetails = configDetails
    }

}
