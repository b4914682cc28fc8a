/*
 * Draws a trip's GPS trail on a GoogleMap as a thinned polyline with two markers. getMapWithRoute
 * stores the map, trip, context and frequent events, then reads the trail from DbEngine into the
 * companion gpxList. If that read gives null, it asks DashboardCalls for the trails; otherwise
 * checkForFrequestEvents starts DrawPath. DrawPath thins the trail into loctnlist off the main
 * thread, then on the main thread draws the line, fits the camera and calls showMarkers, which
 * passes the trail to EventsUploader. getMapWithRoute must run first, because it sets the map and
 * the lateinit fields that everything after it reads with !!.
 */
package com.tcs.mobility.gosafe.ui.utils

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.FrequentEvent
import com.tcs.mobility.gosafe.gstripvalidator.kotlin.TripValidator
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.OnMapReadyToLoadListener
import com.tcs.mobility.gosafe.ui.utils.kotlin.EventsUploader
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator
import java.util.ConcurrentModificationException
import kotlin.math.abs
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

/**
 * A MapUtil class with map related util functions.
 * @param mFragment The parent fragment.
 * @property gpxList A list of gpx trails to be plotted of the screen.
 */
class MapUtil(mFragment: Fragment) {
    private var map: GoogleMap? = null
    internal lateinit var tripBean: TripBean
    private var mFrequentEvents: List<FrequentEvent>? = null
    val mfragment: Fragment = mFragment
    internal lateinit var mContext:Context
    /**
     * Points for the polyline. DrawPath fills this list only while it is empty, so a later draw on
     * the same instance reuses the earlier points.
     */
    var loctnlist: MutableList<LatLng> = ArrayList()
    var polyOptions: PolylineOptions? = null
    /**
     * Holds the last kept point, then the end marker position and the reference point for
     * distanceBetweenTrails.
     */
    var latitude_point: Double = 0.0
    var longitude_point: Double = 0.0
    /**
     * Holds the trail's first point, which becomes the first marker position.
     */
    var latitude_startPoint: Double = 0.0
    var longitude_startPoint: Double = 0.0

    /**
     * A method to call method to load map.
     * @param maps The google maps object.
     * @param context The parent activity context.
     * @param bean The trip bean.
     */
    fun getMapWithRoute(maps: GoogleMap, context: Context, bean: TripBean, frequentEvents: List<FrequentEvent>?){
        map= maps
        tripBean = bean
        mContext = context
        mFrequentEvents = frequentEvents
        // Use DbEngine object
        val dbInstance = DbEngine.getInstance(mContext)!!
        // Writes the companion gpxList, which every MapUtil instance shares. tripId must be
        // non-null or the !! throws.
        gpxList = dbInstance.getAllGPSTrails(tripBean.tripId!!)
        // Only null triggers a server fetch. An empty list goes to checkForFrequestEvents, which
        // draws nothing for it.
        if(gpxList==null){
            getGPSTrails()
        }else{
            checkForFrequestEvents()
        }
    }

    /**
     * A method to call api to fetch gfs trails.
     */
    private fun getGPSTrails() {
        DashboardCalls.getInstance().getGPSTrails(mContext, mfragment, tripBean.tripId!!)
    }

    /**
     * A method that checks for frequest events.
     */
    private fun checkForFrequestEvents() {
        if(gpxList!=null) {
            if(gpxList!!.size>0) {
                // The size is already known to be above zero here, so the log always records
                // "Success".
                GSLogger.savePseudoLog(LogConstants.MAP_SERVICE_TAG, "", LogConstants.MAP_SERVICE + if (gpxList!!.size > 0) "Success" else "Failed", true)
                // Frequent events only change the line style: green at width 20 instead of blue at
                // width 10.
                if(mFrequentEvents!=null&&mFrequentEvents!!.size>0){
                    // Draw the path on the screen
                    DrawPath(gpxList, true).execute()
                }else {
                    // Draw the path on the screen
                    DrawPath(gpxList, false).execute()
                }
            }
        }
    }

    /**
     * A method to draw the path on the map
     * @param gpxList the gpx list
     */
    private inner class DrawPath(gpxList: List<GPSTrailDBBean>?, isFrequentEvent: Boolean) : AsyncTask<Void, Void, Void>() {
        internal var gpxList: List<GPSTrailDBBean>? = null
        internal var isFrequentEvent = false
        internal var updatedGpxList: List<GPSTrailDBBean> = ArrayList<GPSTrailDBBean>()
        init {
            this.gpxList = gpxList
            this.isFrequentEvent = isFrequentEvent
        }
        /**
         * Runs off the main thread and writes the outer fields loctnlist and the point
         * coordinates, which onPostExecute then reads.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            // If loctnlist already has points, the second branch only refreshes the start and end
            // coordinates from the current trail instead of rebuilding the list.
            if (gpxList != null && loctnlist.size==0) {
                latitude_startPoint = gpxList!![0].latitude!!.toDouble()
                longitude_startPoint = gpxList!![0].longitude!!.toDouble()
                for (i in gpxList!!.indices) {
                    var timeDiff:Long = 0
                    if(i>0) {
                        // Integer seconds: the millisecond gap divided by 1000 is rounded down, so
                        // 1500 ms gives 1 and 800 ms gives 0.
                        timeDiff = abs(gpxList!![i].time - gpxList!![i - 1].time) / 1000
                    }
                    // && binds before ||. A point is kept if its accuracy is above 7 and it is at
                    // least one whole second after the previous point; the first and last points
                    // are always kept. For points at 0, 800 and 2300 ms, the second point gives 0
                    // and is dropped unless it is last, and the third gives 1.
                    if ((gpxList!![i].accuracy > 7) && (timeDiff > 0.5) || i == 0 || i == gpxList!!.size - 1) {
                        latitude_point = gpxList!![i].latitude!!.toDouble()
                        longitude_point = gpxList!![i].longitude!!.toDouble()
                        loctnlist.add(LatLng(latitude_point, longitude_point))
                    }
                }
                // Only when the stored preference equals "WATCH" (case ignored) is the full,
                // unthinned trail sent to the wear device.
                if (PreferencesManager(mContext).getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {
                    WearCommunicator.setTripRoute(gpxList)
                    WearCommunicator.sendDataToWear(mContext, "", WearCommunicator.DATA_LAYER, WearCommunicator.PATH_TRIP_MAP)
                }
            }else if(loctnlist.size>0){
                if(gpxList!!.size>0){
                    latitude_startPoint = gpxList!![0].latitude!!.toDouble()
                    longitude_startPoint = gpxList!![0].longitude!!.toDouble()
                    latitude_point = gpxList!![gpxList!!.size-1].latitude!!.toDouble()
                    longitude_point = gpxList!![gpxList!!.size-1].longitude!!.toDouble()
                }
            }

            return null
        }
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            try {
                // An empty list means no points were thinned, so the trails are requested from the
                // server again instead of drawing.
                if (loctnlist.isEmpty()) {
                    getGPSTrails()
                } else {
                    polyOptions = PolylineOptions()
                    if (isFrequentEvent) {
                        polyOptions?.width(ROUTE_WIDTH_FREQUENT_EVENTS.toFloat())?.color(Color.GREEN)
                    } else {
                        polyOptions?.width(ROUTE_WIDTH.toFloat())?.color(Color.BLUE)
                    }
                    polyOptions?.addAll(loctnlist)
                    // Clearing first removes earlier lines and markers, so repeated draws do not
                    // stack on the map.
                    map!!.clear()
                    map!!.addPolyline(polyOptions)
                    try {
                        val builder = LatLngBounds.Builder()
                        for (loc in loctnlist) {
                            builder.include(loc)
                        }

                        // fit the camera to all points of the route
                        val bounds = builder.build()
                        val padding = 100 // offset from edges of the map in pixels
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        // Fits the camera to the whole route. Once the map finishes loading, the
                        // callback below moves it to the first trail point at zoom 12.5, replacing
                        // that fit.
                        map!!.animateCamera(cu)
                        latitude_startPoint = gpxList!![0].latitude!!.toDouble()
                        longitude_startPoint = gpxList!![0].longitude!!.toDouble()
                        val loc = LatLng(latitude_startPoint, longitude_startPoint)
                        map!!.setOnMapLoadedCallback {
                            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12.5f))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Markers are added after clear() and the polyline, so the clear does not
                    // remove them.
                    showMarkers(isFrequentEvent)
                }
            } catch (e: ConcurrentModificationException) {
                GSLogger.savePseudoLog("MapUtil", "DrawPath", "error in loading map " + e.message, false)
            }
        }
    }
    internal var callback: OnMapReadyToLoadListener? = null
    /**
     * A method to show the trip start and destination markers on the map.
     */
    private fun showMarkers(isfrequentEvent: Boolean) {
        // The first marker goes at the first trail point. The second goes at
        // latitude_point/longitude_point, which holds the last kept point or the last trail point.
        map!!.addMarker(MarkerOptions().position(LatLng(latitude_startPoint,longitude_startPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gps)))
        map!!.addMarker(MarkerOptions().position(LatLng(latitude_point,longitude_point)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_startpoint)))
        // Passes the full companion gpxList, not the thinned points.
        EventsUploader.getInstance().populateEvents(mContext, tripBean, gpxList, map!!)
    }

    /**
     * Haversine distance from this trail point to latitude_point/longitude_point, with coordinates
     * passed as strings. The latitude and longitude must be non-null.
     */
    private fun distanceBetweenTrails(trailBean: GPSTrailDBBean): Double{
        val latStart = trailBean.latitude
        val longStart = trailBean.longitude
        val validator = TripValidator(mContext)
        return validator.haversine(latStart!!, longStart!!, latitude_point.toString(), longitude_point.toString())
    }

    companion object {
        /**
         * Polyline widths in screen pixels, used for the blue and green styles.
         */
        private const val ROUTE_WIDTH = 10
        private const val ROUTE_WIDTH_FREQUENT_EVENTS = 20

        /** * gpx gpxList trails  */
        var gpxList: List<GPSTrailDBBean>? =null
    }
}
