package com.tcs.mobility.gosafe.framework.kotlin

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ActionNameConstants
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.EventNameConstants
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.LabelIdConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DEConfig
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DETripInfo
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.RulesConfig
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.ITripStateInterface
import com.tcs.mobility.gosafe.drivingengine.kotlin.DrivingEngineFactory
import com.tcs.mobility.gosafe.drivingengine.kotlin.NotificationReceiver
import com.tcs.mobility.gosafe.drivingengine.kotlin.RawDataWriter
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.tripStitching.kotlin.TripStitcher
import com.tcs.mobility.gosafe.framework.tripsubmission.kotlin.RawDataUploader
import com.tcs.mobility.gosafe.framework.tripsubmission.kotlin.TripSubmissionHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants.TripStateConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.CheckPublicTransportService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.PublicTransportCheckRequest
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.Rawdatum
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.PublicTransportResponse
import com.tcs.mobility.gosafe.gstripvalidator.datamodel.kotlin.TripValidatorBean
import com.tcs.mobility.gosafe.gstripvalidator.kotlin.TripValidator
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig
import com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin.GSCalculateTripScore
import com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin.GSTripScoreParameterValues
import com.tcs.mobility.gosafe.scoringlibrary.utils.kotlin.SpeedinDurationListener
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.BTDevice
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.OBDDeviceParams
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIBluetoothBean
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIGeofenceBean
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIModeInfo
import com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin.TripInitiationListener
import com.tcs.mobility.gosafe.tripinitiation.kotlin.TripInitiator
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.JvmField

import newframework.newdatabase.DbEngine
import newframework.newdatabase.table.TripTable
import newframework.newdatamodel.BluetoothBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.GeofenceBean
import newframework.newdatamodel.TripBean

/**
 * The NewApi lint suppression covers the whole class; the notification-channel calls below are
 * still wrapped in SDK_INT checks at run time.
 */
@SuppressLint("NewApi")
class GoSafeController : Service() {

    /**
     * Created in init with iTripStateInterface as its callback, so every trip start, update and
     * stop from the engine lands in that object; it is null only before init runs, and
     * stopDrivingEngine checks for that.
     */
    private var drivingEngine: DrivingEngineFactory? = null

    /**
     * Shared instance from InterruptsReceiver.getInstance; onTripStarted registers it for
     * time-change broadcasts with the trip start time, and the final TripCalculationTask
     * unregisters it in onPostExecute.
     */
    private var interruptsReceiver: InterruptsReceiver? = null
    /**
     * Non-null exactly while the local interrupt receiver is registered: registerForInterrupts
     * registers only when it is null and unregisterForInterrupts sets it back to null, so repeated
     * calls neither register twice nor unregister twice.
     */
    private var interruptBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the latest scoring task; both trip callbacks cancel a running one before starting its
     * replacement. AsyncTask does not call onPostExecute for a cancelled task, so an update task
     * that gets replaced also skips its public-transport check.
     */
    private var tripStopTask: TripCalculationTask? = null

    /**
     * Last speeding duration reported through listner during scoring or stitching;
     * TripCalculationTask copies it into aboveSpeedLimitTime just before a valid trip is inserted.
     */
    private var mTripSpeedingDuration: Long = 0
    /**
     * Detection engine, created in init; startTripInitiation configures and starts it, and
     * stopTripInitiation stops it and resets the state to DEFAULT.
     */
    private var tripInitiator: TripInitiator? = null
    private val COM_TCS_MOBILITY_GOSAFE_TRIP_INITIATION = "com.tcs.mobility.gosafe.framework.intiatetrip"
    private val COM_TCS_MOBILITY_GOSAFE_TRIP_INITIATION_ON_MANUAL_STOP = "com.tcs.mobility.gosafe.framework.intiatetrip.manualstop"
    private var initiatorOnTripStopListener: BroadcastReceiver? = null
    private val START_TRIP_INITIATION_REQUEST_CODE = 777

    /**
     * Assigned in onCreate before the first startForegroundNotification call, which needs it on
     * API 26 and above to register the notification channel.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Receives the driving engine's trip lifecycle callbacks. Updates and stops follow the same
     * store-trails-then-score sequence, and only a stop shuts the engine down and schedules the
     * final validation.
     */
    private val iTripStateInterface = object : ITripStateInterface {
        override fun onTripUpdated(deTripInfo: DETripInfo) {
            showPseudoLog(TAG, "onTripUpdated", "Trip Updated", false)
            // Trails are written to the database before the info's trail list is cleared, and
            // calculateTripScore reads its points back from the database, so the scoring task
            // still sees every point gathered so far.
            updateGPSTails(deTripInfo.gpsTrailList, deTripInfo.tripId!!)
            deTripInfo.clearGPSTrails()
            // A scoring task that is still running is cancelled and replaced by an update task
            // (isToBeUpdated true), which rewrites the trip row but never validates or deletes it.
            if (tripStopTask != null && !tripStopTask!!.isCancelled){
                tripStopTask!!.cancel(true)
                tripStopTask = null
            }
            tripStopTask = TripCalculationTask(true)
            tripStopTask!!.execute(deTripInfo)
        }

        @SuppressLint("NewApi")
        override fun onTripStopped(deTripInfo: DETripInfo) {
            // Cleared here, but currentTripState stays TRIP_RECORDING until the final
            // TripCalculationTask calls stopTripInitiation, so onIgnition still refuses to start a
            // new trip until that point.
            isTripRecording = false
            showPseudoLog(TAG, "onTripStopped", "Ar Detection values reset method called", false)
            updateGPSTails(deTripInfo.gpsTrailList, deTripInfo.tripId!!)
            // The shared current speed is reset to 0 once the trip has stopped.
            UtilConstants.currentGpsSpeed = 0.0f
            // Exactly one analytics event is sent: an AUTO termination type wins over any
            // termination id, the ids are then tried in the order shown, and every other case
            // reports a plain trip stop.
            when {
                deTripInfo.terminationType == DEConstants.TerminationType.AUTO -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_AUTO_STOP, EventNameConstants.AUTOSTOP, LabelIdConstants.AUTO_STOP_LABEL)
                }
                deTripInfo.terminationId == DEConstants.TerminationId.TIME_BETWEEN_UPDATE_IS_VERY_LONG -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_LONGUPDATE, EventNameConstants.TRIPSTOP_LONGUPDATETIME, LabelIdConstants.TRIPSTOP_LONGUPDATETIME_LABEL)
                }
                deTripInfo.terminationId == DEConstants.TerminationId.DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_LONGUPDATEDISTANCE, EventNameConstants.TRIPSTOP_LONGUPDATEDIST, LabelIdConstants.TRIPSTOP_LONGUPDATEDIST_LABEL)
                }
                deTripInfo.terminationId == DEConstants.TerminationId.TRIP_MAX_DISTANCE_REACHED -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_MAXDIST_ATTAINED, EventNameConstants.TRIPSTOP_MAXDIST_ATTAINED, LabelIdConstants.TRIPSTOP_MAXDIST_ATTAINED_LABEL)
                }
                deTripInfo.terminationId == DEConstants.TerminationId.SPEED_BELOW_MINIMUM_FOR_20_MIN -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_SPEEDBELOW_MIN, EventNameConstants.TRIPSTOP_SPEEDBELOW_MIN, LabelIdConstants.TRIPSTOP_SPEEDBELOW_MIN_LABEL)
                }
                else -> {
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIP_STOP, EventNameConstants.TRIP_STOP_EVENT, LabelIdConstants.TRIP_STOP_LABEL)
                }
            }
            showPseudoLog(TAG, "onTripStopped", "Trip Stopped", false)
            // A pending update task is cancelled before the final task starts, so no update pass
            // for this trip is left running alongside the final pass.
            if (tripStopTask != null && !tripStopTask!!.isCancelled){
                tripStopTask!!.cancel(true)
                tripStopTask = null
            }

            // The engine is stopped first, and then the final task is started with isToBeUpdated
            // false; that task validates, stores or deletes the trip and then stops this service.
            stopDrivingEngine()
            tripStopTask=TripCalculationTask(false)
            tripStopTask!!.execute(deTripInfo)
        }

        override fun onTripStarted(deTripInfo: DETripInfo) {
            // Marks the trip as recording and switches the foreground notification text to
            // trip_recording; startForegroundNotification reuses the same notification id, so the
            // detection notification is replaced in place.
            isTripRecording = true
            startForegroundNotification(applicationContext.resources.getString(R.string.trip_recording))

            //GoogleAnalyticsAPI trip start event code
            GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIP_START, EventNameConstants.TRIP_START_EVENT, LabelIdConstants.TRIP_START_LABEL)

            showPseudoLog(TAG, "onTripStarted", "Trip Started", false)
            // An OBD trip start is counted separately when appMode equals "4", in addition to the
            // general trip-start event sent above.
            if (deTripInfo.appMode != null && deTripInfo.appMode.equals("4")) {
                //GoogleAnalyticsAPI obd trip start event code
                GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_OBD_TRIP_START, EventNameConstants.OBD_TRIP_START, LabelIdConstants.OBD_TRIP_START_LABEL)
            }
            // TRIP_STARTED goes through the local broadcast manager, so only receivers inside this
            // app process hear it.
            val intent = Intent(GsResultReceiver.TRIP_STARTED)
            LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(intent)
            // Registers for time-change broadcasts with the current time as the trip start;
            // interruptsReceiver must already have been set by init, and the final task's
            // onPostExecute unregisters it.
            interruptsReceiver!!.registerForTimeChangingBroadcast(System.currentTimeMillis())
        }
    }
    /**
     * Registered once in onCreate for the mode-change and resume actions, and unregistered in
     * onDestroy.
     */
    private var modeChangeBroadcastReceiver: BroadcastReceiver? = null
    private var tripIntiationResumeBroadcastReceiver: BroadcastReceiver? = null
    internal var broadcastnotificationremoval: BroadcastReceiver? = null
    internal var PRIVATE_MODE = 0
    private var previousTripIsStopped = false
    internal var isLogFileTrue: Boolean = false
    internal var isRawDataTrue: Boolean = false

    /**
     * Callbacks from the trip initiator; both read the shared currentTripState, so what they do
     * depends on the phase the service is in when they arrive.
     */
    private val tripInitiationListener = object : TripInitiationListener {
        override fun onInterrupt(interruptId: Int) {

            // During detection, an interrupt stops the initiator and drops the interrupt receiver;
            // during recording, it is passed to the engine as the interrupt id; in any other state
            // it is only logged.
            if (currentTripState == TripStateConstants.TRIP_INITIATION) {
                stopTripInitiation()
                unregisterForInterrupts()
                GSLogger.savePseudoLog("GoSafeController", "onInterrupt", " Inside onInterrupt() method ", false)
            } else if (currentTripState == TripStateConstants.TRIP_RECORDING) {
                drivingEngine!!.interruptTrip(interruptId)
                unregisterForInterrupts()

            } else {
                GSLogger.savePseudoLog("GoSafeController", "onInterrupt", "else ", false)
            }
        }

        override fun onIgnition(tiModeInfo: TIModeInfo, location: Location) {
            // A new trip starts only when the state is neither recording nor manual stop,
            // UtilConstants.isTripStopped() is false and isTripRecording is false; all four must
            // hold, so a repeated ignition while recording is ignored.
            if ((currentTripState != TripStateConstants.TRIP_RECORDING && currentTripState != TripStateConstants.TRIP_MANUALSTOP)) {
                if (!UtilConstants.isTripStopped() && !isTripRecording) {
                    GSLogger.savePseudoLog("GoSafeController", "onIgnition", " starting driving engine", false)
                    // Detection is stopped first, which sets the state to DEFAULT; the state
                    // becomes TRIP_RECORDING only once the posted work in startDrivingEngine runs.
                    stopTripInitiation()
                    val tripMode = tiModeInfo.tripMode
                    val driveingEngineMode: Int
                    // Starts as an empty config for non-OBD modes, because startDrivingEngine
                    // asserts that the config is non-null.
                    var obdDeviceConfig: OBDDeviceConfig? = OBDDeviceConfig()
                    // The trip id comes from the ignition location's fix time, or from the current
                    // time when that fix time is 0; see generateTripId.
                    val tripId = generateTripId(location)

                    // Maps the initiator's trip mode to the driving engine's app mode; any mode
                    // not listed falls back to ALL_MOVEMENT.
                    when (tripMode) {
                        TIModeInfo.TITripMode.TIBluetoothMode -> {
                            driveingEngineMode = UtilConstants.AppModeConstants.IN_VEHICLE
                            // The connected device address is stored under "BT" plus the trip id;
                            // for trip id "42" the key is "BT42".
                            val connectedDevice = tiModeInfo.tiParams as BTDevice
                            if (connectedDevice != null) {
                                showPseudoLog(TAG, "onIgnition", "Bluetooth Mode - Connected Device is :" + connectedDevice.bluetoothDeviceAddress, false)
                                PreferencesManager(applicationContext).setStringValue("BT" + tripId, connectedDevice.bluetoothDeviceAddress)
                            }
                        }
                        TIModeInfo.TITripMode.TIDisabledMode -> driveingEngineMode = UtilConstants.AppModeConstants.DISABLED
                        TIModeInfo.TITripMode.TIAllMode -> {
                            driveingEngineMode = UtilConstants.AppModeConstants.ALL_MOVEMENT
                            // Here the params are cast with as?, so a non-Bluetooth param in
                            // all-movement mode only skips storing the address.
                            val connectedDevice = tiModeInfo.tiParams as? BTDevice
                            GSLogger.showLog("Bluetooth connection checking ")
                            if (connectedDevice != null) {
                                GSLogger.showLog("Bluetooth connection identified trip initiation ")
                                showPseudoLog(TAG, "onIgnition", "Bluetooth Mode - Connected Device is :" + connectedDevice.bluetoothDeviceAddress, false)
                                PreferencesManager(applicationContext).setStringValue("BT" + tripId, connectedDevice.bluetoothDeviceAddress)
                            }
                        }
                        TIModeInfo.TITripMode.TILocationMode -> driveingEngineMode = UtilConstants.AppModeConstants.LOCATION
                        TIModeInfo.TITripMode.TIVehicleODB -> {
                            driveingEngineMode = UtilConstants.AppModeConstants.OBD
                            // The OBD device config is taken from the initiator's params and
                            // replaces the empty default, and the log line after it prints the
                            // same config.
                            val obdParams = tiModeInfo.tiParams as? OBDDeviceParams
                            obdDeviceConfig = obdParams!!.getObDDeviceParams()
                            GSLogger.showLog((tiModeInfo.tiParams as? OBDDeviceParams)!!.getObDDeviceParams().toString())
                        }
                        else -> driveingEngineMode = UtilConstants.AppModeConstants.ALL_MOVEMENT
                    }

                    // obdDeviceConfig is never null at this point, so the cast only narrows its
                    // declared type for the call.
                    startDrivingEngine(driveingEngineMode, tripId, location, obdDeviceConfig as OBDDeviceConfig)
                }
            }   //end of trip recording check
        }   //end of on ignition
    }


    /**
     * Small icon chosen once, when the foreground builder is first created.
     */
    private var resId: Int = 0

    private var hasTripScoreViewedPref: SharedPreferences? = null

    /**
     * Set to the current time when a manual stop finishes processing in onPostExecute.
     */
    private var lastTripStopTime: Long = 0

    /**
     * Foreground notification builder, created on the first startForegroundNotification call and
     * then reused, so later calls only change the text, pending intent and time.
     */
    private var mBuilder: Notification.Builder? = null

    private var mChannel: NotificationChannel? = null
    private lateinit var checkNetworkAvailabilityPref: SharedPreferences

    /**
     * Launch intent for the foreground notification, created together with the builder and then
     * reused; each call sets its action and adds an extra before wrapping it in a PendingIntent.
     */
    private var intent: Intent? = null
    /**
     * Receives driving events detected by the engine and forwards them as local EVENT_INFO
     * broadcasts, subject to the real-time setting and the speeding-alert suppression below.
     */
    private val iEventsListener = object : IEventsListener {

        override fun onEvent(detectedEvent: Events) {
            // Nothing is forwarded while the real-time notification setting is off.
            if (AppSettings.getRealTimeNotification(applicationContext)) {
                val currentTime = System.currentTimeMillis()
                // Event time and the current time are both epoch milliseconds. An event that ended
                // 4500 ms ago or less is dropped when it ended within 4500 ms of the stored speeding
                // alert time, so it is never broadcast.
                if (currentTime - detectedEvent.endLocation!!.time <= 4500) {
                    if (detectedEvent.endLocation!!.time - PreferencesManager.newInstance(applicationContext).getValue(GSUtil.REALTIME_ALERT_INVOKE_TIME) <= 4500) {
                        return
                    }
                }
                val event = detectedEvent.id!!
                // Only a speeding event records the alert time, and nothing here clears it. For
                // example, after one speeding alert, a recent event that ended within 4500 ms of
                // that alert is dropped.
                if (event.name.equals("SPEEDING", ignoreCase = true)) {
                    PreferencesManager.newInstance(applicationContext).setValue(GSUtil.REALTIME_ALERT_INVOKE_TIME, detectedEvent.endLocation!!.time)
                }
                // The broadcast carries the string form of the event id under the EVENT_INFO key,
                // which is also its action.
                val intent = Intent(GsResultReceiver.EVENT_INFO)
                intent.putExtra(GsResultReceiver.EVENT_INFO, detectedEvent.id!!.toString())
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
        }
    }



    /**
     * Passed to the score calculator and to the trip stitcher; each reported speeding duration
     * overwrites mTripSpeedingDuration.
     */
    internal var listner: SpeedinDurationListener = object : SpeedinDurationListener {
        override fun onSpeedingDurationReceived(speedingduration: Long) {
            mTripSpeedingDuration = speedingduration
        }
    }

    /**
     * Values held on the class itself, so every instance, and any code reading
     * GoSafeController.currentTripState, shares one copy.
     */
    companion object {
        private val TAG = "GoSafeController"
        /**
         * Trip phase as one of the TripStateConstants values; this class sets DEFAULT,
         * TRIP_INITIATION, TRIP_RECORDING and DISABLED.
         */
        var currentTripState: Int = 0
        /**
         * Used as the channel id of the foreground notification on API 26 and above, not as the
         * notification id.
         */
        private val NOTIFICATION_ID = "0050"
        /**
         * Separate high-importance channel used only by the public-transport notification.
         */
        private val PUBLIC_TRANSPORT_CHANNEL_ID = "public_transport_alert"
        /**
         * Local action broadcast after every final trip pass; TRIP_INVALID below is sent only from
         * the invalid branch of doInBackground.
         */
        private val TRIP_UPDATE = "TRIP_UPDATE"
        private val TRIP_INVALID = "TRIP_INVALID"

        /**
         * Default highway threshold in miles per hour, used when no HIGHWAY_SPEED_LIMIT preference
         * is stored.
         */
        private val MINIMUM_SPEED_TO_BE_HIGHWAY = 50
        /**
         * JvmField exposes it to Java as a plain static field; it is true from onTripStarted until
         * onTripStopped.
         */
        @JvmField var isTripRecording = false
    }

    override fun onCreate() {
        hasTripScoreViewedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        showPseudoLog(TAG, "onCreate", "Service Started", false)
        try {
            // Any earlier foreground state is dropped, and the notification manager is assigned
            // before the detecting_trip notification is posted; failures here are swallowed so the
            // rest of onCreate still runs.
            stopNotification()
            notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            startForegroundNotification(applicationContext.resources.getString(R.string.detecting_trip))

        } catch (e: Exception) {

        }

        checkNetworkAvailabilityPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        super.onCreate()
        // Starts from DEFAULT; startTripInitiation moves the state to TRIP_INITIATION if detection
        // can start.
        currentTripState = TripStateConstants.DEFAULT
        showPseudoLog(TAG, "Trip Status on onCreate", "Trip Status" + currentTripState, true)



        // Order matters: initiateController creates the initiator that detection needs, and the
        // stop and mode-change receivers are registered only after that.
        initiateController()

        initializeServiceStopReceiver()

        registerForModeChangeBroadcast()

    }


    /* Stops the driving engine and its notification, then the service itself,
       when STOP_GOSAFE_CONTROLLER is broadcast
    * */
    internal var stopServiceReceiver: BroadcastReceiver? = null

    private fun initializeServiceStopReceiver() {

        try {
            // The receiver stops the engine, the foreground notification and the interrupt
            // receiver, logging each failure, and then stops the service through both stopService
            // and stopSelf.
            stopServiceReceiver = object : BroadcastReceiver() {

                lateinit var context: Context

                override fun onReceive(context: Context, intent: Intent) {

                    this.context = context
                    val receivedIntentAction = intent.action!!
                    // Compared case-insensitively, although STOP_GOSAFE_CONTROLLER is the only
                    // action in the filter.
                    if (receivedIntentAction.equals(ActRegConstants.STOP_GOSAFE_CONTROLLER, ignoreCase = true)) {
                        try {
                            stopDrivingEngine()
                            stopNotification()
                            try {
                                showPseudoLog(TAG, "stopServiceReceiver - OnReceive", "cancel notification", false)

                                // Cancels the foreground notification id explicitly as well as
                                // calling stopForeground, so the notification is also removed if
                                // it stayed posted, for example after stopForeground(false) in the
                                // battery interrupt handler.
                                val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.cancel(FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID)
                            } catch (e: Exception) {
                                showPseudoLog(TAG, "stopServiceReceiver - OnReceive", "cancel notification catch block : " + e.localizedMessage, false)
                                GSLogger.showLog(e.message.toString())
                            }

                            // Interrupts are unregistered before the service stops; onDestroy
                            // calls unregisterForInterrupts again, which does nothing once the
                            // receiver is null.
                            unregisterForInterrupts()
                            showPseudoLog(TAG, "stopServiceReceiver - OnReceive", "Remove gosafe controller", false)
                        } catch (e: Exception) {
                            showPseudoLog(TAG, " stopServiceReceiver - OnReceive", "Exception = " + e.localizedMessage, false)
                        }

                        //stop service for once it has stopped the foreground event
                        stopService(Intent(this@GoSafeController, GoSafeController::class.java))
                        stopSelf()
                    }
                }
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(ActRegConstants.STOP_GOSAFE_CONTROLLER)

            // Registered with the local broadcast manager, so only senders in this process reach
            // it; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(stopServiceReceiver!!, intentFilter)
        } catch (e: Exception) {
            showPseudoLog(TAG, " Outer try stopServiceReceiver - OnReceive", "Exception = " + e.localizedMessage, false)
        }

    }

    @SuppressLint("NewApi")
    private fun isAppInForeground(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        //Get the info from the ActivityManager
        ActivityManager.getMyMemoryState(appProcessInfo)
        //Check importance of foreground (100) or visible (200)
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    @SuppressLint("NewApi")
    private fun startForegroundNotification(message: String) {
        GSLogger.savePseudoLog("GoSafeController ", "startForegroundNotification() ", "Inside startForegroundNotification() method - Message:= $message", false)

        // Only the first call creates the channel, builder, icon and base intent; later calls
        // reuse them and change only the text, action, extras and pending intent.
        if (mBuilder == null) {

            intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                mChannel = NotificationChannel(NOTIFICATION_ID, applicationContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
                mBuilder = android.app.Notification.Builder(applicationContext, NOTIFICATION_ID)
            } else {
                mBuilder = android.app.Notification.Builder(applicationContext)
            }


            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager!!.createNotificationChannel(mChannel!!)
            }


            // API 19 and above use the notification drawable; older versions fall back to the
            // launcher icon.
            resId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                R.drawable.ic_stat_onesignal_default
            } else {
                R.drawable.ic_launcher
            }//end of kitkat


            // A tap opens the root menu activity in the host package with the extra activity set
            // to 0.
            intent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
            intent!!.putExtra("activity", 0)


        } //end of builder

        // The action and the click extra depend on whether the message equals detecting_trip,
        // ignoring case, so the opened activity can tell a detection tap from a recording tap.
        if (message.equals(applicationContext.resources.getString(R.string.detecting_trip), ignoreCase = true)) {
            intent!!.putExtra("trip_detection_notification_click", 1)
            intent!!.action = "trip_detection_in_progress_clicked"
        } else {
            intent!!.putExtra("trip_notification_click", 1)
            intent!!.action = "trip_notification_click"
        }
        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With request code 1 and FLAG_UPDATE_CURRENT, a pending intent that matches the same
        // action is reused and its extras are replaced.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        mBuilder!!.setContentText(message)
                .setSmallIcon(resId)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder!!.setColor(ContextCompat.getColor(this, R.color.blue))
        }

        mBuilder!!.setAutoCancel(true)
        // Calling startForeground again with the same id updates the posted notification in place
        // instead of adding another.
        startForeground(FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID, mBuilder!!.build())
    }


    @SuppressLint("NewApi")
    fun stopNotification() {
        GSLogger.savePseudoLog("GoSafeController ", "stopNotification() ", "Inside stopNotification() method", false)
        stopForeground(true)
    }

    private fun initiateController() {

        GSLogger.savePseudoLog("GOSAFECONTROLLER", "initiateController", "  ", true)
        // The database updates trips still held as in progress before the engine and initiator are
        // created and detection begins.
        checkAndUpdateTripInProgress()
        init()
        initTripInitator()
    }

    /**
     * Detection starts only when no trip is being recorded, and the mode is read from AppSettings
     * each time, so a restart after a mode change uses the new mode.
     */
    private fun initTripInitator() {

        if (currentTripState != TripStateConstants.TRIP_RECORDING) {
            GSLogger.savePseudoLog("GOSafeController", "Inside initTripInitator() method", "", true)
            startTripInitiation(AppSettings.getModeOfListening(applicationContext))
        }
    }

    private fun init() {
        // Everything the callbacks rely on is created here: the interrupt receiver, the engine
        // wired to iTripStateInterface, and the initiator.
        interruptsReceiver = InterruptsReceiver.getInstance(applicationContext)

        drivingEngine = DrivingEngineFactory(applicationContext, iTripStateInterface)
        tripInitiator = TripInitiator(applicationContext)
    }

    private fun startTripInitiation(tripMode: TIModeInfo.TITripMode?) {
        // Interrupts are registered before the battery and pause checks, so they are listened for
        // even when detection does not start.
        registerForInterrupts()

        if (FrameworkUtils.isBatteryStatusSafe(applicationContext)) {
            // Check whether the app is currently paused
            //If app is not paused and Tripmode is not disabled, start "Trip Tracking"
            val pref = PreferencesManager(applicationContext)
            var sleepWakeUpTime: Long = 0

            val testValue = pref.getStringValue("sleepWakeupTimeinMillis")
            if (null != testValue && testValue.length > 0) {
                sleepWakeUpTime = java.lang.Long.parseLong(testValue)
            }

            // The stored sleepWakeupTimeinMillis is compared with the current epoch time: a value
            // later than now keeps detection off with state DEFAULT, while an empty or missing
            // value leaves 0, which is always in the past.
            if (sleepWakeUpTime < System.currentTimeMillis()) {
                showPseudoLog(TAG, "startTripInitiation", "Battery Safe and app not paused ,Start Trip Initiation", false)


                // Detection starts only when the stored trip-initiation config and its tIConfig
                // both exist; otherwise nothing is started and the state is left unchanged.
                if (DbEngine.getInstance(applicationContext)!!.retrieveTripInitConfigBean() != null &&
                        DbEngine.getInstance(applicationContext)!!.retrieveTripInitConfigBean()!!.tIConfig != null) {
                    tripInitiator!!.config(DbEngine.getInstance(applicationContext)!!.retrieveTripInitConfigBean()!!
                            .tIConfig)
                    // The initiator receives the Bluetooth, geofence and OBD lists from the
                    // database, each an empty list rather than null when nothing is stored.
                    tripInitiator!!.startInitiation(tripMode, tripInitiationListener, retrieveFromBluetoothTable(),
                            retrieveFromGeoFenceTable(), retrieveFromOBDTable())

                    currentTripState = TripStateConstants.TRIP_INITIATION
                    showPseudoLog(TAG, "Trip Status on isBatteryStatusSafe and app not paused ", "Trip Status" + currentTripState, true)
                }
            } else {
                currentTripState = TripStateConstants.DEFAULT
                showPseudoLog(TAG, "triptracking paused manuallyT", "Trip Status" + currentTripState, true)
            }
        } else {
            currentTripState = TripStateConstants.DEFAULT
            showPseudoLog(TAG, "Trip Status on Battery unsafe", "Trip Status" + currentTripState, true)
        }

        // TRIPINITIATED is broadcast on every path, including a paused tracker and a failed
        // battery check.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(FrameworkConstants.COM_TCS_MOBILITY_FRAMEWORK_TRIPINITIATED))
    }

    /**
     * Also called from the final scoring task's background thread, which is what moves the state
     * off TRIP_RECORDING after a trip ends.
     */
    private fun stopTripInitiation() {
        tripInitiator!!.stopInitiation()
        currentTripState = TripStateConstants.DEFAULT
        showPseudoLog(TAG, "Trip Status on stopTripInitiation", "Trip Status" + currentTripState, true)
    }

    private fun stopDrivingEngine() {
        if (drivingEngine != null) {
            showPseudoLog(TAG, "stopDrivingEngine", " stopping driving engine" + currentTripState, true)
            drivingEngine?.stopDrivingEngine()
        }
    }

    private fun startDrivingEngine(drivingEngineMode: Int?, tripId: String?, startLocation: Location?, obbDeviceConfig: OBDDeviceConfig?) {

        // The work is posted to the main looper, so the engine is configured and started on the
        // main thread whichever thread delivered the ignition callback.
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                showPseudoLog(TAG, "Trip Status on startDrivingEngine", "Trip Status" + currentTripState, true)
                drivingEngine!!.setCurrentDrivingEngineMode(drivingEngineMode!!)
                drivingEngine!!.setRawDataLoggingStatus(FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG)
                val deConfig = DbEngine.getInstance(applicationContext)!!.retrieveDrivingEngineConfigBean()!!.getDEConfig()
                // Rules from the database are merged into the config only when the ISPRIMARY
                // preference is false.
                if (!PreferencesManager.newInstance(applicationContext).getBooleanValue(FrameworkUtils.ISPRIMARY)) {
                    setRulesConfig(deConfig)
                }
                drivingEngine!!.configure(deConfig)
                // startTripRecording is skipped when a recording is already running, but the state
                // is set to TRIP_RECORDING in both cases.
                if (currentTripState != TripStateConstants.TRIP_RECORDING) {
                    drivingEngine!!.startTripRecording(tripId!!, iEventsListener,
                            startLocation!!, obbDeviceConfig!!)
                }
                currentTripState = TripStateConstants.TRIP_RECORDING
            }
        })
    }

    /**
     * Builds one RulesConfig from all stored rules: ruletype and isInActive are overwritten by
     * each rule, so the last rule's values remain, while each rule whose getIsInactive() equals
     * "false" fills the field for its type (1 to 4 or SET_TEEN_REGION_RULE). For example, an
     * active type 1 rule at 12.5,77.5 followed by an active type 3 rule gives geoFenceCentre
     * "12.5,77.5", the type 3 speed limit and ruletype 3. With no rules, deConfig is left
     * unchanged.
     */
    private fun setRulesConfig(deConfig: DEConfig) {
        val rules = DbEngine.getInstance(applicationContext)!!.rules
        val rulesConfig = RulesConfig()
        if (rules != null && rules.size > 0) {
            for (data in rules) {
                rulesConfig.ruletype = data.ruleType!!
                rulesConfig.isInActive = data.getIsInactive()!!
                if (data.getIsInactive().equals("false") && data.ruleType != null && data.ruleType == 1) {
                    rulesConfig.geoFenceCentre = data.getRuleValue()!!.latitude + "," + data.getRuleValue()!!.longitude
                    rulesConfig.radius = data.getRuleValue()!!.radius

                } else if (data.getIsInactive().equals("false") && data.ruleType != null && data.ruleType == 2) {
                    rulesConfig.timeFrame = data.getRuleValue()!!.time
                } else if (data.getIsInactive().equals("false") && data.ruleType != null && data.ruleType == 3) {
                    rulesConfig.speedLimit = data.getRuleValue()!!.speed
                } else if (data.getIsInactive().equals("false") && data.ruleType != null && data.ruleType == 4) {
                    rulesConfig.mileageLimit = data.getRuleValue()!!.distance
                } else if (data.getIsInactive().equals("false") && data.ruleType != null && data.ruleType == UtilConstants.SET_TEEN_REGION_RULE) {
                    rulesConfig.homecomingGeoFenceCentre = data.getRuleValue()!!.latitude + "," + data.getRuleValue()!!.longitude
                    rulesConfig.homecomingRadius = data.getRuleValue()!!.radius
                }
            }
            deConfig.setRulesConfig(rulesConfig)
        }
    }

    /**
     * Converts engine trails to database beans with a noise flag and stores them under tripID; the
     * list must be non-null, an empty list stores nothing, and the result is always true.
     */
    private fun updateGPSTails(gpsTrailsList: ArrayList<GPSTrailBean>?, tripID: String): Boolean {
        if (gpsTrailsList!!.size > 0) {
            val list = ArrayList<GPSTrailDBBean>(gpsTrailsList!!.size)
            // Points up to TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK after the
            // first point's time, inclusive, are always flagged Y.
            val startGPTime = gpsTrailsList!!.get(0).time + GSEventsBuildSettings.TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK
            for (bean in gpsTrailsList!!) {
                val dbbean = GPSTrailDBBean(bean)
                if (bean.time > startGPTime) {
                    // A later point with a positive corrected speed is N and sets the
                    // CORRECTEDSPEED_AVAILABLE preference, which is stored persistently.
                    if (bean.correctedSpeed > 0) {
                        if (!PreferencesManager(applicationContext).getBooleanValue(FrameworkUtils.CORRECTEDSPEED_AVAILABLE)) {
                            PreferencesManager(applicationContext).setBooleanValue(FrameworkUtils.CORRECTEDSPEED_AVAILABLE, true)
                        }
                        dbbean.noiseIndicator = "N"
                    } else {
                        // A later point without a corrected speed is Y until that preference has
                        // been set, then N; the preference survives across trips, so once any trip
                        // has had a corrected speed, zero-speed points in later trips are also N.
                        if (!PreferencesManager(applicationContext).getBooleanValue(FrameworkUtils.CORRECTEDSPEED_AVAILABLE)) {
                            dbbean.noiseIndicator = "Y"
                        } else {
                            dbbean.noiseIndicator = "N"

                        }
                    }
                } else {
                    dbbean.noiseIndicator = "Y"
                }
                list.add(dbbean)
            }


            // The whole batch is inserted in one call under the trip id.
            DbEngine.getInstance(applicationContext)!!.insertGPSTrails(list, tripID)
        }
        return true
    }

    /**
     * Uses the fix time when it is positive, otherwise the current system time, so a location
     * without a time still yields an id.
     */
    private fun generateTripId(location: Location): String? {
        if (location.time > 0) {
            return DbEngine.getInstance(applicationContext)!!.getTripId(location.time)
        } else {
            return DbEngine.getInstance(applicationContext)!!.getTripId(FrameworkUtils.currentSystemTimeInMillis)
        }
    }

    /**
     * Stamps the trip with customer id, app mode, OS, device, app version and the real-time
     * setting before it is scored and stored.
     */
    private fun updateDeviceDetails(deTripInfo: DETripInfo) {
        deTripInfo.customerId = DbEngine.getInstance(applicationContext)!!.customerId
        deTripInfo.appMode = AppSettings.getCurrentAppMode(applicationContext)
        deTripInfo.os = FrameworkUtils.getOSName()
        deTripInfo.deviceName = FrameworkUtils.phoneModel
        deTripInfo.deviceOSVersion = FrameworkUtils.androidVersion
        deTripInfo.goSafeVersion = FrameworkUtils.getApplicationVersion(applicationContext)
        deTripInfo.isRealTimeNotification = AppSettings.getRealTimeNotification(applicationContext)
    }

    /**
     * Scores a trip from the N-flagged trail points stored for it, combining engine counts from
     * deTripInfo with distances, times and speeds computed here, and writes the scores and totals
     * back into deTripInfo.
     */
    private fun calculateTripScore(deTripInfo: DETripInfo, isInUpdate: Boolean?) {
        try {
            val allspeedList = ArrayList<String>()
            val validgpsList: List<GPSTrailDBBean>?

            validgpsList = DbEngine.getInstance(applicationContext)!!.getAllGPSTrails(deTripInfo.tripId!!)
            val finalValidGPSList = ArrayList<GPSTrailDBBean>()
            if (null != validgpsList && validgpsList.size > 0) {
                for (bean in validgpsList) {
                    if (bean.noiseIndicator.equals("N", ignoreCase = true)) {
                        finalValidGPSList.add(bean)
                    }
                }
            }
            val gpsList = convertDBtoGPStrails(finalValidGPSList)

            val tripScoreParameterValues = GSTripScoreParameterValues()

            //Raw data handling
            val gpsListData = rawConversionOfGPSTrailsToHighwayNonHighway(gpsList)
            var totalDistHw = 0.0
            var totalDistNHw = 0.0
            var totalTimeHw = 0.0
            var totalTimeNHw = 0.0
            var totalDecelerationTime = 0.0
            var maxSpeed = 0.0
            var highwayCount = 0
            var nonHighwayCount = 0
            // maximumAcceleration is reset for each calculation, and calculateMaximumAcceleration
            // raises it as the points are scanned.
            maximumAcceleration = 0.0f
            for (i in gpsListData.indices) {
                if (gpsListData[i].correctedSpeed.toDouble() > maxSpeed) {
                    maxSpeed = gpsListData[i].correctedSpeed.toDouble()
                }
                val noiseIndicator: String
                // finalValidGPSList holds only N points, so with the upper-case flags that
                // updateGPSTails writes, every point after the first is treated as N, and the
                // first is always Y.
                noiseIndicator = if (i > 0) {
                    finalValidGPSList[i - 1].noiseIndicator!!
                } else {
                    "Y"
                }
                calculateMaximumAcceleration(gpsListData[i], noiseIndicator)

                if (gpsListData[i].correctedSpeed > 0) {
                    allspeedList.add(gpsListData[i].correctedSpeed.toDouble().toString())
                }

                // total time spent decelerating
                if (i > 0) {
                    // A point slower than the one before adds the time gap in seconds to
                    // totalDecelerationTime; for example, speeds 12 then 9 recorded 4000 ms apart
                    // add 4.0.
                    if (gpsListData[i].correctedSpeed - gpsListData[i - 1].correctedSpeed < 0) {
                        totalDecelerationTime += Math.abs((gpsListData[i].time - gpsListData[i - 1].time).toDouble() / 1000)
                    }

                }

                //Calculations for scoring
                if (gpsListData[i].flagHighway == 1) {
                    highwayCount++
                    if (i == 0) {
                        totalTimeHw = 1.0
                    } else {
                        totalTimeHw += Math.abs((gpsListData[i].time - gpsListData[i - 1].time).toDouble() / 1000)
                        totalDistHw += haversine(gpsListData[i - 1], gpsListData[i])
                    }
                } else {
                    if (i != 0) {
                        totalTimeNHw += Math.abs((gpsListData[i].time - gpsListData[i - 1].time).toDouble() / 1000)
                        totalDistNHw += haversine(gpsListData[i - 1], gpsListData[i])
                    } else {
                        totalTimeNHw = 1.0
                    }
                    nonHighwayCount++
                }//end of else Non Highway

            }//end of GPSList
            val totalTime = totalTimeHw + totalTimeNHw
            val distance = totalDistHw + totalDistNHw

            // Only strictly positive corrected speeds were collected into allspeedList, so
            // avgSpeed is the mean over moving points.
            val validgpsListCountConsidered = allspeedList.size

            var sum = 0.0
            for (i in 0 until validgpsListCountConsidered) {
                try {
                    sum = sum + java.lang.Double.parseDouble(allspeedList[i])
                } catch (e: Exception) {
                }

            }
            GSLogger.showLog("speedlistb   for avgspeed gosafecontroller" + allspeedList.size)
            val avgSpeed = sum / allspeedList.size
            GSLogger.showLog("speedlistb   for avgspeed gosafecontroller$avgSpeed")

            // Get the difference between the mean and each value
            sum = 0.0
            // sum is reused for the second pass, now summing squared deviations from avgSpeed.
            for (i in allspeedList.indices) {
                sum += Math.pow(java.lang.Double.parseDouble(allspeedList[i]) - avgSpeed, 2.0)
            }

            // Calculate the standard deviation of the numbers
            val variance = sum / gpsListData.size
            var standardDeviationVelocity: Double
            // A zero variance gives 0.0 directly instead of a square root.
            if (variance != 0.0) {
                standardDeviationVelocity = Math.sqrt(variance)
            } else {
                standardDeviationVelocity = 0.0
            }
            //Caclculatin gaverage speed for highway and nonhighway

            val avgSpeedHighway: Double
            // Per-class average speed is haversine metres over that class's seconds; for example,
            // 3000 m over 150 s gives 20.0. A class with no points gives 0.0.
            if (highwayCount != 0) {
                avgSpeedHighway = totalDistHw / totalTimeHw
            } else
                avgSpeedHighway = 0.0
            val avgSpeedNonHighway: Double
            if (nonHighwayCount != 0) {
                avgSpeedNonHighway = totalDistNHw / totalTimeNHw
            } else
                avgSpeedNonHighway = 0.0

            // Event counts, intervals, trip distance and average speed come from the engine's trip
            // info; the other inputs are the values computed above.
            tripScoreParameterValues.gpsList = gpsList
            tripScoreParameterValues.accelerationCount = deTripInfo.getAccelerationCount()
            tripScoreParameterValues.arrTripAccelerationInterval = deTripInfo.getArrAccelInterval()
            tripScoreParameterValues.brakeCount = deTripInfo.getBrakingCount()
            tripScoreParameterValues.arrTripBrakeInterval = deTripInfo.getArrBrakeInterval()
            tripScoreParameterValues.corneringCount = deTripInfo.getCorneringCount()
            tripScoreParameterValues.arrTripCorneringInterval = deTripInfo.getArrCorneringInterval()
            tripScoreParameterValues.milesArray = deTripInfo.arrTripMilesTime
            tripScoreParameterValues.totalDistance = deTripInfo.getDistanceInMile()
            tripScoreParameterValues.speedCount = deTripInfo.speedViolationCount
            tripScoreParameterValues.arrTripSpeedingInterval = deTripInfo.getArrMilesSpeedRange()
            tripScoreParameterValues.maxSpeed = maxSpeed


            tripScoreParameterValues.averageSpeed = deTripInfo.avgSpeed.toDouble()
            var idleTimeByTripTime = 0.0
            var percentageHW = 0.0
            var decelarationtimebytotaltime = 0.0
            // All three ratios divide by totalTime, and all stay 0.0 when it is 0, which happens
            // only with no scored points.
            if (totalTime != 0.0) {
                idleTimeByTripTime = deTripInfo.idleTime / totalTime
                if (totalTimeHw != 0.0) {
                    percentageHW = totalTimeHw / totalTime
                } else
                    percentageHW = 0.0
                decelarationtimebytotaltime = totalDecelerationTime / totalTime
            } else {
                decelarationtimebytotaltime = 0.0
                percentageHW = 0.0
                idleTimeByTripTime = 0.0
            }

            tripScoreParameterValues.idleTimeByTripTime = idleTimeByTripTime
            tripScoreParameterValues.maxAcceleration = maximumAcceleration
            tripScoreParameterValues.stdVelocity = standardDeviationVelocity
            tripScoreParameterValues.decelerationTimeByTotalTime = decelarationtimebytotaltime
            tripScoreParameterValues.avgSpeedHighway = avgSpeedHighway
            tripScoreParameterValues.avgSpeedNonHighway = avgSpeedNonHighway
            tripScoreParameterValues.percentageHighway = percentageHW
            tripScoreParameterValues.duration = totalTime.toLong()
            tripScoreParameterValues.idleTime = deTripInfo.idleTime

            val scoreCalculator = GSCalculateTripScore(applicationContext)
            // listner receives the speeding duration that the calculator reports.
            val tripScoreResultVal = scoreCalculator.tripScoreValue(tripScoreParameterValues, listner)


            // Scores and computed totals are written back into deTripInfo, which
            // insertDETripInfoToDB then copies into the trip row; avgSpeed replaces the engine's
            // value only after that value was passed to the calculator.
            deTripInfo.accelerationScore = tripScoreResultVal.accelerationScore
            deTripInfo.brakingScore = tripScoreResultVal.brakeScore
            deTripInfo.corneringScore = tripScoreResultVal.corneringScore
            deTripInfo.speedViolationScore = tripScoreResultVal.overSpeedScore
            deTripInfo.scoringTotalTime = totalTime
            deTripInfo.totalDecelerationTime = totalDecelerationTime

            deTripInfo.totalHighwayDistance = totalDistHw
            deTripInfo.totalNonHighwayDistance = totalDistNHw
            deTripInfo.totalNonHighwayTime = totalTimeNHw
            deTripInfo.totalHighwayTime = totalTimeHw
            deTripInfo.stdVelocity = standardDeviationVelocity
            deTripInfo.maxSpeed = maxSpeed.toFloat()
            deTripInfo.avgSpeed = avgSpeed.toFloat()
            deTripInfo.score = tripScoreResultVal.totalScore


            GSLogger.savePseudoLog("SCORING NORMAL ", "calculateTripScore", "tripScoreParameterValues => tripid " + deTripInfo.tripId + "total distance of gpstrials" + distance + " totalNonHighwayTime : " + totalTimeNHw + " totalNonHighwayDistance : " + totalDistNHw + "  highwayCount : " + highwayCount + "  nonHighwayCount : " + nonHighwayCount + "  validgpsListCountConsidered : " + allspeedList.size + "  avgSpeed : " + avgSpeed + "  sum : " + sum + "  variance : " + variance + "  avgSpeedHighway : " + avgSpeedHighway + "  maxspeed : " + maxSpeed + "  maxacceleration : " + maximumAcceleration + " decelarationtimebytotaltime : " + decelarationtimebytotaltime + " standarddeviationvelocity : " + standardDeviationVelocity + "  avgSpeedNonHighway : " + avgSpeedNonHighway, true)
        } catch (e: Exception) {
            GSLogger.savePseudoLog("SCORING Normal ", "calculateTripScore", "printing values failed" + e.message, true)
        }

    }


    /**
     * Distance from elapsed time and the current point's GPS speed; points 2500 ms apart at speed
     * 8 give 2.5 × 8 = 20.0.
     */
    private fun getDistance(previousbean: GPSTrailBean, currentBean: GPSTrailBean): Double {
        val timeInSeconds: Double
        val speedInMeters: Float
        val distance: Double
        timeInSeconds = Math.abs(currentBean.time - previousbean.time).toDouble() / 1000
        speedInMeters = Math.abs(currentBean.gpsSpeed.toFloat())
        distance = timeInSeconds * speedInMeters
        return distance
    }

    /**
     * Uses previousSpeed and previousTime from the last call and then always stores the current
     * point in them; an acceleration is taken only when the previous speed is non-zero and the
     * point is flagged N.
     */
    private fun calculateMaximumAcceleration(currentBean: GPSTrailBean, noiseIndicator: String) {
        var accelerationValue: Float


        if (previousSpeed != 0f && noiseIndicator == "N") {
            accelerationValue = calculateAcceleration(currentBean.correctedSpeed, previousSpeed, currentBean.time, previousTime)

            if (accelerationValue > maximumAcceleration) {
                maximumAcceleration = accelerationValue
            }
        }
        previousSpeed = currentBean.correctedSpeed
        previousTime = currentBean.time

    }

    /**
     * Highest acceleration of the current scoring pass; passed to the score calculator as
     * maxAcceleration.
     */
    internal var maximumAcceleration = 0.0f
    /**
     * Carried between successive calls of calculateMaximumAcceleration.
     */
    internal var previousSpeed = 0.0f
    private var previousTime: Long = 0

    /**
     * Returns the plain speed difference and ignores both times, so 12 after 10 gives 2 whatever
     * the gap.
     */
    protected fun calculateAcceleration(currentSpeed: Float, previousSpeed: Float, currentTime: Long,
                                        previousTime: Long): Float {
        return currentSpeed - previousSpeed
    }

    /**
     * Great-circle distance in metres on a sphere of radius 6371 km; two points 0.001 degrees of
     * latitude apart give about 111 m.
     */
    private fun haversine(bean: GPSTrailBean, currentBean: GPSTrailBean): Double {
        val R = 6371000.0 // Radius of the earth in m
        val dLat = Math.toRadians(bean.latitude - currentBean.latitude)
        val dLon = Math.toRadians(bean.longitude - currentBean.longitude)
        val lat1 = Math.toRadians(bean.latitude)
        val lat2 = Math.toRadians(currentBean.latitude)

        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val d = R * c // haversine distance in meters
        return d
    }

    /**
     * Maps each database bean in order; a null list gives an empty list.
     */
    private fun convertDBtoGPStrails(gpsDBBeanList: List<GPSTrailDBBean>?): ArrayList<GPSTrailBean> {
        val gpsList = ArrayList<GPSTrailBean>()
        var gpsTrail: GPSTrailBean

        if (gpsDBBeanList != null) {
            for (bean in gpsDBBeanList) {
                gpsTrail = GPSTrailBean()
                gpsTrail = getAssignedGPSTrail(bean)
                gpsList.add(gpsTrail)
            }
        }
        return gpsList
    }


    /**
     * Copies the stored fields, parsing latitude and longitude from strings that must be non-null,
     * turns the integer gap flags into booleans where 1 means true, and resets flagHighway to 0
     * for the highway pass.
     */
    private fun getAssignedGPSTrail(bean: GPSTrailDBBean): GPSTrailBean {
        val gpsTrail: GPSTrailBean
        gpsTrail = GPSTrailBean()
        gpsTrail.latLong = bean.latLong
        gpsTrail.gpsSpeed = bean.speed
        gpsTrail.latitude = bean.latitude!!.toDouble()
        gpsTrail.longitude = bean.longitude!!.toDouble()
        gpsTrail.altitude = bean.altitude
        gpsTrail.course = bean.course
        gpsTrail.accuracy = bean.accuracy
        gpsTrail.correctedSpeed = bean.correctedSpeed
        gpsTrail.isHasGap = bean.hasGap == 1
        gpsTrail.time = bean.time
        gpsTrail.isHasThresholdGap = bean.hasThresholdGap == 1
        gpsTrail.flagHighway = 0
        return gpsTrail
    }

    /**
     * Flags each GPS trail as highway or non-highway from its moving average speed.
     */
    private fun rawConversionOfGPSTrailsToHighwayNonHighway(gpsList: ArrayList<GPSTrailBean>): ArrayList<GPSTrailBean> {
        var currentSpeed = 0.0
        var countToCheckForHighway = 0
        val finalGPSList = ArrayList<GPSTrailBean>(gpsList.size)
        // The window half-width grows with trail length: up to 1200 points uses 60, 1201 to 1800
        // uses 90, and longer trails use 120.
        when {
            gpsList.size <= 1200 -> countToCheckForHighway = 60
            gpsList.size >= 1200 && gpsList.size <= 1800 -> countToCheckForHighway = 90
            else -> countToCheckForHighway = 120//for >1800
        }
        var flagAll = 0.0
        var nowEndIdx = 0
        var prevStartIdx = 0
        for ((i) in gpsList.withIndex()) {
            // The window is [i - half, i + half) clamped to the list; with 1000 points, i = 10
            // averages indices 0 to 69 and i = 980 averages indices 920 to 999.
            prevStartIdx = i - countToCheckForHighway
            nowEndIdx = i + countToCheckForHighway
            if (prevStartIdx <= 0) {
                prevStartIdx = 0
            }
            if(nowEndIdx > gpsList.size){
                nowEndIdx = gpsList.size
            }
            // The window's mean corrected speed is multiplied by 2.23694, the metres-per-second to
            // miles-per-hour factor, so 25 becomes about 55.9 and meets the default threshold of
            // 50.
            currentSpeed = calculateMovingSpeed(gpsList, prevStartIdx, nowEndIdx).toDouble() * 2.23694 //mil per hour
            // The threshold string is read from default shared preferences for every point,
            // falling back to MINIMUM_SPEED_TO_BE_HIGHWAY.
            val milesPerHour = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(UtilConstants.HIGHWAY_SPEED_LIMIT, MINIMUM_SPEED_TO_BE_HIGHWAY.toString())
            if (currentSpeed >= java.lang.Double.parseDouble(milesPerHour!!)) {
                gpsList[i].flagHighway = 1

                flagAll++
            } else {
                gpsList[i].flagHighway = 0
            }

        }
        // When fewer than 60 points reached the threshold, every flag is cleared and the whole
        // trip counts as non-highway.
        if (flagAll < 60) {

            for ((i) in gpsList.withIndex()) {

                gpsList[i].flagHighway = 0
            }
        }
        // The input list itself was flagged in place and is returned.
        return gpsList
    }

    /**
     * Arithmetic mean of correctedSpeed over [startPoint, endPoint); the highway pass always
     * passes a window holding at least one point.
     */
    private fun calculateMovingSpeed(gpsList: List<GPSTrailBean>, startPoint: Int, endPoint: Int): Float {

        var sum = 0.0f
        var count = 0.0f
        var startIndex = startPoint
        while (startIndex < endPoint) {
            sum += gpsList[startIndex].correctedSpeed
            count++
            startIndex++
        }

        return sum / count
    }


    /**
     * Returns an empty list, never null: a null table gives the initial list, and
     * getGeofenceBean's null result for an empty table falls back to it.
     */
    private fun retrieveFromGeoFenceTable(): List<TIGeofenceBean> {

        var geoFencesTIBeanList: List<TIGeofenceBean> = ArrayList()
        if (DbEngine.getInstance(applicationContext)!!.allGeoFences != null) {
            geoFencesTIBeanList = getGeofenceBean(DbEngine.getInstance(applicationContext)!!.allGeoFences) ?: geoFencesTIBeanList
        }

        return geoFencesTIBeanList
    }

    /**
     * Same fallback as the geofence lookup: null or empty stored devices give an empty list.
     */
    private fun retrieveFromBluetoothTable(): List<TIBluetoothBean> {

        var bluetoothTIBeanList: List<TIBluetoothBean> = ArrayList()
        if (DbEngine.getInstance(applicationContext)!!.allBlueToothDevices != null) {
            bluetoothTIBeanList = getBluetoothBean(DbEngine.getInstance(applicationContext)!!.allBlueToothDevices) ?: bluetoothTIBeanList
        }
        return bluetoothTIBeanList
    }

    /**
     * Returns the stored OBD configs directly, or an empty list when the database gives null.
     */
    private fun retrieveFromOBDTable(): List<OBDDeviceConfig> {
        var obdDeviceConfigList: List<OBDDeviceConfig> = ArrayList()
        if (DbEngine.getInstance(applicationContext)!!.allSelectedOBDDevices != null) {
            obdDeviceConfigList = DbEngine.getInstance(applicationContext)!!.allSelectedOBDDevices!!
        }
        return obdDeviceConfigList
    }

    /**
     * Turns the trip info into a TripBean, fills in addresses and scoring totals, optionally
     * stitches it to the last stored trip, and writes the row; it returns the bean it wrote for
     * this trip, not the stitched bean.
     */
    private fun insertDETripInfoToDB(deTripInfo: DETripInfo): TripBean {
        GSLogger.showLog("insert detrip info" + deTripInfo.endLocation + "start" + deTripInfo.startLocation)
        val tripBean = DataModelMapper.getTripBeanWithoutGPSTrails(deTripInfo)
        var startAddress = ""
        var endAddress = ""
        GSLogger.showLog("tripbean details .GS ccontroller$tripBean")
        try {
            // A stored non-empty address is used as it is; otherwise the "lat,lng" location is
            // split on commas and looked up, with START_ADDRESS used when the lookup yields
            // nothing.
            if (null != tripBean.startLocationAddress && tripBean.startLocationAddress!!.length > 0)
                startAddress = tripBean.startLocationAddress!!
            else {
                // dropLastWhile removes trailing empty pieces, so "12.9,77.6," still gives the two
                // parts.
                val addresses = tripBean.startLocation!!.split(",".toRegex(), 0).dropLastWhile({ it.isEmpty() }).toTypedArray()
                startAddress = FrameworkUtils.returnShortLocationAddress(applicationContext, addresses)
                if (TextUtils.isEmpty(startAddress)) {
                    startAddress = FrameworkConstants.START_ADDRESS // Since reverse geo code is unable to fetch address
                }
            }
            // A missing end location leaves endAddress as an empty string instead of END_ADDRESS.
            if (null != tripBean.endLocationAddress && tripBean.endLocationAddress!!.length > 0)
                endAddress = tripBean.endLocationAddress!!
            else {

                if (tripBean.endLocation != null) {
                    val addresses = tripBean.endLocation!!.split(",".toRegex(), 0).dropLastWhile({ it.isEmpty() }).toTypedArray()
                    endAddress = FrameworkUtils.returnShortLocationAddress(applicationContext, addresses)
                    if (TextUtils.isEmpty(endAddress)) {
                        endAddress = FrameworkConstants.END_ADDRESS// Since reverse geo code is unable to fetch address
                    }
                }
            }
        } catch (e: Exception) {
            // A failure here keeps whatever addresses were already set, possibly empty strings,
            // and the trip is still stored.
            GSLogger.savePseudoLog("GOSAFECONTROLLER", "insertDETripInfoToDB exception ", LogConstants.ADDRESS_FETCHING_ERRORD.toString() + tripBean.tripId, true)

        }

        tripBean.setStopReason(deTripInfo.stopReason)
        tripBean.startLocationAddress = startAddress
        tripBean.endLocationAddress = endAddress
        // Child trip ids start as "0", both in the setter and in childTripIdsList.
        tripBean.setchildTripIds("0")
        tripBean.childTripIdsList = "0"

        // configID is the stored config number as a string, "0" when none is stored.
        tripBean.configID = "" + PreferenceManager.getDefaultSharedPreferences(this).getInt(UtilConstants.GOSAFE_CONFIG_PREF, 0)
        tripBean.aboveSpeedLimitTime = deTripInfo.aboveSpeedLimitTime
        tripBean.scoringTotalTime = deTripInfo.scoringTotalTime
        tripBean.totalDecelerationTime = deTripInfo.totalDecelerationTime
        tripBean.totalHighwayDistance = deTripInfo.totalHighwayDistance
        tripBean.totalNonHighwayDistance = deTripInfo.totalNonHighwayDistance
        tripBean.totalNonHighwayTime = deTripInfo.totalNonHighwayTime
        tripBean.totalHighwayTime = deTripInfo.totalHighwayTime
        tripBean.stdVelocity = deTripInfo.stdVelocity

        // Add vehicle details to the trip

        val dbEngine = DbEngine.getInstance(applicationContext)


        // Vehicle make, model and purchase date are copied only for in-vehicle trips, compared
        // against the mode's string form; the stored vehicle details must then be non-null.
        if (tripBean.appMode.equals("" + UtilConstants.AppModeConstants.IN_VEHICLE, ignoreCase = true)) {
            tripBean.vehicleMake = dbEngine!!.userVehicleDetails!!.vehicleMake!!
            tripBean.vehicleModel = dbEngine.userVehicleDetails!!.vehicleModel!!
            tripBean.setVehicleModelYear(dbEngine.userVehicleDetails!!.purchaseDate!!)
        }
        //End

        var isTripStitchedFlag = false
        var stitchedTrip: TripBean? = null
        // Stitching is tried only when the state is not TRIP_RECORDING. On the final pass
        // stopTripInitiation has already set DEFAULT, or DISABLED on a manual stop, while update
        // passes run during recording, so in practice only a finished trip is stitched.
        if (currentTripState != TripStateConstants.TRIP_RECORDING) {
            if (DbEngine.getInstance(applicationContext)!!.getTripsCount() > 0) {
                val lastTripBean = DbEngine.getInstance(applicationContext)!!.getLastTripBean()
                GSLogger.showLog("GOSAFE CONTROLLER INSERT TRIP  GET LAST TRIP FROM DB$lastTripBean")
                if (null != lastTripBean) {

                    // The stored stitching duration must exist; it is converted to a float for the
                    // validator.
                    val tripStitcingDuration = DbEngine.getInstance(applicationContext)!!.retrieveTripStitchingDuration()!!.toFloat()
                    GSLogger.showLog("tripstitch duration$tripStitcingDuration")
                    GSLogger.showLog("GOSAFE CONTROLLER INSERT TRIP  GET bean" + getTripBean(lastTripBean) + "hjvgd" + getTripBean(tripBean))
                    // The last stored trip can be this same trip from an earlier update; equal
                    // ids, ignoring case, are never stitched.
                    if (!lastTripBean.tripId.equals(tripBean.tripId, ignoreCase = true)) {

                        // The validator decides from the fields copied by getTripBean and the
                        // stitching duration; on success a combined bean is built, and this trip
                        // is marked as neither dummy nor stitched.
                        if (TripValidator(this).validateTripStitching(getTripBean(lastTripBean), getTripBean(tripBean), tripStitcingDuration)) {
                            stitchedTrip = TripStitcher(this, listner).CreateStitchedTripBean(lastTripBean, tripBean)
                            tripBean.setIsDummyTrip(false)
                            tripBean.setIsStitchedTrip(false)

                            // The previous trip's hasStitchedTrip flag is set in the table only
                            // when that trip is not itself a stitched trip.
                            if (!lastTripBean.getIsStitchedTrip()) {
                                TripTable(this).updateHasStitchedTripFlag(1, lastTripBean.tripId!!)
                                GSLogger.savePseudoLog("GOSAFECONTROLLER", "insertDETripInfoToDB ", "updating child TRIP tag " + lastTripBean.tripId, true)
                            }
                            tripBean.hasStitchedTrip = 1
                            GSLogger.savePseudoLog("GOSAFECONTROLLER", "insertDETripInfoToDB ", "updating child TRIP tag TO DB " + tripBean.tripId, true)
                            isTripStitchedFlag = true
                        }
                    }
                }
            }
        }
        // A trip with any distracted-driving event (types 20 to 23) is marked as distracted
        if (tripBean.eventList != null && tripBean.eventList!!.size > 0) {
            for (bean in tripBean.eventList!!) {
                if (bean.eventType >= 20 && bean.eventType <= 23) {
                    tripBean.isDistractedTrip = true
                    break
                }
            }
        }

        GSLogger.showLog("trip info")
        // The current SPEED_LIMIT is kept per trip under the trip id followed by
        // "speedlimitthreshold".
        PreferencesManager.newInstance(applicationContext).setFloatValue(tripBean.tripId + "speedlimitthreshold", GSEventsBuildSettings.SPEED_LIMIT)

        // new entry
        DbEngine.getInstance(applicationContext)!!.insertOrUpdateTrip(tripBean)

        GSLogger.showLog("braking values " + tripBean.tripId)
        // After the plain trip is written, a stitched trip is also written, marked unviewed and
        // announced with a TRIP_STITCHING notification; otherwise the plain trip is marked
        // unviewed. The unviewed key is last_trip_viewedbyuser followed by the trip id.
        if (isTripStitchedFlag && currentTripState != TripStateConstants.TRIP_RECORDING) {
            PreferencesManager.newInstance(this).setBooleanValue(getString(R.string.last_trip_viewedbyuser) + stitchedTrip!!.tripId, false)
            DbEngine.getInstance(applicationContext)!!.insertOrUpdateTrip(stitchedTrip)

            GSLogger.savePseudoLog("STITCHING", "insertDETripInfoToDB ", stitchedTrip.tripId!!, true)
            GcmNotificationBuilder(this).createActionableNotification(GcmNotificationBuilder.TRIP_STITCHING, 3, stitchedTrip.tripId!!)
        } else {
            PreferencesManager.newInstance(this).setBooleanValue(getString(R.string.last_trip_viewedbyuser) + tripBean.tripId, false)
            GSLogger.savePseudoLog("GOSAFECONTROLLER", "insertDETripInfoToDB ", "INSERTING TRIP TO DB " + tripBean.tripId, true)
        }

        return tripBean
    }


    /**
     * Returns true when the two points are less than 1000 m apart.
     */
    private fun isLocationsWithinRadius(sourceLat: Double, sourceLong: Double, destLat: Double, destLong: Double): Boolean {
        val source = Location("")
        val dest = Location("")
        source.latitude = sourceLat
        source.longitude = sourceLong
        source.set(source)
        dest.latitude = destLat
        dest.longitude = destLong
        dest.set(dest)
        // distanceTo returns metres, so points 999 m apart count as within the radius and points
        // exactly 1000 m apart do not.
        return source.distanceTo(dest) < 1000
    }

    /**
     * Adds geofences for the trip's start and end points unless a stored geofence already covers them.
     */
    private fun insertToGeoFenceTable(tripBean: TripBean) {
        // Both locations must be "lat,lng" strings; each is split at its first comma, so
        // "12.97,77.59" gives 12.97 and 77.59.
        val startLocation = tripBean.startLocation!!
        val index = startLocation.indexOf(",")

        val startLattitude = startLocation.substring(0, index)
        val startLatitudeDouble = java.lang.Double.parseDouble(startLattitude)

        val startLongitude = startLocation.substring(index + 1)
        val startLongitudeDouble = java.lang.Double.parseDouble(startLongitude)

        val endLocation = tripBean.endLocation!!
        val endIndex = endLocation.indexOf(",")

        val endLattitude = endLocation.substring(0, endIndex)
        val endLatitudeDouble = java.lang.Double.parseDouble(endLattitude)

        val endLongitude = endLocation.substring(endIndex + 1)
        val endLongitudeDouble = java.lang.Double.parseDouble(endLongitude)

        var geoFencesTIBeanList: List<GeofenceBean>?
        geoFencesTIBeanList = DbEngine.getInstance(applicationContext)!!.allGeoFences


        val beanGeo: GeofenceBean
        var isPresent = false
        var endLocationIsPresent = false
        beanGeo = GeofenceBean()

        // The end counts as covered from the start when it lies within 1000 m of the trip's start,
        // so a trip ending near where it began adds at most one geofence.
        endLocationIsPresent = isLocationsWithinRadius(startLatitudeDouble, startLongitudeDouble, endLatitudeDouble, endLongitudeDouble)
        if (geoFencesTIBeanList != null) {

            // isPresent stays true once any stored geofence lies within 1000 m of the start, and
            // the end check is skipped once the end is covered.
            for (bean in geoFencesTIBeanList!!) {
                if (!isPresent) {
                    isPresent = isLocationsWithinRadius(bean.latitude, bean.longitude, startLatitudeDouble, startLongitudeDouble)
                }
                if (endLocationIsPresent) {
                    continue
                } else {
                    endLocationIsPresent = isLocationsWithinRadius(bean.latitude, bean.longitude, endLatitudeDouble, endLongitudeDouble)
                }
            }
        }
        if (!isPresent) {
            val startLocationAddress = tripBean.startLocationAddress!!
            // New geofences use id "1" and the file name "GPX" plus the trip id; the same bean
            // object goes through setGeoFence again before the second insert. insertDETripInfoToDB
            // always sets both address fields, so the assertions hold for beans it returned.
            beanGeo.setGeoFence("1", startLatitudeDouble, startLongitudeDouble, startLocationAddress, 100f, 1000L, 100, false, "GPX" + tripBean.tripId)

            DbEngine.getInstance(applicationContext)!!.insertGeoFence(beanGeo)
        }
        if (!endLocationIsPresent) {
            val endLocationAddress = tripBean.endLocationAddress!!
            beanGeo.setGeoFence("1", endLatitudeDouble, endLongitudeDouble, endLocationAddress, 100f, 1000L, 100, false, "GPX" + tripBean.tripId)
            DbEngine.getInstance(applicationContext)!!.insertGeoFence(beanGeo)

        }
    }


    private fun deleteTripFromDB(deTripInfo: DETripInfo) {
        DbEngine.getInstance(applicationContext)!!.deleteTrip(deTripInfo.tripId!!)
    }

    private fun checkAndUpdateTripInProgress() {
        DbEngine.getInstance(applicationContext)!!.updateTripInProgressAsTerminated()
    }

    /**
     * The receiver object is created again on each registration that follows an unregister.
     */
    private fun registerForInterrupts() {
        if (interruptBroadcastReceiver == null) {
            intializeInterruptReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_BATTERY_SAFE_ACTION)
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_BATTERY_UNSAFE_ACTION)
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_GPS_DISABLED)
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_MANUAL_STOP)
            // INTERRUPT_NETWORK_CONNECTIVTY_ON is in the filter, but no branch of the receiver
            // handles it, so it is only logged.
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_NETWORK_CONNECTIVTY_ON)
            intentFilter.addAction(InterruptsReceiver.INTERRUPT_TIMECHANGE_ACTION)

            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(interruptBroadcastReceiver!!, intentFilter)
        }
    }

    /**
     * Guarded by the null check, so calling it when nothing is registered does nothing.
     */
    private fun unregisterForInterrupts() {
        if (interruptBroadcastReceiver != null) {
            GSLogger.showLog("Unregister For Interrupts")
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(interruptBroadcastReceiver!!)
            interruptBroadcastReceiver = null
        }
    }


    @SuppressLint("NewApi")
    private fun intializeInterruptReceiver() {
        interruptsReceiver = InterruptsReceiver.getInstance(applicationContext)
        GSLogger.showLog("Intialize InterruptReceiver")
        // Every action is logged first; each branch then acts on the shared currentTripState.
        interruptBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                GSLogger.savePseudoLog("GoSafeController", "intializeInterruptReceiver", "interrupt received " + intent.action!!, true)
                // Low battery: the service leaves the foreground without removing the notification
                // and then clears it by id through GSUtil; detection is stopped, or a recording is
                // interrupted with BATTERY_LOW, and in other states only the notification changes.
                if (InterruptsReceiver.INTERRUPT_BATTERY_UNSAFE_ACTION == intent.action) {

                    //GOOGLE ANALYTICS CODE
                    GSLogger.savePseudoLog(TAG, "", LogConstants.TRIP_RECORDING_FAILED + "Low Battery Detected", false)
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_BATTERY_LOW,
                            EventNameConstants.BATTERY_LOW_EVENT,
                            LabelIdConstants.BATTERY_LOW_LABEL)

                    stopForeground(false)
                    GSUtil.clearNotification(this@GoSafeController, FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID)


                    if (currentTripState == TripStateConstants.TRIP_INITIATION) {

                        stopTripInitiation()
                    } else if (currentTripState == TripStateConstants.TRIP_RECORDING) {
                        drivingEngine!!.interruptTrip(DEConstants.TerminationId.BATTERY_LOW)
                        //GOOGLE ANALYTICS CODE
                        GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_BATTERY_LOW,
                                EventNameConstants.TRIPSTOP_BATTERY_LOW_EVENT,
                                LabelIdConstants.TRIPSTOP_BATTERY_LOW_LABEL)

                    }

                } else if (InterruptsReceiver.INTERRUPT_BATTERY_SAFE_ACTION == intent.action) {
                    if (currentTripState == TripStateConstants.DISABLED) {
                        // nothing is done when the battery becomes safe again
                    }
                } else if (intent.action == InterruptsReceiver.INTERRUPT_GPS_DISABLED) {
                    GSLogger.savePseudoLog(TAG, "", LogConstants.TRIP_INTERRUPTED + LogConstants.GPS_DISABLED, false)
                    // GPS disabled interrupts a recording with LOCATION_DISABLED; outside
                    // recording only the detection notification is cleared and the initiator is
                    // left running.
                    if (currentTripState == TripStateConstants.TRIP_RECORDING) {
                        drivingEngine!!.interruptTrip(DEConstants.TerminationId.LOCATION_DISABLED)
                        //GOOGLE ANALYTICS CODE
                        GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_LOCATION_DISABLED,
                                EventNameConstants.TRIPSTOP_LOCATION_DISABLED_EVENT,
                                LabelIdConstants.TRIPSTOP_LOCATION_DISABLED_LABEL)

                    } else {
                        cleaTripDetectionNotification()

                    }

                } else if (InterruptsReceiver.INTERRUPT_MANUAL_STOP == intent.action) {
                    GSLogger.savePseudoLog(TAG, "", LogConstants.TRIP_STOPPED + "TripInProgress - Manual Stop", false)
                    // A manual stop outside recording is only logged.
                    if (currentTripState == TripStateConstants.TRIP_RECORDING) {
                        GSLogger.savePseudoLog("GoSafeController", "intializeInterruptReceiver", "Trip manual stop !! " + DEConstants.TerminationId.MANUAL_STOP, true)
                        drivingEngine!!.interruptTrip(DEConstants.TerminationId.MANUAL_STOP)
                    }
                } else if (InterruptsReceiver.INTERRUPT_TIMECHANGE_ACTION == intent.action) {
                    showPseudoLog(TAG, "interruptBroadcastReceiver", LogConstants.TRIP_INTERRUPTED + LogConstants.TIME_CHANGE_INTERRUPTION, false)
                    if (currentTripState == TripStateConstants.TRIP_RECORDING) {
                        // interrupt the trip on a system time change
                        drivingEngine!!.interruptTrip(DEConstants.TerminationId.SYSTEM_TIME_CHANGE_INTERRUPT)
                        //GOOGLE ANALYTICS CODE
                        GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPSTOP_SYSTEM_TIMECHANGE,
                                EventNameConstants.TRIPSTOP_SYSTEM_TIMECHANGE_EVENT,
                                LabelIdConstants.TRIPSTOP_SYSTEM_TIMECHANGE_LABEL)
                    } else {
                        // Outside recording only the detection notification is cleared.
                        cleaTripDetectionNotification()
                    }

                } //User Time change

            }
        }
    }

    /**
     * Registered once; both the mode-change and resume actions reach the same receiver.
     */
    private fun registerForModeChangeBroadcast() {
        if (modeChangeBroadcastReceiver == null) {
            modeChangeBroadcastReceiver = ModeChangeBroadcastReceiver()
            val intentFilter = IntentFilter(FrameworkConstants.COM_TCS_MOBILITY_GOSAFE_MODECHANGE)
            intentFilter.addAction(FrameworkConstants.COM_TCS_MOBILITY_GOSAFE_RESUME)
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(modeChangeBroadcastReceiver!!, intentFilter)
        }
    }

    /**
     * Restarts trip detection when the listening mode changes or paused tracking is resumed, so
     * detection runs in the mode now stored in AppSettings. A trip being recorded is left as it
     * is; the new mode applies from the next detection.
     */
    private inner class ModeChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showPseudoLog(TAG, "ModeChangeBroadcastReceiver", "" + intent.action + " received in state " + currentTripState, true)
            if (currentTripState != TripStateConstants.TRIP_RECORDING) {
                stopTripInitiation()
                initTripInitator()
            }
        }
    }


    @SuppressLint("NewApi")
    private fun cleaTripDetectionNotification() {
        stopForeground(true)
        GSUtil.clearNotification(this@GoSafeController, FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID)
    }


    /**
     * Runs scoring and storage off the main thread; isToBeUpdated selects the update path, which
     * only rewrites the trip row, or the final path, which validates, stores or deletes the trip
     * and then shuts the service down in onPostExecute.
     */
    private inner class TripCalculationTask(isToBeUpdated: Boolean) : AsyncTask<DETripInfo, Void, DETripInfo>() {
        private var isValidTrip: Boolean = false
        internal var tripBean: TripBean? = null
        private var isWithinUpdate: Boolean = false

        init {
            this.isWithinUpdate = isToBeUpdated

        }

        @SuppressLint("NewApi")
        override fun doInBackground(vararg deTripInfo: DETripInfo): DETripInfo {
            var tripDuration: Long
            // Device details and scores are filled in before anything is stored, because
            // insertDETripInfoToDB copies the scoring totals from this same info.
            updateDeviceDetails(deTripInfo[0])
            calculateTripScore(deTripInfo[0], isWithinUpdate)
            val distance = deTripInfo[0].distance

            tripDuration = 0
            // Duration is the end fix time minus the start fix time, and 0 when either location is
            // missing.
            if (deTripInfo[0].endLocation != null && deTripInfo[0].startLocation != null) {
                tripDuration = deTripInfo[0].endLocation!!.time - deTripInfo[0].startLocation!!.time
            }

            if (!isWithinUpdate) {
                // Stopping detection here also moves the state off TRIP_RECORDING, which
                // insertDETripInfoToDB needs before it tries stitching.
                stopTripInitiation()
                val isMaxSpeedCriteriaMet = isMaxSpeedCriteriaSatisfied(deTripInfo[0])
                var isGpxTrailCountMet = true
                // A manual stop then sets DISABLED, which onPostExecute checks on the main thread
                // to record lastTripStopTime.
                if (deTripInfo[0].terminationId == DEConstants.TerminationId.MANUAL_STOP) {
                    currentTripState = TripStateConstants.DISABLED
                    showPseudoLog(TAG, "Trip Status on TripCalculationTask on Manual Stop", "Trip Status" + currentTripState, true)
                }

                // Fewer than 3 stored trail points make the trip invalid, whatever its distance
                // and duration.
                if (DbEngine.getInstance(applicationContext)!!.getGpsTrialCountOfTrip(deTripInfo[0].tripId!!) < 3) {
                    GSLogger.savePseudoLog("GoSafeController", "TripCalculationTask", "GPSTrail count less than 3", false)
                    isGpxTrailCountMet = false
                }
                // All four checks must pass: distance, duration, a maximum speed of at least
                // MINIMUM_MAX_SPEED_VALUE, and the trail count. Unless scoring threw, maxSpeed was
                // already replaced by calculateTripScore with the highest corrected speed among
                // the scored points.
                if (distance >= FrameworkBuildSettings.MINIMUM_DISTANCE_FOR_TRIP_INSERTION && tripDuration >= FrameworkBuildSettings.MINIMUM_TRIP_TIME && isMaxSpeedCriteriaMet && isGpxTrailCountMet) {
                    //Mark as valid trip

                    showPseudoLog(TAG, "TripCalculationTask", " Valid Trip " + deTripInfo[0].tripId + " duration : " + tripDuration, true)
                    isValidTrip = true
                    GSLogger.showLog("gosafe")
                    // The speeding duration from scoring is copied before insertion so that it is
                    // saved with the row.
                    deTripInfo[0].aboveSpeedLimitTime = mTripSpeedingDuration
                    tripBean = insertDETripInfoToDB(deTripInfo[0])
                    // Geofences for the start and end points are added only for valid trips.
                    insertToGeoFenceTable(tripBean!!)
                } else {
                    //Delete trip from DB
                    GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(ActionNameConstants.ACTION_TRIPQALI_NOTMET, EventNameConstants.TRIPQALI_NOTMET_EVENT, LabelIdConstants.TRIPQALI_NOTMET_LABEL)
                    showPseudoLog(TAG, "TripCalculationTask", "Invalid Trip", true)
                    showPseudoLog(TAG, "TripCalculationTask", "Invalid Trip distance " + distance + " out of " + FrameworkBuildSettings.MINIMUM_DISTANCE_FOR_TRIP_INSERTION, true)
                    showPseudoLog(TAG, "TripCalculationTask", "Invalid Trip duration " + tripDuration + " out of " + FrameworkBuildSettings.MINIMUM_TRIP_TIME, true)
                    showPseudoLog(TAG, "TripCalculationTask", "Invalid Trip isMaxSpeedCriteriaMet " + isMaxSpeedCriteriaMet, true)
                    isValidTrip = false
                    // An invalid trip's row is deleted, then its raw-data folder under filesDir
                    // named by the trip id, and TRIP_INVALID is broadcast; failures of the folder
                    // delete or the broadcast are ignored.
                    deleteTripFromDB(deTripInfo[0])
                    try {
                        val tripFolderLocation = applicationContext.filesDir.absolutePath + "/" + deTripInfo[0].tripId
                        RawDataWriter.deleteRecursive(File(tripFolderLocation))

                        val intent = Intent()
                        intent.action = TRIP_INVALID
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

                    } catch (ex: Exception) {
                    }

                }
            } else {
                showPseudoLog(TAG, "TripCalculationTask", "Trip is getting updated", true)
                // Update path: the trip row is rewritten with the scores so far, with no
                // validation, deletion or stitching.
                tripBean = insertDETripInfoToDB(deTripInfo[0])
            }
            return deTripInfo[0]
        }

        /**
         * Compares the maxSpeed written by calculateTripScore with MINIMUM_MAX_SPEED_VALUE,
         * inclusive.
         */
        private fun isMaxSpeedCriteriaSatisfied(deTripInfo: DETripInfo): Boolean {
            return deTripInfo.maxSpeed >= FrameworkBuildSettings.MINIMUM_MAX_SPEED_VALUE
        }

        /**
         * Runs on the main thread after doInBackground; the final path reports and shuts down,
         * while the update path may start the public-transport check.
         */
        override fun onPostExecute(deTripInfo: DETripInfo) {
            super.onPostExecute(deTripInfo)
            if (!isWithinUpdate) {
                // lastTripStopTime is recorded only for a manual stop that left the state
                // DISABLED.
                if (deTripInfo.terminationId == DEConstants.TerminationId.MANUAL_STOP && currentTripState == TripStateConstants.DISABLED) {

                    lastTripStopTime = System.currentTimeMillis()

                }
                val intent = Intent()
                GSLogger.savePseudoLog("GoSafeController", "TripCalculationTask", "trip stopping broadcast " + deTripInfo.tripId + " trip validity : " + isValidTrip + " termination id " + deTripInfo.terminationId, true)
                if (isValidTrip) {

                    // The score-viewed preference is set to true for a valid trip unless the trip
                    // ended by manual stop.
                    if (deTripInfo.terminationId != DEConstants.TerminationId.MANUAL_STOP) {

                        val editor = hasTripScoreViewedPref!!.edit()
                        editor.putBoolean(UtilConstants.GOSAFE_VIEW_SCORE_PREF, true)
                        editor.commit()
                    }
                    // App listeners get GsResultReceiver.TRIP_STOPPED or
                    // GsResultReceiver.TRIP_INVALID, a separate constant from the companion's
                    // TRIP_INVALID used in doInBackground.
                    intent.action = GsResultReceiver.TRIP_STOPPED
                } else {
                    intent.action = GsResultReceiver.TRIP_INVALID
                }
                LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(intent)
                // Ends the time-change tracking that onTripStarted registered for this trip.
                interruptsReceiver!!.unregisterForTimeChangingBroadcast()
                // TRIP_IN_PROGRESS is set before the submission handler runs, so another finishing
                // task does not start a second upload while the flag stays true.
                if (!UtilConstants.TRIP_IN_PROGRESS && DEUtilities.isNetworkAvailable(applicationContext)) {

                    UtilConstants.TRIP_IN_PROGRESS = true

                    GSLogger.showLog("TripUploader from gosafe controller ")
                    val tripSubmission = TripSubmissionHandler(applicationContext)
                    tripSubmission.run()
                }
                val tripUpdateIntent = Intent()
                tripUpdateIntent.action = TRIP_UPDATE
                // TRIP_UPDATE goes out on both the valid and the invalid final path.
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(tripUpdateIntent)
                if (FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG != UtilConstants.RAWDATA_DISABLED) {
                    // The trip's raw data is uploaded unless raw-data collection is disabled in
                    // the build settings.
                    RawDataUploader(applicationContext, deTripInfo.tripId!!).start()
                }

                //stop notification
                try {
                    // The notification is removed and interrupts unregistered before the service
                    // stops; errors here are ignored so the stop still happens.
                    stopNotification()
                    try {
                        showPseudoLog(TAG, "onTripStopped", "cancel notification", false)
                        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID)
                    } catch (e: Exception) {
                        showPseudoLog(TAG, "onTripStopped", "cancel notification catch block : " + e.localizedMessage, false)
                        GSLogger.showLog(e.message.toString())
                    }

                    unregisterForInterrupts()
                    showPseudoLog(TAG, "onTripStopped", "onTripStopped", false)

                } catch (e: Exception) {
                }

                // The final path always ends the service, so the next detection cycle needs the
                // service to be started again.
                stopService(Intent(this@GoSafeController, GoSafeController::class.java))
                stopSelf()


            } else {
                // Update path only: when a stored public-transport stop count is above 0 and the
                // written trip's tripDuration is at least 900000, a transit check starts; any
                // failure is ignored.
                try {    //do public transportation check here
                    if (PreferencesManager.newInstance(applicationContext).getValue(LogConstants.PUBLIC_TRANSPORT_STOP_COUNT) > 0) {

                        if (tripBean != null && tripBean!!.tripDuration >= 900000) {
                            checkIfTripIsPublicTransit(deTripInfo, tripBean!!).execute()
                        }
                    }
                } catch (e: Exception) {
                }

            }

        }
    }


    /**
     * Builds a public-transport check request in the background from every stored trail point of
     * the trip, then hands it on the main thread to PublicTransportPostExecute, which reads
     * tripbean back from this task.
     */
    @SuppressLint("NewApi")
    internal inner class checkIfTripIsPublicTransit(tripInfo: DETripInfo, tripbean: TripBean) : AsyncTask<PublicTransportCheckRequest, PublicTransportCheckRequest, PublicTransportCheckRequest>() {
        internal var tripInfo: DETripInfo
        internal var tripbean: TripBean

        init {

            this.tripInfo = tripInfo
            this.tripbean = tripbean

        }

        override fun doInBackground(vararg publicTransportCheckRequests: PublicTransportCheckRequest): PublicTransportCheckRequest {
            val publicTransportCheckReq = PublicTransportCheckRequest()
            publicTransportCheckReq.setTripId(tripInfo.tripId!!)
            publicTransportCheckReq.setUBIId(tripInfo.tripId!!)
            // All stored points are sent, including noise-flagged ones; the database must return a
            // list for this trip id.
            val gpsList = DbEngine.getInstance(applicationContext)!!.getAllGPSTrails(tripInfo.tripId!!)!!

            val rawData = ArrayList<Rawdatum>()
            val gpsCount = gpsList.size
            // The array is pre-filled with a fresh Rawdatum for each point.
            val rawdatum = Array<Rawdatum?>(gpsCount, { i -> Rawdatum() })
            for (i in 0 until gpsCount) {
                // Numeric fields are converted to doubles through their string forms.
                rawdatum[i]!!.correctedSpeed = gpsList[i].correctedSpeed.toString().toDouble()
                val lat = java.lang.Double.parseDouble(gpsList[i].latitude!!)
                val lng = java.lang.Double.parseDouble(gpsList[i].longitude!!)

                rawdatum[i]!!.altitude = gpsList[i].altitude
                rawdatum[i]!!.course = gpsList[i].course.toString().toDouble()

                // Horizontal and vertical accuracy both hold the same rounded accuracy value.
                rawdatum[i]!!.horizontalAccuracy = Math.round(gpsList[i].accuracy)
                // latLongCross is latitude times longitude, so 12.5 and 80.0 give 1000.0.
                rawdatum[i]!!.latLongCross = lat * lng
                rawdatum[i]!!.setNoiseIndicator(gpsList[i].noiseIndicator!!)
                rawdatum[i]!!.speed = gpsList[i].speed.toString().toDouble()

                // Times are formatted through getDate in the device's default locale and time
                // zone.
                rawdatum[i]!!.setTime(getDate(gpsList[i].time, "dd/MM/yyyy hh:mm"))
                rawdatum[i]!!.verticalAccuracy = Math.round(gpsList[i].accuracy)
                // A point matches an event when the event's start or end location string equals
                // the point's "lat,lng" text exactly. Each matching event sets at most one
                // indicator, tested in the order speeding, cornering, braking, acceleration, but
                // several events can set different indicators on the same point.
                if (tripbean.eventList != null && tripbean.eventList!!.size > 0) {
                    for (bean in tripbean.eventList!!) {
                        val latLon = gpsList[i].latitude + "," + gpsList[i].longitude
                        if (bean.startLocation != latLon && bean.endLocation != latLon) {
                            continue
                        }
                        if (bean.eventType == GSEventConstants.EventTypeConstants.OVERSPEEDING_1 || bean.eventType == GSEventConstants.EventTypeConstants.OVERSPEEDING_2 || bean.eventType == GSEventConstants.EventTypeConstants.OVERSPEEDING_3 || bean.eventType == GSEventConstants.EventTypeConstants.OVERSPEEDING_4) {
                            rawdatum[i]!!.setSpeedingEventIndicator("Y")
                            continue
                        }
                        if (bean.eventType >= GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE1 && bean.eventType <= GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE5) {
                            rawdatum[i]!!.setCorneringEventIndicator("Y")
                            continue
                        }
                        if (bean.eventType >= GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1 && bean.eventType <= GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5) {
                            rawdatum[i]!!.setBrakingEventIndicator("Y")
                            continue
                        }
                        if (bean.eventType >= GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1 && bean.eventType <= GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE5)

                            rawdatum[i]!!.setAccelerationEventIndicator("Y")

                    }
                }

                // Any indicator that no event set defaults to N.
                if (rawdatum[i]!!.getSpeedingEventIndicator() == null) {
                    rawdatum[i]!!.setSpeedingEventIndicator("N")
                }
                if (rawdatum[i]!!.getCorneringEventIndicator() == null) {
                    rawdatum[i]!!.setCorneringEventIndicator("N")
                }
                if (rawdatum[i]!!.getBrakingEventIndicator() == null) {
                    rawdatum[i]!!.setBrakingEventIndicator("N")
                }
                if (rawdatum[i]!!.getAccelerationEventIndicator() == null) {
                    rawdatum[i]!!.setAccelerationEventIndicator("N")
                }
                rawData.add(rawdatum[i]!!)
            }

            publicTransportCheckReq.setRawdata(rawData)

            return publicTransportCheckReq
        }

        /**
         * The service response arrives later through PublicTransportPostExecute's callbacks, not
         * as this method's result.
         */
        override fun onPostExecute(result: PublicTransportCheckRequest) {
            super.onPostExecute(result)
            val publicTransportPostExecute = PublicTransportPostExecute(this)
            publicTransportPostExecute.checkPublicTransport(applicationContext, result)
        }
    }

    /**
     * Sends the check built by [checkIfTripIsPublicTransit] to the public-transport service. When
     * the service predicts a bus or train ride, the trip joins the stored public-transport trips and
     * the user is asked through the public-transport notification, once per trip: a trip already
     * held in LOCAL_PUBLICTRANSPORTDETECTED_TRIPID is not announced again.
     */
    internal inner class PublicTransportPostExecute(private val publicTransitTask: checkIfTripIsPublicTransit) : CheckPublicTransportService() {

        override fun onResponseReceived(response: PublicTransportResponse?) {
            try {
                val tripBean = publicTransitTask.tripbean
                // For example "train" or "busride" counts as public transport, "ownride" does not.
                val predictionTag = response?.getPrediction_tag() ?: ""
                showPseudoLog(TAG, "PublicTransportPostExecute", "prediction " + predictionTag + " for trip " + tripBean.tripId, true)
                // A tag that contains neither "bus" nor "train", ignoring case, ends here, as does
                // the empty tag used for a null response.
                if (!predictionTag.contains("bus", ignoreCase = true) && !predictionTag.contains("train", ignoreCase = true)) {
                    return
                }
                val preferencesManager = PreferencesManager.newInstance(applicationContext)
                // The trip id saved by showNotificationForPublicTransport blocks a second
                // notification for the same trip.
                if (preferencesManager.getStringValue(UtilConstants.LOCAL_PUBLICTRANSPORTDETECTED_TRIPID).equals(tripBean.tripId, ignoreCase = true)) {
                    return
                }
                var publicTransportTripIds = preferencesManager.getStringValue(UtilConstants.PUBLIC_TRANSPORT)
                // Trip ids are kept as a comma-separated list: an empty value gives "T1", and "T1"
                // then becomes "T1,T2".
                publicTransportTripIds = if (publicTransportTripIds.trim().isEmpty()) tripBean.tripId else publicTransportTripIds + "," + tripBean.tripId
                preferencesManager.setStringValue(UtilConstants.PUBLIC_TRANSPORT, publicTransportTripIds)
                showNotificationForPublicTransport(tripBean)
            } catch (e: Exception) {
                showPseudoLog(TAG, "PublicTransportPostExecute", "Exception = " + e.localizedMessage, true)
            }
        }

        /**
         * A failed check is only logged; the trip is not added and no notification is shown.
         */
        override fun onErrorReceived(errMsg: String) {
            showPseudoLog(TAG, "PublicTransportPostExecute", "public transport check failed : " + errMsg, true)
        }
    }


    /**
     * Every pseudo-log in this class goes through this wrapper to GSLogger.savePseudoLog with the
     * same arguments.
     */
    private fun showPseudoLog(tag: String, methodName: String, message: String, isTripData: Boolean) {

        GSLogger.savePseudoLog(tag, methodName, message, isTripData)
    }

    /**
     * Low memory is logged as a failed recording and forwarded as INTERRUPT_ON_LOW_MEMORY through
     * InterruptsReceiver.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        showPseudoLog(TAG, "onLowMemory", LogConstants.TRIP_RECORDING_FAILED + LogConstants.LOW_MEMORY, false)

        InterruptsReceiver.getInstance(applicationContext).broadcastInterruptActionIntent(InterruptsReceiver.INTERRUPT_ON_LOW_MEMORY)
    }

    /**
     * Only RUNNING_CRITICAL and COMPLETE are logged; every level is then passed to the base class.
     */
    override fun onTrimMemory(level: Int) {
        // Determine which lifecycle or system event was raised.
        when (level) {


            android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {

                showPseudoLog(TAG, "onTrimMemory", "TRIM_MEMORY_RUNNING_CRITICAL", false)


            }


            android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE ->

                showPseudoLog(TAG, "onTrimMemory", "TRIM_MEMORY_COMPLETE", false)

        }
        super.onTrimMemory(level)
    }

    /**
     * Returns null, not an empty list, for null or empty input; each stored device needs a name,
     * address and membership id, or the conversion throws.
     */
    fun getBluetoothBean(bluetoothList: List<BluetoothBean>?): List<TIBluetoothBean>? {
        var bluetoothListTI: ArrayList<TIBluetoothBean>? = null

        if (bluetoothList != null && bluetoothList.size > 0) {
            bluetoothListTI = ArrayList()

            for (bean in bluetoothList) {
                val tiBean = TIBluetoothBean()
                tiBean.deviceName = bean.deviceName!!
                tiBean.deviceAddress = bean.deviceAddress!!
                tiBean.memberShipID = bean.memberShipID!!

                bluetoothListTI.add(tiBean)
            }

        }

        return bluetoothListTI
    }

    /**
     * Returns null for null or empty input; each stored geofence needs an id, address and
     * coordinate file name, or the conversion throws.
     */
    fun getGeofenceBean(geofenceList: List<GeofenceBean>?): List<TIGeofenceBean>? {
        var geoFencesTIBeanList: ArrayList<TIGeofenceBean>? = null

        if (geofenceList != null && geofenceList.size > 0) {
            geoFencesTIBeanList = ArrayList()
            for (bean in geofenceList) {
                val tigeofencebean = TIGeofenceBean()

                tigeofencebean.setGeoFence(bean.id!!, bean.latitude, bean.longitude, bean.getAddress()!!,
                        bean.radius, bean.expirationDuration, bean.transitionType,
                        bean.isGeoFenceSelected, bean.getGpsCoordFileName()!!)
                geoFencesTIBeanList.add(tigeofencebean)
            }

        }

        return geoFencesTIBeanList
    }

    /**
     * Returns null, so the service cannot be bound and is driven only by start requests and local
     * broadcasts.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * START_STICKY asks the system to recreate the service after its process is killed; the intent
     * is ignored, so all setup happens in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    @SuppressLint("NewApi")
    override fun onDestroy() {

        try {
            // The stop, mode-change and interrupt receivers are unregistered here, and detection
            // is stopped.
            if (stopServiceReceiver != null) {
                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(stopServiceReceiver!!)
            }
            if (modeChangeBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(modeChangeBroadcastReceiver!!)
            }
            unregisterForInterrupts()
            // The safe-call lets destroy proceed even if onCreate failed before init created the
            // initiator.
            tripInitiator?.stopInitiation()

            // Removes the foreground notification as the service goes away; any failure in this
            // block is only logged, so super.onDestroy still runs.
            stopForeground(true)
        } catch (e: Exception) {

            showPseudoLog(TAG, "onDestroy() Exception", " Exception = " + e.localizedMessage, true)

        }

        super.onDestroy()
        showPseudoLog(TAG, "onDestroy()", " Inside onDestroy() method", true)

    }

    /**
     * Posts a high-importance notification with id 2 on its own channel, asking the user to accept
     * or reject the trip as public transport, and records the trip id for the repeat check.
     */
    @SuppressLint("NewApi")
    internal fun showNotificationForPublicTransport(tripBean: TripBean?) {

        GSLogger.savePseudoLog("TripRecoder", " showNotificationForPublicTransport ", " display ", true)

        var mChannel: NotificationChannel? = null
        val mBuilder: android.app.Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            mChannel = NotificationChannel(PUBLIC_TRANSPORT_CHANNEL_ID, applicationContext.getString(com.tcs.mobility.gosafe.drivingengine.R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            mBuilder = android.app.Notification.Builder(applicationContext, PUBLIC_TRANSPORT_CHANNEL_ID)
        } else {
            mBuilder = android.app.Notification.Builder(applicationContext)
        }

        val mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(mChannel!!)
        }

        var mNotificationMessage: String
        // With a trip, the word "time" in the message template is replaced by the trip start time
        // in the device's time format; without one, "on time" is removed from the template.
        if (tripBean != null) {

            val tripTime = tripBean!!.startTime
            val time = android.text.format.DateFormat.getTimeFormat(applicationContext).format(tripTime)
            mNotificationMessage = applicationContext.getString(com.tcs.mobility.gosafe.drivingengine.R.string.gcm_builder_public_transport_message)
            mNotificationMessage = mNotificationMessage.replace("time", time)

        } else {
            mNotificationMessage = applicationContext.getString(com.tcs.mobility.gosafe.drivingengine.R.string.gcm_builder_public_transport_message)
            mNotificationMessage = mNotificationMessage.replace("on time", "")

        }
        val notificationIntent = Intent()
        notificationIntent.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
        notificationIntent.action = "public_transport_found"
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // A tap opens the root menu activity with action public_transport_found; CLEAR_TOP with
        // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
        val pendingNotificationIntent = PendingIntent.getActivity(applicationContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationIntentAccept = Intent(applicationContext, NotificationReceiver::class.java)
        notificationIntentAccept.action = UtilConstants.ACCEPT_PUBLICTRANSIT
        notificationIntentAccept.putExtra(android.app.Notification.EXTRA_NOTIFICATION_ID, 0)
        notificationIntentAccept.putExtra("tripID", tripBean!!.tripId)
        // Accept uses request code 0 with FLAG_ONE_SHOT and reject uses request code 1 with
        // FLAG_UPDATE_CURRENT; both go to NotificationReceiver with the trip id and notification
        // id extra 0.
        val contentIntent = PendingIntent.getBroadcast(applicationContext, 0, notificationIntentAccept, PendingIntent.FLAG_ONE_SHOT)

        val notificationIntentReject = Intent(applicationContext, NotificationReceiver::class.java)
        notificationIntentReject.action = UtilConstants.REJECT_PUBLICTRANSIT
        notificationIntentReject.putExtra("tripID", tripBean!!.tripId)
        notificationIntentReject.putExtra(android.app.Notification.EXTRA_NOTIFICATION_ID, 0)
        val rejectContentIntent = PendingIntent.getBroadcast(applicationContext, 1, notificationIntentReject, PendingIntent.FLAG_UPDATE_CURRENT)
        // The result of this chain's own build() is not kept; setLocalOnly and setAutoCancel are
        // applied afterward, and the notification is built again when it is posted.
        mBuilder.setContentTitle(UtilConstants.APP_NAME)
                .setContentText(mNotificationMessage)
                .setSmallIcon(com.tcs.mobility.gosafe.drivingengine.R.drawable.gosafe_notification_ic)
                .setContentIntent(pendingNotificationIntent)
                .setPriority(android.app.Notification.PRIORITY_MAX) // deprecated in API 26 but still used below 26
                .addAction(com.tcs.mobility.gosafe.drivingengine.R.drawable.ic_launcher, applicationContext.resources.getString(com.tcs.mobility.gosafe.drivingengine.R.string.accept), contentIntent)
                .addAction(com.tcs.mobility.gosafe.drivingengine.R.drawable.ic_launcher, applicationContext.resources.getString(com.tcs.mobility.gosafe.drivingengine.R.string.reject), rejectContentIntent)
                .setColor(ContextCompat.getColor(applicationContext, com.tcs.mobility.gosafe.drivingengine.R.color.blue))
                .setStyle(android.app.Notification.BigTextStyle()
                        .bigText(mNotificationMessage))
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .build()
        mBuilder.setLocalOnly(true)
        mBuilder.setAutoCancel(true)

        // The trip id is saved before posting, and PublicTransportPostExecute checks that value to
        // avoid a second notification for the same trip.
        PreferencesManager.newInstance(applicationContext).setStringValue(UtilConstants.LOCAL_PUBLICTRANSPORTDETECTED_TRIPID, tripBean!!.tripId)
        mNotificationManager.notify(2, mBuilder.build())

    }


    /**
     * Formats epoch milliseconds with the given pattern in the default locale and time zone.
     */
    fun getDate(milliSeconds: Long, dateFormat: String): String {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return formatter.format(calendar.time)
    }

    /**
     * Copies the six fields the trip validator uses; end location, start location, trip id and
     * customer id must be non-null, or the copy throws.
     */
    fun getTripBean(beanobject: TripBean): TripValidatorBean {
        val tb = TripValidatorBean()
        tb.endLocation = beanobject.endLocation!!
        tb.endTime = beanobject.endTime
        tb.startLocation = beanobject.startLocation!!
        tb.tripId = beanobject.tripId!!
        tb.startTime = beanobject.startTime
        tb.customerId = beanobject.customerId!!
        return tb

    }
}
