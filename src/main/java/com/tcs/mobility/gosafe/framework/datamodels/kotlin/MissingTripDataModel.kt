/*
 * Pairs a trip-id array with a TripBean list. Both are lateinit, so each getter throws
 * UninitializedPropertyAccessException until its setter has run.
 */
package com.tcs.mobility.gosafe.framework.datamodels.kotlin

import java.util.ArrayList

import newframework.newdatamodel.TripBean

/*
Model to hold the MissingTrip & TripId info
*/
class MissingTripDataModel {

    /**
     * Internal visibility gives the generated accessors mangled JVM names, so they don't clash
     * with the explicit getTripIds and setTripIds.
     */
    internal lateinit var tripIds: Array<String>

    internal lateinit var missingTripList: ArrayList<TripBean>

    fun getTripIds(): Array<String> {
        return tripIds
    }

    fun setTripIds(tripIds: Array<String>) {
        this.tripIds = tripIds
    }

    fun getMissingTripList(): ArrayList<TripBean> {
        return missingTripList
    }

    fun setMissingTripList(missingTripList: ArrayList<TripBean>) {
        this.missingTripList = missingTripList
    }
}
