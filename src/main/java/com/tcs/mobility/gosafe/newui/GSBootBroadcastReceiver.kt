/*
 * On device boot, restarts activity-transition tracking for a logged-in user and resets the AR
 * client flags in shared preferences. onReceive checks Play Services availability and the session
 * first, and only when both pass does it start the Transition API on the global application
 * instance and then write the flags. Any exception along the way is logged with a fixed message
 * and swallowed, so a failure is not rethrown.
 */
package com.tcs.mobility.gosafe.newui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.kotlin.TripInitiator
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager

class GSBootBroadcastReceiver : BroadcastReceiver() {

    private var mContext: Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        try {
            this.mContext = context
            GSLogger.showLog("Boot Received")

            val errorStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
            // Both conditions must hold; a device without usable Play Services, or a logged-out
            // session, leaves the preferences untouched.
            if (errorStatus == ConnectionResult.SUCCESS && SessionManager(context).isLoggedIn) {
                GSLogger.showLog("booted app - started service")
                // Initialize AR Transition API after boot, if OS Version is 8.0 or above
                if (Build.VERSION.SDK_INT >= 26) {
                    GosafeApplication.app!!.initializeTransitionAPI()
                }
                updateARClientRespondingFlagInPreference(context)
            }
        } catch (e: Exception) {
            GSLogger.savePseudoLog("GSBootBroadcastReceiver ", "Exception OnResume ", "Inside onReceive() Exception method", false)
        }

    }

    /**
     * Marks the AR client as responding and clears its notification flag; commit writes
     * synchronously and its result is ignored.
     */
    private fun updateARClientRespondingFlagInPreference(context: Context) {

        val sharedPreferences = context.getSharedPreferences(TripInitiator.ARCLIENT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(TripInitiator.ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY, false)
        editor.putBoolean(TripInitiator.ARCLIENT_SHARED_PREFERENCES_KEY, true)
        editor.commit()

    }
}
