/*
 * Adds a trip identifier to the BaseRequest fields for the GPS trail request.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetGpsTrailServiceRequestDTO : BaseRequest() {
    /**
     * A public JVM field that stays null until set.
     */
    @JvmField var tripId: String? = null

    fun getTripId(): String? = tripId

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }
}
