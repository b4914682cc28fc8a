/*
 * Holds six image URLs, one per width key, which Gson fills from JSON; a missing key leaves its
 * field null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImageUrls: Serializable {
    /**
     * JSON keys like this start with digits and contain hyphens, so each field takes its key from
     * the annotation.
     */
    @SerializedName("80w-326ppi")
    var eightyw:String? = null
    @SerializedName("130w-326ppi")
    var onethirtyw:String? = null
    @SerializedName("200w-326ppi")
    var twohundredw:String? = null
    @SerializedName("278w-326ppi")
    var twoseventyeightw:String? = null
    @SerializedName("300w-326ppi")
    var threehundredw:String? = null
    @SerializedName("1200w-326ppi")
    var thousandtwohundredw:String? = null
}
