/*
 * Holds one circular geofence (id, center, radius, expiry, transition mask) and turns it into a
 * Play services Geofence. setGeoFence fills all the privately-set fields at once, and toGeofence
 * reads them. A bean that was never passed to setGeoFence builds from the defaults shown: empty
 * id, point 0,0 and a 500 m radius.
 */
package com.tcs.mobility.gosafe.geofencehandler.kotlin

import com.google.android.gms.location.Geofence

class GeofenceBean {
    var id: String? = ""
        private set
    var latitude: Double = 0.0
        private set
    var longitude: Double = 0.0
        private set
    var radius: Float = 500f
        private set
    var expirationDuration: Long = 0
        private set
    var transitionType: Int = 0
        private set
    var address: String? = ""
    var memberShipID: String? = ""

    /**
     * The radius is passed to setCircularRegion, which takes it in meters. transitionType is a bit
     * mask of Geofence.GEOFENCE_TRANSITION_* values.
     */
    fun toGeofence(): Geofence {
        return Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(transitionType)
                .setCircularRegion(
                        latitude,
                        longitude,
                        radius)
                .setExpirationDuration(expirationDuration)
                .build()
    }

    fun setGeoFence(geofenceId: String, latitude: Double, longitude: Double, address: String,
                    radius: Float, expiration: Long, transition: Int) {
        this.id = geofenceId
        this.latitude = latitude
        this.longitude = longitude
        this.radius = radius
        this.expirationDuration = expiration
        this.transitionType = transition
        // Every bean gets membership id "1", whatever the arguments are.
        this.memberShipID = "1"
        this.address = address
    }
}
