/*
 * Watches geofences for a GeofenceListener by joining fused location updates, geofence
 * registration and a local broadcast receiver. requestGeofenceUpdates connects a GoogleApiClient
 * and starts listening for transition broadcasts. Once the client connects, its callback requests
 * high-accuracy updates using mLocationRequest. registerMockGeoFenceLocations saves each geofence
 * in GeofenceStore, hands it to GeofenceRequester and records its id in registeredIds. Entry
 * broadcasts go straight to the listener. An exit first runs unRegisterMockGeoFenceLocations,
 * which removes location updates, the geofences and the receiver, and then notifies the listener.
 */
package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.tcs.mobility.gosafe.gsgeofencehandler.R
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class GeofenceHandler(private val context: Context, private val geofenceListener: GeofenceListener) {
    private var mLocationRequest: LocationRequest? = null
    private var mLocationClient: GoogleApiClient? = null
    /**
     * Filled lazily by getInstance and returned on later calls to the same object.
     */
    private var geofenceHandler: GeofenceHandler? = null
    /**
     * Keeps ids in insertion order without duplicates. An id is added only after GeofenceRequester
     * accepted it, and all are cleared together on unregister.
     */
    private val registeredIds = LinkedHashSet<String>()

    /**
     * Receives geofence transition broadcasts and forwards entry and exit events to the listener.
     */
    private val geofenceBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            //Handle Geofence event
            val extras = intent.extras
            // A broadcast without extras throws here. A type matching neither string resource
            // below is ignored.
            val transitionId = extras!!.getString(ReceiveTransitionsIntentService.TRANSITION_ID)
            val transitionType = extras.getString(ReceiveTransitionsIntentService.TRANSITION_TYPE)

            // On exit, all location updates, the registered geofences and this receiver are
            // removed before the listener is told. A single exit therefore ends all tracking.
            if (transitionType == context.getString(R.string.geofence_transition_exited)) {

                // The teardown runs before onGeofenceExit, so nothing is still tracked when the
                // listener reacts.
                unRegisterMockGeoFenceLocations()
                if (geofenceListener != null) {
                    GSLogger.showLog("Geofence Exited!! Starting AR")
                    geofenceListener.onGeofenceExit(transitionId!!)
                }
            } else if (transitionType == context.getString(R.string.geofence_transition_entered)) {
                if (geofenceListener != null) {
                    GSLogger.showLog("Geofence Entered!!")
                    geofenceListener.onGeofenceEntry(transitionId!!)
                }
            }
        }


    }


    /**
     * Fixes delivered here are discarded. This same instance must be passed to
     * removeLocationUpdates, or the request cannot be cancelled.
     */
    private val locationListener = LocationListener { }

    private val connectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {

        @SuppressLint("MissingPermission")
        override fun onConnected(connectionHint: Bundle?) {
            GSLogger.savePseudoLog("GeofenceHandler", "ConnectionCallbacks", "Request for Location Updates initiated", true)
            // This runs only after connect() succeeds and reads mLocationRequest, which
            // registerLocationUpdates sets before connecting. Without location permission this
            // call throws SecurityException.
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener)
        }

        // Suspension and connection failure are both ignored with no retry, so location updates
        // simply never start.
        override fun onConnectionSuspended(cause: Int) {
        }


    }

    private val onConnectionFailedListener = GoogleApiClient.OnConnectionFailedListener {}

    /**
     * Method used to register geofence
     */
    @Throws(Throwable::class)
    private fun registerGeofence(geofenceId: String,
                                 geofenceLocation: Location, radius: Float): Boolean =
            registerGeofence(geofenceId, geofenceLocation, radius,
                    Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_EXIT)

    /**
     * Returns true once GeofenceRequester accepts the geofence, or false if it throws
     * UnsupportedOperationException because an earlier request is still pending. Any other
     * throwable propagates to the caller.
     */
    @Throws(Throwable::class)
    private fun registerGeofence(geofenceId: String, geofenceLocation: Location, radius: Float,
                                 expiration: Long, transition: Int): Boolean {
        val geofencesToAdd = ArrayList<Geofence>()
        val requester = GeofenceRequester(context)
        val store = GeofenceStore(context)
        val geofenceBean = GeofenceBean()
        GSLogger.showLog("geofence : id"
                + geofenceId
                + " lat "
                + geofenceLocation.latitude
                + " lon "
                + geofenceLocation.longitude
                + "address "
                + " radius"
                + radius
                + " expire "
                + expiration
                + " exit "
                + transition)
        // Expiry and transition types come from the caller. The three-argument overload never
        // expires and watches only exits.
        geofenceBean.setGeoFence(
                geofenceId,
                geofenceLocation.latitude,
                geofenceLocation.longitude,
                "",
                radius,
                expiration,
                transition)
        geofencesToAdd.add(geofenceBean.toGeofence())
        // Saved under its own id, so unregisterGeofenceById clears it.
        store.setGeofence(geofenceId, geofenceBean)
        var result = true
        try {
            requester.addGeofences(geofencesToAdd)
            // This line is reached only if addGeofences did not throw.
            registeredIds.add(geofenceId)
        } catch (e: UnsupportedOperationException) {
            // Notify user that previous request hasn't finished.
            Toast.makeText(context,
                    R.string.add_geofences_already_requested_error, Toast.LENGTH_LONG).show()
            result = false
        }

        return result
    }

    /**
     * Register for location and geofencing broadcasts
     */
    fun requestGeofenceUpdates() {
        GSLogger.showLog("requesting geofence updates")
        registerLocationUpdates()
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.registerReceiver(geofenceBroadcastReceiver, IntentFilter(ReceiveTransitionsIntentService.INTENT_FILTER))
    }

    /**
     * Private method to register for location updates
     */
    private fun registerLocationUpdates() {
        // Tearing down first means repeated calls never leave an older client connected or holding
        // updates.
        unRegisterLocationUpdates()
        mLocationRequest = LocationRequest.create()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Updates are requested every 10 s but may be delivered as often as every 1 s when other
        // requests produce fixes.
        mLocationRequest!!.interval = 10000L
        mLocationRequest!!.fastestInterval = 1000L

        mLocationClient = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build()


        // The connection is asynchronous. The update request happens later, in onConnected.
        mLocationClient!!.connect()
    }

    /**
     * Remove location updates
     */
    private fun unRegisterLocationUpdates() {
        if (mLocationClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, locationListener)
            // Callbacks are detached before disconnecting, and the client is then set to null, so
            // calling this again does nothing.
            mLocationClient!!.unregisterConnectionCallbacks(connectionCallbacks)
            mLocationClient!!.unregisterConnectionFailedListener(onConnectionFailedListener)
            mLocationClient!!.disconnect()
            mLocationClient = null
        }
    }

    /**
     * Clears each id from the store, then asks GeofenceRemover to remove them. It returns false in
     * every case.
     */
    private fun unregisterGeofenceById(ids: List<String>): Boolean {
        val store = GeofenceStore(context)
        for (id in ids) {
            store.clearGeofence(id)
        }
        val remover = GeofenceRemover(context)
        remover.removeGeofencesById(ids)
        return false
    }

    /**
     * Registers a geofence at the given coordinates
     */
    @Throws(Throwable::class)
    fun registerMockGeoFenceLocations(id: String, lat: Double, lon: Double, address: String,
                                      radius: Float, expiration: Long, transition: Int) {

        // This Location only carries the coordinates into registerGeofence.
        val mockLocation = Location("gps")
        val mockGeoFence = GeofenceBean()
        mockGeoFence.setGeoFence( id, lat, lon, address, radius, expiration, transition)
        mockLocation.latitude = lat
        mockLocation.longitude = lon

        registerGeofence(id, mockLocation, radius, expiration, transition)
    }

    /**
     * Stops location updates, removes the registered geofences and unregisters the transition receiver
     */
    fun unRegisterMockGeoFenceLocations() {
        unRegisterLocationUpdates()
        val ids = ArrayList<String>()
        // Request ids "1" to "4" and every id registered through this handler are removed.
        ids.add("1")
        ids.add("2")
        ids.add("3")
        ids.add("4")
        // Appends each registered id not already in the list. For example, registeredIds {"2","7"}
        // gives ["1","2","3","4","7"].
        registeredIds.filterTo(ids) { it !in ids }
        // Emptied before removal, so a later call does not resend these ids.
        registeredIds.clear()
        unregisterGeofenceById(ids)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // After this, no transitions reach the listener until requestGeofenceUpdates runs again.
        localBroadcastManager.unregisterReceiver(geofenceBroadcastReceiver)

    }

    /**
     * Get a GeofenceHandler instance, created once with the application context
     *
     * @return Instance of GeofenceHandler
     */
    fun getInstance(context: Context, geofenceListener: GeofenceListener): GeofenceHandler {
        // Uses the application context, so the cached handler does not hold the caller's context.
        // The listener from the first call is kept, and listeners passed later are ignored.
        if (geofenceHandler == null) {
            geofenceHandler = GeofenceHandler(context.applicationContext, geofenceListener)
        }
        return geofenceHandler as GeofenceHandler
    }
}
