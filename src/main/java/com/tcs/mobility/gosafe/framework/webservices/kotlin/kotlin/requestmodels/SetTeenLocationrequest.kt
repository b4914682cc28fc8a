/*
 * Carries a driver id and an end location as text. Both read back null until set, although each
 * setter accepts only a non-null value.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

class SetTeenLocationrequest {
    private var driverId: String? = null
    private var endLocation: String? = null

    fun getDriverId(): String? = driverId

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getEndLocation(): String? = endLocation

    fun setEndLocation(endLocation: String) {
        this.endLocation = endLocation
    }
}
