/*
 * Serializable record of a reward item: countries, name, status, value bounds, identifiers, dates
 * and currency, all nullable strings that start null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

import java.io.Serializable

class Items: Serializable {
    /**
     * Both the array and each of its entries may be null.
     */
    var countries:Array<String?> ?= null
    var rewardName:String ?= null
    var status:String ?= null
    var faceValue:String ?= null
    var valueType:String ?= null
    var minValue:String ?= null
    var utid:String ?= null
    var rewardType:String ?= null
    var lastUpdateDate:String ?= null
    var maxValue:String ?= null
    var createdDate:String ?= null
    var currencyCode:String ?= null
}
