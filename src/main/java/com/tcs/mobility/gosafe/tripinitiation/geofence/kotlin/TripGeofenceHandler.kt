/*
 * Registers circular geofences with Google Play location services and passes exit transitions on
 * to a TripGeofenceInterface. requestGeofenceUpdates builds and connects a GoogleApiClient, which
 * asks for fused location updates once it is connected. It also stores and registers one geofence
 * per TIGeofenceBean and listens for local broadcasts on INTENT_FILTER.
 * unRegisterGeoFenceLocations undoes these steps: it stops updates and drops the client, clears
 * the given ids from the store and from location services, and unregisters the receiver.
 * mLocationClient is the state shared by the two sequences; it is null before the first request
 * and after unregistering.
 */
package com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceBean
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceRemover
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceRequester
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceStore
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.R
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIGeofenceBean
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIUtils

/**
 * This Geofence Handler is responsible for registering and removing
 * the geofences and for notifying the geofence exit transition
 */
class TripGeofenceHandler constructor(context: Context, interc: TripGeofenceInterface) {

    private var mLocationClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Radius handed, as a Float, to every GeofenceBean this handler registers.
     */
    private val radius = 100
    private val gfInterface: TripGeofenceInterface
    private val context: Context

    companion object {
        /**
         * Action the receiver listens for; only intents sent through LocalBroadcastManager with
         * this action reach it.
         */
        val INTENT_FILTER = "com.tcs.mobility.gosafe.GEOFENCE_INTENT"
    }

    init {
        this.context = context
        this.gfInterface = interc
    }

    fun addFencing(locations: MutableList<TripGeoFenceLocation>) {
    }

    // Broadcast receiver that notifies the interface when a geofence is exited
    private val geofenceBroadcastReceiver = object : BroadcastReceiver() {
        // Reads TRANSITION_TYPE from the extras and compares it with the
        // geofence_transition_exited string resource. Only a match calls onExit; entry and any
        // other value are ignored. An intent with no extras makes bundle!! throw.
        override fun onReceive(context: Context, intent: Intent) {
            // Get the type of action from intent that invokes this event
            val bundle = intent.extras
            val transitionType = bundle!!.get(TripReceiveTransitionsIntentService.TRANSITION_TYPE)
            if (transitionType == context.getString(R.string.geofence_transition_exited)) {

                if (this@TripGeofenceHandler.gfInterface != null) {
                    GSLogger.showLog("Geofence Exited!! Starting AR")
                    this@TripGeofenceHandler.gfInterface.onExit()
                }
            }
        }
    }

    /**
     * Builds a GeofenceBean with the fixed radius, an expiration of -1 (the value of
     * Geofence.NEVER_EXPIRE) and both transitions. It saves the bean in GeofenceStore under its
     * id, then passes the resulting Geofence to GeofenceRequester. Returns true only when
     * addGeofences finishes without an UnsupportedOperationException; other exceptions propagate
     * to the caller.
     */
    private fun registerGeofence(geofenceId: String?, lat: Double, lon: Double): Boolean {
        var success = false
        val geofence = ArrayList<Geofence>()

        val fenceRequester = GeofenceRequester(context, TripReceiveTransitionsIntentService::class.java)
        val fenceStore = GeofenceStore(context)

        val geofenceBean = GeofenceBean()
        GSLogger.showLog("geofence : id$geofenceId lat $lat lon $lon address  radius $radius expire -1 exit 2")
        // geofenceId!! throws for a null id. The mask is GEOFENCE_TRANSITION_EXIT (2) or
        // GEOFENCE_TRANSITION_ENTER (1), which gives 3.
        geofenceBean.setGeoFence(geofenceId!!, lat, lon, "", radius.toFloat(), -1L, Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_ENTER)
        geofence.add(geofenceBean.toGeofence())

        // Store this flat version
        fenceStore.setGeofence(geofenceId, geofenceBean)

        // The bean is already stored at this point, so a failed add still leaves its entry in
        // GeofenceStore.
        try {
            // Try to add geofence
            fenceRequester.addGeofences(geofence)
            success = true

        } catch (e1: UnsupportedOperationException) {
            GSLogger.showLog(e1)
        }

        return success
    }

    /**
     * connect() is asynchronous, so location updates start later in onConnected. Geofences are
     * registered straight away, without waiting for that connection, and the receiver is
     * registered last.
     */
    fun requestGeofenceUpdates(geofenceList: MutableList<TIGeofenceBean>) {

        GSLogger.showLog("requesting geofence updates")
        // Initiate Google connection to Location API
        registerLocationUpdates()
        // Register the GeoFence Locations
        registerGeoFenceLocations(geofenceList)
        // Register the Broadcast Receiver to Receive Intent
        LocalBroadcastManager.getInstance(context).registerReceiver(geofenceBroadcastReceiver, IntentFilter(TripGeofenceHandler.INTENT_FILTER))
    }

    /**
     * Each call replaces mLocationRequest and mLocationClient with new objects. mLocationRequest
     * must be set before connect, because onConnected reads it.
     */
    private fun registerLocationUpdates() {

        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create()
        // Use balanced power accuracy
        mLocationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        // Set the update interval to 10 seconds
        mLocationRequest!!.interval = (10 * 1000).toLong()
        // Set the fastest update interval to 1 second
        mLocationRequest!!.fastestInterval = (1 * 1000).toLong()
        // Both listeners are attached before connect(), so the connection result cannot arrive
        // before they exist.
        mLocationClient = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build()
        mLocationClient!!.connect()
    }

    private fun unRegisterLocationUpdates() {

        // Updates are removed only from a connected client. A client that is still connecting
        // is also disconnected, and mLocationClient is cleared.
        if (mLocationClient != null) {
            if (mLocationClient!!.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.mLocationClient, locationListener)
            }
            mLocationClient!!.unregisterConnectionCallbacks(connectionCallbacks)
            mLocationClient!!.unregisterConnectionFailedListener(onConnectionFailedListener)
            mLocationClient!!.disconnect()
            // Clearing the field makes a second call do nothing.
            mLocationClient = null
        }
    }

    /**
     * Clears each id from GeofenceStore, then asks GeofenceRemover to remove the whole list from
     * location services. When TIUtils.isListEmpty reports the list empty, both steps are skipped.
     */
    private fun unregisterGeofenceById(ids: MutableList<String>): Boolean {

        //Get the store and remove the geofences with the given ids
        val fenceStore = GeofenceStore(this.context)

        if (!TIUtils.isListEmpty(ids)) {

            var remID: String
            for (i in ids.indices) {
                remID = ids[i]
                fenceStore.clearGeofence(remID)
            }

            GeofenceRemover(context).removeGeofencesById(ids)
        }
        return false
    }

    private val connectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {

        // The permission lint check is suppressed. A missing location permission surfaces as a
        // SecurityException, which the catch below logs and swallows.
        @SuppressLint("MissingPermission")
        override fun onConnected(connectionHint: Bundle?) {
            try {
                // The connection state is checked again before requesting updates into
                // locationListener. Any failure is only logged, so no updates run and nothing is
                // retried.
                if (mLocationClient!!.isConnected) {
                    GSLogger.savePseudoLog("TripGeofenceHandler", "ConnectionCallbacks", "Request for Location Updates initiated", true)
                    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener)
                }
            } catch (e: java.lang.Exception) {
                GSLogger.showLog("Exception in GeoFenceHandler OnConnected!!!!")
            }
        }

        override fun onConnectionSuspended(cause: Int) {
        }
    }

    /**
     * Stops location updates first, then removes the geofences and unregisters the receiver.
     * Afterwards mLocationClient is null, and a later requestGeofenceUpdates builds a fresh
     * client.
     */
    fun unRegisterGeoFenceLocations(geoIds: MutableList<String>) {

        unRegisterLocationUpdates()
        // Unregister the prevailing Geofences by Id
        unregisterGeofenceById(geoIds)
        // Unregister the Broadcast Receiver
        LocalBroadcastManager.getInstance(context).unregisterReceiver(geofenceBroadcastReceiver)
    }

    private val onConnectionFailedListener = object : GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(result: ConnectionResult) {
        }
    }

    /**
     * Passes only each bean's id and center on. Every fence therefore uses this handler's radius,
     * never expires and reports both transitions, whatever the bean holds. A null id throws inside
     * registerGeofence and stops the loop, and fences registered before it stay registered.
     */
    private fun registerGeoFenceLocations(geofenceList: MutableList<TIGeofenceBean>) {

        if (!TIUtils.isListEmpty(geofenceList)) {
            for (i in geofenceList.indices) {
                registerGeofence(geofenceList[i].id, geofenceList[i].latitude, geofenceList[i].longitude)
            }
        }
    }

    // Define the listener
    private val locationListener = object : LocationListener {
        // Receives the updates requested in onConnected until unRegisterLocationUpdates removes
        // them; each incoming location is discarded.
        override fun onLocationChanged(location: Location?) {

        }
    }
}
