/*
 * Holds one position record: location, speed, corrected speed, course, altitude, vertical and
 * horizontal accuracy, a noise indicator, an index and a time. Most values are strings. Index,
 * speed and time are boxed numbers, so a missing value stays null instead of becoming zero.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin

class GPSTrailDTO {

    private var correctedSpeed: String? = null
    private var index: Int? = null
    private var course: String? = null
    private var altitude: String? = null
    private var verticalAccuracy: String? = null
    private var horizontalAccuracy: String? = null
    private var noiseIndicator: String? = null
    /**
     * This is the only public field here, so Java code can read or assign location directly as
     * well as through getLocation and setLocation.
     */
    @JvmField var location: String? = null
    private var speed: Float? = null
    private var time: Long? = null

    fun getCorrectedSpeed(): String? {
        return correctedSpeed
    }

    fun setCorrectedSpeed(correctedSpeed: String) {
        this.correctedSpeed = correctedSpeed
    }

    fun getIndex(): Int? {
        return index
    }

    /**
     * Unlike the string setters, the numeric setters accept null, so index, speed and time can be
     * cleared after being set.
     */
    fun setIndex(index: Int?) {
        this.index = index
    }

    fun getCourse(): String? {
        return course
    }

    fun setCourse(course: String) {
        this.course = course
    }

    fun getAltitude(): String? {
        return altitude
    }

    fun setAltitude(altitude: String) {
        this.altitude = altitude
    }

    fun getVerticalAccuracy(): String? {
        return verticalAccuracy
    }

    fun setVerticalAccuracy(verticalAccuracy: String) {
        this.verticalAccuracy = verticalAccuracy
    }

    fun getHorizontalAccuracy(): String? {
        return horizontalAccuracy
    }

    fun setHorizontalAccuracy(horizontalAccuracy: String) {
        this.horizontalAccuracy = horizontalAccuracy
    }

    fun getNoiseIndicator(): String? {
        return noiseIndicator
    }

    fun setNoiseIndicator(noiseIndicator: String) {
        this.noiseIndicator = noiseIndicator
    }

    fun getLocation(): String? {
        return location
    }

    fun setLocation(location: String) {
        this.location = location
    }

    fun getSpeed(): Float? {
        return speed
    }

    fun setSpeed(speed: Float?) {
        this.speed = speed
    }

    fun getTime(): Long? {
        return time
    }

    fun setTime(time: Long?) {
        this.time = time
    }
}
