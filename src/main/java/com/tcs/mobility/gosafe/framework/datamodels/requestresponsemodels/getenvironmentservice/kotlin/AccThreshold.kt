/*
 * Five acceleration threshold values read from JSON keys "type1" through "type5". A key absent
 * from the JSON leaves its field at the initial 0.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccThreshold {

    @SerializedName("type1")
    @Expose
    var type1: Float = 0.toFloat()

    @SerializedName("type2")
    @Expose
    var type2: Float = 0.toFloat()

    @SerializedName("type3")
    @Expose
    var type3: Float = 0.toFloat()

    @SerializedName("type4")
    @Expose
    var type4: Float = 0.toFloat()

    @SerializedName("type5")
    @Expose
    var type5: Float = 0.toFloat()

}
