/*
 * Holds five nullable integers, b1 through b5, each null until assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class BrakeIntervalDTO {
    var b1: Int? = null
    var b2: Int? = null
    var b3: Int? = null
    var b4: Int? = null
    var b5: Int? = null
}
