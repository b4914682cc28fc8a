/*
 * Open base class holding a nullable driverId, exposed both as a public JVM field and through get
 * and set methods.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

open class InputRequestWithDriverId {

    @JvmField var driverId: String? = null

    fun getDriverId(): String? {
        return driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

}
