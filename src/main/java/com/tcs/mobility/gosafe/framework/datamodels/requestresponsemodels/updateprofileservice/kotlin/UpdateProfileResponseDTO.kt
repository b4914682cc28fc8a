/*
 * Gson reply envelope whose fields default to empty strings instead of null, and whose data is a
 * plain string.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateProfileResponseDTO {

    @SerializedName("status")
    @Expose
    var status: String = ""
    @SerializedName("errorCode")
    @Expose
    var errorCode: Any = ""
    @SerializedName("errorDesc")
    @Expose
    var errorDesc: Any = ""
    /**
     * If a JSON object arrives under data, parsing fails, because Gson expects a string here.
     */
    @SerializedName("data")
    @Expose
    var data: String = ""

}
