/*
 * Request body for user registration, adding login source, password, EULA details, push token,
 * security question and answer, nick name, unique id and phone model to BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class UserRegistrationRequestDTO : BaseRequest() {
    /**
     * Every property is lateinit, so each one must be assigned before its getter is read.
     * EulaDetails nests the acceptance data.
     */
    @SerializedName("loginSource")
    @Expose
    lateinit var loginSource: String
    @SerializedName("password")
    @Expose
    lateinit var password: String
    @SerializedName("eulaDetails")
    @Expose
    lateinit var eulaDetails: EulaDetails
    @SerializedName("pushTokenId")
    @Expose
    lateinit var pushTokenId: String
    @SerializedName("securityQnAns")
    @Expose
    lateinit var securityQnAns: String
    @SerializedName("nickName")
    @Expose
    lateinit var nickName: String
    @SerializedName("uniqueId")
    @Expose
    lateinit var uniqueId: String
    @SerializedName("securityQnId")
    @Expose
    lateinit var securityQnId: String
    @Expose
    lateinit var phoneModel : String

}
