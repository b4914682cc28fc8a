/*
 * Describes one speeding event within a trip. It records start and end times and locations, speed
 * and acceleration samples with their before and after values, a reference value, GPS strength,
 * duration, distance and sensor, and every field is nullable until filled.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin

class EventDetailsSpeedingDTO {

    var id: Int? = null
    var type: Int? = null
    var startTime: Long? = null
    var endTime: Long? = null
    /**
     * JvmField exposes the field directly and suppresses Kotlin's generated accessors, which would
     * otherwise clash with getStartLocation and setStartLocation below. endLocation follows the
     * same rule.
     */
    @JvmField var startLocation: String? = null
    @JvmField var endLocation: String? = null
    var speedSample: Float? = null
    var speedSampleBfr: Float? = null
    var speedSampleAft: Float? = null
    var referenceValue: Float? = null
    var accSample: Float? = null
    var accSampleAft: Float? = null
    var accSampleBfr: Float? = null
    var gpsStrength: Int? = null
    /**
     * These two fields are private, so outside code reaches them only through the explicit
     * accessors, whose setters accept non-null strings only.
     */
    private var speedLimitVersion: String? = null
    private var speedingExceptions: String? = null
    var duration: Int? = null
    var distance: Float? = null
    var sensor: Int? = null

    fun getStartLocation(): String? {
        return startLocation
    }

    fun setStartLocation(startLocation: String) {
        this.startLocation = startLocation
    }

    fun getEndLocation(): String? {
        return endLocation
    }

    fun setEndLocation(endLocation: String) {
        this.endLocation = endLocation
    }

    fun getSpeedingExceptions(): String? {
        return speedingExceptions
    }

    fun setSpeedingExceptions(speedingExceptions: String) {
        this.speedingExceptions = speedingExceptions
    }

    fun getSpeedLimitVersion(): String? {
        return speedLimitVersion
    }

    fun setSpeedLimitVersion(speedLimitVersion: String) {
        this.speedLimitVersion = speedLimitVersion
    }

}
