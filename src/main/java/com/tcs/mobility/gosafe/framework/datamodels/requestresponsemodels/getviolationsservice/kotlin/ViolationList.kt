/*
 * Describes one recorded violation: its time, location, speed, trip, miles travelled and a unit
 * string. Every measure is held as a string, so callers must parse it before doing any arithmetic.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin

class ViolationList {

    /**
     * A plain Kotlin property with generated accessors. It stays 0 until set, while the other
     * fields start null.
     */
    var violationId: Int = 0
    private var violatedTime: String? = null
    private var location: String? = null
    private var speed: String? = null
    private var tripId: String? = null
    private var milesTravelled: String? = null
    private var unit: String? = null

    fun getViolatedTime(): String? = violatedTime

    fun setViolatedTime(violatedTime: String) {
        this.violatedTime = violatedTime
    }

    fun getUnit(): String? = unit

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun getLocation(): String? = location

    fun setLocation(location: String) {
        this.location = location
    }

    fun getSpeed(): String? = speed

    fun setSpeed(speed: String) {
        this.speed = speed
    }

    fun getMilesTravelled(): String? = milesTravelled

    fun setMilesTravelled(milesTravelled: String) {
        this.milesTravelled = milesTravelled
    }

    fun getTripId(): String? = tripId

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

}
