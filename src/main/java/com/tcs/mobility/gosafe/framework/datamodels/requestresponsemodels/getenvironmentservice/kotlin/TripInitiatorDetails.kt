/*
 * Holds the two trip-start thresholds from the payload. Each stays at 0.0f unless something
 * assigns it a value.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TripInitiatorDetails {

    @SerializedName("tripStartThreshold")
    @Expose
    var tripStartThreshold: Float = 0.0f
    @SerializedName("tripStartThresholdActRecgn")
    @Expose
    var tripStartThresholdActRecgn: Float = 0.0f

}
