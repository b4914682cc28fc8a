/*
 * Records one trip from incoming location updates. startRecording resets per-trip state, registers
 * this object with DELocationManager and arms a wake-up alarm. Each update accepted in
 * onLocationReceived passes through event detection, joins the trip's GPS trail, and may release a
 * buffered update to the caller's listener; stopRecording tears down the listeners, timers and
 * alarm. Between updates, two five-minute countdowns and the alarm watch for a stopped vehicle or
 * a silent GPS and report it by local broadcast or through IRecorderInterface. The same updates
 * drive rule-geofence and teen-region checks and count slow passes near transit stops (bundled CSV
 * plus a places search) to flag the trip as public transport. State is held in fields here and in
 * shared globals and preferences, so startRecording must run before updates arrive.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.AsyncTask
import android.os.Build
import android.os.CountDownTimer
import android.os.Parcelable
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.R
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DETripInfo
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDELocationListener
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IRecorderInterface
import com.tcs.mobility.gosafe.drivingengine.location.kotlin.DELocationManager
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.CSVFileReader
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EHLocationEx
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EventDetector
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.GSLocation
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIBuildSettings
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PhoneStateListening
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the IDELocationListener that DELocationManager calls back. It passes buffered updates
 * and the detector on to the listener given to startRecording, and in the shown code it calls
 * IRecorderInterface only to report a GPS timeout.
 */
class TripRecorder(c: Context, listener: IRecorderInterface) : IDELocationListener {

    private val NOTIFICATION_ID: String
    /**
     * Transit-stop hits counted this trip. It is reset by startRecording, by the public-transport
     * verdict and by the low-speed stop, and is mirrored into preferences as
     * PUBLIC_TRANSPORT_STOP_COUNT.
     */
    private var recentStopCountInTrip: Int = 0
    internal var allCount: Int = 0
    internal var skippedCount = 0
    private var isSkipped: Boolean = false
    private var tripInfoBean: DETripInfo? = null
    private var mLocManager: DELocationManager
    private var mRecorderInterface: IRecorderInterface
    internal lateinit var broadcastManager: LocalBroadcastManager
    private var twentyMinuteAlarm: TwentyMinutesAlarm? = null
    private var previousLocation: Location? = null
    /**
     * Buffer of raw updates waiting for the event detector's corrected location to match one.
     * onLocationReceived trims everything before a matched entry, so older unmatched updates stay
     * at the front until a later match.
     */
    var lctnList: ArrayList<Location>
    private var processLocation: Location? = null
    private var recentStopLocation: Location? = null
    private var lastLocEntered: Location? = null
    private val TWENTY_MINUTE_TIME_GAP_ALARM = 1001
    private val TWENTY_MINUTES_ALARM = "com.tcs.mobility.gosafe.drivingengine.kotlin.triprecorder.twentyminutes"
    private var mLocationUpdater: IDELocationListener? = null
    internal var mContext: Context
    internal var mEventsListener: IEventsListener? = null
    private var prevBearing: Float = 0.toFloat()
    private var lowSpeedGPSCountDownTimer: CountDownTimer? = null
    private var eventDetector: EventDetector? = null
    private var lastLocationUpdateReceivedTime: Long = 0
    private var lastThresholdGapTime: Long = 0
    /**
     * Scratch Location whose coordinates are overwritten on every update, first with the geofence
     * centre and then with the teen-region centre. It carries no meaning from one call to the
     * next.
     */
    internal var mgeofencelocation: Location? = null
    /**
     * Minimum spacing, 30000 ms, between trail points that hasThresholdGap flags.
     */
    private val THRESHOLD_UPLOAD_GAP_DURATION: Long = 30000
    private var MIN_UPDATE_INTERVAL: Long = 0
    private var MIN_UPDATE_DISTANCE: Float = 0.toFloat()
    private val BEARING_THRESHOLD = 1.0
    /**
     * Candidate transit stops as "longitude,latitude" strings. After splitting, index 0 is
     * longitude and index 1 is latitude, which is the order onPostExecute writes.
     */
    internal var locationwholelist: MutableList<String>? = null
    private val THRESHOLD_DISTANCE = 30.0f
    /**
     * Time of the first accepted update, 0 until then. It decides when the stop list is loaded and
     * supplies the time shown in the public-transport notification.
     */
    private var timeOfTripStart: Long = 0
    private var maxSpeedValue = 0.0f
    private val THRESHOLD_ACCURACY = 20.0f
    /**
     * Distinct stops already matched within 500 m during this trip, so a stop seen again is
     * handled by the time rule rather than added twice.
     */
    private val trainLocationList = ArrayList<String>()
    /**
     * Reads mEventsListener when each event arrives, so a listener replaced later still receives
     * events. With none set, events are dropped.
     */
    private val eventsListener = object : IEventsListener {
        override fun onEvent(event: Events) {
            if (mEventsListener != null) {
                mEventsListener!!.onEvent(event)
            }
        }
    }
    /**
     * Restarted by each accepted update; its onFinish asks for the trip to stop after 300000 ms
     * with no update.
     */
    internal var noGpsCountDownTimer: CountDownTimer? = null
    private var phonestateCountDownTimer: CountDownTimer? = null

    internal var tManager: TelephonyManager? = null

    /**
     * The GPS interval and distance start from the build-setting defaults, which
     * setTripRecorderMode may override before recording starts.
     */
    init {
        mContext = c
        mLocManager = DELocationManager(c)
        mRecorderInterface = listener
        NOTIFICATION_ID = 1248.toString()
        locationwholelist = ArrayList()
        this.lctnList = ArrayList<Location>()
        MIN_UPDATE_INTERVAL = DEBuildSettings.GPS_LOCATION_UPDATE_TIME_INTERVAL
        MIN_UPDATE_DISTANCE = DEBuildSettings.GPS_LOCATION_UPDATE_DISTANCE
        mgeofencelocation = Location(LocationManager.GPS_PROVIDER)
    }

    companion object {
        val GPS_MODE = 0
        val OBD_MODE = 1
    }

    /**
     * OBD_MODE widens listening to 30000 ms and 150 m. Any mode other than GPS_MODE or OBD_MODE
     * restores the defaults, while GPS_MODE leaves the current values as they are, so a switch
     * from OBD to GPS keeps 30000 ms and 150 m. The chosen values are pushed to DELocationManager
     * at once.
     */
    fun setTripRecorderMode(mode: Int) {
        if (mode == OBD_MODE) {
            MIN_UPDATE_INTERVAL = 30000L
            MIN_UPDATE_DISTANCE = 150.0f
        } else if (mode != GPS_MODE) {
            MIN_UPDATE_INTERVAL = DEBuildSettings.GPS_LOCATION_UPDATE_TIME_INTERVAL
            MIN_UPDATE_DISTANCE = DEBuildSettings.GPS_LOCATION_UPDATE_DISTANCE
        }
        mLocManager.setListeningParameters(MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE)

    }

    /**
     * Resets per-trip counters and lists, then starts listening. deTripInfo.tripId must be
     * non-null, or the !! throws before the counters are reset. With notification-policy access,
     * interruptions are silenced while recording, and stopRecording sets them back to all. The
     * event detector is built before initiateLocationListening so that an update arriving
     * immediately already finds it.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun startRecording(mContext: Context, lis: IDELocationListener, deTripInfo: DETripInfo, eventslistener: IEventsListener?) {
        val notificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        PreferencesManager.newInstance(mContext).setBooleanValue(LogConstants.ALLOWDISTRACTIONCHEKWHILETRIPRECORDING, true)

        if (notificationManager.isNotificationPolicyAccessGranted()) {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE)
        }
        recentStopCountInTrip = 0
        UtilConstants.RECORDINGTRIPID = deTripInfo.tripId!!
        PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_COUNT, 0L)
        maxSpeedValue = 0.0f;
        trainLocationList.clear()
        timeOfTripStart = 0
        locationwholelist = ArrayList()
        GSLogger.showLog("LOCATION startRecording *** ")
        // A null argument keeps the previous trip's listener instead of clearing it.
        if (eventslistener != null) {
            mEventsListener = eventslistener
        }
        this.tManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        eventDetector = EventDetector(mContext, eventsListener)
        initiateLocationListening(lis)
        this.broadcastManager = LocalBroadcastManager.getInstance(mContext)

        // Below API 29, a local broadcast sent every second drives phonestatelistener, which
        // registers the call-state listener once tManager is set.
        if (Build.VERSION.SDK_INT < 29) {
            val filter = IntentFilter()
            filter.addAction("check phone state")
            broadcastManager.registerReceiver(phonestatelistener, filter)
        }
        if (deTripInfo.tripId != null)
            GSLogger.savePseudoLog("TripRecorder", "startRecording", "TripRecorder startRecording " + deTripInfo.tripId, true)
        this.tripInfoBean = deTripInfo
        lctnList.clear()

        GSUtil.IS_TEEN_REACHED_REGION = false
        if (GSUtil.IS_RULE_GEOFENCE_available) {

            // Tags later geofence violations with this trip id.
            GSUtil.VIOLATION_TRIPID = tripInfoBean!!.tripId!!
        }
        if (Build.VERSION.SDK_INT < 29) {
            try {
                // 300000 * 1000 is 300,000,000 ms, about 83 hours, and it still fits in an Int
                // before toLong; the timer ticks every 1000 ms. Because mLocManager is a non-null
                // property, onFinish takes the branch that restarts the countdown.
                phonestateCountDownTimer = object : CountDownTimer((300000 * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        broadcastManager.sendBroadcast(Intent("check phone state"))
                    }

                    override fun onFinish() {
                        if (mLocManager == null && Build.VERSION.SDK_INT < 29) {
                            broadcastManager.unregisterReceiver(phonestatelistener)
                        } else {
                            this.start()
                        }
                    }
                }.start()
            } catch (e: Exception) {
                GSLogger.savePseudoLog("Triprecorder", "phonestateCountDownTimer", "exception for distraction timer", true)

            }
        }
    }

    /**
     * Registers this object for GPS updates and arms the timeout alarm.
     * lastLocationUpdateReceivedTime starts at now, so the first timeout is measured from the
     * start of listening, not from the first update.
     */
    private fun initiateLocationListening(lis: IDELocationListener) {
        GSLogger.showLog("Setting Allarm for 20 minutes")
        mLocationUpdater = lis
        mLocManager.startListeningToGpsUpdates(this)
        setAlarm(DEBuildSettings.MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE)
        lastLocationUpdateReceivedTime = System.currentTimeMillis()
    }

    /**
     * Undoes startRecording. It clears the recording flags, restores interruptions, cancels both
     * countdowns, stops location updates, drops the phone-state poll and listener, and cancels the
     * alarm. All of these steps share one try, so once a step throws, the remaining ones are
     * skipped and only the exception text is logged.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun stopRecording() {
        try {
            PreferencesManager.newInstance(mContext).setBooleanValue(LogConstants.ISCAMERAVIEW_ON, false)
            PreferencesManager.newInstance(mContext).setBooleanValue(LogConstants.ALLOWDISTRACTIONCHEKWHILETRIPRECORDING, false)


            GSLogger.showLog("LOCATION stopRecording *** ")

            val notificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.isNotificationPolicyAccessGranted) {
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
            if (noGpsCountDownTimer != null) {
                noGpsCountDownTimer!!.cancel()
                noGpsCountDownTimer = null
            }
            if (lowSpeedGPSCountDownTimer != null) {
                lowSpeedGPSCountDownTimer!!.cancel()
                lowSpeedGPSCountDownTimer = null
            }
            mLocManager.stopListeningToLocationUpdates()
            if (Build.VERSION.SDK_INT < 29) {
                // phonestateCountDownTimer and broadcastManager are set only by startRecording on
                // the same API level, so this step expects a prior start.
                phonestateCountDownTimer!!.cancel()
                broadcastManager.unregisterReceiver(phonestatelistener)
            }
            if (phoneStateListening != null) {
                // LISTEN_NONE detaches the listener from TelephonyManager before the reference is
                // dropped, so a later recording can register a new one.
                tManager?.listen(phoneStateListening, PhoneStateListener.LISTEN_NONE)
                phoneStateListening = null
            }
            this.tManager = null
            unregisterAlarmReceiver()
            GSLogger.savePseudoLog("TripRecorder", "stoptriprecording", "unregisterAlarmReceiver.", false)
        } catch (e: Exception) {
            GSLogger.showLog(e.toString())
        }

    }

    private var phoneStateListening: PhoneStateListening? = null

    /**
     * Registers a call-state PhoneStateListener on a poll when none is registered yet. An
     * IllegalStateException is logged, and the next tick tries again.
     */
    internal var phonestatelistener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            try {
                // stopRecording clears phoneStateListening, so the next recording registers a
                // fresh listener on its first tick.
                if (phoneStateListening == null) {
                    val listening = PhoneStateListening(mContext!!)
                    tManager!!.listen(listening,
                            PhoneStateListener.LISTEN_CALL_STATE)
                    phoneStateListening = listening
                }

            } catch (e: IllegalStateException) {
                GSLogger.savePseudoLog("Triprecorder", "phonestatelistener", "exception for phonestatelistener ", true)
            }
        }
    }

    /**
     * Arms a one-shot RTC_WAKEUP broadcast duration ms from now. The PendingIntent always uses the
     * same action and request code, so AlarmManager replaces any earlier alarm from here instead
     * of adding a second one. cancelAlarm rebuilds the same PendingIntent to match it.
     */
    private fun setAlarm(duration: Long) {
        val intent = Intent(TWENTY_MINUTES_ALARM)
        val alarmIntent = PendingIntent.getBroadcast(mContext, TWENTY_MINUTE_TIME_GAP_ALARM, intent, 0)
        val timeToTrigger = System.currentTimeMillis() + duration
        val mAlarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, timeToTrigger, alarmIntent)
        initializeAlarmReceiver()
    }

    private fun cancelAlarm() {
        val intent = Intent(TWENTY_MINUTES_ALARM)
        val alarmIntent = PendingIntent.getBroadcast(mContext, TWENTY_MINUTE_TIME_GAP_ALARM, intent, 0)
        val mAlarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mAlarmManager.cancel(alarmIntent)
    }

    /**
     * Registers at most one TwentyMinutesAlarm on mContext. unregisterAlarmReceiver sets the field
     * back to null, so the next setAlarm registers again.
     */
    private fun initializeAlarmReceiver() {
        if (twentyMinuteAlarm == null) {
            GSLogger.showLog("TwentyMinuteAlarmReceiver Registered")
            twentyMinuteAlarm = TwentyMinutesAlarm()
            val filter = IntentFilter()
            filter.addAction(TWENTY_MINUTES_ALARM)
            mContext.registerReceiver(twentyMinuteAlarm, filter)
        }
    }

    private fun updateGpxFile(loc: Location, preLoc: Location, correctedLoc: EHLocationEx?) {
        updateGpxFile(loc, preLoc, correctedLoc, true)
    }

    /**
     * Every trail point added along this path gets hasGap false.
     */
    private fun updateGpxFile(loc: Location, preLoc: Location, correctedLoc: EHLocationEx?, checkBearing: Boolean) {
        addGPSTrail(loc, correctedLoc, false)
    }

    /**
     * Copies the corrected location into a GPSTrailBean and appends it to the trip; nothing is
     * added when the detector returned no correction. correctedSpeed stays 0 until a point is
     * later than the first trail point's time plus
     * TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK. When the list is empty or
     * absent, the point being added counts as the first one and also gets 0.
     */
    private fun addGPSTrail(loc: Location, correctedLoc: EHLocationEx?, hasGap: Boolean) {
        if (correctedLoc != null) {
            val gpsTrail = GPSTrailBean()
            val locCorrected = correctedLoc.GetLocation()!!
            gpsTrail.latitude = locCorrected.latitude
            gpsTrail.longitude = locCorrected.longitude
            gpsTrail.accuracy = locCorrected.accuracy
            gpsTrail.gpsSpeed = locCorrected.rawSpeed
            gpsTrail.isHasGap = hasGap

            gpsTrail.time = locCorrected.time
            // Called once per trail point, so this call also moves the 30 s gap window forward.
            gpsTrail.isHasThresholdGap = hasThresholdGap(locCorrected)

            gpsTrail.altitude = locCorrected.altitude
            gpsTrail.course = locCorrected.bearing

            // tripInfoBean must already have been set by startRecording.
            val refTripInfoBean = tripInfoBean!!
            if (refTripInfoBean.gpsTrailList != null) {
                if (refTripInfoBean.gpsTrailList!!.size > 0) {
                    val trackingStartDate = refTripInfoBean.gpsTrailList!![0].time

                    val firstGpsUpdateATSubsequent = trackingStartDate + GSEventsBuildSettings.TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK
                    if (gpsTrail.time > firstGpsUpdateATSubsequent) {
                        gpsTrail.correctedSpeed = correctedLoc.GetLocation()!!.compositeFilterSpeed
                    } else {
                        gpsTrail.correctedSpeed = 0.0f
                    }
                } else {
                    gpsTrail.correctedSpeed = 0.0f
                }
            } else {
                gpsTrail.correctedSpeed = 0.0f
            }
            refTripInfoBean.addGPSTrail(gpsTrail)
        }
    }

    /**
     * Flags at most one point per 30000 ms window, and 0 means no point has been flagged yet.
     * Example: points at 100000, 120000 and 130000 ms return true (first point), false (20000 ms
     * gap) and true (30000 ms gap; equal to the limit counts).
     */
    private fun hasThresholdGap(location: Location): Boolean {
        if (lastThresholdGapTime == 0L) {
            lastThresholdGapTime = location.time
            return true
        } else {
            val timeDiff = location.time - lastThresholdGapTime
            if (timeDiff >= THRESHOLD_UPLOAD_GAP_DURATION) {
                lastThresholdGapTime = location.time
                return true
            }
        }
        return false
    }

    /**
     * Runs when the alarm fires. The 3000 ms margin treats a gap within 3 s of the limit as
     * already reached. With limit L, a last update L − 2000 ms ago gives L + 1000 ≥ L, so the trip
     * is reported delayed and the alarm is torn down. A last update 60000 ms ago instead re-arms
     * the alarm for the remaining L − 60000 ms.
     */
    private fun onTimeOutEvent() {
        val lastReceived = lastLocationUpdateReceivedTime
        val timeSinceLastUpdate = System.currentTimeMillis() - lastReceived
        val timeToNextTimeout = (timeSinceLastUpdate
                + 3000)
        if (timeToNextTimeout >= DEBuildSettings.MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE) {
            GSLogger.showLog("No GPS update for past twenty minutes. Stopping the trip.")
            GSLogger.savePseudoLog("TripRecorder", "onTimeOutEvent", "No GPS update for past twenty minutes. Stopping the trip.", true)
            mRecorderInterface.onGPSdelayed()
            unregisterAlarmReceiver()
        } else {
            GSLogger.showLog("The Last GPS update was received before: "
                    + timeSinceLastUpdate + " milliseconds")
            GSLogger.savePseudoLog("TripRecorder", "onTimeOutEvent", "The Last GPS update was received before: " + timeSinceLastUpdate + " milliseconds", true)
            setAlarm(DEBuildSettings.MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE - timeSinceLastUpdate)
        }
    }

    /**
     * Cancels the pending alarm and unregisters the receiver. It does nothing when no receiver is
     * registered, so calling it twice is harmless.
     */
    private fun unregisterAlarmReceiver() {
        if (twentyMinuteAlarm != null) {
            cancelAlarm()
            GSLogger.showLog("TwentyMinuteAlarmCancelled")
            if (twentyMinuteAlarm != null) {
                GSLogger.showLog("TwentyMinuteAlarmReceiver Unregistered")
                GSLogger.savePseudoLog("TripRecorder", "unregisterAlarmReceiver", "unregisterAlarmReceiver.", false)
                mContext.unregisterReceiver(twentyMinuteAlarm)
                twentyMinuteAlarm = null
            }
        }
    }

    /**
     * Registered dynamically on mContext, so it receives the alarm only while registered.
     */
    private inner class TwentyMinutesAlarm : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            GSLogger.showLog("TwentyMinutesAlarm onReceive")
            onTimeOutEvent()
        }
    }

    /**
     * Great-circle distance in metres: the haversine central angle c times a 3958.75-mile radius,
     * then converted to metres. That makes the radius about 6,370,900 m. Example: two points one
     * degree of latitude apart on one meridian give c ≈ 0.017453, about 69.09 miles or 111,195 m.
     */
    fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // convert to radians
        val latitude1 = Math.toRadians(lat1)
        val longitude1 = Math.toRadians(lon1)
        val latitude2 = Math.toRadians(lat2)
        val longitude2 = Math.toRadians(lon2)

        // apply formulae
        val a = Math.pow(Math.sin((latitude2 - latitude1) / 2), 2.0) +
                Math.cos(latitude1) *
                Math.cos(latitude2) *
                Math.pow(Math.sin((longitude2 - longitude1) / 2), 2.0)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val EARTH_RADIUS_MILES = 3958.75
        val distanceInMile = (EARTH_RADIUS_MILES * c)
        return mileToMeterConversion(distanceInMile)
    }

    fun mileToMeterConversion(distance: Double): Double {
        return distance * 1609.34
    }

    fun checkNewLocationValidity(previousLocation: Location, loc: Location): Boolean {
        val distance = haversine(
                previousLocation.latitude,
                previousLocation.longitude,
                loc.latitude,
                loc.longitude)
        // A time difference of zero or less, such as equal or out-of-order timestamps, passes
        // without any speed test. Example: 2000 m in 1 s gives 2000 m/s and is rejected; 30 m in 1
        // s passes.
        val time = (loc.time - previousLocation.time).toDouble()
        val seconds = time / 1000
        // a fix is rejected only when it implies a speed of 1000 m/s or more
        return !(seconds > 0) || distance / seconds < 1000
    }


    /**
     * Processes one update. Updates at or above MAX_SPEED_TO_REJECT_UPDATE mph are ignored
     * completely: no timer is reset and previousLocation stays. Otherwise, if a previous update
     * exists and the jump is plausible, the update goes through event detection and into the
     * trail, and a buffered update matching the corrected one is forwarded. After that, every
     * update under the cap becomes the reference, joins the buffer, restarts the no-GPS countdown,
     * and drives the geofence, teen-region, low-speed and transit checks.
     */
    override fun onLocationReceived(loc: Location) {
        GSLogger.showLog("triprecorder class LOCATION onLocationReceived *** ")


        if (DEUtilities.convertMpsToMph(loc.speed) < DEConstants.TripConstants.MAX_SPEED_TO_REJECT_UPDATE) {
            if (this.previousLocation != null) {
                if (checkNewLocationValidity(this.previousLocation!!, loc)) {
                    var locCorrected: EHLocationEx? = EHLocationEx(GSLocation(loc))

                    // Perform event detection
                    locCorrected = eventDetector!!.performEventDetection(loc)
                    // Uses whatever performEventDetection returned; a null correction adds no
                    // trail point and skips the forwarding below.
                    updateGpxFile(loc, this.previousLocation!!, locCorrected)

                    if (locCorrected != null) {
                        // Compares exact coordinates against raw buffered updates. A buffered
                        // update is forwarded only when the corrected latitude and longitude equal
                        // its own.
                        val matchIndex: Int = getmatchingIndex(locCorrected.GetLocation()!!.latitude, locCorrected.GetLocation()!!.longitude)

                        if (matchIndex >= 0) {
                            if (0 < lctnList[matchIndex].time) {
                                mLocationUpdater!!.onLocationReceived(lctnList[matchIndex])
                                mLocationUpdater!!.onEventDetected(eventDetector!!)
                                // Removes the entries before the match, leaving it at index 0.
                                // Example: buffer [A, B, C] with a match on B gives index 1,
                                // forwards B, and leaves [B, C]; the current update is appended
                                // after this.
                                lctnList.subList(0, matchIndex).clear()
                            }
                        }
                    }

                }
            }

            // Runs for every update under the speed cap, including one that failed the validity
            // check or had no predecessor. An implausible jump therefore still becomes the
            // reference for the next update.
            lastLocationUpdateReceivedTime = System.currentTimeMillis()
            previousLocation = loc
            lctnList!!.add(loc)

            GSLogger.showLog("triprecorder class LOCATION onLocationReceived *** ")

            // Set once per trip, by the first update under the speed cap.
            if (timeOfTripStart == 0L) {
                timeOfTripStart = loc.time
                GSLogger.showLog("start time onlocationrec $timeOfTripStart")
            }
            // Kept in m/s, the unit of Location.speed.
            if (loc.speed > maxSpeedValue) {
                maxSpeedValue = loc.speed
                GSLogger.showLog("speed onlocationrec $maxSpeedValue")
            }

            // Publishes "latitude,longitude" and the update time through shared globals.
            UtilConstants.CURRENT_LOCATION = loc.latitude.toString() + "," + loc.longitude
            UtilConstants.TIME_STAMP = loc.time
            GSLogger.showLog("on locationrec" + this.previousLocation)
            if (GSUtil.IS_RULE_GEOFENCE_available) {
                // GEOFENCE_VIOLATED_TRIPID is set on the first violation, so each trip triggers
                // this rule at most once.
                if (GSUtil.GEOFENCE_VIOLATED_TRIPID != tripInfoBean!!.tripId) {

                    // The centre is parsed as "latitude,longitude". Fewer than two parts or a
                    // radius of zero or less skips the check; a non-numeric part throws from
                    // parseDouble.
                    val arr = GSUtil.RULE_GEO_FENCE_CENTRE!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (arr.size > 1 && GSUtil.RULE_GEO_FENCE_RADIUS > 0) {
                        mgeofencelocation!!.latitude = java.lang.Double.parseDouble(arr[0])
                        mgeofencelocation!!.longitude = java.lang.Double.parseDouble(arr[1])


                        if (mgeofencelocation != null) {
                            val points_distance = mgeofencelocation!!.distanceTo(loc)

                            if (points_distance > GSUtil.RULE_GEO_FENCE_RADIUS) {
                                val intent = Intent()
                                intent.action = "rule_violation_event"

                                // previousLocation was assigned this update above, so the
                                // broadcast carries the current location.
                                intent.putExtra("location", previousLocation as Parcelable?)
                                intent.putExtra("tripId", tripInfoBean!!.tripId)
                                intent.putExtra("ruleType", "1")
                                GSUtil.GEOFENCE_VIOLATED_TRIPID = tripInfoBean!!.tripId!!


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                            }

                        }
                    }
                    GSLogger.showLog("..........")
                }
            }
            if (GSUtil.IS_RULE_TEENREGION_AVAILABLE) {
                // IS_TEEN_REACHED_REGION is cleared in startRecording and set on entry, so entry
                // is broadcast at most once per trip.
                if (!GSUtil.IS_TEEN_REACHED_REGION) {

                    val arr = GSUtil.RULE_TEEN_REGION_CENTRE!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (arr.size > 1 && GSUtil.RULE_TEEN_REGION_RADIUS > 0) {
                        mgeofencelocation!!.latitude = java.lang.Double.parseDouble(arr[0])
                        mgeofencelocation!!.longitude = java.lang.Double.parseDouble(arr[1])


                        if (mgeofencelocation != null) {
                            val points_distance = loc.distanceTo(mgeofencelocation!!)

                            // Entry means a distance within the radius, inclusive, which is the
                            // reverse of the geofence test above.
                            if (points_distance <= GSUtil.RULE_TEEN_REGION_RADIUS) {
                                val intent = Intent()
                                intent.action = UtilConstants.TEEN_REGION_ENTRY_EVENT

                                intent.putExtra("location", previousLocation as Parcelable?)
                                GSUtil.IS_TEEN_REACHED_REGION = true

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                            }

                        }
                    }
                }
            }
            GSLogger.showLog("..........1")
            // Below 5 mph, a single 300000 ms countdown starts if none is running; any update at 5
            // mph or more cancels it. The stop is therefore sent only when five minutes pass with
            // no faster update in between.
            if (DEUtilities.convertMpsToMph(loc.speed) < 5) {

                GSLogger.showLog("..........2")
                GSLogger.savePseudoLog("TripRecorder", "Inside  5miles speed check", "Inside 5 miles speed check - Speed = " + loc.speed, false)
                if (lowSpeedGPSCountDownTimer == null) {
                    GSLogger.savePseudoLog("TripRecorder", "Inside  5miles speed check", "Before starting Low Speed GPS Counter: -  lowSpeedGPSCounterValue = $lowSpeedGPSCountDownTimer Timer Duration = " + DEBuildSettings.AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION, false)

                    // stops the trip when the speed stays low for the whole duration
                    lowSpeedGPSCountDownTimer = object : CountDownTimer(300000, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        // Ending the trip also cancels the no-GPS countdown so it cannot send a
                        // second stop, and clears the transit-stop count.
                        override fun onFinish() {
                            GSLogger.savePseudoLog("TripRecorder", " OnFinish() method of lowSpeedGPSCountDownTimer ", "Low speed at " + loc.latitude + "," + loc.longitude + " before trip stop intent trigger ", false)
                            val intent = Intent(ActRegConstants.TRIP_STOP_INTENT)
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                            if (noGpsCountDownTimer != null) {
                                noGpsCountDownTimer!!.cancel()
                                noGpsCountDownTimer = null
                            }
                            recentStopCountInTrip = 0
                            lowSpeedGPSCountDownTimer = null
                        }
                    }.start()
                }
            } else {
                GSLogger.showLog("..........3")
                if (lowSpeedGPSCountDownTimer != null) {
                    lowSpeedGPSCountDownTimer!!.cancel()
                    lowSpeedGPSCountDownTimer = null

                }
            }
            GSLogger.showLog("..........4")
            // Cancelling and recreating the countdown on every update under the cap means it fires
            // only after 300000 ms without one. Its onFinish then asks for the trip to stop and
            // cancels the low-speed countdown.
            if (noGpsCountDownTimer != null) {
                noGpsCountDownTimer!!.cancel()
                noGpsCountDownTimer = null
            }

            if (noGpsCountDownTimer == null) {
                GSLogger.showLog("..........5")
                noGpsCountDownTimer = object : CountDownTimer(300000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {

                        GSLogger.savePseudoLog("TripRecorder", " OnFinish() method of noGPSCountDownTimer ", "OnFinish() method of noGPSCountDownTimer -  NoGPSCCountDownTimer  = " + noGpsCountDownTimer.toString() + "  before trip stop intent trigger ", false)
                        var intent = Intent(ActRegConstants.TRIP_STOP_INTENT)
                        intent.action = ActRegConstants.TRIP_STOP_INTENT
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                        if (lowSpeedGPSCountDownTimer != null) {
                            lowSpeedGPSCountDownTimer!!.cancel()
                        }
                        GSLogger.showLog("..........6")

                    }
                }.start()
            }

            // Holds for the first accepted fix of the trip, because timeOfTripStart takes that
            // fix's time and keeps it until the next startRecording. The stop list (the bundled stops,
            // then the stations the places search finds near this fix) is loaded only while it is still empty.
            if (timeOfTripStart == loc.time) {

                // fillStopCordinateList replaces the list with the bundled stops. The places
                // search runs asynchronously, so the distance pass below sees only the bundled
                // stops, and onPostExecute filters the search results on its own.
                if (this.locationwholelist!!.size == 0) {
                    fillStopCordinateList(loc)

                    getNearByTrainStopsFromApi(loc.latitude, loc.longitude)

                    GSLogger.showLog("" + Unit)
                    // Walks from the end so that a removal does not shift the entries still to be
                    // visited. Stops farther than 80467 m are dropped, which is 50 miles by the
                    // 1609.34 factor of mileToMeterConversion.
                    for (i in locationwholelist!!.indices.reversed()) {


                        var results = FloatArray(1)


                        Location.distanceBetween(loc.getLatitude(),
                                loc.getLongitude(), java.lang.Double.parseDouble(locationwholelist!!.get(i).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(1)),
                                java.lang.Double.parseDouble(locationwholelist!!.get(i).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(0)), results)
                        GSLogger.showLog("..........7")
                        if (results[0] > 80467) {
                            locationwholelist!!.remove(locationwholelist!!.get(i))
                        }
                    }

                }
            }
            // Updates at or under SPEED_TO_DETECT_DRIVE_MODE_20 mph are tested against the stop
            // list until three hits are counted or the trip is already flagged.
            // showNotificationForPublicTransport sets that flag by storing the trip id.
            if (DEUtilities.convertMpsToMph(loc.speed) <= TIBuildSettings.SPEED_TO_DETECT_DRIVE_MODE_20) {
                GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " low speed detected  " + DEUtilities.convertMpsToMph(loc.speed) + " for threshold " + TIBuildSettings.SPEED_TO_DETECT_DRIVE_MODE_20, true)

                if (recentStopCountInTrip < 3 && locationwholelist != null) {
                    if (!PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.LOCAL_PUBLICTRANSPORTDETECTED_TRIPID).equals(tripInfoBean!!.tripId, ignoreCase = true)) {
                        for (i in 0 until locationwholelist!!.size) {


                            var results = FloatArray(1)

                            Location.distanceBetween(loc.getLatitude(),
                                    loc.getLongitude(), java.lang.Double.parseDouble(locationwholelist!!.get(i).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(1)),
                                    java.lang.Double.parseDouble(locationwholelist!!.get(i).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(0)), results)
                            // Within 500 m of a stop, a stop not seen before is recorded and
                            // counted. A stop already listed counts again only when at least 1000
                            // ms have passed since the last counted hit. Example: slow updates 1 s
                            // apart beside one stop count 1, 2 and 3 and reach the verdict.
                            // Several stops within 500 m of one update can each count on that
                            // update.
                            if (results[0] <= 500) {
                                if (trainLocationList.size > 0 && !trainLocationList.contains(locationwholelist!!.get(i))) {
                                    trainLocationList.add(locationwholelist!!.get(i))
                                    recentStopCountInTrip++
                                    PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_IDENTIFIEDTIME, loc.time)

                                    PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_COUNT, recentStopCountInTrip.toLong())
                                    GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " adding to train location list match found  " + locationwholelist!!.get(i) + " current location " + loc.getLatitude() + "," + loc.getLongitude(), true)
                                } else if (trainLocationList.size == 0) {

                                    trainLocationList.add(locationwholelist!!.get(i))

                                    recentStopCountInTrip++
                                    PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_IDENTIFIEDTIME, loc.time)

                                    PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_COUNT, recentStopCountInTrip.toLong())
                                    GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " adding to train location list match found  " + locationwholelist!!.get(i) + " current location " + loc.getLatitude() + "," + loc.getLongitude(), true)
                                } else {
                                    if (trainLocationList.size > 0 && loc.time - PreferencesManager.newInstance(mContext).getValue(LogConstants.PUBLIC_TRANSPORT_STOP_IDENTIFIEDTIME) >= 1000) {
                                        recentStopCountInTrip++
                                        PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_IDENTIFIEDTIME, loc.time)

                                        PreferencesManager.newInstance(mContext).setValue(LogConstants.PUBLIC_TRANSPORT_STOP_COUNT, recentStopCountInTrip.toLong())
                                        GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", "  count increase stopcount " + locationwholelist!!.get(i) + " current location " + loc.getLatitude() + "," + loc.getLongitude(), true)
                                    }
                                    GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", "  location already added " + locationwholelist!!.get(i), true)
                                }
                            }
                        }

                    } else {
                        GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " location list empty ", true)
                    }

                } else {
                    GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " location list empty ", true)
                }

                // Three or more hits flag the trip. Its id is appended to the comma-separated
                // PUBLIC_TRANSPORT preference and to a second list in the public-transport
                // SharedPreferences, the notification is posted, and the count restarts. The
                // return skips the failure log below.
                if (recentStopCountInTrip >= 3 && trainLocationList.size > 0) {
                    if (!PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.LOCAL_PUBLICTRANSPORTDETECTED_TRIPID).equals(tripInfoBean!!.tripId, ignoreCase = true)) {
                        GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " tripstops reached three initate check for publictransport " + tripInfoBean!!.tripId, true)


                        var alreadyIdentifiedTripIds = PreferencesManager(mContext!!).getStringValue(UtilConstants.PUBLIC_TRANSPORT)
                        if (alreadyIdentifiedTripIds != null && !alreadyIdentifiedTripIds.trim { it <= ' ' }.isEmpty()) {
                            alreadyIdentifiedTripIds += "," + tripInfoBean!!.tripId
                        } else {
                            alreadyIdentifiedTripIds = tripInfoBean!!.tripId
                        }

                        PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.PUBLIC_TRANSPORT,
                                alreadyIdentifiedTripIds)

                        // commit writes synchronously on the thread that delivered the update.
                        val publictransportTripsSharedPreferences = mContext.getSharedPreferences(GSUtil.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, 0)
                        val editor = publictransportTripsSharedPreferences.edit()
                        editor.putString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                                publictransportTripsSharedPreferences.getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "") +
                                        "," +
                                        tripInfoBean!!.tripId)

                        editor.commit()

                        showNotificationForPublicTransport()
                        recentStopCountInTrip = 0
                        return
                    }
                }
                GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " public transit trip stops failed check reasons -> recentStopCountInTrip " + recentStopCountInTrip + " trainLocationList.size " + trainLocationList.size, true)
            }
        }
    }

    /**
     * Posts a high-importance notification with accept and reject actions, both broadcasts to
     * NotificationReceiver carrying the trip id, plus a content intent that opens
     * RootMenuActivity. Storing the trip id under LOCAL_PUBLICTRANSPORTDETECTED_TRIPID is what
     * stops onLocationReceived from flagging the same trip again.
     */
    private fun showNotificationForPublicTransport() {
        GSLogger.savePseudoLog("TripRecoder", " showNotificationForPublicTransport ", " display ", true)

        val builder: Notification.Builder
        var mChannel: NotificationChannel? = null
        // NOTIFICATION_ID doubles as the channel id. Creating a channel with an existing id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = NotificationChannel(
                    NOTIFICATION_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            builder = Notification.Builder(mContext, NOTIFICATION_ID)
        } else {
            builder = Notification.Builder(mContext)
        }

        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel!!)
        }
        var message = ""
        if (tripInfoBean != null) {
            // The literal "time" in the string resource is replaced by the trip start, formatted
            // in the device's time format.
            message = mContext.getString(R.string.gcm_builder_public_transport_message).replace("time", android.text.format.DateFormat.getTimeFormat(mContext).format(timeOfTripStart), ignoreCase = false)
        } else {
            message = mContext.getString(R.string.gcm_builder_public_transport_message).replace("on time", "", ignoreCase = false)

        }

        val notificationIntent = Intent()
        notificationIntent.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
        notificationIntent.action = "public_transport_found"
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val contentIntent = PendingIntent.getActivity(mContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val intent = Intent(mContext, NotificationReceiver::class.java)

        intent.action = UtilConstants.ACCEPT_PUBLICTRANSIT
        intent.putExtra(Notification.EXTRA_NOTIFICATION_ID, 0)

        intent.putExtra("tripID", tripInfoBean!!.tripId)

        // Accept and reject use request codes 0 and 1, so they stay two distinct PendingIntents;
        // accept is also one-shot.
        val acceptPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)


        val rejectIntent = Intent(mContext, NotificationReceiver::class.java)

        rejectIntent.action = UtilConstants.REJECT_PUBLICTRANSIT

        rejectIntent.putExtra("tripID", tripInfoBean!!.tripId)
        rejectIntent.putExtra(Notification.EXTRA_NOTIFICATION_ID, 0)

        val rejectPendingIntent = PendingIntent.getBroadcast(mContext, 1, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        var notification = builder.setContentTitle(UtilConstants.APP_NAME)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.icon_notif, mContext.getResources().getString(R.string.accepts), acceptPendingIntent)
                .addAction(R.drawable.icon_notif, mContext.getResources().getString(R.string.reject), rejectPendingIntent)
                .setColor(ContextCompat.getColor(mContext, R.color.blue))
                .setStyle(Notification.BigTextStyle().bigText(message))

                .setDefaults(Notification.DEFAULT_ALL)

                .build()
        // These flags are set after the first build, so the notification actually posted is the
        // second build, which includes them.
        builder.setLocalOnly(true);
        builder.setAutoCancel(true);
        PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.LOCAL_PUBLICTRANSPORTDETECTED_TRIPID, tripInfoBean!!.tripId);
        // Posted under id 2, so a later detection replaces this notification.
        notificationManager.notify(2, builder.build())
    }

    /**
     * Returns the position of the first buffered update whose latitude and longitude exactly equal
     * the given ones, or -1 when none does or the buffer is empty.
     */
    private fun getmatchingIndex(latitudeid: Double, longitudeid: Double): Int {

        var ind = -1
        var found = -1


        for (mLoc in lctnList) {
            found++
            if (mLoc.latitude == latitudeid
                    && mLoc.longitude == longitudeid) {
                ind = found
                break
            }
        }

        return ind
    }

    /**
     * Ignored here; events reach the caller through eventsListener and through the forwarding in
     * onLocationReceived.
     */
    override fun onEventDetected(eventDetector: EventDetector) {

    }

    /**
     * Replaces the stop list with the rows CSVFileReader reads from the raw resource
     * in_publictransitstoplist, which is looked up by name at run time. Later parsing expects each
     * row to be a "longitude,latitude" string.
     */
    private fun fillStopCordinateList(loc: Location) {

        val inputStream = mContext.resources.openRawResource(mContext.resources.getIdentifier("in_publictransitstoplist", "raw", mContext.packageName))

        val csvFile = CSVFileReader(inputStream)
        GSLogger.showLog("trip fillstopcod")
        locationwholelist = csvFile.read() as MutableList<String>
        GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " locationwholelist sorted size " + locationwholelist!!.size, true)
    }

    /**
     * Builds a places text-search request for train, transit, subway and bus stations within
     * 100000 m of the update and passes it through FrameworkBuildSettings.backendUrl. It then
     * starts GetNearbyPlacesData with the URL and coordinates and returns at once; results are
     * added to locationwholelist later.
     */
    private fun getNearByTrainStopsFromApi(latitude: Double, longitude: Double) {
        val params = arrayOf<Any>(FrameworkBuildSettings.backendUrl("https://maps.googleapis.com/maps/api/place/textsearch/json?type=train_station|transit_station|subway_station|bus_station&location="
                + latitude + "," + longitude + "&radius=100000&key="), latitude, longitude)
        GetNearbyPlacesData().execute(*params)
    }

    /**
     * Inner AsyncTask, so it updates this recorder's locationwholelist directly.
     */
    inner class GetNearbyPlacesData : AsyncTask<Any, String, String>() {
        internal lateinit var googlePlacesData: String
        internal lateinit var url: String
        internal var lat: Double = 0.toDouble()
        internal var lng: Double = 0.toDouble()


        /**
         * Expects params in the order URL string, latitude, longitude, as
         * getNearByTrainStopsFromApi passes them. Any failure is logged and yields an empty
         * string, which the JSON parsing in onPostExecute rejects.
         */
        override fun doInBackground(vararg params: Any): String {
            try {
                Log.d("GetNearbyPlacesData", "doInBackground entered")

                url = params[0] as String

                lat = params[1] as Double
                lng = params[2] as Double
                val downloadUrl = DownloadUrl()
                googlePlacesData = downloadUrl.readUrl(url)
                Log.d("GooglePlacesReadTask", "doInBackground Exit")
            } catch (e: Exception) {
                GSLogger.savePseudoLog("TripRecoder", "onLocationReceived GetNearbyPlacesData error ", " message " + e.message, true)

            }

            return if (this::googlePlacesData.isInitialized) googlePlacesData else ""
        }

        /**
         * An empty or malformed body throws JSONException and leaves the list unchanged. Otherwise
         * each result's geometry location is appended as "lng,lat", matching the CSV order. The
         * whole list, bundled stops included, is then filtered again to 80467 m around the
         * position that started the search.
         */
        override fun onPostExecute(result: String?) {
            Log.d("GooglePlacesReadTask", "onPostExecute Entered")

            GSLogger.savePseudoLog("TripRecoder", "onLocationReceived GetNearbyPlacesData", " response " + result + " station count " + recentStopCountInTrip, true)
            if (result != null) {
                try {

                    val jsonObject = JSONObject(result)

                    // A body with no "results" array also throws JSONException, which is caught
                    // below.
                    if (jsonObject.getJSONArray("results").length() > 0) {
                        val jsonArray = jsonObject.getJSONArray("results")

                        for (i in 0 until jsonArray.length()) {
                            locationwholelist!!.add(jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lng") + "," + jsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getString("lat"))

                        }

                        // Walks from the end so that removals do not shift the entries still to be
                        // visited.
                        for (j in locationwholelist!!.indices.reversed()) {


                            var results = FloatArray(1)


                            Location.distanceBetween(lat,
                                    lng, java.lang.Double.parseDouble(locationwholelist!!.get(j).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(1)),
                                    java.lang.Double.parseDouble(locationwholelist!!.get(j).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().get(0)), results)

                            if (results[0] > 80467) {
                                locationwholelist!!.remove(locationwholelist!!.get(j))
                            }
                        }

                        GSLogger.savePseudoLog("TripRecoder", "onLocationReceived", " locationwholelist sorted size " + locationwholelist!!.size, true)

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }


    }

    /**
     * Reads a whole response body with a plain GET, joining its lines with no separators. Errors
     * inside the try are logged and give an empty string.
     */
    inner class DownloadUrl {
        @Throws(IOException::class)
        fun readUrl(strUrl: String): String {
            var data = ""
            var iStream: InputStream? = null
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(strUrl)

                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()

                iStream = urlConnection.inputStream

                val br = BufferedReader(InputStreamReader(iStream!!))

                val sb = StringBuffer()

                var line: String?

                line = br.readLine()
                while (line != null) {
                    sb.append(line)
                    line = br.readLine()
                }

                data = sb.toString()
                Log.d("downloadUrl", data.toString())
                br.close()

            } catch (e: Exception) {
                Log.d("Exception", e.toString())
            } finally {
                iStream!!.close()
                urlConnection!!.disconnect()
            }
            return data
        }
    }
}
