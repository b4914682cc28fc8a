/*
 * Holds five nullable floats, d1 through d5, each null until assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class DistIntervalDTO {
    var d1: Float? = null
    var d2: Float? = null
    var d3: Float? = null
    var d4: Float? = null
    var d5: Float? = null
}
