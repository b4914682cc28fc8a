/*
 * Holds a feedback title, description and timestamp as nullable strings, which Gson reads and
 * writes under the same JSON keys, on top of BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodel

import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class FeedbackBean : BaseRequest() {


    @SerializedName("title")
    var title:String?=null

    @SerializedName("description")
    var description:String?=null

    @SerializedName("timestamp")
    var timestamp:String?=null
}
