/*
 * Holds five nullable integers, a1 through a5, each null until assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class AccIntervalDTO {
    var a1: Int? = null
    var a2: Int? = null
    var a3: Int? = null
    var a4: Int? = null
    var a5: Int? = null
}
