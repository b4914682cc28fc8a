/*
 * Adds a trip identifier to the BaseRequest fields for the user tips request.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetUserTipsServiceRequestDTO : BaseRequest() {
    private var tripId: String? = null

    /**
     * Throws NullPointerException if read before setTripId has stored a value.
     */
    fun getTripId(): String = tripId!!

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }
}
