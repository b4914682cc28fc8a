/*
 * Registers with the platform GPS provider for fix updates and forwards each fix that passes an
 * accuracy and speed check to a single IDELocationListener. startListeningToGpsUpdates records the
 * caller's listener and registers the internal locationListener using the current interval and
 * distance values. stopListeningToLocationUpdates removes that registration. In developer builds
 * the internal listener replaces each fix's reported speed with one computed from the previous
 * accepted fix.
 */
package com.tcs.mobility.gosafe.drivingengine.location.kotlin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDELocationListener
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Class to start/stop receiving location updates
 */
class DELocationManager(context: Context) {

    private val TAG: String = "DELocationManager"

    /**
     * Application context taken from the constructor argument, used for the permission checks and
     * the system service lookup.
     */
    private val mContext: Context

    private var mLocationManager: LocationManager

    /**
     * Receives accepted fixes; set only by startListeningToGpsUpdates and left unchanged by stop.
     */
    private var mLocationListener: IDELocationListener? = null

    //Time and Distance to filter GPS Location Updates
    private var MIN_UPDATE_INTERVAL = (1 * 1000).toLong() // Every 1 second
    private var MIN_UPDATE_DISTANCE = (1).toFloat() // 1 meter

    init {
        mContext = context.getApplicationContext()
        mLocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Registering location update listeners and start to receive location updates at the configured time and distance
     */
    open fun startListeningToGpsUpdates(listener: IDELocationListener?) {
        // A null listener returns before logging or registering, so any earlier listener stays in
        // place.
        if (listener == null) return

        mLocationListener = listener
        // Save Message on Log File
        GSLogger.savePseudoLog("DELocationManager", "startListeningToGpsUpdates", "Request for Location Updates initiated", true)
        // Start Requesting for GPS Updates
        if (ContextCompat.checkSelfPermission(this!!.mContext, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // Without ACCESS_FINE_LOCATION nothing is registered and no error is reported; the
            // interval and distance are read at this moment.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_INTERVAL!!, MIN_UPDATE_DISTANCE!!, this!!.locationListener!!)
        }
    }

    /**
     * Setting next polling values for location services
     */
    open fun setListeningParameters(minTime: Long, minDistance: Float) {
        // Values are not checked and only take effect on the next startListeningToGpsUpdates call,
        // since a running registration keeps the values it was made with.
        MIN_UPDATE_INTERVAL = minTime
        MIN_UPDATE_DISTANCE = minDistance
    }

    private val locationListener = object : LocationListener {
        // Last fix that passed the filter; rejected fixes never replace it, and it survives stop
        // and restart.
        internal var previousLocation: Location? = null

        /**
         * Receiving location information
         * @param location Location information
         */
        override fun onLocationChanged(location: Location?) {
            /*
             *  Condition Checks for Valid Location
             *  Check for Location Accuracy below a threshold
             *  Check for Positive Values of Speed
             */
            GSLogger.showLog("onlocation chngd")
            if(location!=null) {
                // A fix is kept only if its accuracy is strictly below MIN_LOCATION_ACCURACY and
                // its speed is zero or more; other fixes are dropped without notifying anyone.
                if (location.getAccuracy() < DEConstants.TripConstants.MIN_LOCATION_ACCURACY && location.getSpeed() >= 0) {
                    // Developer builds replace the reported speed with one derived from consecutive fixes
                    if (DEBuildSettings.DEVELOPER_BUILD) {
                        // The speed is overwritten before logging and forwarding, so both the log
                        // and the listener see the derived value.
                        location.speed = getSpeed(previousLocation, location)
                        GSLogger.showLog("onlocation chngd if")
                    }
                    showLog("Location Update Obtained: ")
                    showLog("Latitude : " + location.getLatitude())
                    showLog("Longitude : " + location.getLongitude())
                    showLog("Speed : " + location.getSpeed())
                    showLog("Time : " + location.getTime())

                    GSLogger.savePseudoLog("DELocationManager", "onLocationChanged", "Speed : " + location.getSpeed(), false)

                    // Stored after any speed overwrite, so the next derived speed is measured from
                    // this fix.
                    previousLocation = location

                    if (mLocationListener != null) {
                        mLocationListener!!.onLocationReceived(location)
                        GSLogger.showLog("again")
                    }
                }
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}

        private fun showLog(message: String) {
            GSLogger.showLog(TAG + " >> " + message)
        }

        // Combines horizontal distance and altitude change as sqrt(h² + a²); 3 m across and 4 m up
        // gives 5 m, and a missing fix gives 0.
        private fun getDistance(previousLocation: Location?, currentLocation: Location?): Float {
            var distance = 0f

            if (previousLocation != null && currentLocation != null) {
                var horizontal = Math.abs(currentLocation.distanceTo(previousLocation))
                val altitude = Math.abs((currentLocation.getAltitude() - previousLocation.getAltitude()).toFloat())

                horizontal *= horizontal
                horizontal += altitude * altitude
                distance = Math.abs(Math.sqrt(horizontal.toDouble()).toFloat())
            }
            return distance
        }

        // Metres per second from two fixes; the first accepted fix gives 0, and equal timestamps
        // also give 0.
        private fun getSpeed(previousLocation: Location?, currentLocation: Location?): Float {

            var speedValue = 0f
            if (previousLocation == null) {
                GSLogger.showLog("previousLocation $previousLocation")
                return 0f
            }

            val deltaTime = currentLocation!!.time - previousLocation.time
            if (deltaTime != 0L) {
                val deltaDistance = getDistance(previousLocation, currentLocation)
                // Location times are in milliseconds, so 5 m over 2000 ms gives 5 / 2.0 = 2.5 m/s.
                speedValue = (deltaDistance / (deltaTime / 1000f))
            }
            return speedValue
        }
    }

    /**
     * Stops listening to gps updates
     */
    open fun stopListeningToLocationUpdates() {
        GSLogger.showLog("Remove Location Updates")

        if (ContextCompat.checkSelfPermission(this!!.mContext, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // Only the platform registration is removed; previousLocation is kept, so after a
            // restart the first derived speed is measured from the fix before the stop.
            mLocationManager!!.removeUpdates(locationListener)
        }
    }
}
