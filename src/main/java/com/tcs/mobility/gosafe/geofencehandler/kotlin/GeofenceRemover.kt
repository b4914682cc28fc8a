/*
 * Passes request ids to the Location Services geofencing client and only logs the outcome, so a
 * caller gets no result or callback and cannot tell whether removal succeeded.
 */
package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.content.Context
import com.google.android.gms.location.LocationServices
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Removes geofences from Location Services by their request ids.
 */
class GeofenceRemover(private val context: Context) {

    /**
     * Returns at once, because removal runs asynchronously and the listener fires only when the
     * task completes.
     */
    fun removeGeofencesById(ids: List<String>) {
        LocationServices.getGeofencingClient(context)
                .removeGeofences(ids)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        GSLogger.showLog(GeofenceUtils.APPTAG, "Geofences removed: " + ids)
                    } else {
                        GSLogger.showLog(GeofenceUtils.APPTAG, "Removing geofences failed: " + task.exception)
                    }
                }
    }
}
