/*
 * Holds configuration values: trip limits, a battery floor, units, flags and version strings.
 * Counts and limits kept as Int default to 0, most text values start null, and the log flag starts
 * false. The Int fields are public vars with generated accessors. The String and Boolean fields
 * are private behind hand-written getters and setters.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import com.google.gson.annotations.SerializedName

class GenericDetails {
    var maxTripsSaved: Int = 0
    private var currencyValueSymbol: String? = null
    var minBatteryLevel: Int = 0
    private var distanceUnit: String? = null
    var tripMaxSpeed: Int = 0
    var tripminDuration: Int = 0
    /**
     * Kept as a string, like highwayspeedlimit, so callers must parse it themselves before
     * comparing it with numbers.
     */
    private var tripMinDistance: String? = null
    private var speedingEventMonitoring: String? = null
    /**
     * This Boolean is read through isLogCollectionFlag. By contrast, rawdataCollectionFlag below
     * is an Int defaulting to 0, so the two flags are tested differently.
     */
    private var logCollectionFlag: Boolean = false
    var rawdataCollectionFlag: Int = 0
    private var socialMediaFlag: String? = null
    private var appVersion: String? = null
    private var eulaVersion: String? = null
    var autoResumeDuration: Int = 0
    /**
     * The annotation names the JSON key explicitly as "applicationMode", matching the field name,
     * so renaming the field would leave the key unchanged. No setter exists, so other code cannot
     * change the list after it is filled.
     */
    @SerializedName("applicationMode")
    private var applicationMode: List<String>? = null
    private var highwayspeedlimit: String? = null

    fun getCurrencyValueSymbol(): String? = currencyValueSymbol

    fun setCurrencyValueSymbol(currencyValueSymbol: String) {
        this.currencyValueSymbol = currencyValueSymbol
    }

    fun getDistanceUnit(): String? = distanceUnit

    fun setDistanceUnit(distanceUnit: String) {
        this.distanceUnit = distanceUnit
    }

    fun getTripMinDistance(): String? = tripMinDistance

    fun setTripMinDistance(tripMinDistance: String) {
        this.tripMinDistance = tripMinDistance
    }

    fun getSpeedingEventMonitoring(): String? = speedingEventMonitoring

    fun setSpeedingEventMonitoring(speedingEventMonitoring: String) {
        this.speedingEventMonitoring = speedingEventMonitoring
    }

    fun isLogCollectionFlag(): Boolean = logCollectionFlag

    fun setLogCollectionFlag(logCollectionFlag: Boolean) {
        this.logCollectionFlag = logCollectionFlag
    }

    fun getSocialMediaFlag(): String? = socialMediaFlag

    fun setSocialMediaFlag(socialMediaFlag: String) {
        this.socialMediaFlag = socialMediaFlag
    }

    fun getAppVersion(): String? = appVersion

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun getEulaVersion(): String? = eulaVersion

    fun setEulaVersion(eulaVersion: String) {
        this.eulaVersion = eulaVersion
    }

    // Read-only; filled in by Gson
    fun getApplicationMode(): List<String>? = applicationMode

    fun getHighwayspeedlimit(): String? = highwayspeedlimit

    fun setHighwayspeedlimit(highwayspeedlimit: String) {
        this.highwayspeedlimit = highwayspeedlimit
    }
}
