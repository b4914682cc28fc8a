/*
 * Pairs a secondary driver id with that driver's last location, both plain strings. Both are
 * lateinit, so either getter throws until a setter or a direct internal assignment has supplied
 * the value.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class SecondaryLocationBean {
    internal lateinit var secondaryDriverId: String
    internal lateinit var lastLocation: String

    fun getLastLocation(): String {
        return lastLocation
    }

    fun setLastLocation(lastLocation: String) {
        this.lastLocation = lastLocation
    }

    fun getSecondaryDriverId(): String {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }
}
