/*
 * Records a driving trip from an OBD device. Each OBD speed reading becomes a Location that feeds
 * the speed calculator, the distance calculator and the event detector, while GPS fixes from the
 * trip recorder only supply coordinates for the trip's start and end locations. configure and
 * setRawDataLoggingStatus must be called before startTripRecording, which builds the trip info,
 * the sub-modules, the trip recorder and then the OBD engine, in that order. The trip ends on
 * device disconnect, after more than five readings in a row with no engine activity, or through
 * interruptTrip. stopTrip runs only once: it tears down the collectors, fills the shared
 * DETripInfo through populateTripInfo and reports it to the trip-state interface.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Context
import android.location.Location

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DEConfig
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DETripInfo
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDELocationListener
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDistanceListener
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IRecorderInterface
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.ISpeedInterface
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.ITripStateInterface
import com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin.DistanceCalculator
import com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin.SpeedCalculator
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEDateTimeUtils
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.AbstractEventsHandler
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EHLocationEx
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EventDetector
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.GSLocation
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.kotlin.AbstractPluginEngine
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.EngineRPMOBDCommand
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.SpeedCommand
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDEngine
import com.tcs.mobility.gosafe.plugin.obd.kotlin.PluginEngineFactory

/**
 * The trip-state interface receives onTripStarted, onTripUpdated and onTripStopped, each with the
 * same DETripInfo object that this engine keeps mutating.
 */
class OBDDrivingEngine(private val mContext: Context, mTripStateInterface: ITripStateInterface) {

    private val TAG = "OBDDrivingEngine"

    /**
     * Created fresh by each startTripRecording; most methods dereference it with !!, so they need
     * a trip to have been started first.
     */
    private var onGoingDETripInfo: DETripInfo? = null

    private val iTripStateInterface: ITripStateInterface
    private var eventDetector: EventDetector? = null
    private var speedCalculator: SpeedCalculator? = null
    private var distanceCalculator: DistanceCalculator? = null
    private var tripConfiguration: DEConfig? = null
    private var iEventsListener: IEventsListener? = null
    private var tripRecorder: TripRecorder? = null

    /**
     * Separates the first GPS fix, which goes to the start location, from every later fix, which
     * goes to the end location; it is never reset.
     */
    private var isTripStartLocationAlreadySet: Boolean = false
    private var rawDataWriter: RawDataWriter? = null
    /**
     * Must be set through setRawDataLoggingStatus before startTripRecording. Any value other than
     * UtilConstants.RAWDATA_DISABLED creates a RawDataWriter and is passed to it as its mode.
     */
    private var isRawDataLoggingEnabled: String? = null

    private var obdEngine: OBDEngine? = null

    /**
     * isTripStopped makes stopTrip run once; isTripStarted is set by the first OBD speed reading
     * that is not negative.
     */
    private var isTripStopped = false
    private var isTripStarted = false

    /**
     * Latest GPS fix. It is copied as the template for each OBD-derived Location, so those
     * locations carry the last known coordinates.
     */
    private var currentLocation: Location? = null
    /**
     * Counts consecutive readings without engine activity: negative speeds and RPM values at or
     * below zero. Any non-negative speed or positive RPM resets it to 0.
     */
    private var rpmCounter: Int = 0

    init {
        iTripStateInterface = mTripStateInterface
    }

    /**
     * The order matters. The sub-modules read the trip id for the raw-data file, the trip recorder
     * needs the trip info, and the OBD engine starts last so that its callbacks find every
     * collector already built.
     */
    fun startTripRecording(tripId: String, eventsListener: IEventsListener, startLocation: Location, obDeviceConfig: OBDDeviceConfig) {
        iEventsListener = eventsListener
        intializeDETripInfo(tripId)
        intializeSubModules()
        initializeTripRecorder()
        initializeOBDRecorder(obDeviceConfig)
    }

    private fun intializeDETripInfo(tripId: String) {
        onGoingDETripInfo = DETripInfo()
        onGoingDETripInfo!!.tripId = tripId
    }

    private fun intializeSubModules() {
        // tripConfiguration is cleared in stopTrip, so configure has to be called again before
        // every trip.
        if (tripConfiguration == null) {
            throw IllegalArgumentException(("Driving Engine Needs to be configured before recording!!!"))
        }

        eventDetector = EventDetector(mContext, iEventsListener!!)
        // Both the detector and the distance calculator derive distance from speed, because OBD
        // readings carry speed and time but no position.
        eventDetector!!.setDistanceCalculationMode(AbstractEventsHandler.CALCULATE_DISTANCE_FROM_SPEED)
        speedCalculator = SpeedCalculator(mContext, iSpeedListener)
        distanceCalculator = DistanceCalculator(iDistanceListener)
        distanceCalculator!!.setDistanceCalculationMode(DistanceCalculator.CALCULATE_DISTANCE_FROM_SPEED)

        if (isRawDataLoggingEnabled != UtilConstants.RAWDATA_DISABLED) {
            rawDataWriter = RawDataWriter(mContext, onGoingDETripInfo!!.tripId!!, isRawDataLoggingEnabled!!)
            rawDataWriter!!.startRecordingForOBD()
        }
    }

    /**
     * Setting obdEngine to null makes a second call only log, so stopTrip and outside callers can
     * both invoke this.
     */
    fun stopOBDEngine() {
        showLog("stop OBD Engine Initiated")
        if (obdEngine != null) {
            showLog("ObdEngine stop called!!!")
            obdEngine!!.unregisterOBDEngine()
            obdEngine = null
        }
    }

    private fun initializeOBDRecorder(obdDeviceConfig: OBDDeviceConfig) {

        obdEngine = PluginEngineFactory.getInstance().getOBDEngine(mContext, true)
        obdEngine!!.startDataCollection(obdDeviceConfig, pluginListener)
    }

    private fun initializeTripRecorder() {

        tripRecorder = TripRecorder(mContext, object : IRecorderInterface {

            override fun onGPSdelayed() {
            }
        }
        )

        // In OBD mode the recorder's fixes reach locationListener, which only updates
        // currentLocation and the coordinates of the trip's start and end.
        tripRecorder!!.setTripRecorderMode(TripRecorder.OBD_MODE)
        tripRecorder!!.startRecording(mContext, locationListener, onGoingDETripInfo!!, null)

    }

    private val locationListener = object : IDELocationListener {

        override fun onLocationReceived(loc: Location) {
            updateLocationDetails(loc)
        }

        override fun onEventDetected(eventDetector: EventDetector) {
        }
    }


    private val pluginListener = object : AbstractPluginEngine.PluginListener {
        override fun onNoDeviceFound() {

        }

        override fun onDeviceDisconnected() {
            // A lost connection ends the trip with OBD_DEVICE_CONNECTION_FAILURE.
            showPseudoLog(TAG, "onDeviceDisconnected", "Device Disconnected Called!!!", true)
            stopTrip(DEConstants.TerminationId.OBD_DEVICE_CONNECTION_FAILURE)
        }

        // Despite the callback's name, every OBD command arrives here and is routed by its type.
        override fun onLocationUpdate(command: OBDCommand) {
            decodeOBDCommand(command)
        }

        override fun onDeviceConnected(deviceConfig: OBDDeviceConfig) {
        }

        override fun onTripStarted(deviceConfig: OBDDeviceConfig) {
        }

        override fun onTripEnded() {
        }

    }


    /**
     * Example of the stop rule: RPM readings 0,0,0,0,0 leave rpmCounter at 5 and the trip running.
     * A sixth such reading makes it 6, which is above 5, so stopTrip(ZERO_RPM_VALUE) runs. A
     * positive RPM or a non-negative speed in between restarts the count from 0.
     */
    private fun decodeOBDCommand(command: OBDCommand) {

        if (command is SpeedCommand) {

            val speedInKpH: Float = command.numericValue.toFloat()
            if (speedInKpH >= 0) {
                rpmCounter = 0
                val speedInMetersPerSecond: Float = DEUtilities.convertKpHIntoMeterPerSecond(speedInKpH)
                val timeInMillis: Long = command.commandResponseTime
                val location: Location

                // Without a GPS fix the Location keeps default coordinates. Accuracy is forced to
                // 1.0 in both branches so the accuracy check in processOBDCommand always passes
                // for OBD data.
                if (currentLocation == null) {
                    location = Location("gps")
                    location.accuracy = 1.0F
                } else {
                    location = Location(currentLocation)
                    location.accuracy = 1.0F
                }
                location.speed = speedInMetersPerSecond
                // The timestamp is the OBD command's response time, not the time of the GPS fix
                // the copy came from.
                location.time = timeInMillis

                showLog("OBD Location Update: \nSpeed : $speedInMetersPerSecond\nSpeed In KpH : $speedInKpH\nTime In Millis: $timeInMillis\nTime : ${DEDateTimeUtils.getGmtTime(timeInMillis, DEDateTimeUtils.LOGGER_TIME_FORMAT)}")

                // Only the first valid reading fires onTripStarted and records the start battery
                // level. Every later reading refreshes the end location time and the end battery
                // level instead.
                if (!isTripStarted) {

                    if (iTripStateInterface != null) {
                        iTripStateInterface.onTripStarted(onGoingDETripInfo!!)
                    }

                    isTripStarted = true

                    // If a GPS fix already set the start location, only its time is overwritten,
                    // which keeps the GPS coordinates. Otherwise the OBD-derived location is
                    // stored as the start location.
                    if (onGoingDETripInfo!!.startLocation == null) {
                        onGoingDETripInfo!!.startLocation = location
                    } else {
                        onGoingDETripInfo!!.startLocation!!.time = timeInMillis
                    }
                    onGoingDETripInfo!!.batteryLevelAtTripStart = DEUtilities.getBatteryLevel(mContext).toFloat()

                } else {

                    // The first reading after the start stores this Location object as the end
                    // location. After that only its time changes; updateLocationDetails writes its
                    // coordinates.
                    if (onGoingDETripInfo!!.endLocation == null) {
                        onGoingDETripInfo!!.endLocation = location
                    } else {
                        onGoingDETripInfo!!.endLocation!!.time = timeInMillis
                    }
                    onGoingDETripInfo!!.batteryLevelAtTripEnd = DEUtilities.getBatteryLevel(mContext).toFloat()
                }
                processOBDCommand(location)
            } else {
                // A negative speed counts toward the zero-activity stop just as a non-positive RPM
                // does.
                rpmCounter++

                if (rpmCounter > 5) {
                    stopTrip(DEConstants.TerminationId.ZERO_RPM_VALUE)
                }
            }

        } else if (command is EngineRPMOBDCommand) {
            if (command.numericValue.toFloat() > 0) {
                rpmCounter = 0
            } else {
                rpmCounter++
            }

            if (rpmCounter > 5) {
                stopTrip(DEConstants.TerminationId.ZERO_RPM_VALUE)
            }
        }
    }


    /**
     * The first fix either fills the coordinates of a start location already created by the OBD
     * path, keeping that location's OBD time, or becomes the start location itself. The early
     * return stops that first fix from also becoming the end location.
     */
    private fun updateLocationDetails(location: Location) {
        currentLocation = location
        if (!this.isTripStartLocationAlreadySet) {
            if (this.onGoingDETripInfo!!.startLocation != null) {
                this.onGoingDETripInfo!!.startLocation!!.latitude = location.latitude
                this.onGoingDETripInfo!!.startLocation!!.longitude = location.longitude
            } else {
                this.onGoingDETripInfo!!.startLocation = location
            }
            this.isTripStartLocationAlreadySet = true


            return
        }
        if (this.onGoingDETripInfo!!.endLocation != null) {
            this.onGoingDETripInfo!!.endLocation!!.latitude = location.latitude
            this.onGoingDETripInfo!!.endLocation!!.longitude = location.longitude
        } else {
            this.onGoingDETripInfo!!.endLocation = location
        }
    }

    /**
     * The speed calculator sees every reading. The distance calculator's result decides whether
     * event detection runs; when it does not, the location is logged wrapped without any detected
     * events.
     */
    private fun processOBDCommand(location: Location) {

        speedCalculator!!.onNewLocationReceived(location)

        val isEventToBeDetected: Boolean = distanceCalculator?.onNewLocationReceived(location)!!
        showLog("isEventToBeDetected : $isEventToBeDetected")
        val gsLocation = GSLocation(location)
        gsLocation.rawSpeed = location.speed
        var ehLocation = EHLocationEx(gsLocation)


        // OBD-derived locations always have accuracy 1.0, so for them this test depends only on
        // isEventToBeDetected.
        if (location.accuracy <= 1.0 && isEventToBeDetected) {
            ehLocation = eventDetector!!.performOBDEventDetection(location)!!
        }
        doRawDataLoggingAndGpxFileWriting(ehLocation)

    }


    /**
     * Despite the name, this only writes raw data, and only when logging is enabled.
     */
    private fun doRawDataLoggingAndGpxFileWriting(ehLocation: EHLocationEx) {
        if (isRawDataLoggingEnabled != UtilConstants.RAWDATA_DISABLED) {
            rawDataWriter!!.logOBD(ehLocation)
        }
    }

    /**
     * Called from the distance listener at the minimum-distance and five-mile marks.
     * TRIP_IN_PROGRESS selects the running events summary rather than the stop summary.
     */
    protected fun updateTripInfo() {
        GSLogger.showLog("updatetripinfo obddrivingengine")
        populateTripInfo(DEConstants.TerminationId.TRIP_IN_PROGRESS)
        if (iTripStateInterface != null) {
            iTripStateInterface.onTripUpdated(onGoingDETripInfo!!)
        }
    }

    /** Trip Stop  */
    /**
     * Trip Stop call will be done either by the UI module or by the Driving Engine itself within this method itself
     *
     * @param terminationType All the possible terminations details can be found in [DEConstants.TerminationId]
     */

    private fun stopTrip(terminationType: Int) {

        // This is logged before the duplicate check, so repeated stop requests still leave a log
        // entry.
        showPseudoLog(TAG, "stopTrip", "Trip Stopped: tremination Type - $terminationType", true)

        if (isTripStopped) {
            showLog("Trip Already Stopped   obddrivingengine.")
            return
        }

        // The flag is set before teardown so that any stop request arriving during teardown
        // returns early.
        isTripStopped = true

        // The OBD engine is stopped first so that no further commands reach the calculators while
        // their figures are being read.
        stopOBDEngine()

        speedCalculator!!.unregisterAlarmReceiver()

        tripRecorder!!.stopRecording()
        rawDataWriter?.stopRecording()

        // Trip info is filled before the configuration is cleared and before onTripStopped, so the
        // listener receives the final figures.
        populateTripInfo(terminationType)

        tripConfiguration = null

        if (iTripStateInterface != null) {
            iTripStateInterface.onTripStopped(onGoingDETripInfo!!)
        }
    }

    private val iSpeedListener = object : ISpeedInterface {

        override fun onSpeedLimitViolated(location: Location) {
        }

        override fun onLowSpeed() {
        }
    }

    /**
     * Listener for distance events
     */

    private val iDistanceListener = object : IDistanceListener {

        override fun onTwentyFiveMileDistance() {
        }

        override fun onFatigueStageReached() {
        }

        // Of all the distance callbacks, only this one and onFiveMileDistance push a progress
        // update; the others have empty bodies.
        override fun onMinimumDistanceAttained() {
            updateTripInfo()
        }

        override fun onFiveMileDistance() {
            updateTripInfo()
        }

        override fun onFiftyMileDistance() {
        }

        override fun onMaximumDistanceAttained() {
        }

        override fun onDistanceViolated(location: Location) {
        }

        override fun onMileageViolated(location: Location) {
        }

        override fun onTimeFrameViolated(location: Location) {

        }

        override fun onMaximumDistanceBetweenTwoLocationUpdates() {

        }

        override fun onPlaneTripDetected() {

        }


    }

    /**
     * Trip info population happens here.
     */
    private fun populateTripInfo(terminationId: Int) {
        // Gathers the event lists by id and appends each non-empty one to a single eventList.
        // Counts go to acceleration from ACCELERATION and GSACCELERATION, and to braking from
        // BRAKING, GSBRAKING and CENTER_CORRECTED_BRAKING. Route violations are only listed.
        // Distance, speed, idle and over-speed figures are then copied onto the trip info.
        showLog("Populating Trip Information obd")
        onGoingDETripInfo!!.terminationId = terminationId
        onGoingDETripInfo!!.terminationType = DEUtilities.getTerminationType(terminationId)

        // A running trip reads the detector's current summary; every other termination id reads
        // the summary taken on trip stop.
        val eventsSummary = if (terminationId == DEConstants.TerminationId.TRIP_IN_PROGRESS) {
            eventDetector!!.eventsSummary
        } else {
            eventDetector!!.eventsSummaryOnTripStop
        }
        val eventsList = arrayListOf<Events>()
        // Each lookup yields null for an event id missing from the summary map.
        val accelerationList: ArrayList<Events>? = eventsSummary!![Events.EventId.ACCELERATION]
        val brakingList: ArrayList<Events>? = eventsSummary[Events.EventId.BRAKING]
        val routeViolationList: ArrayList<Events>? = eventsSummary[Events.EventId.ROUTEVIOLATION]
        val speedingList: ArrayList<Events>? = eventsSummary[Events.EventId.SPEEDING]
        val gsBrakingList = eventsSummary[Events.EventId.GSBRAKING]
        val gsAccelerationList = eventsSummary[Events.EventId.GSACCELERATION]
        val centerCorrectedBrakingList = eventsSummary[Events.EventId.CENTER_CORRECTED_BRAKING]

        if (!DEUtilities.isListEmpty(accelerationList)) {
            eventsList.addAll(accelerationList as Collection<Events>)
            // The count methods take each event's violatedValue and add to the existing totals
            // rather than replacing them.
            accelerationList!!.indices.forEach { i ->
                val event = accelerationList[i]
                showLog("Acceleration Events :$event")
                onGoingDETripInfo!!.increaseAccelerationCount(event.violatedValue)
            }
        }
        if (!DEUtilities.isListEmpty(brakingList)) {
            eventsList.addAll(brakingList as Collection<Events>)
            brakingList!!.indices.forEach { i ->
                val event = brakingList[i]
                showLog("Braking Events :$event")
                onGoingDETripInfo!!.increaseBrakingCount(event.violatedValue)
            }
        }
        if (!DEUtilities.isListEmpty(routeViolationList)) {
            eventsList.addAll(routeViolationList as Collection<Events>)
            routeViolationList!!.indices.forEach { i -> showLog("Route Events :\n" + routeViolationList[i]) }
        }
        if (!DEUtilities.isListEmpty(speedingList)) {
            eventsList.addAll(speedingList as Collection<Events>)
            speedingList!!.indices.forEach { i ->
                val event = speedingList[i]
                showLog("Speeding Events :\n$event")
                onGoingDETripInfo!!.increaseSpeedViolationCount(event.violatedValue)

            }
        }
        if (!DEUtilities.isListEmpty(gsBrakingList)) {
            eventsList.addAll(gsBrakingList as Collection<Events>)
            gsBrakingList!!.indices.forEach { i ->
                val event = gsBrakingList[i]
                showLog("GSBrake Events :$event")
                onGoingDETripInfo!!.increaseBrakingCount(event.violatedValue)
            }
        }
        if (!DEUtilities.isListEmpty(gsAccelerationList)) {
            eventsList.addAll(gsAccelerationList as Collection<Events>)
            gsAccelerationList!!.indices.forEach { i ->
                val event = gsAccelerationList[i]
                showLog("GSAcceleration Events :$event")
                onGoingDETripInfo!!.increaseAccelerationCount(event.violatedValue)
            }
        }
        if (!DEUtilities.isListEmpty(centerCorrectedBrakingList)) {
            eventsList.addAll(centerCorrectedBrakingList as Collection<Events>)
            centerCorrectedBrakingList!!.indices.forEach { i ->
                val event = centerCorrectedBrakingList[i]
                showLog("Center Braking Events :$event")
                onGoingDETripInfo!!.increaseBrakingCount(event.violatedValue)
            }
        }

        onGoingDETripInfo!!.eventList = eventsList

        // The speed-range distances and the speed statistics come from the same calculators that
        // processOBDCommand fed during the trip.
        val speedRangeDistance = eventDetector!!.getSpeedRangeDistance()
        onGoingDETripInfo!!.setArrMilesSpeedRange(speedRangeDistance)

        val tripMilesTimeArray = distanceCalculator!!.getTripMilesTimeArray()

        val totalDistance = distanceCalculator!!.getTotalDistance()
        onGoingDETripInfo!!.arrTripMilesTime = tripMilesTimeArray
        onGoingDETripInfo!!.distance = totalDistance

        val averageSpeed = speedCalculator!!.getAverageSpeed()
        val maxSpeed = speedCalculator!!.getMaxSpeed()
        val idleTime = speedCalculator!!.getIdleTime()
        val milesAtOverSpeed = eventDetector!!.getMilesAtOverSpeed()
        val durationAtOverSpeed = eventDetector!!.getDurationAtOverSpeed()

        onGoingDETripInfo!!.avgSpeed = averageSpeed
        onGoingDETripInfo!!.maxSpeed = maxSpeed
        onGoingDETripInfo!!.idleTime = idleTime
        onGoingDETripInfo!!.milesAtOverSpeed = milesAtOverSpeed
        onGoingDETripInfo!!.durationAtOverSpeed = durationAtOverSpeed



        showLog("On Going Trip :" + onGoingDETripInfo!!.toString())
    }

    fun interruptTrip(interruptId: Int) {

        // Lets callers end the trip with their own termination id; the once-only guard in stopTrip
        // still applies.
        stopTrip(interruptId)
    }

    /**
     * Stores the trip configuration and applies it to the build settings
     *
     * @param config Configuration Object. To see the available configuration options see [DEConfig]
     */
    fun configure(config: DEConfig) {
        // The same config is also applied to the global DEBuildSettings.
        tripConfiguration = config
        DEBuildSettings.configure(config)
    }


    fun setRawDataLoggingStatus(isRawDataLoggingEnabled: String) {
        this.isRawDataLoggingEnabled = isRawDataLoggingEnabled
    }

    /**
     * This only takes effect after startTripRecording has created the event detector; an earlier
     * call is dropped.
     */
    fun setSpeedLimit(threshold: Float) {
        if (eventDetector != null) {
            eventDetector?.setSpeedLimit(threshold)
        }
    }

    @Throws(Throwable::class)
    fun setRouteAlerts(alertBeanList: ArrayList<RiskyRouteAlert>?) {
        // A null list, or a call made before any trip has started, is ignored. Otherwise the
        // alerts are stored on the trip info and handed to the detector if it exists.
        if (alertBeanList == null) {
            return
        }
        val tripInfo: DETripInfo = onGoingDETripInfo ?: return
        tripInfo.riskyRouteAlerts = alertBeanList

        if (eventDetector != null) {
            eventDetector?.setRouteAlerts(alertBeanList)
        }
    }

    /**
     * Returns the live trip object, which is null before the first startTripRecording.
     */
    val tripInfo: DETripInfo?
        get() = onGoingDETripInfo

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

    /**
     * Unlike showLog, this saves the message through GSLogger.savePseudoLog along with the method
     * name and the isTripData flag.
     */
    private fun showPseudoLog(tag: String, methodName: String, message: String, isTripData: Boolean) {
        GSLogger.savePseudoLog(tag, methodName, message, isTripData)
    }
}
