/*
 * Handles an alternate-route push by reading driver, start, end and trip values from its JSON and
 * asking GetAlternateRouteService for a route. The request is asynchronous, so everything after it
 * runs inside the service callbacks. On success the route may go to a paired watch, and then a
 * non-actionable notification is posted. Failures and error messages are dropped and post nothing.
 */
package com.tcs.mobility.gosafe.framework.gcm.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.GetAlternateRouteService
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator
import newframework.newdatamodel.AlternateRouteDetails
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.PreventiveAlert
import newframework.newdatamodel.WayPoint
import org.json.JSONObject

class GcmAlternateRouteNotificationHandler(private var mContext: Context) {
    private var gpxList: List<GPSTrailDBBean>? = null
    private var preventiveAlerts: List<PreventiveAlert>? = null
    private var alternateRouteWayPoints: List<WayPoint>? = null

    fun fetchAlternateRouteFromServer(json: JSONObject) {
        val driverId = json.optString("driverId")

        val startLocation = json.optString("startLocation")

        val endLocation = json.optString("endLocation")

        // The trip id comes under the key "Tid"; optString returns an empty string, not null, when
        // a key is absent.
        val tripId = json.optString("Tid")


        if (driverId != null && startLocation != null && endLocation != null) {
            val services = object : GetAlternateRouteService(mContext) {

                override fun onSuccessAlternativeRoute(response: AlternateRouteDetails?) {
                    // The watch gets the route only when the stored BluetoothConnected value is
                    // WATCH in any letter case: the route is set on WearCommunicator first, then a
                    // start-activity message and an empty data-layer message on the alternate
                    // route path follow.
                    if (PreferencesManager(mContext).getStringValue("BluetoothConnected")
                            .equals("WATCH", ignoreCase = true)) {
                        WearCommunicator.setAlternateRouteData(response!!)
                        WearCommunicator.sendDataToWear(mContext, "#" + GcmNotificationBuilder.GCM_ALTERNATE_ROUTE_NOTIFICATION, WearCommunicator.MESSAGE, WearCommunicator.START_ACTIVITY_PATH)
                        WearCommunicator.sendDataToWear(mContext, "", WearCommunicator.DATA_LAYER, WearCommunicator.PATH_ALTERNATE_ROUTE)
                    }

                    val notificationBuilder = GcmNotificationBuilder(mContext)
                    notificationBuilder.setAlternateRouteDetails(driverId, startLocation, endLocation, tripId, response!!)


                    notificationBuilder.createNonActionableNotification(GcmNotificationBuilder.GCM_ALTERNATE_ROUTE_NOTIFICATION)
                }

                override fun onFailed() {

                }

                override fun onErrors(errorMsg: String?) {

                }
            }
            services.getAlternateRouteDetails(driverId, startLocation, endLocation, tripId)
        }
    }
}
