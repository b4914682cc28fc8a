/*
 * Holds five Float values, s1 to s5, each starting at 0 rather than null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class SpeedIntervalDTO {
    var s1: Float = 0.toFloat()
    var s2: Float = 0.toFloat()
    var s3: Float = 0.toFloat()
    var s4: Float = 0.toFloat()
    var s5: Float = 0.toFloat()
}
