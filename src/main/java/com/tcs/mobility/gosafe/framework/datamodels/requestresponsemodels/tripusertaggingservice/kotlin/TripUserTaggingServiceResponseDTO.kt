/*
 * Gson envelope for the trip tagging reply, with keys mapped one to one and every field left null
 * when its key is absent.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TripUserTaggingServiceResponseDTO
{
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("errorCode")
    @Expose
    var errorCode: Any? = null
    @SerializedName("errorDesc")
    @Expose
    var errorDesc: Any? = null
    // This resolves to the Data class in this package, not the one in the system tagging package.
    @SerializedName("data")
    @Expose
    var data: Data? = null

}
