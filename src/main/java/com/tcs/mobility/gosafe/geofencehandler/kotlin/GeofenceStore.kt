package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the registered geofences in the app's shared preferences, one set of keys per store id,
 * so that they outlive the process that registered them.
 */
class GeofenceStore(context: Context) {

    private val mPrefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Saves the geofence under the given store id, replacing what was stored there.
     */
    fun setGeofence(id: String, geofence: GeofenceBean) {
        mPrefs.edit()
                .putString(getGeofenceFieldKey(id, KEY_ID), geofence.id)
                .putFloat(getGeofenceFieldKey(id, KEY_LATITUDE), geofence.latitude.toFloat())
                .putFloat(getGeofenceFieldKey(id, KEY_LONGITUDE), geofence.longitude.toFloat())
                .putFloat(getGeofenceFieldKey(id, KEY_RADIUS), geofence.radius)
                .putLong(getGeofenceFieldKey(id, KEY_EXPIRATION_DURATION), geofence.expirationDuration)
                .putInt(getGeofenceFieldKey(id, KEY_TRANSITION_TYPE), geofence.transitionType)
                .putString(getGeofenceFieldKey(id, KEY_ADDRESS), geofence.address)
                .apply()
    }

    /**
     * Removes every value stored under the given store id.
     */
    fun clearGeofence(id: String) {
        val editor = mPrefs.edit()
        for (key in KEYS) {
            editor.remove(getGeofenceFieldKey(id, key))
        }
        editor.apply()
    }

    private fun getGeofenceFieldKey(id: String, fieldName: String): String {
        return "$KEY_PREFIX${id}_$fieldName"
    }

    companion object {
        private val SHARED_PREFERENCES = "GeofenceStore"
        private val KEY_PREFIX = "KEY_"
        private val KEY_ID = "ID"
        private val KEY_LATITUDE = "LATITUDE"
        private val KEY_LONGITUDE = "LONGITUDE"
        private val KEY_RADIUS = "RADIUS"
        private val KEY_EXPIRATION_DURATION = "EXPIRATION_DURATION"
        private val KEY_TRANSITION_TYPE = "TRANSITION_TYPE"
        private val KEY_ADDRESS = "ADDRESS"
        private val KEYS = arrayOf(KEY_ID, KEY_LATITUDE, KEY_LONGITUDE, KEY_RADIUS,
                KEY_EXPIRATION_DURATION, KEY_TRANSITION_TYPE, KEY_ADDRESS)
    }
}
