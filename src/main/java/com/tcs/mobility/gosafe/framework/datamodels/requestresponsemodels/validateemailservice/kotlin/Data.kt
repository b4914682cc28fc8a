/*
 * Models the data object of the email validation response. Gson fills the fields by their
 * SerializedName keys after running the no-argument constructor, so a missing key keeps its
 * starting value: null for most fields, 0 for the two status Ints and "" for regionCode. JvmField
 * makes some fields public, and their explicit getters and setters read and write those same
 * fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("clientId")
    @Expose
    @JvmField var clientId: String? = null
    @SerializedName("configDetails")
    @Expose
    private var configDetails: ConfigDetails? = null
    @SerializedName("deviceStatus")
    @Expose
    private var deviceStatus: String? = null
    /**
     * Plain Int, so a missing key reads as 0 rather than null, even though getPasswordStatus is
     * typed Int?.
     */
    @SerializedName("passwordStatus")
    @Expose
    @JvmField var passwordStatus: Int = 0
    @SerializedName("serverEndPoint")
    @Expose
    @JvmField var serverEndPoint: String? = null
    @SerializedName("userStatus")
    @Expose
    @JvmField var userStatus: Int = 0
    @SerializedName("regionCode")
    @Expose
    @JvmField var regionCode: String? = ""

    /**
     * Yields an empty string when regionCode was sent as null.
     */
    fun getRegionCode(): String {
        return regionCode ?: ""
    }

    fun setRegionCode(regionCode: String) {
        this.regionCode = regionCode
    }

    fun getUserStatus(): Int? {
        return userStatus
    }

    /**
     * The !! makes a null argument throw NullPointerException before the field changes, and
     * setPasswordStatus behaves the same way.
     */
    fun setUserStatus(userStatus: Int?) {
        this.userStatus = userStatus!!
    }

    fun getPasswordStatus(): Int? {
        return passwordStatus
    }

    fun setPasswordStatus(passwordStatus: Int?) {
        this.passwordStatus = passwordStatus!!
    }

    fun getDeviceStatus(): String? {
        return deviceStatus
    }

    fun setDeviceStatus(deviceStatus: String) {
        this.deviceStatus = deviceStatus
    }

    fun getConfigDetails(): ConfigDetails? {
        return configDetails
    }

    fun setConfigDetails(configDetails: ConfigDetails) {
        this.configDetails = configDetails
    }

    fun getClientId(): String? {
        return clientId
    }

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }

    fun getServerEndPoint(): String? {
        return serverEndPoint
    }

    fun setServerEndPoint(serverEndPoint: String) {
        this.serverEndPoint = serverEndPoint
    }
}
