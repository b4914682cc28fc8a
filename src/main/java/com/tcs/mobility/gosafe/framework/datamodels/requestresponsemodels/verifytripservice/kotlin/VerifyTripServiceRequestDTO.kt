/*
 * Adds the trip verification fields to BaseRequest. Each one starts null and, without
 * SerializedName, is written under its own field name.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class VerifyTripServiceRequestDTO : BaseRequest() {
    var tripId: String? = null
    var driverId: String? = null
    var reason: Int? = null
    var rejectType: String? = null
    var userAccepted: Boolean? = null
    var removalTime: String? = null
}
