package com.tcs.mobility.gosafe.geofencehandler.kotlin

/**
 * Both methods receive the geofence request id from the transition broadcast.
 */
interface GeofenceListener {
    /**
     * Method triggered on Geofence entry
     */
    fun onGeofenceEntry(id: String)

    /**
     * Method triggered on Geofence exit
     */
    fun onGeofenceExit(id: String)
}
