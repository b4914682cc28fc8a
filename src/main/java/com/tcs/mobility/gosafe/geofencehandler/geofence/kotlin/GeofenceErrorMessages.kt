/*
 * Turns geofencing failures into localized messages from string resources. The Exception overload
 * passes an ApiException's status code to the Int overload. That overload maps three
 * GeofenceStatusCodes to their own strings. Any other code, and any exception that is not an
 * ApiException, yields the unknown-error string.
 */
package com.tcs.mobility.gosafe.geofencehandler.geofence.kotlin

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes
import com.tcs.mobility.gosafe.gsgeofencehandler.R

/**
 * Utility class for converting GeofenceStatusCodes to a human readable format.
 */
object GeofenceErrorMessages {

    fun getErrorString(context: Context, e: Exception): String {
        if (e is ApiException) {
            return getErrorString(context, e.statusCode)
        } else {
            return context.getResources().getString(R.string.unknown_geofence_error)
        }
    }

    fun getErrorString(context: Context, errorCode: Int): String {
        // Resources resolve each string for the context's current configuration, so messages
        // follow its locale.
        val mResources = context.getResources()
        when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> return mResources.getString(R.string.geofence_not_available)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> return mResources.getString(R.string.geofence_too_many_geofences)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> return mResources.getString(R.string.geofence_too_many_pending_intents)
            else -> return mResources.getString(R.string.unknown_geofence_error)
        }
    }
}
