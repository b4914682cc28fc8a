/*
 * Mutable holder for one GPS point of a trip trail; every field starts empty, zero or false.
 */
package com.tcs.mobility.gosafe.drivingengine.data.kotlin

class GPSTrailBean {
    var tripID = ""
    var longitude = 0.0
    var latitude = 0.0
    var latLong = ""
    var timeStamp = ""
    var time: Long = 0
    var altitude = 0.0
    var gpsSpeed = 0f
    var course = 0f
    var correctedSpeed = 0f
    var accuracy = 0f
    var isHasGap = false
    // Parsed time stamp, or 0 when it is not a valid number
    val timeStampAsLong: Long
        get() {
            var result = 0L
            if (timeStamp != null) {
                try {
                    // A time stamp such as "12a", or the empty default, throws
                    // NumberFormatException, which is swallowed so the result stays 0.
                    result = java.lang.Long.parseLong(timeStamp)
                } catch (e: NumberFormatException) {

                }

            }

            return result
        }
    var isHasThresholdGap = false
    var flagHighway = 0
}
