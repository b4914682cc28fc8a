/*
 * Holds the list of trip ID strings that the recent-trips response carries under its data key; the
 * list stays null until it is set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin

import java.util.ArrayList

class Data {
    @JvmField var tripIds: ArrayList<String>? = null

    fun getTripIds(): ArrayList<String>? {
        return tripIds
    }

    fun setTripIds(tripIds: ArrayList<String>) {
        this.tripIds = tripIds
    }
}
