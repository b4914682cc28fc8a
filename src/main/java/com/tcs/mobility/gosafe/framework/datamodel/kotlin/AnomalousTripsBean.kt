/*
 * Holds a trip id and an acceptance value, both null until set.
 */
package com.tcs.mobility.gosafe.framework.datamodel.kotlin

import newframework.newdatamodel.BaseBean

class AnomalousTripsBean:BaseBean() {

    @JvmField var tripId : String ? = null
    @JvmField var acceptance : String ?= null

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun setAcceptance(acceptance: String) {
        this.acceptance = acceptance
    }

    fun getTripId(): String? {
        return tripId
    }

    fun getAcceptance(): String? {
        return acceptance
    }

}
