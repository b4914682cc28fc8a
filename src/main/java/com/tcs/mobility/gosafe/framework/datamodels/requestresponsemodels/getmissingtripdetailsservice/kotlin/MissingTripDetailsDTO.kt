/*
 * Describes one trip: start and end time and location, trip id, distance, duration, an overall
 * score, four component scores and a GPS trail of GPSTrailDTO points. Times, locations, distance
 * and duration are kept as strings. Scores are boxed floats, so an absent score stays null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin

class MissingTripDetailsDTO {

    @JvmField var startTime: String? = null
    @JvmField var endTime: String? = null
    @JvmField var tripId: String? = null
    @JvmField var startLocation: String? = null
    @JvmField var endLocation: String? = null
    @JvmField var distance: String? = null
    /**
     * duration is the only private field, so Java code reaches it only through getDuration and
     * setDuration. Every other field is also a public field.
     */
    private var duration: String? = null
    @JvmField var tripScore: Float? = null
    /**
     * Holds the list reference it is given, and the getter returns that same list, so nothing is
     * copied in either direction.
     */
    @JvmField var gpsTrail: List<GPSTrailDTO>? = null
    @JvmField var speedingScore: Float? = null
    @JvmField var corneringScore: Float? = null
    @JvmField var brakingScore: Float? = null
    @JvmField var accScore: Float? = null

    fun getStartTime(): String? {
        return startTime
    }

    fun setStartTime(startTime: String) {
        this.startTime = startTime
    }

    fun getEndTime(): String? {
        return endTime
    }

    fun setEndTime(endTime: String) {
        this.endTime = endTime
    }

    fun getTripId(): String? {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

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

    fun getDistance(): String? {
        return distance
    }

    fun setDistance(distance: String) {
        this.distance = distance
    }

    fun getDuration(): String? {
        return duration
    }

    fun setDuration(duration: String) {
        this.duration = duration
    }

    fun getTripScore(): Float? {
        return tripScore
    }

    /**
     * The score setters accept null. The string and list setters do not: a Java caller passing
     * null to them gets a Kotlin null-check exception.
     */
    fun setTripScore(tripScore: Float?) {
        this.tripScore = tripScore
    }

    fun getGpsTrail(): List<GPSTrailDTO>? {
        return gpsTrail
    }

    fun setGpsTrail(gpsTrail: List<GPSTrailDTO>) {
        this.gpsTrail = gpsTrail
    }

    fun getSpeedingScore(): Float? {
        return speedingScore
    }

    fun setSpeedingScore(speedingScore: Float?) {
        this.speedingScore = speedingScore
    }

    fun getCorneringScore(): Float? {
        return corneringScore
    }

    fun setCorneringScore(corneringScore: Float?) {
        this.corneringScore = corneringScore
    }

    fun getBrakingScore(): Float? {
        return brakingScore
    }

    fun setBrakingScore(brakingScore: Float?) {
        this.brakingScore = brakingScore
    }

    fun getAccScore(): Float? {
        return accScore
    }

    fun setAccScore(accScore: Float?) {
        this.accScore = accScore
    }
}
