/*
 * Holds the user record that sits in the data field of GetUserStatusResponseDTO and is filled by
 * Gson. Fields marked with @SerializedName/@Expose map to the JSON keys named there. The
 * unannotated fields are skipped when the Gson instance uses excludeFieldsWithoutExposeAnnotation.
 * Most strings default to "", while clientId, userType, the two lists and friendDetails start null
 * or uninitialized. These starting values decide what the getters below return when a key is
 * absent.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import newframework.newdatamodel.FriendBean

class Data {

    var passwordStatus: Int = 0
    @JvmField var isPrivate: Byte = 0

    /**
     * A missing userStatus key leaves 0, which is the same value as a sent 0.
     */
    @SerializedName("userStatus")
    @Expose
    var userStatus: Int = 0

    /**
     * A val with no setter, so Kotlin code sees "" unless a reflective reader overwrites the
     * field.
     */
    val resetPassword: String = ""

    @SerializedName("name")
    @Expose
    private var name: String? = ""

    @SerializedName("appUserId")
    @Expose
    @JvmField var appUserId: String? = ""

    @SerializedName("serverEndPoint")
    @Expose
    @JvmField var serverEndPoint: String? = ""

    @SerializedName("deviceStatus")
    @Expose
    @JvmField var deviceStatus: String? = ""


    @JvmField var regionCode: String? = ""

    @JvmField var clientId: String? = null

    @JvmField var primaryDriverId: String? = ""

    /**
     * Stays null until setSecondaryDriverList runs, or until Gson fills it because unexposed
     * fields are included.
     */
    private var secondaryDriverList: List<String>? = null


    @SerializedName("securityQnId")
    @Expose
    @JvmField var securityQnId: String? = ""


    @SerializedName("securityQnAnswer")
    @Expose
    @JvmField var securityQnAnswer: String? = ""


    @JvmField var nickName: String? = ""


    @JvmField var userType: String? = null

    /**
     * Defaults to 0 when the key is absent, so a missing expiryDate cannot be told apart from a
     * sent 0.
     */
    @SerializedName("expiryDate")
    @Expose
    var expiryDate: Long = 0

    @SerializedName("vehicleDetails")
    @Expose
    @JvmField var vehicleDetails: List<VehicleDetail>? = null

    /**
     * Yields an empty string when regionCode was sent as null.
     */
    fun getRegionCode(): String {
        return regionCode ?: ""
    }

    fun setRegionCode(regionCode: String) {
        this.regionCode = regionCode
    }

    /**
     * lateinit: getFriendDetails throws UninitializedPropertyAccessException until
     * setFriendDetails has run or a deserializer has written the field.
     */
    internal lateinit var friendDetails: List<FriendBean>

    fun getFriendDetails(): List<FriendBean> {
        return friendDetails
    }

    fun setFriendDetails(friendDetails: List<FriendBean>) {
        this.friendDetails = friendDetails
    }

    /**
     * The !! throws NullPointerException while clientId is null, and null is its starting value,
     * so callers must set it first.
     */
    fun getClientId(): String {
        return clientId!!
    }

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }

    fun getNickName(): String? {
        return nickName
    }

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }

    fun getIsPrivate(): Byte {
        return isPrivate
    }

    fun setIsPrivate(isPrivate: Byte) {
        this.isPrivate = isPrivate
    }

    fun getSecondaryDriverList(): List<String>? {
        return secondaryDriverList
    }

    fun setSecondaryDriverList(secondaryDriverList: List<String>) {
        this.secondaryDriverList = secondaryDriverList
    }

    fun getDeviceStatus(): String? {
        return deviceStatus
    }

    fun setDeviceStatus(deviceStatus: String) {
        this.deviceStatus = deviceStatus
    }

    fun getAppUserId(): String? {
        return appUserId
    }

    fun setAppUserId(appUserId: String) {
        this.appUserId = appUserId
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getVehicleDetails(): List<VehicleDetail>? {
        return vehicleDetails
    }

    fun setVehicleDetails(vehicleDetails: List<VehicleDetail>) {
        this.vehicleDetails = vehicleDetails
    }

    fun getUserType(): String? {
        return userType
    }

    fun setUserType(userType: String) {
        this.userType = userType
    }

    fun getPrimaryDriverId(): String? {
        return primaryDriverId
    }

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecurityQnId(): String? {
        return securityQnId
    }

    fun setSecurityQnId(securityQnId: String) {
        this.securityQnId = securityQnId
    }

    fun getSecurityQnAnswer(): String? {
        return securityQnAnswer
    }

    fun setSecurityQnAnswer(securityQnAnswer: String) {
        this.securityQnAnswer = securityQnAnswer
    }

    fun getServerEndPoint(): String? {
        return serverEndPoint
    }

    fun setServerEndPoint(serverEndPoint: String) {
        this.serverEndPoint = serverEndPoint
    }
}
