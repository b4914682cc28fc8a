/*
 * Maps a numeric location-services connection error code to a localized message from the app's
 * string resources. Codes 1 through 11 each select their own string, and any other value,
 * including zero or negative codes, falls to the unknown-error string, so the method returns a
 * message for every input.
 */
package com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.tripinitiation.R

/**
 * Error messages for location services, including geofencing.
 */
class TripLocationServiceErrorMessages {

    companion object {
        /**
         * Returns error string for a location service error code.
         */
        fun getErrorString(context: Context, errorCode: Int): String {
            val mResources = context.resources
            var errorResId: String

            // The else branch makes the when cover every code, so errorResId is always assigned
            // before the return; for example, code 7 yields the network error text and code 12
            // yields the unknown text.
            when (errorCode) {
                1 -> errorResId = mResources.getString(R.string.connection_error_missing)
                2 -> errorResId = mResources.getString(R.string.connection_error_outdated)
                3 -> errorResId = mResources.getString(R.string.connection_error_disabled)
                4 -> errorResId = mResources.getString(R.string.connection_error_sign_in_required)
                5 -> errorResId = mResources.getString(R.string.connection_error_invalid_account)
                6 -> errorResId = mResources.getString(R.string.connection_error_needs_resolution)
                7 -> errorResId = mResources.getString(R.string.connection_error_network)
                8 -> errorResId = mResources.getString(R.string.connection_error_internal)
                9 -> errorResId = mResources.getString(R.string.connection_error_invalid)
                10 -> errorResId = mResources.getString(R.string.connection_error_misconfigured)
                11 -> errorResId = mResources.getString(R.string.connection_error_license_check_failed)
                else -> errorResId = mResources.getString(R.string.connection_error_unknown)
            }
            return errorResId
        }
    }
}
