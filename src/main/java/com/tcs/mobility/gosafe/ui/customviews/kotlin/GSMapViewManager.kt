package com.tcs.mobility.gosafe.ui.customviews.kotlin

import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * This class Will provide the Mapview Singleton instance to the views by
 * providing the context.
 */
class GSMapViewManager : OnMapReadyCallback
{

    companion object
    {

        private var singleInstance: MapView? = null


        fun getMapInstance(context : Context): MapView
        {
            // The view is created once with the first caller's context. Later calls return that
            // same view whatever context they pass.
            if(singleInstance == null)
            {
                singleInstance = MapView(context)
                singleInstance!!.onCreate(null)
            }
            else
            {
                //if instance is already there remove the mapview from already attached parent.
                if(singleInstance!!.parent is ViewGroup)
                {
                    (singleInstance!!.parent as ViewGroup).removeView(singleInstance)
                }

            }
            // A reused view is detached from its old parent first, because a view can have only
            // one parent and adding it elsewhere would throw.
            return singleInstance!!
        }


        fun destroy()
        {
            // This releases the map and drops the reference. The next getMapInstance call builds a new MapView.
            singleInstance?.let { mapView ->
                (mapView.parent as? ViewGroup)?.removeView(mapView)
                mapView.onDestroy()
            }
            singleInstance = null
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {

        if(null != googleMap)
        {
            // If used to setup the map as Read Only Map
            // Setting none to avoid selection of location.
            googleMap.setOnMapClickListener(null)
            googleMap.setOnMapLongClickListener(null)

            //Map Type Normal by default.
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            //Enabling Gesture for map.
            googleMap.uiSettings.isZoomGesturesEnabled = true
            //Enabling zoom control in map
            googleMap.uiSettings.isZoomControlsEnabled = true
        }
    }

}
