/*
 * Describes one recorded event. It carries an id and type, acceleration and speed samples with
 * before and after values, start and end times, duration, distance, and a reference value. It also
 * has start and end locations, the sensor and GPS strength, and two speeding strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class EventDetailsSpeedingDTO {
    var id: Int? = null
    var type: Int? = null
    var accSample: Float? = null // rapid acc or hard brake value
    var accSampleAft: Float? = null // after brake value
    var accSampleBfr: Float? = null // before brake value
    var distance: Float? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var speedSample: Float? = null
    var speedSampleAft: Float? = null
    var speedSampleBfr: Float? = null
    var duration: Int? = null //rapid accre & harsh braking range
    var referenceValue: Float? = null
    @JvmField var startLocation: String? = null
    @JvmField var endLocation: String? = null
    var sensor: Int? = null
    var gpsStrength: Int? = null

    /**
     * These are private, so code outside the class reaches them only through the accessor
     * functions below. Their setters accept only non-null strings.
     */
    private var speedingExceptions: String? = null
    private var speedLimitVersion: String? = null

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
