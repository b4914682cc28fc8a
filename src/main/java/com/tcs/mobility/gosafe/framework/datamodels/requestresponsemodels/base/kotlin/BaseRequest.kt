/*
 * Supplies the common request fields that request DTOs inherit, so Gson writes them alongside each
 * subclass's own fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseRequest {

    @Expose
    @SerializedName("languageCode")
    var languageCode: String? = ""

    @Expose
    @SerializedName("applicationId")
    var applicationId: String? = ""

    @Expose
    @SerializedName("clientId")
    var clientId: String? = ""

    @Expose
    @SerializedName("regionCode")
    var regionCode: String? = ""

    @Expose
    var phoneOs: String? = ""
}
