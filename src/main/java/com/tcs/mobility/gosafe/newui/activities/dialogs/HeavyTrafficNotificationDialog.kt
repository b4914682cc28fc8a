/*
 * Shows a full-screen dialog with a map of a trip's usual route beside the alternate routes
 * returned by a web service, and marks route alerts that lie near the usual route. Callers build
 * it with newInstance, and onCreateView reads those arguments back. onViewCreated starts the
 * embedded MapView and asks for the map asynchronously. When onMapReady receives the map it
 * requests the route details, and the success callback stores the trail, alternate routes and
 * alerts in fields before drawTrip draws them. The fragment's lifecycle callbacks forward to the
 * MapView, and a connectivity receiver is registered in onResume and removed in onPause.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.IntentFilter
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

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
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.GetAlternateRouteService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSMapViewManager
import com.tcs.mobility.gosafe.ui.utils.kotlin.NetworkStateReceiver

import java.io.IOException
import java.util.Locale

import kotlin.jvm.JvmStatic

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.AlternateRoute
import newframework.newdatamodel.AlternateRouteDetails
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.PreventiveAlert

/**
 * The map, the two header buttons and the network receiver all call back into this same fragment
 * instance.
 */
class HeavyTrafficNotificationDialog : DialogFragment(), NetworkStateReceiver.NetworkStateReceiverListener,
    OnMapReadyCallback, View.OnClickListener {
    private var mContext: Activity? = null
    private var latitude_startPoint = 0.0
    private var longitude_startPoint = 0.0
    private var latitude_point = 0.0
    private var longitude_point = 0.0
    /**
     * Filled from the route service response in onMapReady; drawTrip geocodes each alert's
     * location text.
     */
    private var preventiveAlerts: List<PreventiveAlert>? = null
    /**
     * Points of the usual route; the first becomes the green start pin and the last the red end
     * pin.
     */
    private var gpxList: List<GPSTrailDBBean>? = null
    private var alternateRoutePoints: List<LatLng>? = null
    private var regularRoutePoints: List<LatLng>? = null
    /**
     * Stroke width shared by the blue usual route and every red alternate route.
     */
    private val ROUTE_WIDTH = 10
    private val maxZoom = 25.0f
    private val maxZoomUpdate = true
    /**
     * drawTrip draws one red polyline for each entry, built from that entry's way points.
     */
    private var alternateRoutes: List<AlternateRoute?>? = null
    private var driverID: String? = null
    private var tripId: String? = null
    private var startLocation: String? = null
    private var endLocation: String? = null
    private var mapView: MapView? = null
    private var map: GoogleMap? = null
    /**
     * Holds the route point of the latest alert placed on the map; each alert that qualifies
     * overwrites it.
     */
    private var mlatLng: LatLng? = null

    private var networkStateReceiver: NetworkStateReceiver? = null
    private var progressBar: ProgressBar? = null
    private var noNetLayout: RelativeLayout? = null
    lateinit var pageHeading: TextView
    lateinit var mAlertHeading: TextView
    lateinit var mAlertBody: TextView
    private var doneButton: Button? = null
    lateinit var geocoder: Geocoder

    /**
     * Removes the title bar here, because requestFeature must run before the dialog's content is
     * set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_heavytraffic_notification, container)
        initializeViewLevelControls(mView, savedInstanceState)
        val bundle = this.arguments
        // The keys must match those written by newInstance. The !! means a dialog created without
        // arguments fails here, while a missing key falls back to an empty string.
        tripId = bundle!!.getString("tripId", "")
        startLocation = bundle.getString("startLocation", "")
        endLocation = bundle.getString("endLocation", "")
        // Read once here and passed as the first argument of the route request in onMapReady.
        driverID = DbEngine.getInstance(mContext)!!.customerId
        return mView
    }

    private fun initializeViewLevelControls(mView: View, savedInstanceState: Bundle?) {
        pageHeading = mView.findViewById(R.id.titleText_heavy)
        mAlertHeading = mView.findViewById(R.id.alternativeRoute)
        mAlertBody = mView.findViewById(R.id.detail_desc)
        mapView = mView.findViewById(R.id.mapviews)
        noNetLayout = mView.findViewById(R.id.netLayout)
        progressBar = mView.findViewById(R.id.loadingbar)
        doneButton = mView.findViewById(R.id.doneButton)
        // The done button only closes the dialog; unlike the header buttons in onClick, it does
        // not switch fragments.
        doneButton!!.setOnClickListener { dismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.mapviews)
        // onCreate must reach the MapView before getMapAsync and before the onResume forwarded
        // later, or the map is not set up.
        mapView!!.onCreate(savedInstanceState)
        view.findViewById<ImageButton>(R.id.imgbtn_notification_alternate).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.tripsidemenu_alternate).setOnClickListener(this)
        // The route request waits for onMapReady, so drawTrip always runs after the map field has
        // been assigned.
        mapView!!.getMapAsync(this)
    }

    @SuppressLint("SetTextI18n")
    @Throws(IOException::class)
    private fun drawTrip(map: GoogleMap?) {
        // After the trail loop, latitude and longitude hold the last trail point, which is where
        // the red end pin goes.
        var latitude = 0.0
        var longitude = 0.0
        var start=DoubleArray(2)
        val routePoints = PolylineOptions()
        var mlatLngbounds = ArrayList<LatLng>()
        // start keeps the first trail point for the green start pin; it stays at 0,0 for an empty
        // trail, but then no pins are drawn.
        if (gpxList != null) {
            if (gpxList!!.size > 0) {
                latitude = gpxList!![0].latitude!!.toDouble()
                longitude = gpxList!![0].longitude!!.toDouble()
                start[0] = latitude
                start[1] = longitude
            }
        }
        var j = 0
        while (gpxList != null && j < gpxList!!.size) {
            latitude = gpxList!![j].latitude!!.toDouble()
            longitude = gpxList!![j].longitude!!.toDouble()
            routePoints.add(LatLng(latitude, longitude))
            j++
        }
        routePoints.width(ROUTE_WIDTH.toFloat()).color(Color.BLUE)
        if (routePoints != null) {
            // The blue line and the start and end pins are added only when the trail produced at
            // least one point.
            if (routePoints.points != null && routePoints.points.size > 0) {
                map!!.addPolyline(routePoints)
                val MY_MARKER = MarkerOptions().position(LatLng(start[0],start[1])).icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.icn_pin_green
                    )
                )
                map!!.addMarker(MY_MARKER)
                val MY_MARKER_1 = MarkerOptions().position(LatLng(latitude,longitude)).icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.icn_pin_red
                    )
                )
                map!!.addMarker(MY_MARKER_1)
            }
        }
        // Holds the nearest distance in metres seen so far for the current alert. It is reset for
        // each alert, so every alert finds its own nearest route point.
        var min = 10000f
        var minLocation = 0
        var k = 0
        // Each alert is geocoded from its location text, taking the first of up to 20 matches, and
        // that match is compared with every point of the usual route.
        while (preventiveAlerts != null && k < preventiveAlerts!!.size) {
            min = 10000f
            val geocoder = Geocoder(activity, Locale.getDefault())
            // A geocoder failure leaves drawTrip as the declared IOException, so the remaining
            // alerts, the alternate routes and the camera move are skipped.
            val addressList =
                geocoder.getFromLocationName(preventiveAlerts!![k]!!.getLocation().toString(), 20)
            if (addressList.size > 0) {
                // Find the point of the regular route closest to the alert location
                for (l in 0 until routePoints.points.size) {
                    val latA = routePoints.points[l].latitude
                    val longA = routePoints.points[l].longitude
                    val latB = addressList[0].latitude
                    val longB = addressList[0].longitude
                    val results = FloatArray(1)
                    Location.distanceBetween(latA, longA, latB, longB, results)
                    val distanceBetween = results[0]
                    if (distanceBetween < min) {
                        min = distanceBetween
                        minLocation = l
                    }
                }
                // An alert is shown only if its nearest route point lies within 600 m. For
                // example, distances of 900, 450 and 700 m to three route points give min 450 at
                // index 1, so the pin goes on the second point.
                if (min < 600) {
                    mlatLng = LatLng(routePoints.points[minLocation].latitude, routePoints.points[minLocation].longitude)
                    val marker = BitmapDescriptorFactory.fromResource(R.drawable.icn_pin_red)
                    val marker1 = MarkerOptions().position(mlatLng!!).title(
                        preventiveAlerts!![k].getAlertTitle()
                    )
                        .snippet(preventiveAlerts!![k].getLocation().toString()).icon(marker)
                    map!!.addMarker(marker1)
                    // Each alert that qualifies rewrites the heading and body, so with several
                    // nearby alerts the text describes the last one.
                    val titleView = view!!.findViewById<RelativeLayout>(R.id.titleView)
                    titleView.visibility = View.VISIBLE
                    pageHeading.text = "! " + preventiveAlerts!![k].getAlertTitle()
                    mAlertBody.text =
                        " There is " + preventiveAlerts!![k].getAlertMessage() + " in your usual route. We have found an alternate route."
                }
            }
            k++
        }
        var l = 0
        // Alternate routes are drawn after the alerts, so their red lines sit above the blue usual
        // route.
        while (alternateRoutes != null && l < alternateRoutes!!.size) {
            var wayPoints =
                alternateRoutes!![l]!!.wayPoints!!
            var altRoutes = PolylineOptions()
            var m = 0
            while (wayPoints != null && m < wayPoints.size) {
                val Alatitude = wayPoints[m].latitude!!.toDouble()
                val Alongitude = wayPoints[m].longitude!!.toDouble()
                altRoutes.add(LatLng(Alatitude, Alongitude))
                m++
            }
            altRoutes.width(ROUTE_WIDTH.toFloat()).color(Color.RED)
            map!!.addPolyline(altRoutes)
            l++
        }
        // The camera first fits every usual-route point with 5 px padding and then zooms out by
        // 1.5 levels. Alternate routes are not part of these bounds and can extend past the view.
        regularRoutePoints = routePoints.points
        if (regularRoutePoints!!.isNotEmpty()) {
            val builder = LatLngBounds.Builder()
            for (latLng in regularRoutePoints!!) builder.include(latLng)
            map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5))
            map!!.animateCamera(CameraUpdateFactory.zoomTo(map!!.cameraPosition.zoom - 1.5f))
        }
        // Caps any later zoom at 15.5, whatever level the fitted camera chose.
        map!!.setMaxZoomPreference(15.5f)
    }

    /**
     * Widens the dialog window to fill the screen before calling super. It then forwards resume to
     * the MapView and registers the connectivity receiver.
     */
    override fun onResume() {
        // Get existing layout params for the window
        val params = dialog!!.window!!.attributes
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
        if (mapView != null) {
            mapView!!.onResume()
        }
        networkStateReceiver = NetworkStateReceiver()
        networkStateReceiver!!.addListener(this)
        // Pairs with unregisterReceiver in onPause; a new receiver object is created on every
        // resume.
        activity!!.registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Call super onResume after sizing
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        activity!!.unregisterReceiver(networkStateReceiver)
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    override fun onClick(v: View?) {
        // Both header buttons close the dialog first and then ask the host activity, which must be
        // a RootMenuActivity, to switch to the fragment named by a string resource.
        when (v!!.id) {
            com.tcs.mobility.gosafe.gui.R.id.imgbtn_notification_alternate -> {
                dismiss()
                (activity as RootMenuActivity?)!!.changeFragment(getString(R.string.notifications_title), null)
            }
            com.tcs.mobility.gosafe.gui.R.id.tripsidemenu_alternate -> {
                dismiss()
                (activity as RootMenuActivity?)!!.changeFragment(getString(R.string.achievementtag), null)
            }
        }
    }

    /**
     * Forwards the low-memory signal to the MapView while it still exists.
     */
    override fun onLowMemory() {
        if (mapView != null) {
            mapView!!.onLowMemory()
        }
        super.onLowMemory()
    }

    override fun onDestroy() {
        if (mapView != null) {
            mapView!!.onDestroy()
            // Setting mapView to null makes the later null checks skip the map once it has been
            // destroyed.
            mapView = null
        }
        GSMapViewManager.destroy()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map!!.clear()
        map!!.uiSettings.isMyLocationButtonEnabled = true
        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.uiSettings.isZoomGesturesEnabled = true
        // Shows the map and hides the no-network panel; only a failed request shows the panel
        // again.
        noNetLayout!!.visibility = View.INVISIBLE
        mapView!!.visibility = View.VISIBLE
        try {
            MapsInitializer.initialize(mContext!!.applicationContext)
        } catch (ex: Exception) {
        }
        map!!.clear()
        val GetAlternateRouteService =
            object : GetAlternateRouteService(activity!!) {
                @Throws(IOException::class)
                override fun onSuccessAlternativeRoute(alternateRouteDetails: AlternateRouteDetails?) {
                    // The response can arrive after the dialog's view is gone; returning then
                    // keeps drawTrip away from views that no longer exist.
                    if (view == null) return
                    gpxList = alternateRouteDetails!!.regularRouteGpsTrails
                    alternateRoutes = alternateRouteDetails.alternateRoutes
                    preventiveAlerts = alternateRouteDetails.preventiveAlerts
                    progressBar!!.visibility = View.GONE
                    drawTrip(map)
                }

                // A failed request leaves the map empty and shows the no-network panel in its
                // place.
                override fun onFailed() {
                    progressBar!!.visibility = View.GONE
                    noNetLayout!!.visibility = View.VISIBLE
                }

                override fun onErrors(errorMessage: String?) {
                    progressBar!!.visibility = View.GONE
                    // The toast appears only when there is a message and the fragment still has a
                    // context.
                    errorMessage?.let { msg -> context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() } }
                }
            }
        // tripId, startLocation and endLocation are not null here, because onCreateView defaults
        // them to empty strings.
        GetAlternateRouteService.getAlternateRouteDetails(driverID!!, startLocation!!, endLocation!!, tripId!!)
    }

    /**
     * The network callbacks are empty, so connectivity changes do not change what the dialog
     * shows.
     */
    override fun networkAvailable() {}

    override fun networkUnavailable() {}

    override fun isWifiAvailable(isWifiConnected: Boolean) {}

    companion object {
        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(tripId: String, startLocation: String, endLocation: String): HeavyTrafficNotificationDialog {
            val fragment = HeavyTrafficNotificationDialog()
            val args = Bundle()
            args.putString("tripId", tripId)
            args.putString("startLocation", startLocation)
            args.putString("endLocation", endLocation)
            fragment.arguments = args
            return fragment
        }
    }
}
