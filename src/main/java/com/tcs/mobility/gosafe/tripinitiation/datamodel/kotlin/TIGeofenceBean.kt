/*
 * Holds one geofence's id, center, expiration, transition type, address, selection flag and
 * coordinate-file name. setGeoFence fills these in a single call, and read-only properties expose
 * them afterwards.
 */
package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

class TIGeofenceBean {

    private var mId : String ?= ""
    private var mTransitionType: Int = 0
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    /**
     * A val fixed at 500, so radius returns 500 for every instance whatever is passed to
     * setGeoFence.
     */
    private val mRadius: Float = 500f
    private var mExpirationDuration: Long = 0
    var memberShipID : String ?= ""
    var address: String? = ""
    var isGeoFenceSelected = false

    var gpsCoordFileName : String ?= ""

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

    fun setGeoFence(geofenceId: String, latitude: Double, longitude: Double, address: String, radius: Float, expiration: Long, transition: Int, isSelected: Boolean, gpsCoordFileName: String) {
        this.mId = geofenceId
        this.mLatitude = latitude
        this.mLongitude = longitude
        this.mExpirationDuration = expiration
        this.mTransitionType = transition
        // The membership ID is overwritten with "1" on every call, replacing any value assigned
        // earlier.
        this.memberShipID = "1"
        this.address = address
        this.isGeoFenceSelected = isSelected
        this.gpsCoordFileName = gpsCoordFileName
    }

}
