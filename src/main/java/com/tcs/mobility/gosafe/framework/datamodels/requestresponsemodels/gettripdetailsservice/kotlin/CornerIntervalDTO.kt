/*
 * Holds five nullable integers, c1 through c5, each null until assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class CornerIntervalDTO {
    var c1: Int? = null
    var c2: Int? = null
    var c3: Int? = null
    var c4: Int? = null
    var c5: Int? = null
}
