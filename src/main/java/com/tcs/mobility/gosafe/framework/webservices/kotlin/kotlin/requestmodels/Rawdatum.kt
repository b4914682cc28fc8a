/*
 * One raw sample in the rawdata list of PublicTransportCheckRequest, with each property mapped to
 * a capitalised JSON key through @SerializedName. The numeric readings are public nullable
 * properties with Kotlin accessors. The time and the five indicator strings are private fields
 * reached through explicit get and set methods. Every value starts as null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Rawdatum {

    /**
     * A value left null is omitted from Gson's output unless the Gson is built with
     * serializeNulls.
     */
    @SerializedName("LatLongCross")
    @Expose
    var latLongCross: Double? = null

    @SerializedName("Altitude")
    @Expose
    var altitude: Double? = null

    /**
     * Time is held as a String, so Gson copies the text unchanged and does no date parsing.
     */
    @SerializedName("Time")
    @Expose
    private var time: String? = null

    @SerializedName("Speed")
    @Expose
    var speed: Double? = null

    @SerializedName("Course")
    @Expose
    var course: Double? = null

    /**
     * Both accuracy values are Int, so a fractional number such as 5.5 under these keys makes Gson
     * throw a JsonSyntaxException.
     */
    @SerializedName("HorizontalAccuracy")
    @Expose
    var horizontalAccuracy: Int? = null

    @SerializedName("VerticalAccuracy")
    @Expose
    var verticalAccuracy: Int? = null

    @SerializedName("CorrectedSpeed")
    @Expose
    var correctedSpeed: Double? = null

    @SerializedName("AccelerationEventIndicator")
    @Expose
    private var accelerationEventIndicator: String? = null

    @SerializedName("BrakingEventIndicator")
    @Expose
    private var brakingEventIndicator: String? = null

    @SerializedName("CorneringEventIndicator")
    @Expose
    private var corneringEventIndicator: String? = null

    @SerializedName("SpeedingEventIndicator")
    @Expose
    private var speedingEventIndicator: String? = null

    @SerializedName("NoiseIndicator")
    @Expose
    private var noiseIndicator: String? = null

    /**
     * The setters take non-null Strings, so a value cannot be cleared through them, although Gson
     * writes the fields directly and can still leave them null.
     */
    fun getTime(): String? {
        return time
    }

    fun setTime(time: String) {
        this.time = time
    }

    fun getNoiseIndicator(): String? {
        return noiseIndicator
    }

    fun setNoiseIndicator(noiseIndicator: String) {
        this.noiseIndicator = noiseIndicator
    }

    fun getAccelerationEventIndicator(): String? {
        return accelerationEventIndicator
    }

    fun setAccelerationEventIndicator(accelerationEventIndicator: String) {
        this.accelerationEventIndicator = accelerationEventIndicator
    }

    fun getBrakingEventIndicator(): String? {
        return brakingEventIndicator
    }

    fun setBrakingEventIndicator(brakingEventIndicator: String) {
        this.brakingEventIndicator = brakingEventIndicator
    }

    fun getCorneringEventIndicator(): String? {
        return corneringEventIndicator
    }

    fun setCorneringEventIndicator(corneringEventIndicator: String) {
        this.corneringEventIndicator = corneringEventIndicator
    }

    fun getSpeedingEventIndicator(): String? {
        return speedingEventIndicator
    }

    fun setSpeedingEventIndicator(speedingEventIndicator: String) {
        this.speedingEventIndicator = speedingEventIndicator
    }

}
