/*
 * Stores one geofence's id, center, expiration and transition type, and turns them into a Play
 * services Geofence through toGeofence. setGeoFence should run first, because toGeofence reads the
 * values it sets and the id otherwise stays null.
 */
package com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin

import com.google.android.gms.location.Geofence

/**
 * This is the Geofence storage helper model
 */
class TripGeoFenceLocation {

    private var mId : String ?= null
    private var mTransitionType: Int = 0
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    /**
     * Fixed at 500, so every Geofence built by toGeofence has a 500 metre circle regardless of the
     * radius passed to setGeoFence.
     */
    private val mRadius: Float = 500f
    private var mExpirationDuration: Long = 0
    var memberShipID : String ?= null
    var address: String? = null

    val id: String?
        get() = mId

    val latitude: Double
        get() = mLatitude

    val longitude: Double
        get() = mLongitude

    val radius: Float
        get() = mRadius

    val expirationDuration: Long
        get() = mExpirationDuration

    val transitionType: Int
        get() = mTransitionType

    fun setGeoFence(geofenceId: String, latitude: Double, longitude: Double, address: String, radius: Float, expiration: Long, transition: Int) {
        this.mId = geofenceId
        this.mLatitude = latitude
        this.mLongitude = longitude
        this.mExpirationDuration = expiration
        this.mTransitionType = transition
        // The membership ID is reset to "1" on each call.
        this.memberShipID = "1"
        this.address = address
    }

    /**
     * Creates a Location Services Geofence object from a
     * TripGeofence.
     *
     * @return A Geofence object
     */
    fun toGeofence(): Geofence {
        // Build a new Geofence object
        return Geofence.Builder().setRequestId(id).setTransitionTypes(mTransitionType).setCircularRegion(latitude, longitude, radius).setExpirationDuration(mExpirationDuration).build()
    }
}
