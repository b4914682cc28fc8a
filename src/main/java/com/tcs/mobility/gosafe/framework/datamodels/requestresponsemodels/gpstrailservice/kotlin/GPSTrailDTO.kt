/*
 * One point of a trip's GPS trail: timestamp, location, accuracy, speed, position index, altitude,
 * course, noise indicator and corrected speed. time, speed and index are typed Kotlin properties
 * with generated accessors, while the rest are strings reached through the explicit methods below.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin

class GPSTrailDTO {

    /**
     * Nullable, so a point with no value for time, speed or index can be told apart from one whose
     * value is zero.
     */
    var time: Long? = null
    /**
     * The string fields start null. Their setters take non-null arguments, so a field that has
     * been set cannot be cleared through them.
     */
    private var location: String? = null
    private var horizontalAccuracy: String? = null
    private var verticalAccuracy: String? = null
    var speed: Float? = null
    var index: Int? = null
    private var altitude: String? = null
    private var course: String? = null
    private var noiseIndicator: String? = null
    private var correctedSpeed: String? = null

    fun getLocation(): String? = location

    fun setLocation(location: String) {
        this.location = location
    }

    fun getAltitude(): String? = altitude

    fun setAltitude(altitude: String) {
        this.altitude = altitude
    }

    fun getCourse(): String? = course

    fun setCourse(course: String) {
        this.course = course
    }

    fun getHorizontalAccuracy(): String? = horizontalAccuracy

    fun setHorizontalAccuracy(horizontalAccuracy: String) {
        this.horizontalAccuracy = horizontalAccuracy
    }

    fun getVerticalAccuracy(): String? = verticalAccuracy

    fun setVerticalAccuracy(verticalAccuracy: String) {
        this.verticalAccuracy = verticalAccuracy
    }

    fun getCorrectedSpeed(): String? = correctedSpeed

    fun setCorrectedSpeed(correctedSpeed: String) {
        this.correctedSpeed = correctedSpeed
    }

    fun getNoiseIndicator(): String? = noiseIndicator

    fun setNoiseIndicator(noiseIndicator: String) {
        this.noiseIndicator = noiseIndicator
    }

}
