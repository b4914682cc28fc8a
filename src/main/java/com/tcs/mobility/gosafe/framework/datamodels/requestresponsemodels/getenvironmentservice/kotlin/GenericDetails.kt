/*
 * Carries app-wide settings such as versions, units, trip limits and feature flags. Unlike the
 * other models it has no Gson annotations, so any name-based JSON mapping depends on the raw field
 * names. For example the key would be faqversion, not the accessor spelling fAQVersion. The
 * private string fields can only be reached through their hand-written get/set pairs, which take
 * non-null arguments. The public properties use Kotlin's generated accessors.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

class GenericDetails {

    private var appVersion: String? = null
    private var appVersionUpdate: String? = null
    private var faqversion: String? = null


    var publicTransportMaxGpsPoints: Int? = null
    var publicTransportStopCount: Int? = null
    /**
     * This is a public field that also has explicit accessors. Java callers may use either, and
     * both read and write the same storage.
     */
    @JvmField var discountUnit: String? = null
    private var currencyValueSymbol: String? = null
    /**
     * 0.toFloat() yields 0.0f, which this field keeps until it is assigned, unlike the nullable
     * Float settings below.
     */
    var publicTransportDistanceThreshold: Float = 0.toFloat()
    var publicTransportSpeedThreshold: Float = 0.toFloat()
    var tripminDuration: Float? = null
    var tripMaxSpeed: Float? = null
    var tripStitchingDuration: Int? = null
    private var highwayspeedlimit: String? = null
    private var eulaVersion: String? = null
    @JvmField var applicationMode: List<String>? = null
    var distanceUnit: Int? = null
    var tripMinDistance: Float? = null
    var socialMediaFlag: Boolean? = null
    var rawdataCollectionFlag: Int? = null
    var logCollectionFlag: Boolean? = null
    var maxTripsSaved: Int? = null
    var postedSpeedTolerance: Int? = null
    var speedingEventMonitoring: Boolean? = null
    private var storeUrl: String? = null
    /**
     * A non-null Int, so it reads 0 until assigned, while the nearby counters start as null.
     */
    var passwordStatus: Int = 0
    var minBatteryLevel: Float? = null
    var autoResumeDuration: Float? = null

    fun getDiscountUnit(): String? {
        return discountUnit
    }

    fun setDiscountUnit(discountUnit: String) {
        this.discountUnit = discountUnit
    }

    fun getAppVersion(): String? {
        return appVersion
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun getCurrencyValueSymbol(): String? {
        return currencyValueSymbol
    }

    fun setCurrencyValueSymbol(currencyValueSymbol: String) {
        this.currencyValueSymbol = currencyValueSymbol
    }

    fun getApplicationMode(): List<String>? {
        return applicationMode
    }

    fun setApplicationMode(applicationMode: List<String>) {
        this.applicationMode = applicationMode
    }

    fun getAppVersionUpdate(): String? {
        return appVersionUpdate
    }

    fun setAppVersionUpdate(appVersionUpdate: String) {
        this.appVersionUpdate = appVersionUpdate
    }

    fun getStoreUrl(): String? {
        return storeUrl
    }

    fun setStoreUrl(storeUrl: String) {
        this.storeUrl = storeUrl
    }

    fun getHighwayspeedlimit(): String? {
        return highwayspeedlimit
    }

    fun setHighwayspeedlimit(highwayspeedlimit: String) {
        this.highwayspeedlimit = highwayspeedlimit
    }

    fun getEulaVersion(): String? {
        return eulaVersion
    }

    fun setEulaVersion(eulaVersion: String) {
        this.eulaVersion = eulaVersion
    }

    /**
     * Callers must use the lower-case f in getfAQVersion and setfAQVersion. Both methods wrap the
     * faqversion field.
     */
    fun getfAQVersion(): String? {
        return faqversion
    }

    fun setfAQVersion(fAQVersion: String) {
        this.faqversion = fAQVersion
    }
}
