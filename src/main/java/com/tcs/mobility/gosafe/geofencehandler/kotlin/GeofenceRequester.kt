package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Adds geofences through the Location Services geofencing client. Their transitions are delivered
 * to transitionService, ReceiveTransitionsIntentService unless another service is given.
 */
class GeofenceRequester(private val context: Context,
                        private val transitionService: Class<out Service> = ReceiveTransitionsIntentService::class.java) {

    /**
     * True from addGeofences until Location Services answers that request.
     */
    private var inProgress = false

    /**
     * Starts adding the geofences. The caller must hold location permission.
     *
     * @throws UnsupportedOperationException while this requester's previous request is pending
     */
    @SuppressLint("MissingPermission")
    fun addGeofences(geofences: List<Geofence>) {
        if (inProgress) {
            throw UnsupportedOperationException()
        }
        inProgress = true
        val request = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences)
                .build()
        LocationServices.getGeofencingClient(context)
                .addGeofences(request, getTransitionPendingIntent())
                .addOnCompleteListener { task ->
                    inProgress = false
                    if (task.isSuccessful) {
                        GSLogger.showLog(GeofenceUtils.APPTAG, "Geofences added: " + geofences.size)
                    } else {
                        GSLogger.showLog(GeofenceUtils.APPTAG, "Adding geofences failed: " + task.exception)
                    }
                }
    }

    /**
     * The geofencing service fills in the transition, so the intent is mutable.
     */
    private fun getTransitionPendingIntent(): PendingIntent {
        val intent = Intent(context, transitionService)
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }
}
