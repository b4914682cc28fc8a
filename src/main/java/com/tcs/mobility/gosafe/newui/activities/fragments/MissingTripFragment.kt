/*
 * Shows one trip flagged as missing (its distance in miles, its start and end addresses and a map
 * of its route) and records the user's yes or no answer. newInstance loads the TripBean from
 * DbEngine by id and stores the id and bean in the arguments; onCreate reads them back, and
 * onAttach sets mContext before onViewCreated uses it. onViewCreated fills the text and starts the
 * MapView; its async onMapReady draws the route through MapUtil. getPathBean draws a polyline and
 * pins from a list of GPS points and fits the camera after layout. onClick writes the answer,
 * reports it to the callback and drops the trip id from the stored set of missing ids.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.newui.activities.Utils.getTripDateFull
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.MissedTripCallbacks
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.MapUtil
import com.tcs.mobility.gosafe.ui.utils.kotlin.GSBuildSettings
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import kotlinx.android.synthetic.main.fragment_missing_trips.*
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

/**
 * Acts as its own click listener and map-ready callback, so `this` is handed to both buttons and
 * to getMapAsync.
 */
class MissingTripFragment : Fragment(), View.OnClickListener, OnMapReadyCallback {
    private var tripID: String? = null
    private var tripBean: TripBean? = null

    /**
     * Holds the point most recently visited by getPathBean's loop; once the loop ends this is the
     * route's last point, where the end pin goes.
     */
    private var latitude_point: Double = 0.toDouble()
    private var longitude_point: Double = 0.toDouble()

    /**
     * Set only from the first element of the list given to getPathBean; used for the green start
     * pin.
     */
    private var latitude_startPoint: Double = 0.toDouble()
    private var longitude_startPoint: Double = 0.toDouble()
    /**
     * Passed to PolylineOptions.width, which is measured in screen pixels.
     */
    private val ROUTE_WIDTH = 10

    private var mapView: MapView? = null
    private var mapViewLayout: RelativeLayout? = null
    private var loadingBar: ProgressBar? = null
    private var map: GoogleMap? = null
    /**
     * Written by getPathBean on the main thread and by PopulateGPXFileTask.doInBackground on a
     * worker thread.
     */
    private var gpxList: List<GPSTrailDBBean>? = ArrayList()
    /**
     * Set by newInstance, or by onAttach when the host implements MissedTripCallbacks; onClick
     * dereferences it with !!.
     */
    private var missedTripCallbacks: MissedTripCallbacks?=null

    /**
     * Assigned by newInstance and again by onAttach; reading it before either runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the trip id and bean come only from these argument keys, which
        // newInstance wrote.
        arguments?.let {
            tripID = it.getString("tripID")
            tripBean = it.getSerializable("tripBean") as TripBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_missing_trips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txt_missingtripdistancevalue.typeface = getMediumTypeface(mContext)
        // The metre distance is converted to miles and cut to two decimals with HALF_EVEN; a value
        // of 2.125 shows as "2.12 Mi", because a tie rounds to the even digit.
        txt_missingtripdistancevalue.text =
            BigDecimal(DEUtilities.converstMeterIntoMiles(tripBean!!.distance)).setScale(
                2,
                RoundingMode.HALF_EVEN
            ).toString() + " Mi"
        var startAddressText: String = ""
        var endAddressText: String = ""
        val trip_start_address = tripBean!!.startLocationAddress

        // A null address, one equal to FrameworkConstants.START_ADDRESS in any case, or one made
        // only of characters up to space, all show the confirming_location text; any other address
        // goes through GuiUtils.returnCustomAddress.
        if (trip_start_address == null) {
            startAddressText = mContext.resources.getString(R.string.confirming_location)
        } else if (trip_start_address.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)
            || trip_start_address.trim { it <= ' ' }.length == 0
        ) {
            startAddressText = mContext.resources.getString(R.string.confirming_location)
        } else {
            startAddressText =
                GuiUtils.returnCustomAddress(this!!.mContext, trip_start_address!!)
        }

        // The end address follows the same rule and is also compared with START_ADDRESS.
        val trip_end_address = tripBean!!.endLocationAddress
        if (trip_end_address == null) {
            endAddressText = mContext.resources.getString(R.string.confirming_location)
        } else if (trip_end_address.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)
            || trip_end_address.trim { it <= ' ' }.length == 0
        ) {
            endAddressText = mContext.resources.getString(R.string.confirming_location)
        } else {
            endAddressText = GuiUtils.returnCustomAddress(mContext, trip_end_address!!)
        }

        txt_missingtripstartaddress?.let {
            it.text = startAddressText
        }

        txt_missingtripendaddress?.let {
            it.text = endAddressText
        }
        val dateFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(mContext)
        dateFormat.format(tripBean!!.startTime)
        dateFormat.format(tripBean!!.endTime)
        getTripDateFull(tripBean!!.startTime, mContext)
        txt_missingtripstartaddress.typeface = getMediumTypeface(mContext)
        txt_missingtripendaddress.typeface = getMediumTypeface(mContext)
        // Both buttons share onClick, which tells them apart by view id.
        yesBtn.setOnClickListener(this)
        noBtn.setOnClickListener(this)
        // MapView must receive onCreate with the saved state before getMapAsync; onMapReady then
        // arrives later on the main thread.
        mapView = view.findViewById<MapView>(R.id.msngMap) as MapView
        this.mapViewLayout = view.findViewById<RelativeLayout>(R.id.mapLyt) as RelativeLayout
        loadingBar = view.findViewById<ProgressBar>(R.id.mapLoader) as ProgressBar
        mapView!!.onCreate(savedInstanceState)
        mapView!!.getMapAsync(this)

    }

    /**
     * Replaces the context given to newInstance with the attached one, and takes the callback from
     * the host when newInstance's is gone (after recreation).
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        if (missedTripCallbacks == null) missedTripCallbacks = context as? MissedTripCallbacks
    }

    /**
     * For an id matching neither button, the database write and the callback are skipped, but the
     * preference cleanup below still runs.
     */
    override fun onClick(v: View) {
        val iid = v.id
        if (iid == com.tcs.mobility.gosafe.gui.R.id.noBtn) {
            // tripID!! throws if the arguments held no id; the same letter goes to the database
            // and to the callback.
            DbEngine.getInstance(mContext)!!.updateMissedTripFeed("N", tripID!!)
            missedTripCallbacks!!.onAcceptOrDecline("N")
        } else if (iid == com.tcs.mobility.gosafe.gui.R.id.yesBtn) {
            DbEngine.getInstance(mContext)!!.updateMissedTripFeed("Y", tripID!!)
            missedTripCallbacks!!.onAcceptOrDecline("Y")
        }
        val missingPreference: SharedPreferences = mContext.getSharedPreferences(
            GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
        val editor = missingPreference.edit()
        // Work on a copy: the set returned by SharedPreferences must not be modified in place
        var allMissingIds =
            HashSet(missingPreference.getStringSet(GSUtil.MISSING_TRIPIDS, HashSet<String>())!!)
        // For a stored set {a, b} and tripID b, the set written back is {a}; commit writes
        // synchronously on the main thread.
        if (!allMissingIds.isNullOrEmpty() && allMissingIds.contains(tripID)) {
            allMissingIds.remove(tripID)
        }
        editor.putStringSet(GSUtil.MISSING_TRIPIDS, allMissingIds)
        editor.commit()
    }

    /**
     * The lint suppression covers the isMyLocationEnabled setter, which is only ever set to false
     * here; zoom is capped at 15.5.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        this.map = googleMap
        map!!.clear()
        map!!.uiSettings.isMyLocationButtonEnabled = false
        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.setMaxZoomPreference(15.5f)

        // Without a network the map is made INVISIBLE (it keeps its space) and no route is
        // requested; the loading bar is left as it is.
        if (GuiUtils.isNetworkAvailable(mContext)) {
            mapView!!.visibility = View.VISIBLE
            try {
                // Failures from MapsInitializer are ignored so that drawing still goes ahead.
                MapsInitializer.initialize(mContext.applicationContext)
            } catch (e: Exception) {
            }

            map!!.clear()
            map!!.uiSettings.setMyLocationButtonEnabled(false)
            map!!.uiSettings.setZoomControlsEnabled(false)
            map!!.isMyLocationEnabled = false

            if (tripBean != null) {
                // If getMapWithRoute throws, the loader is still hidden.
                try {
                    // Route drawing is delegated to MapUtil, built with this fragment, with null
                    // as the last argument.
                    MapUtil(this).getMapWithRoute(map!!, mContext, tripBean!!, null)
                    if (mapView != null) {
                        mapView!!.visibility = View.VISIBLE
                        loadingBar!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    loadingBar?.visibility = View.GONE
                }

            }
        } else {
            mapView!!.visibility = View.INVISIBLE
        }
    }

    fun getPathBean(result: MutableList<GPSTrailDBBean>) {
        gpxList = result
        val options = PolylineOptions()
        val size = result.size
        var i = 0
        while (i < size) {
            if (i == 0) {
                latitude_startPoint = result[0].latitude!!.toDouble()
                longitude_startPoint = result[0].longitude!!.toDouble()
            }
            latitude_point = result[i].latitude!!.toDouble()
            longitude_point = result[i].longitude!!.toDouble()

            options.add(
                LatLng(
                    latitude_point,
                    longitude_point
                )
            )
            i++
        }
        options.width(ROUTE_WIDTH.toFloat()).color(Color.BLUE)
        // map!! needs onMapReady to have run before this method is called.
        map!!.addPolyline(options)

        map!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    latitude_startPoint,
                    longitude_startPoint
                )
            ).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_pin_green))
        )
        // The end pin is added only for the GREEN or BLUE theme, and both branches add the same
        // red pin; other themes get no end pin.
        if (GSBuildSettings.BACKGROUND_COLOR_THEME == GSBuildSettings.THEME_GREEN) {
            map!!.addMarker(
                MarkerOptions().position(
                    LatLng(
                        latitude_point,
                        longitude_point
                    )
                ).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_pin_red))
            )
        } else if (GSBuildSettings.BACKGROUND_COLOR_THEME == GSBuildSettings.THEME_BLUE) {
            map!!.addMarker(
                MarkerOptions().position(
                    LatLng(
                        latitude_point,
                        longitude_point
                    )
                ).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_pin_red))
            )
        }
        try {
            // activity!! needs the fragment to be attached when this runs.
            MapsInitializer.initialize(activity!!.applicationContext)
        } catch (e: Exception) {
        }

        // newLatLngBounds with padding needs the map view to have a size, so the camera fit waits
        // for layout. The listener removes itself on its first call, so the fit and the 0.2
        // zoom-out run once.
        mapViewLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mapViewLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // options.points holds every point added in the loop above, so the bounds cover
                // the whole route with a 5-pixel padding.
                val pointsOnCurrentPolyline = options.points
                if (pointsOnCurrentPolyline != null && pointsOnCurrentPolyline!!.size > 0) {
                    val builder = LatLngBounds.Builder()
                    for (currentLocation in pointsOnCurrentPolyline!!) {
                        builder.include(currentLocation)
                    }
                    map!!.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            5
                        )
                    )
                    // If the bounds fit gives zoom 14.0, this animates to 13.8, leaving some
                    // margin around the route.
                    map!!.animateCamera(
                        CameraUpdateFactory.zoomTo(
                            map!!.cameraPosition.zoom - 0.2f
                        )
                    )
                }
            }
        })

    }

    /**
     * Each lifecycle method is forwarded to the MapView; the catch also absorbs the
     * NullPointerException from mapView!! once onDestroyView has set it to null.
     */
    override fun onResume() {
        super.onResume()
        try {
            mapView!!.onResume()
        } catch (e: Exception) {
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            mapView!!.onLowMemory()
        } catch (e: Exception) {
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            mapView!!.onPause()
        } catch (e: Exception) {
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            mapView!!.onSaveInstanceState(outState)
        } catch (e: Exception) {
        }

    }

    /**
     * onDestroyView has normally already destroyed the MapView and cleared it, so mapView!! throws
     * here and the catch swallows it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mapView!!.onDestroy()
        } catch (e: Exception) {
        }

    }

    override fun onStart() {
        super.onStart()
        try {
            mapView!!.onStart()
        } catch (e: Exception) {
        }

    }

    override fun onStop() {
        super.onStop()
        try {
            mapView!!.onStop()
        } catch (e: Exception) {
        }

    }

    /**
     * The MapView is destroyed and the reference cleared before super, so the fragment holds no
     * view after its view is gone.
     */
    override fun onDestroyView() {
        try {
            mapView!!.onDestroy()
        } catch (e: Exception) {
        }
        mapView = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Reads the trip from DbEngine synchronously on the caller's thread; the bundle must hold
         * "tripID" and the database must find that trip, or the !! calls throw.
         */
        @JvmStatic
        fun newInstance(
            bundl:Bundle,context: Context,
            missedTripCallback: MissedTripCallbacks) : MissingTripFragment {
            return MissingTripFragment().apply {
                // Inside this apply block, tripID, missedTripCallbacks, mContext and tripBean
                // resolve to the fragment's own properties, not to Bundle members. The trip id and
                // bean are also put into the arguments, so that onCreate gets them back after
                // recreation.
                arguments = Bundle().apply {
                    tripID = bundl.getString("tripID")
                    missedTripCallbacks = missedTripCallback
                    mContext = context
                    tripBean =
                        DbEngine.getInstance(mContext)!!.getTripById(tripID!!)
                    println("missing trip selection "+tripBean!!.tripId)
                    putString("tripID", tripID)
                    putSerializable("tripBean", tripBean)
                }
            }
        }
    }

    /**
     * Inner so that it can write the fragment's gpxList and read its map and tripBean.
     * onPreExecute hides the map and shows the loader, doInBackground loads the GPS trails off the
     * main thread, and onPostExecute draws the route only for a non-empty list, then restores the
     * map. Its constructor parameters shadow the fragment's fields of the same names.
     */
    inner class PopulateGPXFileTask
        (val mContext: Context,
        val tripId: String,
        val mapView: MapView,
        val loadingBar: ProgressBar) :
        AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String): String {
            try {
                // On failure gpxList keeps its previous value, so onPostExecute may draw from an
                // older list.
                gpxList = DbEngine.getInstance(mContext)!!.getAllGPSTrails(tripId)
            } catch (e: Exception) {
            }

            // The result is not used; onPostExecute reads gpxList instead.
            return ""
        }

        override fun onPreExecute() {
            if (mapView != null) {
                mapView!!.visibility = View.GONE
                loadingBar!!.visibility = View.VISIBLE
            }
            super.onPreExecute()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                if (gpxList != null && !gpxList!!.isEmpty()) {
                    MapUtil(this@MissingTripFragment).getMapWithRoute(
                        map!!, mContext,
                        tripBean!!, null
                    )
                }
                if (mapView != null) {
                    mapView!!.visibility = View.VISIBLE
                    loadingBar!!.visibility = View.GONE
                }
            } catch (e: Exception) {
            }

        }

    }

}
