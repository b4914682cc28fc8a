/*
 * Wraps the list of trip summaries in the trip-details payload. trips stays null until set, and
 * getTrips returns that same list object, not a copy.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

import java.util.ArrayList

import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.BigDataTripSummaryDetailsDTO

class Data {
    private var trips: ArrayList<BigDataTripSummaryDetailsDTO>? = null

    fun getTrips(): ArrayList<BigDataTripSummaryDetailsDTO>? {
        return trips
    }

    fun setTrips(trips: ArrayList<BigDataTripSummaryDetailsDTO>) {
        this.trips = trips
    }
}
