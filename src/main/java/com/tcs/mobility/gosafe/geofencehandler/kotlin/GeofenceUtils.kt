package com.tcs.mobility.gosafe.geofencehandler.kotlin

/**
 * Action, category and extra names of the geofence error broadcast, the log tag, and the
 * delimiter that joins the ids of geofences crossed together.
 */
class GeofenceUtils {
    companion object {
        val APPTAG = "Geofence Detection"
        val ACTION_GEOFENCE_ERROR = "com.example.android.geofence.ACTION_GEOFENCES_ERROR"
        val CATEGORY_LOCATION_SERVICES = "com.example.android.geofence.CATEGORY_LOCATION_SERVICES"
        val EXTRA_GEOFENCE_STATUS = "com.example.android.geofence.EXTRA_GEOFENCE_STATUS"
        val GEOFENCE_ID_DELIMITER = ","
    }
}
