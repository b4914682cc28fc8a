/*
 * Adds the email validation fields to BaseRequest. Gson writes each one under its SerializedName
 * key, and all of them start null until set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class ValidateEmailRequestDTO : BaseRequest() {

    @SerializedName("deviceId")
    @Expose
    var deviceId: String? = null
    @SerializedName("pushTokenId")
    @Expose
    var pushTokenId: String? = null
    @SerializedName("uniqueId")
    @Expose
    var uniqueId: String? = null
    /**
     * Boolean? so an unset flag stays null, and Gson leaves it out of the JSON unless it is built
     * with serializeNulls.
     */
    @SerializedName("updateDevice")
    @Expose
    var updateDevice: Boolean? = null
    @SerializedName("loginSource")
    @Expose
    var loginSource: String? = null
    @SerializedName("loginTime")
    @Expose
    var loginTime: String? = null
}
