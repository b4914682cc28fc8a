/*
 * Carries trip and driver ids, a device time and a reason code, all null until assigned. The ids
 * are public fields with hand-written accessors; the other two use generated ones.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

class TripRemovalRequest {
    @JvmField var tripId: String? = null
    @JvmField var driverId: String? = null
    var deviceTime: Long? = null
    var reason: Int? = null

    fun getTripId(): String? = tripId

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getDriverId(): String? = driverId

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }
}
