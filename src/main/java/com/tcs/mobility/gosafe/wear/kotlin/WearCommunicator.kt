/*
 * Collects route, trip, event and dashboard data into shared companion-object fields and pushes it
 * to connected Wear nodes through the Wearable API. Setter methods turn beans into strings or
 * TripData, EventData and UserData objects. sendDataToWear then connects one shared
 * GoogleApiClient. Once connected, it either sends a message to every connected node or builds a
 * DataMap from those fields, chosen by path, and hands it to a background thread that writes a
 * data item. Fields are read when the connection completes, so the matching setter must run before
 * the send call.
 */
package com.tcs.mobility.gosafe.wear.kotlin

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.MessageApi
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeApi
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.util.Date
import newframework.newdatamodel.AlternateRouteDetails
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

/**
 * Sends route, trip and dashboard data to a connected Wear device.
 */
class WearCommunicator {

    companion object {
        /**
         * The single client used by every send. It is created lazily in sendDataToWear and also
         * read by sendMessage and SendToDataLayerThread.
         */
        private var mGoogleApiClient: GoogleApiClient? = null
        private val TAG = "WearCommunicator"

        /**
         * A messageType value that selects the MessageApi branch of sendDataToWear.
         */
        val MESSAGE = "message"

        /**
         * A messageType value that selects the DataMap branch; any other type does nothing after
         * connecting.
         */
        val DATA_LAYER = "data_layer"

        /**
         * The keys under which the shared fields are written into the DataMap.
         */
        private val ALTERNATE_ROUTE = "alternate_route"
        private val REGULAR_ROUTE = "regular_route"
        private val PREVENTIVE_ALERTS = "preventive_alerts"
        private val TRIP_DETAILS = "trip_details"
        private val DASHBOARD_DETAILS = "dashboard_details"
        private val TRIP_EVENTS = "trip_events"
        private val TRIP_ROUTE = "trip_route"

        /**
         * Message paths, passed as pathData to sendDataToWear.
         */
        val START_ACTIVITY_PATH = "/start/MainActivity"
        val VIBRATE_WATCH = "/vibrate"
        /**
         * sendDataToWear compares pathData with these by string equality, so reassigning one of
         * these var paths changes which calls match.
         */
        var PATH_ALTERNATE_ROUTE = "/wearable_data_alternate_route"
        var PATH_TRIP_DETAILS = "/wearable_data_trip_details"
        var PATH_DASHBOARD_DETAILS = "/wearable_data_dashboard_details"
        val PATH_TRIP_EVENTS = "/wearable_data_trip_events"
        val PATH_TRIP_MAP = "/wearable_data_trip_route"


        /**
         * Route points as latLong strings, shared by the alternate-route and trip-map payloads.
         */
        @JvmField
        var regularRouteDetails: ArrayList<String>? = ArrayList()
        var alternateRouteDetails = ArrayList<String>()
        var preventiveAlerts = ArrayList<String>()
        /**
         * Rebuilt by setTripDetails and serialized with Gson for PATH_TRIP_DETAILS.
         */
        @JvmField
        var tripDetails: MutableList<TripData> = ArrayList()
        var userData = UserData()
        /**
         * Only ever appended to in this class, so events from repeated setSpeedingEvents calls
         * accumulate.
         */
        @JvmField
        var speedingEvents: MutableList<EventData> = ArrayList()

        /**
         * Replaces all three lists before filling them, so a null source leaves its list empty
         * rather than stale. Each alert becomes "title,message"; for example, title "Rain" and
         * message "Slow down" give "Rain,Slow down".
         */
        fun setAlternateRouteData(details: AlternateRouteDetails) {
            regularRouteDetails = ArrayList()
            this.alternateRouteDetails = ArrayList()
            preventiveAlerts = ArrayList()

            if (details.regularRouteGpsTrails != null) {
                for (i in 0 until details.regularRouteGpsTrails.size) {
                    regularRouteDetails!!.add(details.regularRouteGpsTrails.get(i).latLong)
                }
            }

            if (details.alternateRoutes != null && details.alternateRoutes.size > 0) {
                // Only the first alternate route's waypoints are taken; any others are ignored.
                for (i in 0 until details.alternateRoutes.get(0).wayPoints.size) {
                    this.alternateRouteDetails.add(details.alternateRoutes.get(0).wayPoints.get(i).getLatLong())
                }
            }


            if (details.preventiveAlerts != null) {
                for (i in 0 until details.preventiveAlerts.size) {
                    this.preventiveAlerts.add(details.preventiveAlerts.get(i).getAlertTitle() + "," + details.preventiveAlerts.get(i).getAlertMessage())
                }
            }
        }

        /**
         * Replaces regularRouteDetails only when both the input and the current field are
         * non-null. Null input keeps the previous points.
         */
        fun setTripRoute(gpsTrails: List<GPSTrailDBBean>?) {
            if (gpsTrails != null && regularRouteDetails != null) {
                regularRouteDetails = ArrayList()
                for (i in gpsTrails.indices) {
                    regularRouteDetails!!.add(gpsTrails.get(i).latLong)
                }
            }
        }

        /**
         * Converts each TripBean into a TripData with nested events; null input keeps the previous
         * list. Each !! throws NullPointerException on a null bean field or event list. Because
         * tripDetails was already replaced at that point, it is left partly filled.
         */
        fun setTripDetails(tripList: List<TripBean>?) {
            if (tripList != null) {

                tripDetails = ArrayList()
                for (i in tripList.indices) {
                    val tripBean = tripList[i]
                    val tripData = TripData()
                    tripData.setTripID(tripBean.tripId!!)
                    tripData.setTripTag(tripBean.getTripTag()!!)
                    tripData.tripScore = tripBean.score
                    tripData.setStartLocationAddress(tripBean.startLocationAddress!!)
                    tripData.setEndLocationAddress(tripBean.endLocationAddress!!)
                    tripData.startTime = tripBean.startTime
                    tripData.eventsCount = tripBean.eventCount
                    tripData.setStartLocation(tripBean.startLocation!!)
                    tripData.setEndLocation(tripBean.endLocation!!)

                    val eventDetails = ArrayList<EventData>()
                    val eventBeans = tripBean.eventList!!
                    // Each event keeps only its start location and type.
                    for (eventBean in eventBeans) {
                        var eventData = EventData()
                        eventData.setStartLocation(eventBean.startLocation!!)
                        eventData.eventType = (eventBean.eventType)
                        eventDetails.add(eventData)
                    }
                    tripData.setEvents(eventDetails)
                    tripDetails.add(tripData)
                }

            }
        }

        /**
         * Keeps only events whose type equals OVERSPEEDING_1, storing just their start location.
         */
        fun setSpeedingEvents(eventList: List<EventBean>) {
            for (eventBean in eventList) {
                if (eventBean.eventType == GSEventConstants.EventTypeConstants.OVERSPEEDING_1) {
                    var eventData = EventData()
                    eventData.setStartLocation(eventBean.startLocation!!)
                    speedingEvents.add(eventData)
                }
            }
        }

        /**
         * Stores preference values and the score on userData as strings. Each cast throws if the
         * stored value is not an Int. A discount of 0 becomes 5, so a stored 0 gives "5" while a
         * stored 12 gives "12".
         */
        fun setDashBoardDetails(mContext: Context, score: String) {
            val REWARD_POINTS = PreferencesManager(mContext).getValue(UtilConstants.REWARD_POINTS) as Int
            var DISCOUNT = PreferencesManager(mContext).getValue(UtilConstants.PROJECTED_DISCOUNT) as Int
            if (DISCOUNT == 0) {
                DISCOUNT = 5
            }
            userData.setProjectedDiscount("" + DISCOUNT.toString())
            userData.setProjectedScore(score)
            userData.setRedeemPoints("" + REWARD_POINTS.toString())
        }


        /**
         * Returns right after starting the connect; the send itself happens later in onConnected.
         * messageData is used only by the MESSAGE branch, while DATA_LAYER payloads come from the
         * shared fields.
         */
        fun sendDataToWear(context: Context, messageData: String, messageType: String, pathData: String) {
            val gson = Gson()

            // The shared client is built once and reused. Each call registers its own callbacks,
            // and sendMessage and SendToDataLayerThread use the client the field holds. The
            // callbacks are dropped once the connect succeeds or fails, so none fires twice.
            val callbacks = object : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
                // Detaches this object from the shared client, so a later connect on the same
                // client does not re-run this send.
                fun unregister() {
                    mGoogleApiClient!!.unregisterConnectionCallbacks(this)
                    mGoogleApiClient!!.unregisterConnectionFailedListener(this)
                }

                override fun onConnected(connectionHint: Bundle?) {
                    unregister()
                    try {

                        // With no connected nodes, the loop below sends nothing.
                        if (messageType == MESSAGE) {
                            // Send a message
                            Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                                    .setResultCallback(object : ResultCallback<NodeApi.GetConnectedNodesResult> {
                                        override fun onResult(getConnectedNodesResult: NodeApi.GetConnectedNodesResult) {
                                            for (node in getConnectedNodesResult.getNodes()) {
                                                sendMessage(node, messageData, pathData)
                                            }
                                        }
                                    })
                        } else if (messageType == DATA_LAYER) {
                            // Set a DataMap
                            val data = DataMap()
                            // The timestamp makes each DataMap differ from the last one put at the
                            // same path, even when the other fields are equal.
                            val date = Date()
                            data.putLong("time", date.time)
                            // New lists are assigned after packing instead of clearing the old
                            // ones, so the lists just handed to the DataMap are not emptied in
                            // place.
                            if (pathData == PATH_ALTERNATE_ROUTE) {
                                data.putStringArrayList(REGULAR_ROUTE, regularRouteDetails)
                                data.putStringArrayList(ALTERNATE_ROUTE, alternateRouteDetails)
                                data.putStringArrayList(PREVENTIVE_ALERTS, preventiveAlerts)
                                regularRouteDetails = ArrayList()
                                alternateRouteDetails = ArrayList()
                                preventiveAlerts = ArrayList()
                            } else if (pathData == PATH_TRIP_DETAILS) {
                                data.putString(TRIP_DETAILS, gson.toJson(tripDetails))
                            } else if (pathData == PATH_DASHBOARD_DETAILS) {
                                data.putString(DASHBOARD_DETAILS, gson.toJson(userData))
                            } else if (pathData == PATH_TRIP_EVENTS) {
                                data.putString(TRIP_EVENTS, gson.toJson(speedingEvents))
                            } else if (pathData == PATH_TRIP_MAP) {
                                // A pathData matching none of these branches sends a DataMap
                                // holding only the time.
                                data.putStringArrayList(TRIP_ROUTE, regularRouteDetails)
                            }

                            // The write runs on its own thread because SendToDataLayerThread
                            // blocks on await().
                            SendToDataLayerThread(pathData, data).start()
                        }

                    } catch (e: Exception) {
                        // Covers only building and dispatching; the result callback and the thread
                        // run later, outside this catch.
                        Log.e(TAG, "Failed to send data to wear", e)
                    }

                }

                override fun onConnectionSuspended(i: Int) {
                }

                // A failed connect sends nothing and does not retry; the next sendDataToWear call
                // registers fresh callbacks and connects again.
                override fun onConnectionFailed(connectionResult: ConnectionResult) {
                    unregister()
                }
            }
            // Built with the application context because the static client outlives any caller.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = GoogleApiClient.Builder(context.applicationContext).addApi(Wearable.API).build()
            }
            mGoogleApiClient!!.registerConnectionCallbacks(callbacks)
            mGoogleApiClient!!.registerConnectionFailedListener(callbacks)

            // Callbacks are registered before connect, so a connect that completes quickly still
            // reaches them.
            mGoogleApiClient!!.connect()
        }


        /***********************************Test Data****************************************************/
        private fun getRegularRouteDetails(): ArrayList<String> {
            // A fixed list in the same "lat,long" string form as regularRouteDetails.
            val arrayList = ArrayList<String>()
            arrayList.add("9.8674,76.3055")
            arrayList.add("9.7686,76.3179")
            arrayList.add("9.7686,76.3179")
            arrayList.add("9.7179,76.3179")
            arrayList.add("9.6766,76.3385")
            return arrayList
        }

        private fun getAlternateRouteList(): ArrayList<String> {
            // A fixed list in the same string form as alternateRouteDetails.
            val arrayList = ArrayList<String>()
            arrayList.add("9.8681,76.3069")
            arrayList.add("9.8701,76.3248")
            arrayList.add("9.8329,76.3351")
            arrayList.add("9.7896,76.3584")
            arrayList.add("9.7199,76.3584")
            arrayList.add("9.6752,76.3399")
            return arrayList
        }

        // Sends "path#messageData" as the message path to the given node
        internal fun sendMessage(node: Node, messageData: String, path: String) {
            // The payload bytes are empty, so the data travels only inside the path string.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path + "#" + messageData, ByteArray(0))
                    .setResultCallback(
                            object : ResultCallback<MessageApi.SendMessageResult> {
                                override fun onResult(sendMessageResult: MessageApi.SendMessageResult) {

                                    // A failed send is logged with its status code and not
                                    // retried.
                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                        Log.e("GoogleApi", "Failed to send message with status code: " + sendMessageResult.getStatus().getStatusCode())
                                    }
                                }
                            }
                    )
        }

        /**
         * Copies the prepared DataMap into a PutDataMapRequest at the given path and blocks until
         * the write completes. It reads the shared client, which must already be connected.
         */
        class SendToDataLayerThread(var path: String, var dataMap: DataMap) : Thread() {
            override fun run() {

                val putDataMapReq = PutDataMapRequest.create(path)
                val putDataMap = putDataMapReq.getDataMap()
                putDataMap.putAll(dataMap)
                val putDataReq = putDataMapReq.asPutDataRequest()
                // Asks the Data Layer to deliver this item without its usual batching delay.
                putDataReq.setUrgent()
                val result = Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq).await()

                // Either outcome is only logged; nothing is reported back to the caller.
                if (result.getStatus().isSuccess()) {
                    Log.v("myTag", "DataMap: " + dataMap + " sent successfully to data layer ")
                } else {
                    //Log the error
                    Log.v("myTag", "ERROR: failed to send DataMap to data layer")
                }
            }
        }


    }
}
