/*
 * Gson reply envelope that maps the status, errorCode, errorDesc and data keys onto nullable
 * fields. A field stays null when its key is missing from the JSON.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SystemTaggingServiceResponseDTO
{
    @SerializedName("status")
    @Expose
    var status: String? = null
    // Because it is typed Any, Gson fills it with whatever JSON shape arrives, such as a string, a
    // number or a map.
    @SerializedName("errorCode")
    @Expose
    var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    var errorDesc: Any? = null
    @SerializedName("data")
    @Expose
    var data: Data? = null

}
