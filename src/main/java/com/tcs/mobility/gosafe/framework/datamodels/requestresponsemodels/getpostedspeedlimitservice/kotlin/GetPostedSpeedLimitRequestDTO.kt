/*
 * Request body that names the trip ids whose posted-speed-limit data is wanted, added to whatever
 * BaseRequest carries.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetPostedSpeedLimitRequestDTO : BaseRequest() {

    /**
     * JvmField avoids a clash between generated tripIds accessors and the explicit ones.
     */
    @JvmField var tripIds: List<String>? = null

    fun getTripIds(): List<String>? {
        return tripIds
    }

    fun setTripIds(tripIds: List<String>) {
        this.tripIds = tripIds
    }

}
