/*
 * Reacts to connectivity broadcasts by running catch-up work once each time the device goes from
 * no network to some network. On that change it asks in-app screens to refresh, refreshes trip
 * addresses and geofence data in the background, submits trip scores unless the global trip lock
 * is held, removes trips marked deleted, and resubmits failed web calls. The isConnected flag is
 * the only state kept between broadcasts on this receiver instance.
 */
package com.tcs.mobility.gosafe.newui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.backupWebServices.kotlin.ResubmitWebService
import com.tcs.mobility.gosafe.framework.tripsubmission.kotlin.TripSubmissionHandler
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.TripRemovalService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import newframework.newdatabase.DbEngine

/*
Watches connectivity changes.
When a connection becomes available, submits pending trip data and resubmits failed network calls
*/
class NetworkStateBroadcastReceiver : BroadcastReceiver() {
    /**
     * Stays false until a broadcast with active network info arrives, and is reset to false when
     * one arrives without it, which arms the next reconnect.
     */
    private var isConnected = false

    override fun onReceive(context: Context, intent: Intent) {
        /* Check if there is a connection */
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val networkInfo = connMgr!!.activeNetworkInfo

        // Only the presence of active network info is tested, not whether it is fully connected;
        // repeated broadcasts while already connected skip all the work below.
        if (networkInfo != null) {
        /* Connected, check for previous connection state */
        if (!isConnected) {
            /* Connection not present before, but now received, update connected */
            isConnected = true
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("LIST_REFRESH"))
            UpdateGeoFenceData(context).execute()
            val isNetworkAvailable = DEUtilities.isNetworkAvailable(context)
            // TRIP_IN_PROGRESS acts as a global lock: setting it before starting submission stops
            // another trigger from starting a second one.
            if (!UtilConstants.TRIP_IN_PROGRESS && isNetworkAvailable) {
                UtilConstants.TRIP_IN_PROGRESS = true
                GSLogger.savePseudoLog("NetworkStateBroadcastReceiver ", "onReceive", LogConstants.TRIP_SCORE_SUBMISSION + "true", false)
                TripSubmissionHandler(context).run()
            } else {
                GSLogger.savePseudoLog("NetworkStateBroadcastReceiver ", "onReceive", LogConstants.TRIP_SCORE_SUBMISSION + " locked ", false)
                GSLogger.savePseudoLog("NetworkStateBroadcastReceiver ", LogConstants.TRIP_SCORE_SUBMISSION + " locked -> ", "network available " + isNetworkAvailable, false)
                GSLogger.savePseudoLog("NetworkStateBroadcastReceiver ", LogConstants.TRIP_SCORE_SUBMISSION + " locked -> ", "trip in progress " + UtilConstants.TRIP_IN_PROGRESS, false)
            }

            // Both callbacks are empty, so removal results and errors are dropped.
            val tripRemovalService = object : TripRemovalService(context) {
                override fun onResponseSuccess(response: GenericResponse) {

                }

                override fun onResponseError(errMsg: GenericResponse) {

                }
            }
            // These two calls run on every reconnect, whether or not trip submission was locked.
            tripRemovalService.removeAllDeletedTrips()
            ResubmitWebService(context).resubmitNetworkCall()

        }
        } else {
        /* No network connection, update connection state to false */
        this.isConnected = false
    }

    }

    /**
     * Runs on an AsyncTask worker thread: trip addresses are fetched first, then geofence data is
     * written into the trip table and then the geofence table.
     */
    private inner class UpdateGeoFenceData(private val mContext: Context) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg arg0: Void): Void? {
            GuiUtils.getAddressForTrips(mContext)
            DbEngine.getInstance(mContext)!!.updateGeoFenceDataInTripTable()
            DbEngine.getInstance(mContext)!!.updateGeoFenceDataInGeoFenceTable()
            return null
        }
    }

}
