/*
 * Chooses and drives one of two trip-recording engines according to an integer mode. The GPS
 * engine serves the all-movement, in-vehicle and location modes, and the OBD engine serves the OBD
 * mode. Callers set the mode, call configure and setRawDataLoggingStatus, and only then start a
 * trip, because starting builds a fresh engine and hands it the stored config and logging flag
 * through !!. Later calls such as setSpeedLimit, setRouteAlerts and interruptTrip go to the engine
 * field of the current mode. A mode matching none of those four constants makes every routed call
 * do nothing.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Context
import android.location.Location

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DEConfig
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.ITripStateInterface
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig

import java.util.ArrayList

/**
 * DrivingEngineFactory Class used to instantiate and manage DrivingEngines based on the current mode
 */
class DrivingEngineFactory(c: Context, tripState: ITripStateInterface) {

    private var mTripStateInterface: ITripStateInterface = tripState
    /**
     * Every routing method reads this value to decide which of the two engine fields to use.
     */
    private var currentDrivingEngineMode: Int = 0
    /**
     * Assigned only when a trip starts in a GPS mode. A routed call made in a GPS mode before any
     * trip has started finds null here and throws on !!.
     */
    private var gpsDrivingEngine: GPSDrivingEngine? = null
    private var obdDrivingEngine: OBDDrivingEngine? = null
    private var config: DEConfig? = null
    /**
     * Passed unchanged to each new engine and must be set before a trip starts.
     */
    private var isRawDataLoggingEnabled: String? = null
    private var mContext : Context = c

    fun setCurrentDrivingEngineMode(mode: Int) {
        currentDrivingEngineMode = mode
    }

    /**
     * Only the arguments of the branch taken are forced non-null. obDeviceConfig is required only
     * in OBD mode and may be null in the GPS modes.
     */
    fun startTripRecording(tripId: String?, eventsListener: IEventsListener?, startLocation: Location?, obDeviceConfig: OBDDeviceConfig?) {

        if (currentDrivingEngineMode == UtilConstants.AppModeConstants.ALL_MOVEMENT || currentDrivingEngineMode == UtilConstants.AppModeConstants.IN_VEHICLE || currentDrivingEngineMode == UtilConstants.AppModeConstants.LOCATION) {
            startGPSTripRecording(tripId!!, eventsListener!!, startLocation!!)
        } else if (currentDrivingEngineMode == UtilConstants.AppModeConstants.OBD) {
            startObDTripRecording(tripId!!, eventsListener!!, startLocation!!, obDeviceConfig!!)
        }

    }

    private fun startGPSTripRecording(tripId: String, eventsListener: IEventsListener, startLocation: Location) {
        // Each start creates a new engine and overwrites the field, so later routed calls reach
        // only the most recently started engine.
        gpsDrivingEngine = GPSDrivingEngine(mContext,mTripStateInterface)
        gpsDrivingEngine!!.setRawDataLoggingStatus(isRawDataLoggingEnabled!!)
        // The logging flag and config reach the engine before startTripRecording begins, so
        // recording starts with both already in place.
        gpsDrivingEngine!!.configure(config!!)
        gpsDrivingEngine!!.startTripRecording(tripId, eventsListener, startLocation)
    }

    private fun startObDTripRecording(tripId: String, eventsListener: IEventsListener, startLocation: Location, obdDeviceConfig: OBDDeviceConfig) {
        obdDrivingEngine = OBDDrivingEngine(mContext,mTripStateInterface)
        obdDrivingEngine!!.setRawDataLoggingStatus(isRawDataLoggingEnabled!!)
        obdDrivingEngine!!.configure(config!!)
        obdDrivingEngine!!.startTripRecording(tripId, eventsListener, startLocation, obdDeviceConfig)
    }

    fun interruptTrip(interruptId: Int) {

        // Any exception here is logged and swallowed, including the NullPointerException when no
        // engine exists for the current mode. setSpeedLimit and setRouteAlerts let the same
        // failure propagate instead.
        try {
            if (currentDrivingEngineMode == UtilConstants.AppModeConstants.ALL_MOVEMENT || currentDrivingEngineMode == UtilConstants.AppModeConstants.IN_VEHICLE|| currentDrivingEngineMode == UtilConstants.AppModeConstants.LOCATION) {
                gpsDrivingEngine!!.interruptTrip(interruptId)
            } else if (currentDrivingEngineMode == UtilConstants.AppModeConstants.OBD) {
                obdDrivingEngine!!.interruptTrip(interruptId)
            }
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }

    }

    /**-------------- PUBLIC METHODS ---------------- **/

    fun configure(config: DEConfig) {
        // DEBuildSettings.configure is not tied to this factory instance. The config is also kept
        // here for engines created at the next trip start.
        DEBuildSettings.configure(config)
        this.config = config
    }

    fun setRawDataLoggingStatus(isRawDataLoggingEnabled: String) {
        this.isRawDataLoggingEnabled = isRawDataLoggingEnabled
    }

    fun setSpeedLimit(threshold: Float) {
        if (currentDrivingEngineMode == UtilConstants.AppModeConstants.ALL_MOVEMENT || currentDrivingEngineMode == UtilConstants.AppModeConstants.IN_VEHICLE|| currentDrivingEngineMode == UtilConstants.AppModeConstants.LOCATION) {
            gpsDrivingEngine!!.setSpeedLimit(threshold)
        } else if (currentDrivingEngineMode == UtilConstants.AppModeConstants.OBD) {
            obdDrivingEngine!!.setSpeedLimit(threshold)
        }
    }

    /**
     * The annotation declares Throwable for Java callers. A missing engine for the current mode
     * throws from here rather than being caught.
     */
    @Throws(Throwable::class)
    fun setRouteAlerts(alertBeanList: ArrayList<RiskyRouteAlert>) {
        if (currentDrivingEngineMode == UtilConstants.AppModeConstants.ALL_MOVEMENT || currentDrivingEngineMode == UtilConstants.AppModeConstants.IN_VEHICLE|| currentDrivingEngineMode == UtilConstants.AppModeConstants.LOCATION) {
            gpsDrivingEngine!!.setRouteAlerts(alertBeanList)
        } else if (currentDrivingEngineMode == UtilConstants.AppModeConstants.OBD) {
            obdDrivingEngine!!.setRouteAlerts(alertBeanList)
        }
    }

    /**
     * Stops whichever engines have been created, whatever the current mode is. The fields keep
     * their engines afterward.
     */
    fun stopDrivingEngine() {
        if(gpsDrivingEngine != null)
            gpsDrivingEngine!!.stopDrivingEngine()

        if(obdDrivingEngine != null)
            obdDrivingEngine!!.stopOBDEngine()
    }
}
