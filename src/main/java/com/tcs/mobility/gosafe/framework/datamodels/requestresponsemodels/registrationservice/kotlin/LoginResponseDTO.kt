/*
 * Holds the user session and profile returned on login, including token, server endpoint, driver,
 * vehicle and friend lists, and config details. Data wraps it inside the registration response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.VehicleDetailsDTO

import newframework.newdatamodel.FriendBean

class LoginResponseDTO {
    lateinit var nickName: String
    var expiryDate: Long? = null
    lateinit var clientId: String
    lateinit var serverEndPoint: String
    lateinit var token: String
    lateinit var deviceStatus: String
    /**
     * The class has a no-arg constructor, so userStatus and isPrivate default to 0 when the JSON
     * omits them, while the nullable fields stay null.
     */
    var userStatus: Int = 0
    var passwordStatus: Int? = null
    lateinit var userType: String
    lateinit var name: String
    /**
     * Typed as Byte, so the JSON value must be a number in the Byte range.
     */
    var isPrivate: Byte = 0
    lateinit var secondaryDriverList: List<String>
    var noOfAttempts: Int? = null
    lateinit var appUserId: String
    lateinit var version: String
    lateinit var primaryDriverId: String
    lateinit var securityQnId: String
    lateinit var securityQnAnswer: String
    lateinit var configDetails:ConfigDetailsDTO

    lateinit var vehicleDetails: List<VehicleDetailsDTO>
    lateinit var friendDetails: List<FriendBean>
}
