/*
 * Stores one GPS trail point in a flat form, with the coordinates as strings and the gap flags as
 * 0 or 1 integers. It can be created empty and filled through its properties, or copied from a
 * GPSTrailBean. latLong joins the two coordinate strings.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean

class GPSTrailDBBean : BaseBean {

    var ID: Int = 0

    var latitude: String = ""
    var longitude: String = ""

    var location: String = ""
    var eventID: Int = 0
    var eventFlag: Int = 0

    var speed: Float = 0.toFloat()

    var index: Int = 0

    var accuracy: Float = 0.toFloat()

    var noiseIndicator: String = ""

    var hasGap: Int = 0
    var hasThresholdGap: Int = 0

    var time: Long = 0
    var altitude: Double = 0.toDouble()
    var course: Float = 0.toFloat()
    var correctedSpeed: Float = 0.toFloat()

    /**
     * With latitude "12.5" and longitude "77.1" this gives "12.5,77.1"; two empty coordinates give
     * ",".
     */
    val latLong: String
        get() {
            return latitude + "," + longitude
        }

    constructor() {}

    /**
     * Copies only the positional and motion values; ID, location, eventID, eventFlag, index and
     * noiseIndicator keep their defaults.
     */
    constructor(gpsBean: GPSTrailBean) {
        this.latitude = java.lang.Double.toString(gpsBean.latitude)
        this.longitude = java.lang.Double.toString(gpsBean.longitude)
        this.speed = gpsBean.gpsSpeed
        this.accuracy = gpsBean.accuracy
        // The boolean gap flags become 1 for true and 0 for false.
        this.hasGap = (if (gpsBean.isHasGap) 1 else 0)
        this.hasThresholdGap = (if (gpsBean.isHasThresholdGap) 1 else 0)
        this.time = gpsBean.time
        this.altitude = gpsBean.altitude
        this.course = gpsBean.course
        this.correctedSpeed = gpsBean.correctedSpeed
    }

    companion object {
        private val serialVersionUID = 9141959654375864375L
    }
}
