/*
 * Adds three optional strings, phoneModel, loginSource and pushTokenId, to what BaseRequest
 * carries; each is null until set, and Gson writes it under its annotated key.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetUserStatusRequestDTO : BaseRequest() {
    @SerializedName("phoneModel")
    @Expose
    var phoneModel: String? = null
    @SerializedName("loginSource")
    @Expose
    var loginSource: String? = null
    @SerializedName("pushTokenId")
    @Expose
    var pushTokenId: String? = null
}
