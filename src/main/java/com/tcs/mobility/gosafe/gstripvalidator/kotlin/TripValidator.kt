/*
 * Decides whether two consecutive trips can be stitched into one by measuring the gap between trip
 * A's end and trip B's start, in both distance and time. Locations arrive as "lat,long" strings in
 * decimal degrees; each is split on commas and its first two fields are fed to haversine.
 * validateTripStitching accepts the pair only when the idle distance is at most one mile and the
 * idle time falls within the allowed window.
 */
package com.tcs.mobility.gosafe.gstripvalidator.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.gstripvalidator.datamodel.kotlin.TripValidatorBean
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class TripValidator(private var mContext: Context) {

    // great-circle distance in miles
    fun haversine(latt1: String, long1: String, latt2: String, long2: String): Double {
        val earthRadius = 3958.75
        val dlat = Math.toRadians(latt2.toDouble()) - Math.toRadians(latt1.toDouble())
        val dlon = Math.toRadians(long2.toDouble()) - Math.toRadians(long1.toDouble())
        val a = Math.pow(Math.sin(dlat / 2), 2.0) + Math.cos(Math.toRadians(latt1.toDouble())) * Math.cos(Math.toRadians(latt2.toDouble())) * Math.pow(Math.sin(dlon / 2), 2.0)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return earthRadius * c
    }

    // trip end, trip start
    fun getIdleDistance(tripAEndLocation: String, tripBStartLocation: String): Double {
        var latitude1: String? = null
        var longitude1: String? = null
        var latitude2: String? = null
        var longitude2: String? = null

        // Fields after the second are ignored, and a location with fewer than two fields throws an
        // index exception.
        val tripidscheck_end = tripAEndLocation.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        latitude1 = tripidscheck_end[0]
        longitude1 = tripidscheck_end[1]

        val tripidscheck_start = tripBStartLocation.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        latitude2 = tripidscheck_start[0]
        longitude2 = tripidscheck_start[1]

        return haversine(latitude1, longitude1, latitude2, longitude2)

    }

    fun validateTripStitching(tripA: TripValidatorBean, tripB: TripValidatorBean, tripStitchingDuration: Float): Boolean {
        var isValident = false
        val tripidscheck_end = tripA.endLocation.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val latitude1 = tripidscheck_end[0]
        val longitude1 = tripidscheck_end[1]

        val tripidscheck_start = tripB.startLocation.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val latitude2 = tripidscheck_start[0]
        val longitude2 = tripidscheck_start[1]

        GSLogger.showLog("tripvalidator$latitude2$longitude2")

        val idleDistance = haversine(latitude1, longitude1, latitude2, longitude2)

        // Each timestamp is cut to whole seconds before subtracting, so 10999 ms and 10001 ms both
        // give 10, an idle time of 0.
        val idleTime = tripB.startTime / 1000 - tripA.endTime / 1000
        // The duration is in minutes, so 2.5 gives 150 seconds; 0 falls back to 300 seconds.
        val considerTime = if (tripStitchingDuration == 0f) 300f else tripStitchingDuration * 60

        // For example, 120 s and 0.4 miles pass under the 300 s default, while a negative gap,
        // where B starts before A ends, fails.
        if (idleTime < considerTime && idleDistance <= 1 && idleTime >= 0) {
            isValident = true
        }
        return isValident
    }

    companion object {
        private var mContext: Context? = null
    }
}
