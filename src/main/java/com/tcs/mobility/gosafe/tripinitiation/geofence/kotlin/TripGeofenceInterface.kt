/*
 * Geofence transition callbacks; TripGeofenceHandler calls only onExit.
 */
package com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin

interface TripGeofenceInterface{
    fun onEntry()
    fun onExit()
}
