/*
 * Holds one risky-route alert with its text fields, severity, distance, location and optional
 * category, stamped with the time it was created. Callers fill it through the setters, and
 * RouteHandler reads the severity and location.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class RiskyRouteAlert() {

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before they are
     * set, so description, severity, title and location must be assigned before their getters are
     * used.
     */
    internal lateinit var description: String
    internal lateinit var severity: String
    internal lateinit var title: String
    internal var distance: Double = 0.toDouble()
    internal lateinit var location: LocationBean
    internal var receivedTime: Long = 0
    internal var category: String? = null

    /**
     * Runs for both constructors, so receivedTime always holds the creation time in epoch
     * milliseconds.
     */
    init {
        receivedTime = System.currentTimeMillis()
    }

    constructor(string: String) : this() {
        this.category = string
        // The init block has already stamped the time, so this stores a slightly later moment.
        receivedTime = System.currentTimeMillis()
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
     * Takes a Float but stores a Double, so 1.1f is stored as about 1.100000023841858, not exactly
     * 1.1.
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
