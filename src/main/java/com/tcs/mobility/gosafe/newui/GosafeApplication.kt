/*
 * Starts the app process and wires the broadcasts that drive trip tracking. onCreate sets up
 * fonts, preferences, image loading, analytics, Firebase and the FCM token, then registers system
 * receivers and several local broadcast receivers. Trip events arrive on
 * tripStatusBroacastReceiver and are routed to onTripStarted, onTripStopped, onInvalidTrip,
 * notifyEvent and the two violation uploaders; these share isTripInProgress and the
 * ManageNotification built in onCreate. Activity-recognition broadcasts decide whether to start
 * the GoSafeController service and switch the activity-update subscription on or off through
 * initiateARClient, requestUserActivityUpdates and removeUserActivityUpdates. Violations that
 * cannot be sent are saved as backup rows by backUpRulesCall.
 */
package com.tcs.mobility.gosafe.newui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.tcs.mobility.gosafe.analytics.kotlin.GoSafeExceptionReporter
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.ar.kotlin.TransitionDetectionReceiver
import com.tcs.mobility.gosafe.ar.kotlin.UserActivityReceiver
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.driverdistractions.kotlin.PhoneCallChecker
import com.tcs.mobility.gosafe.driverdistractions.kotlin.PhoneUnlockReceiver
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.kotlin.ActionReceiver
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.kotlin.InterruptsReceiver
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.AddViolationsService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.kotlinutils.ImageManager
import com.tcs.mobility.gosafe.notifications.kotlin.ManageNotification
import com.tcs.mobility.gosafe.notifications.utility.kotlin.NotificationConstants
import com.tcs.mobility.gosafe.receivers.kotlin.DeviceLocationChangeReceiver
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.activities.kotlin.TripInProgressActivity
import com.tcs.mobility.gosafe.ui.utils.overrideFont
import com.tcs.mobility.gosafe.ui.utils.kotlin.GSBuildSettings
import com.tcs.mobility.gosafe.ui.utils.kotlin.GUiSharedPreferenceUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator

import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import newframework.newdatamodel.TripBean
import newframework.newdatamodel.ViolationBean
import newframework.newdatamodel.Violationdatabean

/**
 * Serves as the process-wide Application object. It also implements GsResultReceiver.Receiver and
 * ActivityLifecycleCallbacks, but onReceiveResult takes no action for any code and the lifecycle
 * callbacks only log or do nothing.
 */
class GosafeApplication : MultiDexApplication(), GsResultReceiver.Receiver, Application.ActivityLifecycleCallbacks {


    var customerID: String? = null

    /**
     * Set to true by onMissingTrip. It is read through getIsMissingTripReceive and reset through
     * setIsMissingTripReceived.
     */
    var isMissingTripReceived: Boolean = false

    /**
     * Trip ids from the last MISSING_TRIP broadcast. This stays null when that broadcast carried
     * no "missingTrips" extra.
     */
    var missingTrips: Array<String>? = null

    var mApiClient: GoogleApiClient? = null

    /**
     * Created in onCreate. onTripStarted, onTripStopped, onInvalidTrip and notifyEvent dereference
     * it with `!!`, so calling them before onCreate throws NullPointerException.
     */
    private var manageNotification: ManageNotification? = null

    var mBoundService: GoSafeController? = null

    /**
     * Created in onCreate before any receiver that reads isLoggedIn is registered.
     */
    internal var sessionManager: SessionManager? = null

    /**
     * Assigned and registered in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceLocationChangeReceiver: DeviceLocationChangeReceiver


    /**
     * Non-null once registerReceiverForTransition has run. Its null check keeps the
     * TRANSITION_API_BROADCAST receivers from being registered twice.
     */
    private var activityDetectionListener: BroadcastReceiver? = null
    private var userActivityIntent: Intent? = null
    /**
     * The broadcast PendingIntent to UserActivityReceiver. The same object is handed to
     * requestActivityUpdates and removeActivityUpdates, so a removal targets the subscription that
     * was requested.
     */
    private var userActivityPendingIntent: PendingIntent? = null
    /**
     * Null means no activity-update subscription has been set up. initiateARClient builds it only
     * while it is null, and a successful removal sets it back to null, so the next enable request
     * goes through initiateARClient again.
     */
    internal var userActivityRecognitionClient: ActivityRecognitionClient? = null
    /**
     * Holds the last intent used to start GoSafeController from the activity-detection receiver in
     * onCreate.
     */
    var serviceIntent: Intent? = null

    /**
     * True from onTripStarted until onTripStopped, onInvalidTrip or onSnoozePressed. notifyEvent
     * ignores every event while it is false.
     */
    var isTripInProgress: Boolean = false
    /**
     * Built in onCreate with empty callbacks. The snooze receiver calls it with `!!`, so it must
     * exist before that receiver fires.
     */
    private var anomalousTripsService: DeleteTripDriverFeedbackService? = null
    private var pendingIntent: PendingIntent? = null


    internal var appInForeground = true

    internal val handler = Handler()
    internal var runnable: Runnable? = null
    internal var isHandlerStarted = false
    internal var tripStatusBroacastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Registered with LocalBroadcastManager in onCreate for exactly the nine actions tested
        // here. A null action is ignored. Each branch hands the intent's extras to one handler on
        // the main thread.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (null != action) {
                if (action == GsResultReceiver.TRIP_STARTED) {
                    onTripStarted()
                } else if (action == GsResultReceiver.TRIP_STOPPED) {
                    onTripStopped()
                } else if (action == GsResultReceiver.TRIP_INVALID) {
                    onInvalidTrip()
                } else if (action == GsResultReceiver.EVENT_INFO) {
                    val eventInfo = intent.getStringExtra(GsResultReceiver.EVENT_INFO)
                    // The extra must hold the exact name of an Events.EventId constant. For
                    // example "SPEEDING" becomes EventId.SPEEDING; any other text makes valueOf
                    // throw IllegalArgumentException.
                    val eventID = Events.EventId.valueOf(eventInfo)
                    notifyEvent(eventID)
                } else if (action == GsResultReceiver.MISSING_TRIP) {
                    // A broadcast without the "missingTrips" extra passes null, which
                    // onMissingTrip stores as is.
                    onMissingTrip(intent.getStringArrayExtra("missingTrips"))
                } else if (action == GsResultReceiver.FATIGUE_ALERT) {
                    notifyEvent(Events.EventId.FATIGUE_ALERT)
                } else if (action == UtilConstants.ALTERNATE_ROUTE_DIALOG) {
                    showalertForAlternateRoute(intent)
                } else if (action == GsResultReceiver.RULE_VIOLATION_EVENT) {
                    // The "location" extra must be a Location. A missing extra fails the non-null
                    // cast and throws.
                    val location = intent.getParcelableExtra<Parcelable>("location") as Location
                    val rule = intent.getStringExtra("ruleType")
                    val tripId = intent.getStringExtra("tripId")
                    // ruleType and tripId are taken as nullable here, but addRuleViolation applies
                    // `!!` to both, so a broadcast missing either extra throws there.
                    addRuleViolation(location, rule, tripId)
                } else if (action == GsResultReceiver.TEEN_REGION_ENTRY_EVENT) {
                    val location = intent.getParcelableExtra<Parcelable>("location") as Location
                    addTeenRegionEntry(location)
                }
            }
        }
    }

    // Broadcast receiver to bring RootMenuActivity to the front
    internal var eventTrackingBroacastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Ignores the intent's contents. Every IS_DEVICE_DASHBOARDMOUNTED broadcast restarts the
        // task with RootMenuActivity.
        override fun onReceive(context: Context, intent: Intent) {
            val intent1 = Intent()

            // NEW_TASK is needed to start an activity from the application context. Combined with
            // CLEAR_TASK, it discards the activities already in the task before RootMenuActivity
            // starts.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent1.setClass(this@GosafeApplication.applicationContext, RootMenuActivity::class.java)
            startActivity(intent1)

        }
    }

    fun getIsMissingTripReceive(): Boolean {
        return isMissingTripReceived
    }

    /**
     * A null argument makes `!!` throw NullPointerException instead of clearing the flag.
     */
    fun setIsMissingTripReceived(received: Boolean?) {
        isMissingTripReceived = received!!
    }

    /**
     * Builds a one-element AddViolationsRequestDTO and posts it at once when the network is up. On
     * an error response, a transport failure or no network, the same DTO is serialised with Gson
     * and stored through backUpRulesCall. Example: latitude 12.5 and longitude 77.25 give the
     * location "12.5,77.25". Speed is Location.speed, which Android reports in metres per second,
     * and time is Location.time in epoch milliseconds, both turned into strings.
     */
    private fun addRuleViolation(location: Location, ruleType: String?, tripId: String?) {

        val violationDto = AddViolationsRequestDTO()
        val listdata = ArrayList<ViolationBean>()
        val violationBean = ViolationBean()
        // The `!!` on tripId and ruleType throws NullPointerException before any request or backup
        // is made if either is null.
        violationBean.tripId = tripId!!
        violationBean.location = location.latitude.toString() + "," + location.longitude.toString()
        violationBean.speed = "" + location.speed
        violationBean.violatedTime = "" + location.time
        violationBean.ruleType = ruleType!!
        // The unit is fixed to "Mi" and milesTravelled is left empty, whatever the Location holds.
        violationBean.unit = "Mi"
        violationBean.milesTravelled = ""
        listdata.add(violationBean)
        violationDto.violations = listdata

        // Only this check chooses between an immediate request and a direct backup. A request that
        // starts and then fails also ends in backUpRulesCall, through the callbacks below.
        if (FrameworkUtils.isNetworkAvailable(applicationContext)) {
            object : AddViolationsService() {
                override fun onResponseSuccess(addViolationsResponseDTO: AddViolationsServiceResponseDTO) {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation success ", resources.getString(R.string.violation_sent) + " : " + ruleType, true)
                }

                override fun onResponseError(response: GenericResponse) {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation error", "$response : $ruleType", true)
                    // The backup row keeps the service base URL with "violation/add" appended,
                    // plus the request body as JSON. That gives it everything needed to post the
                    // same request again.
                    val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
                    val violationpayload = Gson().toJson(violationDto)
                    backUpRulesCall(url, violationpayload)
                }

                override fun onFailure() {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation error", " : $ruleType", true)
                    val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
                    val violationpayload = Gson().toJson(violationDto)
                    backUpRulesCall(url, violationpayload)
                }
            }.AddViolations(this, violationDto)
        } else {
            GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation error", "network not available  : $ruleType", true)
            val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
            val violationpayload = Gson().toJson(violationDto)
            backUpRulesCall(url, violationpayload)
        }
    }

    /**
     * Follows the same send-or-backup flow as addRuleViolation, but fills only the timestamp and
     * the teen-region rule type. Trip id, location and speed stay empty strings. Unlike
     * addRuleViolation, the offline branch writes no log entry.
     */
    private fun addTeenRegionEntry(locatn: Location) {

        val violationDto = AddViolationsRequestDTO()
        val listdata = ArrayList<ViolationBean>()
        val violationBean = ViolationBean()
        violationBean.tripId = ""
        violationBean.location = ""
        violationBean.speed = ""
        // Only the Location's time is used. For example, a time of 5000 becomes the string "5000",
        // and its coordinates are dropped.
        violationBean.violatedTime = "" + locatn.time
        violationBean.ruleType = "" + UtilConstants.SET_TEEN_REGION_RULE
        violationBean.unit = "Mi"
        violationBean.milesTravelled = ""
        listdata.add(violationBean)
        violationDto.violations = listdata

        if (FrameworkUtils.isNetworkAvailable(applicationContext)) {
            object : AddViolationsService() {
                override fun onResponseSuccess(addViolationsResponseDTO: AddViolationsServiceResponseDTO) {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation success ", resources.getString(R.string.violation_sent) + " : ", true)
                }

                override fun onResponseError(response: GenericResponse) {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation error", "$response : ", true)
                    val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
                    val violationpayload = Gson().toJson(violationDto)
                    backUpRulesCall(url, violationpayload)
                }

                override fun onFailure() {
                    GSLogger.savePseudoLog("GosafeApplication", "addRuleViolation error", " : ", true)
                    val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
                    val violationpayload = Gson().toJson(violationDto)
                    backUpRulesCall(url, violationpayload)
                }
            }.AddViolations(this, violationDto)
        } else {
            // With no network nothing is attempted; the payload goes straight to the backup table.
            val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add"
            val violationpayload = Gson().toJson(violationDto)
            backUpRulesCall(url, violationpayload)
        }
    }

    /**
     * Stores one pending request as a BackupServiceBean tagged "violation". The timestamp is
     * formatted with the default locale's date-time format. A null DbEngine makes `!!` throw
     * before anything is inserted.
     */
    fun backUpRulesCall(url: String, tripJson: String) {
        val db = DbEngine.getInstance(applicationContext)
        val backupBean = BackupServiceBean()
        backupBean.backupUrl = url
        backupBean.backupPayload = tripJson
        backupBean.backupStatus = "violation"

        val dateFormat = DateFormat.getDateTimeInstance()
        val cal = Calendar.getInstance()
        val date = dateFormat.format(cal.time)
        backupBean.backupdateTime = date
        db!!.insertBackupService(backupBean)
    }

    /**
     * Copies each field of a ViolationBean into a Violationdatabean and inserts it. Every copied
     * field must be non-null, or its `!!` throws. The secondary driver id comes from the DbEngine
     * customerId, not from the bean.
     */
    private fun insertRuleViolationInDatabase(bean: ViolationBean) {
        val db = DbEngine.getInstance(this)
        val violationDataBean = Violationdatabean()
        violationDataBean.location = bean.location!!
        violationDataBean.secondarydriverId = DbEngine.getInstance(applicationContext)!!.customerId
        violationDataBean.milesTravelled = bean.milesTravelled!!
        violationDataBean.ruleType = bean.ruleType!!
        violationDataBean.speed = bean.speed!!
        violationDataBean.tripId = bean.tripId!!
        violationDataBean.unit = bean.unit!!
        violationDataBean.violatedTime = bean.violatedTime!!
        db!!.insertRuleViolation(violationDataBean)
    }

    /**
     * Reuses the received broadcast intent as the activity intent. Its extras reach
     * RootMenuActivity, while its class and action are rewritten to ALTERNATE_ROUTE_DIALOG. When
     * isappvisible is false, nothing is launched and only a log line is written.
     */
    private fun showalertForAlternateRoute(intent: Intent) {

        if (isappvisible) {

            // FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so it is added only on Honeycomb or
            // later. The other two flags are always set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = UtilConstants.ALTERNATE_ROUTE_DIALOG
            intent.setClass(this, RootMenuActivity::class.java)
            startActivity(intent)
        } else {
            showLog("Different Package Name Detected")
        }
    }

    /**
     * The ids and the flag are stored before the visibility check. They stay readable through
     * missingTrips and getIsMissingTripReceive even when no screen is launched.
     */
    private fun onMissingTrip(tripIDs: Array<String>?) {
        missingTrips = tripIDs
        isMissingTripReceived = true
        showLog("Application class onTrip Started called")

        if (isappvisible) {

            showLog("Same Package Name Detected")
            showMissingTripActivity()
        } else {
            showLog("Different Package Name Detected")
        }
    }


    /**
     * Runs once per process before other app components are created. Steps run in this order: UI
     * and library setup, crash reporting, system receivers, the static instance, the session, the
     * transition subscription, and then the local receivers for trip, activity-recognition,
     * trip-stop, snooze and dashboard broadcasts.
     */
    override fun onCreate() {
        super.onCreate()
        GSLogger.savePseudoLog("GoSafeApplication", "oncreate ", " inside oncreate method", false)

        overrideFont(applicationContext, "QUICKSAND_MEDIUM", "fonts/Quicksand_Medium.ttf") /*Overriding quicksand_medium to all the font of form*/
        MultiDex.install(this)
        GUiSharedPreferenceUtils.init(applicationContext)
        ImageManager.initializeImageManager(applicationContext, FrameworkBuildSettings.GOSAFE_SERVICE_URL)
        intializeGoogleAnalyticsHelper()
        FirebaseApp.initializeApp(this) // a host that starts no FirebaseInitProvider (the unit-test host) leaves it to the app
        // The FCM token arrives asynchronously and is saved under FCM_TOKEN only when the task
        // succeeds. No failure listener is attached, so a failed lookup writes nothing.
        val instandidbj = FirebaseInstanceId.getInstance()
        instandidbj.instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                PreferencesManager.newInstance(this@GosafeApplication.applicationContext).setStringValue(UtilConstants.FCM_TOKEN, instanceIdResult.token)
            }
        }
        )

        // -- Exception Logging in Google Analytics --
        if (FrameworkBuildSettings.IS_AUTOMATIC_EXCEPTION_LOGGING_ENABLED) {
            // getTracker must return a tracker here, or `!!` throws during startup while exception
            // logging is enabled.
            val tracker = GoogleAnalyticsHelper.getInstance(applicationContext).getTracker()!!
            // Returns the default uncaught exception handler to define the default behavior when a thread encounters any uncaught exception.
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            // The handler in place before this call is captured first and handed to
            // GoSafeExceptionReporter, which becomes the process-wide default.
            Thread.setDefaultUncaughtExceptionHandler(GoSafeExceptionReporter(tracker, handler, applicationContext))
        }

        deviceLocationChangeReceiver = DeviceLocationChangeReceiver()
        // Registered at runtime, so provider changes are delivered to this receiver only while
        // this process is alive.
        registerReceiver(deviceLocationChangeReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        manageNotification = ManageNotification(applicationContext)

        // From here on the companion's app property returns this instance instead of null.
        _goSafeApp = this

        showLog("Application Oncreate Called")

        sessionManager = SessionManager(applicationContext)
        showLog("sessionManager.isLoggedIn()" + sessionManager!!.isLoggedIn)
        // The local listener for TRANSITION_API_BROADCAST is registered before the
        // activity-transition subscription is requested.
        registerReceiverForTransition()
        initializeTransitionAPI()

        // These actions match the branches in tripStatusBroacastReceiver one for one. An action
        // added to one list must be added to the other.
        val intentFilter = IntentFilter()
        intentFilter.addAction(GsResultReceiver.TRIP_STARTED)
        intentFilter.addAction(GsResultReceiver.TRIP_STOPPED)
        intentFilter.addAction(GsResultReceiver.TRIP_INVALID)
        intentFilter.addAction(GsResultReceiver.EVENT_INFO)
        intentFilter.addAction(GsResultReceiver.MISSING_TRIP)
        intentFilter.addAction(GsResultReceiver.FATIGUE_ALERT)
        intentFilter.addAction(UtilConstants.ALTERNATE_ROUTE_DIALOG)
        intentFilter.addAction(GsResultReceiver.RULE_VIOLATION_EVENT)
        intentFilter.addAction(GsResultReceiver.TEEN_REGION_ENTRY_EVENT)
        LocalBroadcastManager.getInstance(this).registerReceiver(tripStatusBroacastReceiver, intentFilter)


        GSBuildSettings.initializeAppSettings(applicationContext)
        // Driver distraction broad cast and receiver
        registerReceiver(PhoneUnlockReceiver(), IntentFilter(Intent.ACTION_USER_PRESENT))

        // One ActionReceiver instance handles all four stitched-trip and transport actions.
        val receiver = ActionReceiver()
        val filterR = IntentFilter()
        filterR.addAction(ActionReceiver.ACTION_ACCEPT_STITCHED_TRIP)
        filterR.addAction(ActionReceiver.ACTION_CONFIRM_PUBLIC_TRANSPORT)
        filterR.addAction(ActionReceiver.ACTION_MY_OWN_RIDE)
        filterR.addAction(ActionReceiver.ACTION_UNDO_STITCHED_TRIP)
        registerReceiver(receiver, filterR)

        // The PHONE_STATE receiver is registered only on Android 10 (Q) and later; earlier
        // versions get no runtime phone-state receiver from this code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val filterPhone = IntentFilter()
            filterPhone.addAction("android.intent.action.PHONE_STATE")
            registerReceiver(PhoneCallChecker(), filterPhone)
        }

        //Register network state and boot completed broadcast receivers
        registerReceiver(NetworkStateBroadcastReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registerReceiver(GSBootBroadcastReceiver(), IntentFilter(Intent.ACTION_BOOT_COMPLETED))

        // Starts GoSafeController when an ACTIVITY_DETECTION_INTENT arrives and every gate passes.
        // The gates are: the service is not already running, battery and snooze allow tracking,
        // the user is logged in, and GPS is on in high-accuracy mode. Example: with GPS enabled
        // but a location mode other than high accuracy, nothing starts and the mode is logged.
        val activityDetectionReceiver = object : BroadcastReceiver() {

            var context: Context? = null

            override fun onReceive(context: Context, intent: Intent) {
                this.context = context
                val action = intent.action
                // This check sits outside any try block, so a broadcast with no action makes `!!`
                // throw in onReceive.
                if (action?.equals(ActRegConstants.ACTIVITY_DETECTION_INTENT, ignoreCase = true)!!) {

                    if (!isMyServiceRunning(GoSafeController::class.java, context)) {

                        if (this@GosafeApplication.isTripDetectionConditionSatisfies) {
                            this@GosafeApplication.showLog("sessionManager.isLoggedIn()" + sessionManager!!.isLoggedIn)

                            if (sessionManager!!.isLoggedIn) {

                                // getLocationMode returns 0 when the setting cannot be read, which
                                // fails the high-accuracy comparison below.
                                val locationMode = getLocationMode(context)
                                // Location mode 3 is high accuracy
                                if (FrameworkUtils.isGPSEnabled(applicationContext) && Settings.Secure.LOCATION_MODE_HIGH_ACCURACY == locationMode) {
                                    if (!isMyServiceRunning(GoSafeController::class.java, context)) {
                                        GSLogger.savePseudoLog("GoSafeApplication ", "activityDetectionListener - onReceive ", "GoSafeController not running", false)

                                        try {
                                            serviceIntent = Intent(applicationContext, GoSafeController::class.java)
                                            // On Android 8 (O) and later a background start needs
                                            // startForegroundService, and the service must then
                                            // call startForeground within the system's time limit.
                                            // Earlier versions use startService.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startForegroundService(serviceIntent)
                                            } else {
                                                startService(serviceIntent)
                                            }

                                        } catch (e: Exception) {
                                            GSLogger.savePseudoLog("GoSafeApplication ", "activityDetectionListener - exception ", "Exception = " + e.localizedMessage, false)
                                        }
                                    }
                                } else {
                                    GSLogger.savePseudoLog("GoSafeApplication ", "activityDetectionListener - onReceive ", "isGPSEnabled " + FrameworkUtils.isGPSEnabled(applicationContext) + " , locationMode " + locationMode, false)
                                }
                            }
                        } else {
                            GSLogger.savePseudoLog("GoSafeApplication ", "activityDetectionListener - onReceive ", " User not logged in", false)
                        }
                    } else {
                        GSLogger.savePseudoLog("GoSafeApplication ", "activityDetectionListener - onReceive ", " isMyServiceRunning true", false)
                    }
                }
            }
        }

        val playbackIntentFilter = IntentFilter()
        playbackIntentFilter.addAction(ActRegConstants.ACTIVITY_DETECTION_INTENT)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(activityDetectionReceiver, playbackIntentFilter)

        // Handles two actions. For ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED it requires the
        // vehicle-entry preference, a logged-in session and high-accuracy GPS, then triggers the
        // service check and turns on activity updates. For REMOVE_ACTIVITY_RECOGNITION it turns
        // activity updates off. Every exception, including a null action, is caught and logged.
        val locationChangeOnActivityDetectionBroadcastReceiver = object : BroadcastReceiver() {

            var context: Context? = null

            override fun onReceive(context: Context, intent: Intent) {
                GSLogger.savePseudoLog("GoSafeApplication ", "locationChangeOnActivityDetection - onReceive ", " Inside OnReceive", false)
                this.context = context
                try {
                    var action = intent.action
                    if (action?.equals(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED, ignoreCase = true)!!) {
                        // sessionManager is checked for null before isLoggedIn is read, so a
                        // broadcast before onCreate finishes is ignored.
                        if (PreferencesManager.newInstance(applicationContext).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED) && sessionManager != null && this@GosafeApplication.sessionManager!!.isLoggedIn) {
                            val locationMode = getLocationMode(context)
                            //Check for GPS enabled with HIGH ACCURACY
                            //Enable Activity Recognition, If GPS enabled with HIGH ACCURACY
                            if (FrameworkUtils.isGPSEnabled(applicationContext) && Settings.Secure.LOCATION_MODE_HIGH_ACCURACY == locationMode) {
                                val tempIntent = Intent(ActRegConstants.ACTIVITY_DETECTION_INTENT)
                                tempIntent.action = ActRegConstants.ACTIVITY_DETECTION_INTENT
                                // LocalBroadcastManager.sendBroadcast is asynchronous. The service
                                // check in activityDetectionReceiver runs after this onReceive
                                // returns, not before the AR calls below.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(tempIntent)
                                // A null client means no subscription exists, so initiateARClient
                                // builds one and requests updates. Otherwise the existing client
                                // is asked for updates again.
                                if (null == userActivityRecognitionClient) {
                                    GSLogger.savePseudoLog("GoSafeApplication ", "locationChangeOnActivityDetection - onReceive ", " userActivityRecognitionClient was NULL", false)
                                    this@GosafeApplication.initiateARClient()
                                } else {
                                    GSLogger.savePseudoLog("GoSafeApplication ", "locationChangeOnActivityDetection - onReceive ", " Before requestUserActivityUpdates() method initialize", false)
                                    this@GosafeApplication.requestUserActivityUpdates()
                                }
                            }
                        }
                    } else {
                        action = intent.action
                        // Only REMOVE_ACTIVITY_RECOGNITION reaches this branch's action, because
                        // the filter below lists just these two actions.
                        if (action!!.equals(ActRegConstants.REMOVE_ACTIVITY_RECOGNITION, ignoreCase = true)) {
                            GSLogger.savePseudoLog("GoSafeApplication ", "locationChangeOnActivityDetection - onReceive ", " Disable Activity Recognition", false)
                            removeUserActivityUpdates()
                        }
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog("GoSafeApplication ", "locationChangeOnActivityDetection - exception ", "Exception = " + e.localizedMessage, false)
                }
            }
        }

        val locationChangeOnActivityDetectionIntentFilter = IntentFilter()
        locationChangeOnActivityDetectionIntentFilter.addAction(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
        locationChangeOnActivityDetectionIntentFilter.addAction(ActRegConstants.REMOVE_ACTIVITY_RECOGNITION)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(locationChangeOnActivityDetectionBroadcastReceiver, locationChangeOnActivityDetectionIntentFilter)


        // On TRIP_STOP_INTENT, and only while GoSafeController.isTripRecording is true, sends a
        // TRIP_AUTO_STOP broadcast whose termination id is SPEED_BELOW_MINIMUM_FOR_5_MIN. Activity
        // updates are removed as well when the vehicle-entry preference is false.
        val tripStopIntentReceiver = object : BroadcastReceiver() {

            var context: Context? = null

            override fun onReceive(context: Context, intent: Intent) {
                GSLogger.savePseudoLog("GoSafeApplication ", "tripStopIntentReceiver - onReceive ", " Inside OnReceive", false)
                this.context = context
                try {
                    val action = intent.action
                    if (action?.equals(ActRegConstants.TRIP_STOP_INTENT, ignoreCase = true)!!) {
                        GSLogger.savePseudoLog("GoSafeApplication ", "tripStopIntentReceiver - onReceive ", " Inside OnReceive - Intent Matched", false)
                        if (GoSafeController.isTripRecording) {
                            GSLogger.savePseudoLog("GoSafeApplication ", "tripStopIntentReceiver - onReceive ", " Inside OnReceive - Intent Matched - Before tripStop intent trigger", false)

                            // trigger the trip stop intent
                            val tripStopIntent = Intent(ActRegConstants.ACTIVITY_WALKING_DETECTED_STOP_TRIP)
                            // The action passed to the constructor is replaced here. Receivers see
                            // TRIP_AUTO_STOP, not ACTIVITY_WALKING_DETECTED_STOP_TRIP.
                            tripStopIntent.action = ActRegConstants.TRIP_AUTO_STOP
                            tripStopIntent.putExtra(UtilConstants.TRIP_TERMINATION_ID, DEConstants.TerminationId.SPEED_BELOW_MINIMUM_FOR_5_MIN)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(tripStopIntent)
                            // When a vehicle entry is still flagged, the subscription is kept so
                            // the next drive can be detected.
                            if (!PreferencesManager.newInstance(applicationContext).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)) {
                                this@GosafeApplication.removeUserActivityUpdates()
                            }
                        }
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog("GoSafeApplication ", "tripStopIntentReceiver - exception ", "Exception = " + e.localizedMessage, false)
                }
            }
        }

        val tripStopIntentFilter = IntentFilter()
        tripStopIntentFilter.addAction(ActRegConstants.TRIP_STOP_INTENT)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(tripStopIntentReceiver, tripStopIntentFilter)

        // Both callbacks are empty, so the outcome of every anomalousTipDelete call is discarded.
        anomalousTripsService = object : DeleteTripDriverFeedbackService(applicationContext) {
            override fun onResponseSuccess(isFeedBackSenttoServer: Boolean) {
            }

            override fun onResponseError(errorCode: String) {
            }
        }

        // Handles the public-transit answer for a trip. On acceptance it reports the trip as "PT"
        // with true and 1; if the trip is the one now recording, it also snoozes tracking and
        // stops the trip first. On rejection it reports false and -1. Exceptions, including a null
        // DbEngine, are caught and logged.
        val snoozeButtonReceiver = object : BroadcastReceiver() {

            var context: Context? = null

            override fun onReceive(context: Context, intent: Intent) {
                try {

                    this.context = context
                    val intent_data = intent.getBooleanExtra(UtilConstants.ACCEPT_PUBLICTRANSIT_STATUS, false)
                    if (intent_data) {
                        // The constant is the receiver of equals, so a missing trip-id extra
                        // compares as false instead of throwing.
                        if (UtilConstants.RECORDINGTRIPID.equals(intent.getStringExtra(UtilConstants.ACCEPTEDPUBLICTRANSPORT_TRIPID))){
                            // The wake time is the current epoch milliseconds plus
                            // FrameworkBuildSettings.SNOOZE, stored as a decimal string.
                            PreferencesManager(context).setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS, (System.currentTimeMillis() + FrameworkBuildSettings.SNOOZE).toString())
                            PreferencesHandler.getInstance(context).saveSharedPreferences(GuiConstants.STOP_TRIP, "1")
                            // Passing null is allowed because the activity is dereferenced only
                            // when finishActivity is true.
                            onSnoozePressed(null,false)
                        }

                        // The trip id may be null here when the extra is absent; it is passed
                        // through unchanged.
                        anomalousTripsService!!.anomalousTipDelete(DbEngine.getInstance(context)!!.customerId, intent.getStringExtra(UtilConstants.ACCEPTEDPUBLICTRANSPORT_TRIPID), true, 1, "PT")
                    } else {
                        anomalousTripsService!!.anomalousTipDelete(DbEngine.getInstance(context)!!.customerId, intent.getStringExtra(UtilConstants.ACCEPTEDPUBLICTRANSPORT_TRIPID), false, -1, "PT")
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog("GoSafeApplication ", "tripStopIntentReceiver - exception ", "Exception = " + e.localizedMessage, false)
                }
            }
        }

        val snoozeButtonFilter = IntentFilter()
        snoozeButtonFilter.addAction(UtilConstants.ACCEPT_PUBLICTRANSIT_SNOOZINGTRIP)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(snoozeButtonReceiver, snoozeButtonFilter)

        val eventTrackScreenIntentFilter = IntentFilter()
        eventTrackScreenIntentFilter.addAction(LogConstants.IS_DEVICE_DASHBOARDMOUNTED)
        LocalBroadcastManager.getInstance(this).registerReceiver(eventTrackingBroacastReceiver, eventTrackScreenIntentFilter)
    }

    /**
     * Follows the enable path of the vehicle-detection receiver without its preference, login or
     * GPS checks. It sends ACTIVITY_DETECTION_INTENT and then sets up the AR client if none
     * exists.
     */
    private fun initiatetripmocking() {

        val playbackIntent = Intent(ActRegConstants.ACTIVITY_DETECTION_INTENT)
        playbackIntent.action = ActRegConstants.ACTIVITY_DETECTION_INTENT
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(playbackIntent)
        initiateARClient()

    }

    /**
     * Power-saving mode is only logged and never changes the result. The result is false when the
     * battery is unsafe, otherwise true unless "sleepWakeupTimeinMillis" holds a time not yet
     * reached. Example: a stored 5000 with the clock at 4000 gives false, meaning paused. An empty
     * or missing value counts as 0 and gives true.
     */
    private val isTripDetectionConditionSatisfies: Boolean
        get() {

            if (isPowerSavingModeOn) {
                GSLogger.savePseudoLog("GoSafeApplication ", "isTripDetectionConditionSatisfies() - PowerSavingMode  = ", " - - ON - -", false)
            } else {
                GSLogger.savePseudoLog("GoSafeApplication ", "isTripDetectionConditionSatisfies() - PowerSavingMode  = ", " - - OFF - -", false)
            }

            if (!FrameworkUtils.isBatteryStatusSafe(applicationContext)) {
                GSLogger.savePseudoLog("GoSafeApplication ", "isTripDetectionConditionSatisfies() -  ", " Battery unsafe", false)
                return false
            }
            GSLogger.savePseudoLog("GoSafeApplication ", "isTripDetectionConditionSatisfies() -  ", " Battery Safe", false)
            val preferencesManager = PreferencesManager(applicationContext)
            // A non-numeric stored value makes parseLong throw NumberFormatException. The
            // activity-detection caller does not catch it.
            val sleepWakeupTimeinMillis = if (preferencesManager.getStringValue("sleepWakeupTimeinMillis") != null &&
                    preferencesManager.getStringValue("sleepWakeupTimeinMillis").isNotEmpty()) {
                java.lang.Long.parseLong(preferencesManager.getStringValue("sleepWakeupTimeinMillis"))
            } else {
                0L

            }

            // The comparison is strict, so a wake time equal to the current millisecond still
            // counts as paused.
            if (sleepWakeupTimeinMillis < System.currentTimeMillis()) {
                return true
            }
            GSLogger.savePseudoLog("GoSafeApplication ", "isTripDetectionConditionSatisfies() -  ", " triptracking paused manually", false)
            return false

        }

    /**
     * Reads PowerManager.isPowerSaveMode, which exists from API 21. On older versions, or if the
     * lookup throws, it reports false.
     */
    private val isPowerSavingModeOn: Boolean
        get() {
            var isPowerSaveMode = false
            try {
                val manager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                isPowerSaveMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    manager.isPowerSaveMode
                } else {
                    false
                }
            } catch (e: Exception) {
                GSLogger.savePseudoLog("GoSafeApplication ", "isPowerSavingModeOn() - Exception = ", "" + e.localizedMessage, false)

            }

            return isPowerSaveMode
        }

    private fun intializeGoogleAnalyticsHelper() {
        GoogleAnalyticsHelper.getInstance(applicationContext).setTracker(GoogleAnalyticsHelper.TrackerName.APP_TRACKER)
    }

    /**
     * Every message is prefixed with the class tag and ">> " before going to GSLogger.showLog.
     */
    protected fun showLog(message: String) {
        GSLogger.showLog(TAG + ">> " + message)
    }

    /**
     * Ends the trip from the app side. It clears isTripInProgress, broadcasts
     * INTERRUPT_MANUAL_STOP through InterruptsReceiver and sets GoSafeController.isTripRecording
     * to false.
     */
    fun onSnoozePressed(ac: Activity?, finishActivity: Boolean) {
        if (finishActivity) {
            // When finishActivity is true, ac must be non-null, or `!!` throws before any trip
            // state changes.
            ac!!.finish()
            GSLogger.showLog("Trip In Progress,Stop Trip called!!! gosafeapplication")
        }
        isTripInProgress = false
        InterruptsReceiver.getInstance(applicationContext).broadcastInterruptActionIntent(InterruptsReceiver.INTERRUPT_MANUAL_STOP)
        GoSafeController.isTripRecording = false
        GSLogger.savePseudoLog("GosafeApplication", "onSnoozePressed", "Interrupt action on manual stop", true)
    }

    /**
     * Marks the trip as recording and shows the trip-started notification in every case.
     * TripInProgressActivity is launched only when isappvisible is true; otherwise the failed
     * launch is logged.
     */
    fun onTripStarted() {
        isTripInProgress = true
        GoSafeController.isTripRecording = true
        manageNotification!!.notifyTripStarted()
        showLog("Application class onTrip Started called")

        if (isappvisible) {
            showLog("Same Package Name Detected")
            showTripInProgressActivity()
        } else {
            GSLogger.savePseudoLog("GosafeApplication", "onTripStarted", LogConstants.TRIP_IN_PROGRESS_SCREEN_LAUNCH + " failed app in background ", false)
        }

    }

    /**
     * Has no visibility check of its own. Without CLEAR_TASK the task is kept, and
     * REORDER_TO_FRONT brings an existing TripInProgressActivity forward instead of stacking a new
     * one.
     */
    fun showTripInProgressActivity() {

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(this, TripInProgressActivity::class.java)
        startActivity(intent)
    }

    /**
     * The missing trip ids are not put in the intent; they stay in missingTrips for the screen
     * that reads them. CLEAR_TASK with NEW_TASK starts RootMenuActivity in a cleared task.
     */
    fun showMissingTripActivity() {

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(this, RootMenuActivity::class.java)
        startActivity(intent)
    }

    /**
     * Ends a valid trip. It posts the TRIP_END_AUTO notification and clears isTripInProgress. When
     * a watch is the paired device, it also pushes the undeleted trips and their events to the
     * wearable.
     */
    fun onTripStopped() {
        val preferencesManager = PreferencesManager.newInstance(applicationContext)
        val bluetoothConnected = preferencesManager.getStringValue("BluetoothConnected")

        // Kotlin's nullable String equals returns false for a missing preference, so only a stored
        // "WATCH", in any letter case, triggers the wear sync.
        if (bluetoothConnected.equals("WATCH", ignoreCase = true)) {

            // The database reads and the wear send run off the main thread. The notification and
            // flag changes below do not wait for them.
            AsyncTask.execute(object : Runnable {
                override fun run() {
                    val dbEngine = DbEngine.getInstance(applicationContext)!!
                    // A null DbEngine or a null trip list makes `!!` throw inside the background
                    // task, not in onTripStopped.
                    val unDeletedTrips: List<TripBean> = dbEngine.getUnDeletedTrips()!!
                    WearCommunicator.setTripDetails(dbEngine.getUnDeletedTripsWithEvents(unDeletedTrips))
                    WearCommunicator.sendDataToWear(applicationContext, "", WearCommunicator.DATA_LAYER, WearCommunicator.PATH_TRIP_DETAILS)
                }
            })
        }

        manageNotification!!.notifyTripEnded(NotificationConstants.TripRelatedNotificationsIDS.TRIP_END_AUTO)
        showLog("Valid Trip")
        isTripInProgress = false
        // The dialog check only picks which log line is written; it does not close anything.
        if (TripInProgressActivity.tripInProgressDialog != null) {
            showLog("TripInProgress.a is finished ,\n isTripInProgress : $isTripInProgress")
        } else {
            showLog("TripInProgress.a is null ,\n isTripInProgress : $isTripInProgress")
        }
    }

    /**
     * Follows the same steps as onTripStopped, but with the invalid-trip notification id and
     * without the wear sync.
     */
    fun onInvalidTrip() {
        manageNotification!!.notifyTripEnded(NotificationConstants.TripRelatedNotificationsIDS.TRIP_INVALID_TRIP)
        showLog("InValid Trip")
        isTripInProgress = false
        if (TripInProgressActivity.tripInProgressDialog != null) {
            showLog("TripInProgress.a is finished ,\n isTripInProgress : $isTripInProgress")
        } else {
            showLog("TripInProgress.a is null ,\n isTripInProgress : $isTripInProgress")
        }
    }

    /**
     * Receives results from GsResultReceiver. No code, RESULT_CODE included, triggers any action.
     */
    override fun onReceiveResult(resultCode: Int, resultBundle: Bundle) {
        when (resultCode) {
            GsResultReceiver.RESULT_CODE -> {

            }
        }
    }

    /**
     * Runs only while a trip is in progress. SPEEDING and FATIGUE_ALERT map to their notification
     * ids. Every other event leaves the id at -1, yet notifyEvents is still called. Example:
     * BRAKING logs its name and calls notifyEvents(-1).
     */
    private fun notifyEvent(eventId: Events.EventId) {
        var notificationID = -1
        if (isTripInProgress) {
            when (eventId) {
                Events.EventId.ACCELERATION -> showLog("Event Detected is: ACCELERATION")
                Events.EventId.BRAKING -> showLog("Event Detected is: BRAKING")
                Events.EventId.ROUTEVIOLATION -> showLog("Event Detected is: ROUTEVIOLATION")
                Events.EventId.CORNERING -> showLog("Event Detected is: CORNERING")
                Events.EventId.SPEEDING -> {
                    showLog("Event Detected is: SPEEDING")
                    notificationID = NotificationConstants.EventNotificationsIDS.SPEEDING
                }
                Events.EventId.CENTER_CORRECTED_BRAKING -> showLog("Event Detected is: GS_BRAKING")
                Events.EventId.GSACCELERATION -> showLog("Event Detected is: GS_ACCELERATION")
                Events.EventId.FATIGUE_ALERT -> {

                    showLog("Event Detected is: FATIGUE_ALERT")
                    notificationID = NotificationConstants.AlertNotificationsIDS.FATIGUE_ALERT
                }
                else -> {
                }

            }
            showLog("executing Notification")
            // The call is made for every event once isTripInProgress is true, including those left
            // at -1.
            manageNotification!!.notifyEvents(notificationID)

        }
    }

    /**
     * Scans the running-service list for a class-name match and stops at the first hit. On Android
     * 8 and later getRunningServices lists only the caller's own services, which still covers
     * GoSafeController.
     */
    internal fun isMyServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isServiceRunning = false
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                isServiceRunning = true
                GSLogger.savePseudoLog("GoSafeApplication ", "isMyServiceRunning service listing check ", "GoSafeController is running", false)
                break
            }
        }


        if (!isServiceRunning) {
            GSLogger.savePseudoLog("GoSafeApplication ", "isMyServiceRunning ", "GoSafeController not running", false)
        }

        return isServiceRunning
    }


    /**
     * Returns the secure LOCATION_MODE setting. A SettingNotFoundException leaves the result at 0,
     * which callers compare against LOCATION_MODE_HIGH_ACCURACY and so treat as not high accuracy.
     */
    internal fun getLocationMode(context: Context): Int {
        var locationMode: Int = 0
        try {
            locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return locationMode
    }

    /**
     * Registers two local receivers for TRANSITION_API_BROADCAST: a logging listener and a
     * TransitionReceiver bound to this application. Both are inside the null check, so repeated
     * calls register neither again.
     */
    private fun registerReceiverForTransition() {
        GSLogger.savePseudoLog("GoSafeApplication", "registerReceiverForTransition", "inside registerReceiverForTransition method - ", false)
        if (activityDetectionListener == null) {
            GSLogger.savePseudoLog("GoSafeApplication", "registerReceiverForTransition", "Broadcast receiver initialized - ", false)

            activityDetectionListener = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    GSLogger.savePseudoLog("GoSafeApplication", "registerReceiverForTransition - onReceive", "Transition broadcast received - " + intent.action, false)
                }
            }

            val playbackIntentFilter = IntentFilter()
            playbackIntentFilter.addAction(ActRegConstants.TRANSITION_API_BROADCAST)
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(activityDetectionListener!!, playbackIntentFilter)
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(TransitionReceiver(this), playbackIntentFilter)
        }
    }

    // =================AR CODE===========================

    @SuppressLint("RestrictedApi")
    internal fun initiateARClient() {

        // Builds the client, intent and PendingIntent only when no client exists, then requests
        // updates. A later call while the client is set does nothing.
        if (userActivityRecognitionClient == null) {
            GSLogger.savePseudoLog("GoSafeApplication", "initiateARClient", "initiateARClient - before initializing AR Client", false)
            userActivityRecognitionClient = ActivityRecognitionClient(this)
            userActivityIntent = Intent(this, UserActivityReceiver::class.java)
            // FLAG_NO_CREATE looks up an existing PendingIntent with the same intent and request
            // code. A new one is made only when none exists. The request code must match in both
            // calls for the lookup to find it.
            userActivityPendingIntent = PendingIntent.getBroadcast(this, 1, userActivityIntent, PendingIntent.FLAG_NO_CREATE)
            if (userActivityPendingIntent == null) {
                userActivityPendingIntent = PendingIntent.getBroadcast(this, 1, userActivityIntent, 0)
            }

            requestUserActivityUpdates()
        }
    }

    /**
     * Requests activity updates at ActRegConstants.DETECTION_INTERVAL_IN_MILLISECONDS, delivered
     * to userActivityPendingIntent. The client must be set, or `!!` throws; both callers check
     * this first.
     */
    private fun requestUserActivityUpdates() {
        GSLogger.savePseudoLog("GoSafeApplication", "requestUserActivityUpdates", "Inside requestUserActivityUpdates  UserActivityRecognitionClient value = " + userActivityRecognitionClient, false)
        val task = userActivityRecognitionClient!!.requestActivityUpdates(ActRegConstants.DETECTION_INTERVAL_IN_MILLISECONDS, userActivityPendingIntent)
        task.addOnSuccessListener(OnSuccessListener<Void> { GSLogger.savePseudoLog("GoSafeApplication", "requestUserActivityUpdates - onSuccess", "AR Client task adding success", false) })
        // On failure the request is issued again at once, with no delay or count.
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                GSLogger.savePseudoLog("GoSafeApplication", "requestUserActivityUpdates - onFailure", "AR Client task adding failed : " + e.message, false)
                requestUserActivityUpdates()
            }
        })
    }

    //Remove Listening Activity Updates
    fun removeUserActivityUpdates() {
        // Does nothing when no client exists. On success it zeroes the three ActRegConstants
        // counters and nulls the client and intent, so the next enable request rebuilds them. On
        // failure it calls itself again.
        GSLogger.savePseudoLog("GoSafeApplication", "removeUserActivityUpdates", "Inside removeUserActivityUpdates", false)
        if (userActivityRecognitionClient != null) {
            val task = userActivityRecognitionClient!!.removeActivityUpdates(userActivityPendingIntent)
            task.addOnSuccessListener(object : OnSuccessListener<Void> {
                override fun onSuccess(aVoid: Void?) {
                    ActRegConstants.VEHICLE_IDENTIFIED_COUNT = 0
                    ActRegConstants.WALKING_DETECTED = 0
                    ActRegConstants.STILL_DETECTED = 0
                    GSLogger.showLog("removeuseractivity gosafe contrl")
                    userActivityRecognitionClient = null
                    userActivityIntent = null
                    GSLogger.savePseudoLog("GoSafeApplication", "removeUserActivityUpdates - onSuccess", "Remove Activity Updates - Success", false)
                }
            })
            task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    GSLogger.savePseudoLog("GoSafeApplication", "removeUserActivityUpdates - onFailure", "Remove Activity Updates - Failed  " + e.message, false)
                    removeUserActivityUpdates()
                }
            })

        }
    }

    // =========================TRANSITION API===================

    fun initializeTransitionAPI() {
        // Subscribes to both enter and exit transitions for IN_VEHICLE, WALKING and STILL, six in
        // all. They are delivered to TransitionDetectionReceiver.
        val transitions = ArrayList<ActivityTransition>()
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build())
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build())
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.WALKING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build())
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.WALKING).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build())
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.STILL).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build())
        transitions.add(ActivityTransition.Builder().setActivityType(DetectedActivity.STILL).setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT).build())

        val request = ActivityTransitionRequest(transitions)

        val intent = Intent(this, TransitionDetectionReceiver::class.java)
        // Uses request code 0. An existing PendingIntent for TransitionDetectionReceiver is
        // reused, so calling this again on a later process start targets the same intent.
        var pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE)
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0)
        }

        // The outcome is only logged. A failed registration is not retried.
        val task = ActivityRecognition.getClient(this).requestActivityTransitionUpdates(request, pendingIntent)
        task.addOnSuccessListener(OnSuccessListener<Void> { GSLogger.savePseudoLog("GoSafeApplication", "initializeTransitionAPI", "Transition API subscriber registration success.", false) })
        task.addOnFailureListener(OnFailureListener { GSLogger.savePseudoLog("GoSafeApplication", "initializeTransitionAPI", "Transition API subscriber registration failed.", false) })
    }

    /**
     * The lifecycle callbacks only write debug logs or do nothing; none of them updates
     * isappvisible or appInForeground.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(TAG, "Activity Created")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d(TAG, "Activity Started")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "Activity Paused")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d(TAG, "Activity Stoped")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "Activity destroyed")
    }

    override fun onActivityResumed(activity: Activity) {


    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    companion object {

        private val TAG = "GosafeApplication"
        /**
         * Set in onCreate and never cleared in this class.
         */
        private var _goSafeApp: GosafeApplication? = null
        /**
         * Set from outside through appVisible and appNotVisible. Every screen launch in this
         * class checks it first.
         */
        var isappvisible = false

        /**
         * Returns null until onCreate has assigned the instance.
         */
        val app: GosafeApplication?
            get() = _goSafeApp

        /**
         * appVisible and appNotVisible are the only setters shown for isappvisible.
         */
        fun appVisible() {
            isappvisible = true
        }

        fun appNotVisible() {
            isappvisible = false
        }
    }


}
