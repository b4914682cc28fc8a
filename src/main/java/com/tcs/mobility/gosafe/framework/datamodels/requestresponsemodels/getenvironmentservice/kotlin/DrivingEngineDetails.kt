/*
 * Holds the driving-engine settings carried in a JSON payload. Each field is bound to its JSON key
 * by @SerializedName and marked with @Expose for Gson. The three threshold objects are @JvmField,
 * so Java sees them as public fields. Their hand-written get/set pairs add Java-style accessors
 * whose setters only take non-null values. The plain numeric and flag properties use Kotlin's
 * generated accessors.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DrivingEngineDetails {

    @SerializedName("accThreshold")
    @Expose
    @JvmField var accThreshold: AccThreshold? = null
    /**
     * Reads 0.0f until something assigns it. The Int overload of the setter further down also
     * writes to this field.
     */
    @SerializedName("alertServiceCallDistance")
    @Expose
    var alertServiceCallDistance: Float = 0.0f
    @SerializedName("arAutoStopSpeed")
    @Expose
    var arAutoStopSpeed: Float = 0.0f
    @SerializedName("autoStopSpeed")
    @Expose
    var autoStopSpeed: Float = 0.0f
    @SerializedName("brakingThreshold")
    @Expose
    @JvmField var brakingThreshold: BrakingThreshold? = null
    /**
     * The key string keeps the spelling Seperation and must match the payload exactly. The field
     * is a nullable Int, so it stays null, not zero, until a value is assigned.
     */
    @SerializedName("consecutiveBrakeEventsSeperation")
    @Expose
    var consecutiveBrakeEventsSeperation: Int? = null
    @SerializedName("consecutiveEventsSeperation")
    @Expose
    var consecutiveEventsSeperation: Int? = null
    @SerializedName("corneringThreshold")
    @Expose
    @JvmField var corneringThreshold: CorneringThreshold? = null
    @SerializedName("eventDetectionWaitTime")
    @Expose
    var eventDetectionWaitTime: Float = 0.0f
    @SerializedName("idleTimeSpeed")
    @Expose
    var idleTimeSpeed: Float = 0.0f
    @SerializedName("overSpeedingRef")
    @Expose
    var overSpeedingRef: Float = 0.0f
    /**
     * These Boolean? flags start as null, so callers have to handle an unset flag separately from
     * false.
     */
    @SerializedName("postedSpeedLimit")
    @Expose
    var postedSpeedLimit: Boolean? = null
    @SerializedName("realTimeAlertEnabling")
    @Expose
    var realTimeAlertEnabling: Boolean? = null
    @SerializedName("speedLimitEnabling")
    @Expose
    var speedLimitEnabling: Boolean? = null
    @SerializedName("speedLimitServiceCallDistance")
    @Expose
    var speedLimitServiceCallDistance: Float = 0.0f
    @SerializedName("tripAutoStopDuration")
    @Expose
    var tripAutoStopDuration: Float = 0.0f
    @SerializedName("tripAutoStopDurationActRecogntn")
    @Expose
    var tripAutoStopDurationActRecogntn: Float = 0.0f
    @SerializedName("tripMaxDistance")
    @Expose
    var tripMaxDistance: Float = 0.0f
    @SerializedName("tripSavingDistance")
    @Expose
    var tripSavingDistance: Float = 0.0f
    @SerializedName("tripStoplocationUpdateDistInterval")
    @Expose
    var tripStoplocationUpdateDistInterval: Float = 0.0f
    @SerializedName("tripStoplocationUpdateDuration")
    @Expose
    var tripStoplocationUpdateDuration: Float = 0.0f

    /**
     * Overloads the generated Float setter with an Int? parameter and converts the value, so 500
     * becomes 500.0f. Passing null throws NullPointerException at !!.
     */
    fun setAlertServiceCallDistance(alertServiceCallDistance: Int?) {
        this.alertServiceCallDistance = alertServiceCallDistance!!.toFloat()
    }

    fun getBrakingThreshold(): BrakingThreshold? {
        return brakingThreshold
    }

    fun setBrakingThreshold(brakingThreshold: BrakingThreshold) {
        this.brakingThreshold = brakingThreshold
    }

    fun getAccThreshold(): AccThreshold? {
        return accThreshold
    }

    fun setAccThreshold(accThreshold: AccThreshold) {
        this.accThreshold = accThreshold
    }

    fun getCorneringThreshold(): CorneringThreshold? {
        return corneringThreshold
    }

    fun setCorneringThreshold(corneringThreshold: CorneringThreshold) {
        this.corneringThreshold = corneringThreshold
    }
}
