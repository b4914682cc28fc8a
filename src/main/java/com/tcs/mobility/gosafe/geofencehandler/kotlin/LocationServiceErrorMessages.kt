/*
 * Turns a Google Play services ConnectionResult error code into a localized, readable message
 * taken from the app's string resources. The single companion function holds no state, so it can
 * be called from any component that has a Context.
 */
package com.tcs.mobility.gosafe.geofencehandler.kotlin

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.tcs.mobility.gosafe.gsgeofencehandler.R

class LocationServiceErrorMessages {

    companion object {
        fun getErrorString(context: Context, errorCode: Int): String {
            val mResources = context.resources
            val errorMessage: String
            // Each listed ConnectionResult code maps to its own string resource. Any code not
            // listed, including SUCCESS or codes from newer library releases, falls to the generic
            // unknown message. The function therefore always returns a string and never throws for
            // an unexpected code.
            errorMessage = when (errorCode) {
                ConnectionResult.SERVICE_MISSING -> mResources.getString(R.string.connection_error_missing)
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> mResources.getString(R.string.connection_error_outdated)
                ConnectionResult.SERVICE_DISABLED -> mResources.getString(R.string.connection_error_disabled)
                ConnectionResult.SIGN_IN_REQUIRED -> mResources.getString(R.string.connection_error_sign_in_required)
                ConnectionResult.INVALID_ACCOUNT -> mResources.getString(R.string.connection_error_invalid_account)
                ConnectionResult.RESOLUTION_REQUIRED -> mResources.getString(R.string.connection_error_needs_resolution)
                ConnectionResult.NETWORK_ERROR -> mResources.getString(R.string.connection_error_network)
                ConnectionResult.INTERNAL_ERROR -> mResources.getString(R.string.connection_error_internal)
                ConnectionResult.SERVICE_INVALID -> mResources.getString(R.string.connection_error_invalid)
                ConnectionResult.DEVELOPER_ERROR -> mResources.getString(R.string.connection_error_misconfigured)
                ConnectionResult.LICENSE_CHECK_FAILED -> mResources.getString(R.string.connection_error_license_check_failed)
                else -> mResources.getString(R.string.connection_error_unknown)
            }
            return errorMessage
        }
    }
}
