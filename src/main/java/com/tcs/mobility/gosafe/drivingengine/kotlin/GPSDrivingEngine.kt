/*
 * Turns a stream of GPS fixes into one driving trip: it starts the trip, feeds each fix to speed,
 * distance and acceleration tracking, collects detected driving events, and fills a shared
 * DETripInfo that is handed to the ITripStateInterface when the trip starts, at five-mile updates
 * and when it stops. A TripRecorder delivers fixes through locationListener and reports its
 * EventDetector through the same listener. SpeedCalculator and DistanceCalculator call back into
 * iSpeedListener and iDistanceListener, which raise rule-violation broadcasts or end the trip.
 * Local broadcasts for walking, auto-stop and manual stop also funnel into stopTrip, which
 * summarizes the trip and tears everything down.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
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
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EHLocationEx
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EventDetector
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.GSLocation
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

import java.util.WeakHashMap

/**
 * The constructor registers the stop receivers at once, before any trip exists. A usable call
 * order is configure, then optionally setRawDataLoggingStatus, then startTripRecording; stopTrip
 * clears the configuration, so configure must run again before the next trip.
 */
class GPSDrivingEngine(c: Context, tripState: ITripStateInterface) {
    private val TAG = "DrivingEngine"
    private var mTripStateInterface: ITripStateInterface? = tripState

    /**
     * A new instance is created on each start and then changed in place; the same reference goes
     * to onTripStarted, onTripUpdated and onTripStopped and is returned by getTripInfo, so
     * listeners see later changes.
     */
    private var onGoingDETripInfo: DETripInfo? = null
    /**
     * Checked by initializeSubModules, which refuses to start while it is null, and set back to
     * null at the end of stopTrip.
     */
    private var tripConfiguration: DEConfig? = null
    private var tripRecorder: TripRecorder? = null
    private var speedCalculator: SpeedCalculator? = null
    private var distanceCalculator: DistanceCalculator? = null
    /**
     * Set only when the recorder reports a detector through locationListener.onEventDetected;
     * until then setSpeedLimit and setRouteAlerts do nothing, and populateTripInfo cannot read
     * event summaries.
     */
    private var eventDetector: EventDetector? = null

    private var mEventsListener: IEventsListener? = null
    /**
     * Previous fix used for acceleration; it is replaced on every fix after the first, whether or
     * not a sample was computed.
     */
    private var previousLocation: Location? = null
    /**
     * Starts at 0, so only positive accelerations can become the maximum; decelerations never
     * lower or set it.
     */
    private var maximumAcceleration = 0.0f
    /**
     * Seconds spent in decelerating intervals, summed by calculateAcceleration and copied into the
     * trip info as decelerationTimeByTripTime.
     */
    private var decelerationTotal = 0f
    private var rawDataWriter: RawDataWriter? = null
    /**
     * Null or UtilConstants.RAWDATA_DISABLED means no RawDataWriter is created for the trip; any
     * other value is passed to the writer as its mode.
     */
    private var isRawDataLoggingEnabled: String? = null
    private var mContext: Context = c
    private var numberofSpeedUpdates = 0
    val START_FOREGROUND_NOTIFICATION_ID = 2000
    private val RULE_TYPE_GEO_FENCE = 1
    private val RULE_TYPE_TIME_FRAME = 2
    private val RULE_TYPE_SPEED = 3
    private val RULE_TYPE_MILEAGE = 4

    init {
        initializeBroadcastReciever()
    }

    fun getMaximumAcceleration(): Float = maximumAcceleration

    fun getDecelerationTotal(): Float = decelerationTotal

    /**
     * Entry point that also takes the start fix: the listener must be stored first because
     * initializeTripRecorder hands it to the recorder, and the start fix is processed last so the
     * trip info already exists when onTripStarted fires.
     */
    fun startTripRecording(tripId: String, eventsListener: IEventsListener, startLocation: Location) {
        mEventsListener = eventsListener
        startTripRecording(tripId, tripConfiguration)
        processNewLocation(startLocation, true)
    }

    /**
     * The steps run in this order because initializeSubModules needs the trip id for the raw data
     * file and initializeTripRecorder needs both the trip info and the listeners that the sub
     * modules back. It throws IllegalArgumentException if configure has not been called.
     */
    fun startTripRecording(tripId: String, config: DEConfig?) {
        intializeDETripInfo(tripId)
        initializeSubModules()
        initializeTripRecorder()
        showLog("trip recording start")
    }

    private fun intializeDETripInfo(tripId: String) {
        showLog("Intialize Trip Bean")
        onGoingDETripInfo = DETripInfo()
        onGoingDETripInfo!!.tripId = tripId
        GSLogger.Companion.savePseudoLog("GPSDrivingengine ", "intializeDETripInfo ", onGoingDETripInfo!!.tripId!!, false)
        // The posted speed limit setting is read once at trip start; changing it mid-trip does not
        // affect this trip info.
        onGoingDETripInfo!!.postedSpeedLimitStatus = AppNotificationSettings.getPostedSpeedLimitStatus(mContext)
    }

    private fun initializeSubModules() {
        if (tripConfiguration == null) {
            throw IllegalArgumentException("Driving Engine Needs to be configured before recording!!!")
        }
        // New calculators are built for every trip, so their speed, idle and distance totals start
        // fresh, unlike maximumAcceleration and decelerationTotal, which live on the engine.
        speedCalculator = SpeedCalculator(mContext, iSpeedListener)
        distanceCalculator = DistanceCalculator(iDistanceListener)
        // Example: a null setting or RAWDATA_DISABLED skips the writer, so rawDataWriter stays
        // null and processNewLocation does no raw logging for this trip.
        if (isRawDataLoggingEnabled != null && isRawDataLoggingEnabled != UtilConstants.RAWDATA_DISABLED) {
            rawDataWriter = RawDataWriter(mContext, onGoingDETripInfo!!.tripId!!, isRawDataLoggingEnabled!!)
            rawDataWriter!!.startRecording()
        }
    }

    private fun initializeTripRecorder() {
        // The recorder reports an over-long gap between GPS updates through onGPSdelayed, which
        // ends the trip with TIME_BETWEEN_UPDATE_IS_VERY_LONG.
        tripRecorder = TripRecorder(mContext,
                object : IRecorderInterface {
                    override fun onGPSdelayed() {
                        stopTrip(DEConstants.TerminationId.TIME_BETWEEN_UPDATE_IS_VERY_LONG)
                    }
                })
        // The mode is set before startRecording so the recorder starts in GPS mode;
        // mEventsListener is passed as is and is whatever the last three-argument start stored.
        tripRecorder!!.setTripRecorderMode(TripRecorder.GPS_MODE)
        tripRecorder!!.startRecording(mContext, locationListener, onGoingDETripInfo!!, mEventsListener)
    }

    /**
     * Receives every fix after the start fix from the recorder; only the call to
     * processNewLocation affects state, the rest is logging.
     */
    private val locationListener = object : IDELocationListener {
        override fun onLocationReceived(loc: Location) {
            GSLogger.showLog("")
            processNewLocation(loc, false)
            GSLogger.showLog("hcg")
            GSLogger.showLog("LOCATION GPSDRIVINGENGINE *** 123" + loc.speed)
        }

        // The recorder supplies its EventDetector here, and it becomes the source of event
        // summaries, speed-range distances and overspeed totals used by populateTripInfo.
        override fun onEventDetected(eventDetectr: EventDetector) {
            eventDetector = eventDetectr
        }
    }
    /**
     * These receivers are unregistered in stopTrip, which is why they are kept as properties and
     * not locals.
     */
    internal lateinit var walkingDetectionTripStop : BroadcastReceiver
    internal lateinit var manualStopReceiver : BroadcastReceiver
    private fun initializeBroadcastReciever(){
         // Ends the trip as AUTO_STOP when either the walking-detected or the trip-auto-stop
         // action arrives; the context is kept only as a field of the receiver.
         walkingDetectionTripStop = object : BroadcastReceiver() {
            lateinit var context: Context
            override fun onReceive(context: Context, intent: Intent) {
                GSLogger.savePseudoLog("activityDetectionListener ", "walkingDetectionTripStop - onReceive ", " Inside OnReceive", false)
                this.context = context
                // Actions are compared without regard to case, and a broadcast with a null action
                // would throw here because of the non-null assertion.
                if (intent.action!!.equals(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP, ignoreCase = true)
                        || intent.action!!.equals(ActRegConstants.TRIP_AUTO_STOP, ignoreCase = true)) {
                    GSLogger.savePseudoLog("activityDetectionListener ", "walkingDetectionTripStop - onReceive ", " Intent Matched - stop trip initiated", false)
                    stopTrip(DEConstants.TerminationId.AUTO_STOP)
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
        filter.addAction(ActRegConstants.TRIP_AUTO_STOP)
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through the
        // same manager reach it; stopTrip unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(walkingDetectionTripStop, filter)
        // Handles the manual stop action but also reports AUTO_STOP, so stopTrip records a
        // stopReason of -1 for it.
        manualStopReceiver = object : BroadcastReceiver() {
            lateinit var context: Context
            override fun onReceive(context: Context, intent: Intent) {
                this.context = context
                if (intent.action!!.equals(ActRegConstants.ACTIVITY_MANUAL_TRIP_STOP, ignoreCase = true)) {
                    GSLogger.savePseudoLog("GPSDrivingEngine ", "Manual stop event receiver - onReceive ", " Manual stop Intent Matched - stop trip initiated", false)
                    stopTrip(DEConstants.TerminationId.AUTO_STOP)
                }
            }
        }
        val mFilterStop = IntentFilter()
        mFilterStop.addAction(ActRegConstants.ACTIVITY_MANUAL_TRIP_STOP)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(manualStopReceiver, mFilterStop)
    }

    private fun processNewLocation(location: Location, isFirstLocation: Boolean) {
        GSLogger.showLog("processnewlocation")
        // The start fix only fills the start location and battery level and announces the trip; it
        // returns before the calculators see it, so it adds no speed, distance or acceleration
        // sample.
        if (isFirstLocation) {
            GSLogger.showLog("processnewlocation    first")
            showPseudoLog(TAG, "processNewLocation",
                    "Trip Start Parameters" + "\nStart Location : " + DEUtilities.getStringFromLocation(location)
                            + "\nStart time:" + DEDateTimeUtils.getGmtTime(location.time, DEDateTimeUtils.DATE_FORMAT_FTP_FORMAT), true)
            onGoingDETripInfo!!.startLocation = location
            onGoingDETripInfo!!.batteryLevelAtTripStart = DEUtilities.getBatteryLevel(mContext).toFloat()
            mTripStateInterface!!.onTripStarted(onGoingDETripInfo!!)
            return
        }
        // The speed returned by SpeedCalculator, not the raw fix speed, decides below whether this
        // fix can become the trip end.
        val speed = speedCalculator!!.onNewLocationReceived(location)
        calculateMaximumAcceleration(location)

        // The raw GPS speed is published through UtilConstants for other code to read, including
        // fixes below the end-location threshold.
        UtilConstants.setCurrentGpsSpeed(location.speed)

        // End location and end battery level move only while the computed speed is above
        // SPEED_TO_UPDATE_END_LOCATION, so a trip that ends with slow or stopped fixes keeps the
        // last fast fix as its end.
        if (speed > DEConstants.TripConstants.SPEED_TO_UPDATE_END_LOCATION) {
            showLog("Setting End Location and end time")
            showLog("End Location:" + DEUtilities.getStringFromLocation(location))
            showLog("End time:" + DEDateTimeUtils.getGmtTime(location.time, DEDateTimeUtils.DATE_FORMAT_FTP_FORMAT))
            onGoingDETripInfo!!.endLocation = location
            onGoingDETripInfo!!.batteryLevelAtTripEnd = DEUtilities.getBatteryLevel(mContext).toFloat()
        }
        // Every non-start fix reaches the distance calculator, whose callbacks can update or end
        // the trip through iDistanceListener.
        distanceCalculator!!.onNewLocationReceived(location)
        val ehLocation_new = GSLocation(location)
        // The raw fix speed is kept on the wrapper, beside whatever GSLocation derives from the
        // fix.
        ehLocation_new.rawSpeed = location.speed // adding raw speed to newly created location
        val ehLocationEx = EHLocationEx(ehLocation_new)
        // Raw logging happens only when a writer was created at start.
        if (rawDataWriter != null) doRawDataLoggingAndGpxFileWriting(ehLocationEx)

        GSLogger.showLog("processnewloc in gpddrivingen")
    }

    /**
     * A sample counts only when the previous fix had a positive speed and a different timestamp, but previousLocation still
     * advances on every fix. Example: 10 m/s then 14 m/s two seconds later gives 2.0 m/s², which
     * becomes the maximum if it is the largest so far.
     */
    private fun calculateMaximumAcceleration(location: Location) {
        if (previousLocation != null) {
            if (previousLocation!!.speed > 0 && location.time != previousLocation!!.time) {
                val acceleration = calculateAcceleration(location, previousLocation!!)
                if (acceleration > getMaximumAcceleration()) {
                    maximumAcceleration = acceleration
                }
            }
        }
        previousLocation = location
    }

    /**
     * Example: 20 m/s then 15 m/s taken 2500 ms later gives a time difference of 2.5 s and a speed
     * difference of -5, so it returns -2.0 m/s² and adds 2.5 s to decelerationTotal. The caller
     * guarantees different timestamps, which keeps the division away from zero.
     */
    protected fun calculateAcceleration(currentLocation: Location, previousLocation: Location): Float {
        val speedDifference = currentLocation.speed - previousLocation.speed
        val timeDifference = (currentLocation.time - previousLocation.time).toFloat() / 1000

        // Only intervals that lose speed add their duration; equal speeds add nothing.
        if (speedDifference < 0) {
            decelerationTotal += timeDifference
        }
        val acceleration = speedDifference / timeDifference

        GSLogger.showLog("Acceleration : $acceleration")
        return acceleration
    }

    private fun doRawDataLoggingAndGpxFileWriting(ehLocation: EHLocationEx) {
        // Callers reach this only with a writer present; this check repeats the start-time test on
        // the logging setting.
        if (isRawDataLoggingEnabled != UtilConstants.RAWDATA_DISABLED) {
            rawDataWriter!!.logGps(ehLocation)
        }
    }

    /**
     * Sends the fix, trip id and rule type as a local "rule_violation_event" broadcast for any
     * in-process receiver.
     */
    private fun broadcastLocationDataForViolationEvent(location: Location, ruleType: Int) {
        val intent = Intent()
        intent.action = "rule_violation_event"
        intent.putExtra("location", location)
        intent.putExtra("tripId", onGoingDETripInfo!!.tripId)
        // The rule type is sent as a String, so 3 becomes "3"; receivers must read it as a string
        // extra.
        intent.putExtra("ruleType", "" + ruleType)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    private val iSpeedListener = object : ISpeedInterface {
        // SpeedCalculator reports a long low-speed stretch, which ends the trip with
        // SPEED_BELOW_MINIMUM_FOR_20_MIN.
        override fun onLowSpeed() {

            stopTrip(DEConstants.TerminationId.SPEED_BELOW_MINIMUM_FOR_20_MIN)
        }

        override fun onSpeedLimitViolated(location: Location) {

            // The trip id stored in GSUtil makes this fire at most once per trip id: the first
            // violation flags the trip, records the id and broadcasts; later ones with the same id
            // are ignored.
            if (GSUtil.SPEED_VIOLATED_TRIPID != onGoingDETripInfo!!.tripId) {
                onGoingDETripInfo!!.isSpeedRuleViolated=true
                GSUtil.SPEED_VIOLATED_TRIPID = onGoingDETripInfo!!.tripId!!
                broadcastLocationDataForViolationEvent(location, RULE_TYPE_SPEED)
                GSLogger.showLog("Speed Limit Violated")
            }

        }
    }

    private val iDistanceListener = object : IDistanceListener {
        override fun onFatigueStageReached() {
            GSLogger.showLog("Listener onFatigueStageReached")
            // The fatigue broadcast is sent only if the user setting allows it; otherwise the
            // callback just logs.
            if (AppNotificationSettings.getDriverFatigueAlertStatus(mContext)) {
                val intent = Intent()
                intent.action = "fatigue_alert"
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
        }

        override fun onMinimumDistanceAttained() {
        }

        override fun onTwentyFiveMileDistance() {
        }

        override fun onFiftyMileDistance() {
        }

        // Distance-based limits end the trip with their own termination ids, here the maximum trip
        // distance.
        override fun onMaximumDistanceAttained() {
            stopTrip(DEConstants.TerminationId.TRIP_MAX_DISTANCE_REACHED)
        }

        override fun onFiveMileDistance() {
            // Each five-mile mark rebuilds the trip summary as TRIP_IN_PROGRESS and reports it to
            // the trip state listener.
            updateTripInfo()
        }

        override fun onPlaneTripDetected() {
            // A plane trip reported by the distance calculator ends the trip with
            // ON_PLANE_TRIP_DETECTED.
            stopTrip(DEConstants.TerminationId.ON_PLANE_TRIP_DETECTED)
        }

        override fun onDistanceViolated(location: Location) {
            // Same once-per-trip-id guard as the speed rule, keyed on
            // GSUtil.GEOFENCE_VIOLATED_TRIPID; this handler flags the trip and logs.
            if (GSUtil.GEOFENCE_VIOLATED_TRIPID != onGoingDETripInfo!!.tripId) {
                onGoingDETripInfo!!.isGeoFenceViolated = true
                GSUtil.GEOFENCE_VIOLATED_TRIPID = onGoingDETripInfo!!.tripId!!
                GSLogger.showLog("Distance Violated")
            }


        }

        override fun onTimeFrameViolated(location: Location) {

            // Once-per-trip-id guard keyed on GSUtil.TIME_VIOLATED_TRIPID; the first violation
            // flags the trip and broadcasts rule type 2.
            if (GSUtil.TIME_VIOLATED_TRIPID != onGoingDETripInfo!!.tripId) {
                onGoingDETripInfo!!.isTimeFrameViolated = true
                GSUtil.TIME_VIOLATED_TRIPID = onGoingDETripInfo!!.tripId!!
                broadcastLocationDataForViolationEvent(location, RULE_TYPE_TIME_FRAME)

                GSLogger.showLog("Time Frame Violated")

            }


        }

        override fun onMileageViolated(location: Location) {
            // Once-per-trip-id guard keyed on GSUtil.MILEGE_VIOLATED_TRIPID; the first violation
            // flags the trip and broadcasts rule type 4.
            if (GSUtil.MILEGE_VIOLATED_TRIPID != onGoingDETripInfo!!.tripId) {
                onGoingDETripInfo!!.isMileageViolated = true
                GSUtil.MILEGE_VIOLATED_TRIPID = onGoingDETripInfo!!.tripId!!
                broadcastLocationDataForViolationEvent(location, RULE_TYPE_MILEAGE)

                GSLogger.showLog("Mileage Violated")

            }

        }

        // A jump between two updates that the distance calculator treats as too large ends the
        // trip with DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG.
        override fun onMaximumDistanceBetweenTwoLocationUpdates() {
            stopTrip(DEConstants.TerminationId.DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG)
        }
    }
    private val iEventsListener = object : IEventsListener {
        override fun onEvent(event: Events) {



            when (event.id) {
                Events.EventId.ACCELERATION -> GSLogger.savePseudoLog(TAG, "iEventsListener", "Acceleration event detected " + event.violatedValue, true)
                Events.EventId.BRAKING -> GSLogger.savePseudoLog(TAG, "iEventsListener", "Braking event detected " + event.violatedValue, true)
                Events.EventId.SPEEDING -> GSLogger.savePseudoLog(TAG, "iEventsListener", "Speeding event detected " + event.violatedValue, true)
                Events.EventId.ROUTEVIOLATION -> GSLogger.savePseudoLog(TAG, "iEventsListener", "RouteViolation event detected " + event.violatedValue, true)
                Events.EventId.GSBRAKING -> GSLogger.savePseudoLog(TAG, "iEventsListener", "Braking event detected " + event.violatedValue, true)
                Events.EventId.CENTER_CORRECTED_BRAKING -> GSLogger.savePseudoLog(TAG, "iEventsListener", "Braking event detected " + event.violatedValue, true)
                Events.EventId.DRIVER_DISTRACTION -> GSLogger.showLog(TAG, "Driver distraction event detected " + event.violatedValue)
                else -> {
                }
            }
            mEventsListener!!.onEvent(event)
        }
    }


    /**
     * Rebuilds the summary in place, so the object passed to onTripUpdated is the same one later
     * passed to onTripStopped.
     */
    private fun updateTripInfo() {
        populateTripInfo(DEConstants.TerminationId.TRIP_IN_PROGRESS)
        if (mTripStateInterface != null) {
            mTripStateInterface!!.onTripUpdated(onGoingDETripInfo!!)
        }
    }

    /**
     * Ends the trip from any source: recorder, calculators, broadcasts or interruptTrip. Recording
     * stops before the summary is built so no new fix changes the numbers while they are read.
     * Then the reason is set and the listener is told. Any exception, such as a missing recorder
     * or detector, is only logged, and the later steps in the try block are skipped.
     */
    private fun stopTrip(terminationType: Int) {

        try {
            showLog("Trip Stopped!! terminationType : $terminationType")
            GSLogger.savePseudoLog("DrivingEngine", "stopTrip", "Trip Stopped!! terminationType : $terminationType", true)
            tripRecorder!!.stopRecording()
            speedCalculator!!.unregisterAlarmReceiver()
            rawDataWriter?.stopRecording()
            // Both receivers were registered in the constructor; after this the engine no longer
            // reacts to stop broadcasts.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(walkingDetectionTripStop)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(manualStopReceiver)
            populateTripInfo(terminationType)
            GSLogger.savePseudoLog("GPSDRIVINGENGINE", "stopTrip", "Trip In Progress,Stop Trip called reason  " + UtilConstants.stopReason, false)
            // Only MANUAL_STOP copies the shared UtilConstants.stopReason; every other
            // termination, including both broadcast stops, records -1.
            if (terminationType == DEConstants.TerminationId.MANUAL_STOP) {
                onGoingDETripInfo!!.stopReason = UtilConstants.stopReason
            } else {
                onGoingDETripInfo!!.stopReason = -1
            }
            if (mTripStateInterface != null) {
                mTripStateInterface!!.onTripStopped(onGoingDETripInfo!!)
            }
            // Clearing the configuration forces configure before the next startTripRecording.
            tripConfiguration = null
        } catch (e: Exception) {
            GSLogger.savePseudoLog("DrivingEngine", "stopTrip", "Trip Stopped error on  terminationType : " + terminationType + " reason " + e.message, true)
        }

    }

    /**
     * Copies the termination id and type, the detected events and the calculator totals into the
     * ongoing trip info. It runs both mid-trip and at stop, and needs the event detector and both
     * calculators to exist.
     */
    private fun populateTripInfo(terminationId: Int) {
        showLog("Populating Trip Information gps")
        onGoingDETripInfo!!.terminationId = terminationId
        onGoingDETripInfo!!.terminationType = DEUtilities.getTerminationType(terminationId)
        var eventsSummary: WeakHashMap<Events.EventId, ArrayList<Events>>?
        eventsSummary = if (terminationId == DEConstants.TerminationId.TRIP_IN_PROGRESS) {
            eventDetector!!.eventsSummary

        } else {
            eventDetector!!.eventsSummaryOnTripStop

        }
        // Events are appended by category in a fixed order: acceleration, braking, cornering,
        // route, speeding, GS braking, GS acceleration, center-corrected braking, then driver
        // distraction.
        val eventList = ArrayList<Events>()
        val accelerationEvents = eventsSummary!![Events.EventId.ACCELERATION]
        val brakingEvents = eventsSummary[Events.EventId.BRAKING]
        val routeEvents = eventsSummary[Events.EventId.ROUTEVIOLATION]
        val speedingEvents = eventsSummary[Events.EventId.SPEEDING]
        val corneringEvents = eventsSummary[Events.EventId.CORNERING]
        val gsBrakingEvents = eventsSummary[Events.EventId.GSBRAKING]
        val gsAccelerationEvents = eventsSummary[Events.EventId.GSACCELERATION]
        val centerBrakeEvents = eventsSummary[Events.EventId.CENTER_CORRECTED_BRAKING]
        val driverDistractionEvents = eventsSummary[Events.EventId.DRIVER_DISTRACTION]

        if (!DEUtilities.isListEmpty(accelerationEvents)) {
            eventList.addAll(accelerationEvents!!)
            var i = 0
            val len = accelerationEvents.size
            while (i < len) {
                showLog("Acceleration Events :" + accelerationEvents[i])
                // Plain and GS acceleration events both feed the acceleration count; plain, GS and
                // center-corrected braking all feed the braking count.
                onGoingDETripInfo!!.increaseAccelerationCount(accelerationEvents[i].violatedValue)
                i++
            }
        }
        if (!DEUtilities.isListEmpty(brakingEvents)) {
            eventList.addAll(brakingEvents!!)
            var i = 0
            val len = brakingEvents.size
            while (i < len) {
                showLog("Braking Events :" + brakingEvents[i])
                onGoingDETripInfo!!.increaseBrakingCount(brakingEvents[i].violatedValue)
                i++
            }
        }
        if (!DEUtilities.isListEmpty(corneringEvents)) {
            eventList.addAll(corneringEvents!!)
            var i = 0
            val len = corneringEvents.size
            while (i < len) {
                showLog("Cornering Events :" + corneringEvents[i])
                onGoingDETripInfo!!.increaseCorneringCount(corneringEvents[i].violatedValue)
                i++
            }
        }
        // Route violation events join the event list but change no counter on the trip info.
        if (!DEUtilities.isListEmpty(routeEvents)) {
            eventList.addAll(routeEvents!!)

            var i = 0
            val len = routeEvents.size
            while (i < len) {
                showLog("Route Events :" + "\n" + routeEvents[i])
                i++
            }
        }
        if (!DEUtilities.isListEmpty(speedingEvents)) {
            eventList.addAll(speedingEvents!!)
            var i = 0
            val len = speedingEvents.size
            while (i < len) {
                showLog("Speeding Events :" + "\n" + speedingEvents[i])
                onGoingDETripInfo!!.increaseSpeedViolationCount(speedingEvents[i].violatedValue)
                i++
            }
        }
        if (!DEUtilities.isListEmpty(gsBrakingEvents)) {
            eventList.addAll(gsBrakingEvents!!)
            var i = 0
            val len = gsBrakingEvents.size
            while (i < len) {
                showLog("GS Brake Events :" + gsBrakingEvents[i])
                onGoingDETripInfo!!.increaseBrakingCount(gsBrakingEvents[i].violatedValue)
                i++
            }
        }
        if (!DEUtilities.isListEmpty(gsAccelerationEvents)) {
            eventList.addAll(gsAccelerationEvents!!)
            var i = 0
            val len = gsAccelerationEvents.size
            while (i < len) {
                showLog("GS Acceleration Events :" + gsAccelerationEvents[i])
                onGoingDETripInfo!!.increaseAccelerationCount(gsAccelerationEvents[i].violatedValue)
                i++
            }
        }
        if (!DEUtilities.isListEmpty(centerBrakeEvents)) {
            eventList.addAll(centerBrakeEvents!!)
            var i = 0
            val len = centerBrakeEvents.size
            while (i < len) {
                showLog("Center Braking Events :" + centerBrakeEvents[i])
                onGoingDETripInfo!!.increaseBrakingCount(centerBrakeEvents[i].violatedValue)
                i++
            }
        }
        // Driver distraction events are listed and written to the pseudo log, with no counter on
        // the trip info.
        if (!DEUtilities.isListEmpty(driverDistractionEvents)) {
            eventList.addAll(driverDistractionEvents!!)
            var i = 0
            val len = driverDistractionEvents.size
            while (i < len) {
                showLog("DriverDistractionEvents Events :" + driverDistractionEvents[i])
                GSLogger.savePseudoLog(TAG, "populateTripInfo", "DriverDistractionEvents Events :" + driverDistractionEvents[i], true)

                i++
            }
        }
        // The list replaces any earlier one, so each call leaves exactly the events from the
        // summary just read.
        onGoingDETripInfo!!.eventList = eventList
        // Speed-range distance and overspeed totals come from the event detector, distance and
        // mile timings from the distance calculator, and speed statistics from the speed
        // calculator.
        val arrMilesSpeedRange = eventDetector!!.getSpeedRangeDistance()
        onGoingDETripInfo!!.setArrMilesSpeedRange(arrMilesSpeedRange)
        val arrTripMilesTime = distanceCalculator!!.getTripMilesTimeArray()
        val totalDistance = distanceCalculator!!.getTotalDistance()
        onGoingDETripInfo!!.arrTripMilesTime = arrTripMilesTime
        onGoingDETripInfo!!.distance = totalDistance
        val averageSpeed = speedCalculator!!.getAverageSpeed()
        val maxSpeed = speedCalculator!!.getMaxSpeed()
        val idleTime = speedCalculator!!.getIdleTime()
        val milesAtOverSpeed = eventDetector!!.getMilesAtOverSpeed()
        val timeAtOverSpeed = eventDetector!!.getDurationAtOverSpeed()
        // Computed but not stored in the trip info below.
        val stdVelocity = speedCalculator!!.getStdVelocity()

        onGoingDETripInfo!!.setIdleTimeByTripTime(idleTime)
        // These two come from the engine's own fields, gathered fix by fix in
        // calculateMaximumAcceleration and calculateAcceleration.
        onGoingDETripInfo!!.maxAcceleration = getMaximumAcceleration()
        onGoingDETripInfo!!.decelerationTimeByTripTime = getDecelerationTotal().toDouble()
        onGoingDETripInfo!!.avgSpeed = averageSpeed

        onGoingDETripInfo!!.maxSpeed = maxSpeed

        onGoingDETripInfo!!.idleTime = idleTime

        onGoingDETripInfo!!.milesAtOverSpeed = milesAtOverSpeed

        onGoingDETripInfo!!.durationAtOverSpeed = timeAtOverSpeed
        showLog("On Going Trip :" + onGoingDETripInfo!!.toString())
        GSLogger.savePseudoLog("GPSDRiving engine", " populateTripInfo", "overSpeedDistance" + onGoingDETripInfo!!.toString(), true)
    }

    fun stopDrivingEngine() {
    }

    /**
     * Lets the caller end the trip with any termination id, then clears the foreground
     * notification with id 2000.
     */
    fun interruptTrip(interruptId: Int) {

        this.stopTrip(interruptId)
        GSUtil.clearNotification(mContext, START_FOREGROUND_NOTIFICATION_ID)
    }

    /**
     * Stores the configuration that startTripRecording requires and also passes it to
     * DEBuildSettings.
     */
    fun configure(config: DEConfig) {
        this.tripConfiguration = config
        DEBuildSettings.configure(config)
    }

    /**
     * Takes effect only for trips started afterwards, since the raw writer is chosen in
     * initializeSubModules.
     */
    fun setRawDataLoggingStatus(isRawDataLoggingEnabled: String) {
        this.isRawDataLoggingEnabled = isRawDataLoggingEnabled
    }

    /**
     * Forwarded only once the recorder has supplied an event detector; earlier calls are dropped.
     */
    fun setSpeedLimit(threshold: Float) {
        if (eventDetector != null) {
            eventDetector!!.setSpeedLimit(threshold)
        }
    }

    /**
     * A null list is ignored. Alerts are stored on the trip info only while a trip exists, and
     * reach the detector only if it is known too.
     */
    @Throws(Throwable::class)
    fun setRouteAlerts(alertBeanList: ArrayList<RiskyRouteAlert>?) {
        if (alertBeanList == null) {
            return
        }
        if (onGoingDETripInfo != null) {
            onGoingDETripInfo!!.riskyRouteAlerts = alertBeanList
            if (eventDetector != null) {
                eventDetector!!.setRouteAlerts(alertBeanList)
            }
        }
    }

    /**
     * Returns the live trip info, or null before the first start; it stays set after the trip
     * stops.
     */
    fun getTripInfo(): DETripInfo? {
        return onGoingDETripInfo
    }

    private fun showLog(message: String) {
        GSLogger.showLog(this.TAG + " >> " + message)
    }

    private fun showPseudoLog(tag: String, methodname: String, message: String, isPseudolog: Boolean) {
        GSLogger.savePseudoLog(tag, methodname, message, isPseudolog)
    }
}
