/*
 * Holds one alert's category, title, description, severity, location, distance and time of
 * receipt, with Java-style accessors. receivedTime is set when the object is built and has no
 * setter. title, description, severity and location are lateinit, so their getters throw
 * UninitializedPropertyAccessException until the matching setter has run.
 */
package com.tcs.mobility.gosafe.alerts.data.kotlin

import com.tcs.mobility.gosafe.eventshandler.model.kotlin.LocationBean

class Alert {
    internal var category: String? = null
    /**
     * Stamped by the field initializer on every construction, so both constructors record their
     * creation time.
     */
    internal var receivedTime: Long = System.currentTimeMillis()
    internal var distance: Double = 0.toDouble()
    internal lateinit var title: String
    internal lateinit var description: String
    internal lateinit var severity: String
    internal lateinit var location: LocationBean

    constructor() {
        // NOP
    }

    constructor(string: String) : this() {
        this.category = string
        this.receivedTime = System.currentTimeMillis()
    }

    fun getReceivedTime(): Long {
        return receivedTime
    }

    fun getCategory(): String? {
        return category
    }

    fun setCategory(category: String) {
        this.category = category
    }

    fun getDescription(): String {
        return description
    }

    fun setDescription(description: String) {
        this.description = description
    }

    fun getTitle(): String {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getSeverity(): String {
        return severity
    }

    fun setSeverity(severity: String) {
        this.severity = severity
    }

    fun getDistance(): Double {
        return distance
    }

    /**
     * Takes a Float but stores a Double, so 0.1f is kept as its widened value, about
     * 0.10000000149, rather than 0.1.
     */
    fun setDistance(distance: Float) {
        this.distance = distance.toDouble()
    }

    fun getLocation(): LocationBean {
        return location
    }

    fun setLocation(location: LocationBean) {
        this.location = location
    }
}
