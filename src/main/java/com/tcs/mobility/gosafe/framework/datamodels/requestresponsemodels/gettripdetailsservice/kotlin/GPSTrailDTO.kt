/*
 * Holds the readings of one trail point as a mutable bean with no logic. Speed, time and index are
 * public nullable Kotlin properties. The other seven values are private strings reached only
 * through explicit get/set pairs. Every field starts null, so callers must handle readings that
 * were never set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class GPSTrailDTO {
    var speed: Float? = null
    /**
     * Each setter below takes a non-null String, so once a value is set it cannot be put back to
     * null through the setter; Java callers that pass null fail Kotlin's parameter null check.
     */
    private var altitude: String? = null
    private var correctedSpeed: String? = null
    private var horizontalAccuracy: String? = null
    private var course: String? = null
    private var noiseIndicator: String? = null
    private var verticalAccuracy: String? = null
    var time: Long? = null
    private var location: String? = null
    var index: Int? = null

    fun getLocation(): String? {
        return location
    }

    fun setLocation(location: String) {
        this.location = location
    }

    fun getAltitude(): String? {
        return altitude
    }

    fun setAltitude(altitude: String) {
        this.altitude = altitude
    }

    fun getCourse(): String? {
        return course
    }

    fun setCourse(course: String) {
        this.course = course
    }

    fun getHorizontalAccuracy(): String? {
        return horizontalAccuracy
    }

    fun setHorizontalAccuracy(horizontalAccuracy: String) {
        this.horizontalAccuracy = horizontalAccuracy
    }

    fun getVerticalAccuracy(): String? {
        return verticalAccuracy
    }

    fun setVerticalAccuracy(verticalAccuracy: String) {
        this.verticalAccuracy = verticalAccuracy
    }

    fun getCorrectedSpeed(): String? {
        return correctedSpeed
    }

    fun setCorrectedSpeed(correctedSpeed: String) {
        this.correctedSpeed = correctedSpeed
    }

    fun getNoiseIndicator(): String? {
        return noiseIndicator
    }

    fun setNoiseIndicator(noiseIndicator: String) {
        this.noiseIndicator = noiseIndicator
    }
}
