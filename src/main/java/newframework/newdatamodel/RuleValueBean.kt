/*
 * Holds six rule values (radius, longitude, latitude, time, speed and distance) as strings. Each
 * has a getter and setter pair that reads or writes the field directly, with no parsing or checks.
 */
package newframework.newdatamodel

class RuleValueBean {
    /**
     * Every field starts as an empty string, so a bean that was never filled returns that empty
     * string rather than null from each getter.
     */
    internal var radius = ""
        internal var longitude = ""
        internal var latitude = ""
        internal var time = ""
        internal var speed = ""
        internal var distance = ""

    fun getTime(): String {
        return time
    }

    fun setTime(time: String) {
        this.time = time
    }

    fun getSpeed(): String {
        return speed
    }

    fun setSpeed(speed: String) {
        this.speed = speed
    }

    fun getDistance(): String {
        return distance
    }

    fun setDistance(distance: String) {
        this.distance = distance
    }

    fun getRadius(): String {
        return radius
    }

    fun setRadius(radius: String) {
        this.radius = radius
    }

    fun getLongitude(): String {
        return longitude
    }

    fun setLongitude(longitude: String) {
        this.longitude = longitude
    }

    fun getLatitude(): String {
        return latitude
    }

    fun setLatitude(latitude: String) {
        this.latitude = latitude
    }
}
