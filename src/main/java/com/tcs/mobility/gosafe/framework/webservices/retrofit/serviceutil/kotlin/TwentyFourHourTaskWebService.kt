/*
 * Runs a configuration refresh gated by a 24-hour window that is measured from a timestamp kept in
 * shared preferences. A getConfigData overload picks the context and listener, then init()
 * compares the clock with that timestamp. When more than 23 whole hours have passed, it starts the
 * rules or violations request, the validity check, and then the environment-settings and
 * device-token requests; otherwise it reports success at once. The environment response resets the
 * timestamp, and parseConfigData copies its settings into preferences, database beans and build
 * settings before notifying the listener. Every callback shares the instance's context, listener,
 * preferences and driver id.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.gcm.GoogleCloudMessaging
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.GetEnvironMentDataResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.GetEnvironmentDataServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViloationsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.tripsubmission.kotlin.PseudoLogUploader
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackendConfigBean
import newframework.newdatamodel.DrivingEngineConfigBean
import newframework.newdatamodel.GenericConfigBean
import newframework.newdatamodel.TripInitConfigBean

import retrofit2.Call

/**
 * The constructor captures the clock and the user's last push-update time; the context given here
 * is the one lastUpdateTime reads during construction, before any getConfigData call replaces it.
 */
class TwentyFourHourTaskWebService(context:Context?) {


    /**
     * Captured once in the init block, so init() measures elapsed time from construction rather
     * than from the getConfigData call; reusing one instance later keeps this old reference time.
     */
    internal var currentTime: Long = 0

    /**
     * Taken from the current user's last-updated time, or 0 when there is no user row.
     */
    internal var lastUpdatePushTime: Long = 0

    internal var diffPushTime: Long = 0
    /**
     * Whole hours since that update; toHours truncates, so 5.9 hours becomes 5.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    internal var diffPushHours: Long = 0

    /**
     * Milliseconds between currentTime and the stored 24-hour timestamp, computed in init().
     */
    private var diffTwentyFrTime: Long = 0

    /**
     * Stays 0 when no timestamp has been stored, which makes the gap huge and forces a refresh.
     */
    private var lastTwentyFourTime: Long = 0


    private var context: Context? = context

    /**
     * Customer id from DbEngine, reloaded before each request that needs it so the requests see
     * the current customer.
     */
    private var driverId: String? = ""

    val TAG = "TwentyFourHourTasks"

    /**
     * Shared-preferences key that expireTrialAccount writes when the validity check reports an
     * expired user.
     */
    private val IS_EXPIRED = "IsExpired"
    /**
     * Receives the final outcome; every getConfigData overload sets it, and the callbacks that
     * report to it check for null first.
     */
    private var listener: TwentyFourHourTaskListener? = null

    /**
     * Opened in init(); expireTrialAccount, setTwentyFourHrTime and getTwentyFourHrTime
     * dereference it with !!, so they throw if they are called before init().
     */
    private var pref: SharedPreferences? = null


    private var googleCloudMessenger: GoogleCloudMessaging? = null

    /**
     * Runs after context is assigned, because property initializers and init blocks execute in
     * declaration order and lastUpdateTime reads context. Example: a last update at 1,000,000 ms
     * with the clock at 8,200,000 ms gives 7,200,000 ms, which is 2 hours.
     */
    init {
        currentTime = System.currentTimeMillis()
        lastUpdatePushTime = lastUpdateTime
        diffPushTime = currentTime - lastUpdatePushTime
        diffPushHours = TimeUnit.MILLISECONDS.toHours(diffPushTime)
        this.driverId = ""
    }

    /**
     * onTaskCompleted(true) means the refresh was skipped or the settings were saved, and false
     * means parsing threw; onConfigError carries a message when a request fails or returns a
     * non-success status.
     */
    interface TwentyFourHourTaskListener {

        fun onTaskCompleted(isSuccess: Boolean)

        fun onConfigError(error: String)
    }

    /**
     * Overload for callers that supply the listener directly. When init() returns false, the
     * listener is told success and no request is made. The two requests here start after init()
     * has already started its own, and their callbacks arrive independently.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun getConfigData(contxt: Context, listeners: TwentyFourHourTaskListener,isBackground:Boolean) {
        this.context = contxt
        this.listener = listeners

        // init() must run before getEnvironMentData because it opens pref, which the environment
        // callback needs in order to store the new timestamp.
        if (init()) {
            getEnvironMentData()
            updatePushToken()

        } else {
            listener!!.onTaskCompleted(true)
        }
    }
    /**
     * Overload for framework fragments; the fragment must implement TwentyFourHourTaskListener or
     * the cast throws, and the fragment's activity becomes the context.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    fun getConfigData(contxt: Context, fragment: Fragment?) {
        if (fragment != null) {
            this.context = fragment.activity
            this.listener = fragment as TwentyFourHourTaskListener
        } else {
            this.listener = this as TwentyFourHourTaskListener
        }

        if (init()) {
            getEnvironMentData()
            updatePushToken()
        } else {
            listener!!.onTaskCompleted(true)
        }
    }

    /**
     * Overload for activities; the activity must implement TwentyFourHourTaskListener. With a null
     * activity, context keeps the value from the constructor or from an earlier call.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun getConfigData(contxt: Context, activity: Activity?) {
        if (activity != null) {
            this.context = contxt
            this.listener = activity as TwentyFourHourTaskListener
        } else {
            this.listener = this as TwentyFourHourTaskListener
        }
        if (init()) {
            getEnvironMentData()
            updatePushToken()
        } else {
            listener!!.onTaskCompleted(true)
        }
    }
    /**
     * Overload for AndroidX fragments; fragment.activity!! throws when the fragment has no
     * activity, and the fragment must implement TwentyFourHourTaskListener.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    fun getConfigData(contxt: Context?, fragment: androidx.fragment.app.Fragment?) {
        if (fragment != null) {
            this.context = fragment.activity!!
            this.listener = fragment as TwentyFourHourTaskListener
        } else {
            this.listener = this as TwentyFourHourTaskListener
        }

        if (init()) {
            getEnvironMentData()
            updatePushToken()
        } else {
            listener!!.onTaskCompleted(true)
        }
    }

    /**
     * Asks the server for the value stored under ENVIRONMENT_IS_VALID. A success status with the
     * value "expired" disables the account and broadcasts "USER_EXPIRED"; "valid", any other value
     * and any non-success status leave everything unchanged. Only transport errors reach the
     * listener, through onConfigError.
     */
    private fun validateUser() {
        this.driverId = DbEngine.getInstance(context!!)!!.customerId

        val serviceCallBack = object : WebServiceCallBack<Any> {


            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                val environMentResponse = responseModel as GetEnvironMentDataResponseDTO

                if (environMentResponse.status!!.contains(FrameworkBuildSettings.SUCCESS)) {

                    // A valid user needs no action.
                    if (environMentResponse.data!!.value == "valid") {

                    } else if (environMentResponse.data!!.value == "expired") {

                        // expireUser runs first, so the expired flag and the disabled mode are
                        // stored before the broadcast is sent.
                        expireUser()
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("USER_EXPIRED"))

                    }

                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

                if (listener != null) {
                    listener!!.onConfigError(errorMessage!!)
                }

                GSLogger.showLog(errorMessage)

            }

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }


        val client = RestClient(context!!, serviceCallBack, ServiceCategory.PII, true)

        val requestDTO = GetEnvironmentDataServiceRequestDTO()
        requestDTO.key=FrameworkBuildSettings.ENVIRONMENT_IS_VALID
        client.doServiceCall(ServiceName.GET_ENVIRONMENT_DATA, requestDTO)

    }


    /**
     * Requests the settings stored under ENVIRONMENT_SETTINGS_KEY. Only a success status goes on
     * to parseConfigData; a non-success status and transport errors go to onConfigError.
     */
    private fun getEnvironMentData() {
        this.driverId = DbEngine.getInstance(context!!)!!.customerId

        val serviceCallBack = object : WebServiceCallBack<Any> {


            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                val environMentResponse = responseModel as GetEnvironMentDataResponseDTO
                // Written before the status check, so a non-success status still restarts the
                // 24-hour window; a transport error in onError does not write it, so the next call
                // repeats the refresh.
                setTwentyFourHrTime(System.currentTimeMillis())


                if (environMentResponse.status!!.contains(FrameworkBuildSettings.SUCCESS)) {

                    parseConfigData(environMentResponse)
                } else {

                    if (listener != null) {
                        // errorDesc!! throws when a failed response carries no description.
                        listener!!.onConfigError(environMentResponse.errorDesc!!)
                    }

                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

                if (listener != null) {
                    listener!!.onConfigError(errorMessage!!)
                }

                GSLogger.showLog(errorMessage)

            }

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }


        val client = RestClient(context!!, serviceCallBack, ServiceCategory.PII, true)

        val requestDTO = GetEnvironmentDataServiceRequestDTO()
        requestDTO.key=FrameworkBuildSettings.ENVIRONMENT_SETTINGS_KEY

        client.doServiceCall(ServiceName.GET_ENVIRONMENT_DATA, requestDTO)

    }


    /**
     * Asks for the DEVICE_TOKEN value; when the server answers "NoDeviceToken",
     * UpdatePushTokenService is started to send one. Failures are only logged and never reach the
     * listener.
     */
    private fun updatePushToken() {

        val serviceCallBack = object : WebServiceCallBack<Any> {

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                val environMentResponse = responseModel as GetEnvironMentDataResponseDTO

                if (environMentResponse.status!!.contains(FrameworkBuildSettings.SUCCESS)) {

                    // value!! throws when the response data holds no value.
                    if (environMentResponse.data!!.value!! == "NoDeviceToken") {
                        val updatePushToken = UpdatePushTokenService()
                        updatePushToken.updatePushToken(context!!)
                    }
                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

                GSLogger.showLog(errorMessage)

            }

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onNetworkNotAvailable(message: String) {
                GSLogger.showLog(message)
            }
        }


        val client = RestClient(context!!, serviceCallBack, ServiceCategory.PII, true)

        val requestDTO = GetEnvironmentDataServiceRequestDTO()
        requestDTO.key = FrameworkBuildSettings.DEVICE_TOKEN

        client.doServiceCall(ServiceName.GET_ENVIRONMENT_DATA, requestDTO)
    }


    /**
     * Gate for the whole refresh. A stored time of 0 (never refreshed) gives a gap of the full
     * epoch time, so it returns true. A gap of 23 h 59 min truncates to 23 hours and returns
     * false, while exactly 24 hours returns true. The analytics event is tracked on every call,
     * whether or not a refresh runs.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun init(): Boolean {
        GSLogger.showLog(TAG, "TwentyFourHourTasksBg performTasks")

        // Must come first, because getTwentyFourHrTime below reads from this pref.
        this.pref = context!!.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)

        lastTwentyFourTime = getTwentyFourHrTime()
        diffTwentyFrTime = currentTime - lastTwentyFourTime

        val diffhours = TimeUnit.MILLISECONDS.toHours(diffTwentyFrTime)

        this.googleCloudMessenger = GoogleCloudMessaging.getInstance(context)


        GoogleAnalyticsHelper.getInstance(context!!).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TWENTYFOURHOUR_SERVICE, AnalyticsConstants.EventNameConstants.TWENTYFOURHOUR_SERVICE_EVENT, AnalyticsConstants.LabelIdConstants.TWENTYFOURHOUR_SERVICE_LABEL)


        if (diffhours > 23) {

            // With log collection on, pseudo logs are uploaded and tagged with the current time in
            // whole seconds; for example, 12,345,678 ms becomes "12345".
            if (logFileFlag) {
                val utcTime = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                PseudoLogUploader(context!!, utcTime).start()
            }

            // driverId must be loaded before the branch below, because both requests put it into
            // their request bodies.
            this.driverId = DbEngine.getInstance(context!!)!!.customerId
            // A device not flagged as primary fetches rules for itself as a secondary driver; a
            // primary device instead checks violations for its list of secondary drivers.
            if(!PreferencesManager.newInstance(context!!).getBooleanValue(FrameworkUtils.ISPRIMARY)) {
                retrieveRulesForSecondary()
            } else {
                fetchViolationsBySecondary(DbEngine.getInstance(context!!)!!.secondaryDriverId)
            }
            // validateUser starts on every refresh, whichever branch ran above.
            validateUser()
            return true
        } else {
            return false
        }

    }

    /**
     * Sends the primary driver id and the list of secondary ids to GET_VIOLATIONS. Only the first
     * data entry and its first rule-violation group are examined. When that group holds any
     * violation, the old notification is cleared and a new one is posted, tagged with
     * VIOLATION_RECEIVED, an underscore and that entry's secondary driver id. Errors are ignored.
     */
    private fun fetchViolationsBySecondary(secondaryDriverId: ArrayList<String>?) {
        val restClient: RestClient
        val requestDTO = GetViolationsRequestDTO()
        requestDTO.primaryDriverId = driverId!!
        // secondaryDriverId!! throws when DbEngine returns no secondary list.
        requestDTO.secondaryDriverIdList = secondaryDriverId!!

        val serviceCallback = object : WebServiceCallBack<Any> {



            override fun onSuccess(call: Call<Any>, responseDTO: Any?) {

                val violationsResponseDTO = responseDTO as GetViloationsResponseDTO

                if (violationsResponseDTO.data != null) {

                        if (violationsResponseDTO.data!!.size > 0) {

                            if (violationsResponseDTO.data!![0].getruleViolations() != null) {

                                if (violationsResponseDTO.data!![0].getruleViolations()!!.size > 0) {

                                    if (violationsResponseDTO.data!![0].getruleViolations()!![0].violations!!.size > 0) {

                                        //Clear old Nofitications
                                        GSUtil.clearNotification(context!!, 8)

                                        //Post a New Notification
                                        GcmNotificationBuilder(context!!).createNonActionableNotification(GcmNotificationBuilder.VIOLATION_RECEIVED+"_"+violationsResponseDTO.data!![0].secondaryDriverId!!)
                                    }
                                }
                            }
                        }
                }
            }




            override fun onError(call: Call<Any>, errorMessage: String?) {

            }

            override fun onCallbackSuccess(tag: String) {

            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }

        restClient = RestClient(context!!, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_VIOLATIONS, requestDTO)

    }

    /**
     * Requests this driver's rules from RETRIEVE_RULES_FOR_SECONDARY and stores each one as a
     * RulesDTO, stamped with this driver id as secondaryDriverId. Null data stores nothing, and an
     * empty rules list passes an empty list to insertRules. Errors are ignored.
     */
    private fun retrieveRulesForSecondary() {
        var restClient: RestClient
        val requestDTO = RetrieveRulesRequestDTO()
        requestDTO.driverId = driverId

        val serviceCallback = object : WebServiceCallBack<Any> {



            override fun onSuccess(call: Call<Any>, responseDTO: Any?) {


                val rulesResponseDTO = responseDTO as RetrieveRulesResponseDTO
                var rulesList = ArrayList<RulesDTO>()
                if(rulesResponseDTO.data!=null){
                    var i = 0
                    // Fields are copied one by one; isInactive, ruleValue and ruleUnit use !!, so
                    // a rule missing any of them throws before insertRules runs and the stored
                    // rules stay as they were.
                    while (i < rulesResponseDTO.data!!.rulesList.size) {

                        var rulesDTO = RulesDTO()

                        rulesDTO.isInactive = rulesResponseDTO.data!!.rulesList[i].isInactive!!

                        rulesDTO.ruleValue = rulesResponseDTO.data!!.rulesList[i].ruleValue!!

                        rulesDTO.ruleType = rulesResponseDTO.data!!.rulesList[i].ruleType

                        rulesDTO.ruleUnit = rulesResponseDTO.data!!.rulesList[i].ruleUnit!!

                        // driverId is read when the response arrives, so it holds the field's
                        // value at that moment rather than when the request was built.
                        rulesDTO.secondaryDriverId = driverId!!

                        rulesList.add(rulesDTO)

                        i += 1
                    }

                    DbEngine.getInstance(context!!)!!.insertRules(rulesList)

                }


            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

            }

            override fun onCallbackSuccess(tag: String) {

            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }

        restClient = RestClient(context!!, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.RETRIEVE_RULES_FOR_SECONDARY, requestDTO)

    }

    /**
     * Read from FrameworkBuildSettings on each access rather than cached.
     */
    private val logFileFlag: Boolean
        get() = FrameworkBuildSettings.LOG_COLLECTION_FLAG

    /**
     * Copies the environment settings into storage in a fixed order: preferences first, then the
     * trip-init, driving-engine, generic and backend beans. It then reloads the backend and
     * generic beans to feed FrameworkBuildSettings.config. Any exception, including a null field
     * hit by !!, ends the method with onTaskCompleted(false), and writes made before that point
     * stay in place.
     */
    protected fun parseConfigData(environMentResponse: GetEnvironMentDataResponseDTO){


        try {
            var data: Data? = null

            // When data is null, the preference writes are skipped, but data stays null and the
            // first data!! below throws, so the listener receives false.
            if (environMentResponse.data != null) {

                data = environMentResponse.data

                val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                editor.putInt(UtilConstants.GOSAFE_CONFIG_PREF, data!!.configDetails!!.configId!!)
                editor.putString(UtilConstants.GOSAFE_SERVER_ENDPOINT, data!!.configDetails!!.backendDetails!!.serverEndPoint)
                // commit writes synchronously, so the config id and endpoint are stored before the
                // following steps run.
                editor.commit()

                PreferencesManager(context!!).setStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT, data!!.configDetails!!.backendDetails!!.serverEndPoint)

                //Check FAQ Versions
                if (!PreferencesManager(context!!).getStringValue(FrameworkUtils.FAQ_LATEST_ACCEPTED_VERSION).isNullOrEmpty()) {
                    // Reached only when a version was accepted earlier; a server version that
                    // differs from it triggers FaqWebService, and with no accepted version nothing
                    // is fetched.
                    if (environMentResponse.data!!.configDetails!!.genericDetails!!.getfAQVersion() != PreferencesManager(context!!).getStringValue(FrameworkUtils.FAQ_LATEST_ACCEPTED_VERSION)) {

                        val faqWebService = FaqWebService()
                        faqWebService.getFaqDetails(context!!)
                    }
                }
            }

            // Existing rows are updated in place, and a new bean is used only when none is stored.
            // Each bean takes its driver id from PREF_DRIVER_ID, not from the driverId field.
            var tripInitConfigBean = DbEngine.getInstance(context!!)!!.retrieveTripInitConfigBean()
            if (tripInitConfigBean == null) {
                tripInitConfigBean = TripInitConfigBean()
            }
            tripInitConfigBean.driverId = PreferencesManager.newInstance(context!!).getStringValue(FrameworkUtils.PREF_DRIVER_ID)
            tripInitConfigBean.tripStartThreshold = data!!.configDetails!!.tripInitiatorDetails!!.tripStartThreshold
            tripInitConfigBean.cTripStartThresholdWithActivityRecognition = data!!.configDetails!!.tripInitiatorDetails!!.tripStartThresholdActRecgn
            DbEngine.getInstance(context!!)!!.updateTripInitConfig(tripInitConfigBean)

            var drivingEngineConfigBean = DbEngine.getInstance(context!!)!!.retrieveDrivingEngineConfigBean()
            val drivingEngineDetails = data!!.configDetails!!.drivingEngineDetails

            if (drivingEngineConfigBean == null) {
                drivingEngineConfigBean = DrivingEngineConfigBean()
            }
            drivingEngineConfigBean.driverId=PreferencesManager.newInstance(context!!).getStringValue(FrameworkUtils.PREF_DRIVER_ID)
            drivingEngineConfigBean.idleTimeSpeed = drivingEngineDetails!!.idleTimeSpeed
            // arAutoStopSpeed feeds both the plain auto-stop speed and the activity-recognition
            // auto-stop speed.
            drivingEngineConfigBean.speedForTriggeringAutoStop=drivingEngineDetails.arAutoStopSpeed
            drivingEngineConfigBean.setcSpeedForTriggeringAutoStopWithActRec(drivingEngineDetails.arAutoStopSpeed)
            drivingEngineConfigBean.autoStopDuration = drivingEngineDetails.tripAutoStopDuration
            drivingEngineConfigBean.autoStopDurationActRecogntn = drivingEngineDetails.tripAutoStopDurationActRecogntn
            drivingEngineConfigBean.locationUpdateDistInterval=drivingEngineDetails.tripStoplocationUpdateDistInterval
            drivingEngineConfigBean.locationUpdateDuration = drivingEngineDetails.tripStoplocationUpdateDuration
            drivingEngineConfigBean.tripSavingDistance = drivingEngineDetails.tripSavingDistance
            drivingEngineConfigBean.eventDetectionWaitTime = drivingEngineDetails.eventDetectionWaitTime
            drivingEngineConfigBean.overSpeedingRef=drivingEngineDetails.overSpeedingRef

            // The braking, acceleration and cornering thresholds each copy five typed values,
            // type1 to type5, into matching bean fields.
            drivingEngineConfigBean.brakingThresholdType1 = data!!.configDetails!!.drivingEngineDetails!!.brakingThreshold!!.type1
            drivingEngineConfigBean.brakingThresholdType2 = data!!.configDetails!!.drivingEngineDetails!!.brakingThreshold!!.type2
            drivingEngineConfigBean.brakingThresholdType3 = data!!.configDetails!!.drivingEngineDetails!!.brakingThreshold!!.type3
            drivingEngineConfigBean.brakingThresholdType4 = data!!.configDetails!!.drivingEngineDetails!!.brakingThreshold!!.type4
            drivingEngineConfigBean.brakingThresholdType5 = data!!.configDetails!!.drivingEngineDetails!!.brakingThreshold!!.type5

            drivingEngineConfigBean.accThresholdType1 = data!!.configDetails!!.drivingEngineDetails!!.accThreshold!!.type1
            drivingEngineConfigBean.accThresholdType2 = data!!.configDetails!!.drivingEngineDetails!!.accThreshold!!.type2
            drivingEngineConfigBean.accThresholdType3 = data!!.configDetails!!.drivingEngineDetails!!.accThreshold!!.type3
            drivingEngineConfigBean.accThresholdType4 = data!!.configDetails!!.drivingEngineDetails!!.accThreshold!!.type4
            drivingEngineConfigBean.accThresholdType5 = data!!.configDetails!!.drivingEngineDetails!!.accThreshold!!.type5

            drivingEngineConfigBean.corneringThreshold1 = data!!.configDetails!!.drivingEngineDetails!!.corneringThreshold!!.type1
            drivingEngineConfigBean.corneringThreshold2 = data!!.configDetails!!.drivingEngineDetails!!.corneringThreshold!!.type2
            drivingEngineConfigBean.corneringThreshold3 = data!!.configDetails!!.drivingEngineDetails!!.corneringThreshold!!.type3
            drivingEngineConfigBean.corneringThreshold4 = data!!.configDetails!!.drivingEngineDetails!!.corneringThreshold!!.type4
            drivingEngineConfigBean.corneringThreshold5 = data!!.configDetails!!.drivingEngineDetails!!.corneringThreshold!!.type5

            drivingEngineConfigBean.tripMaxDistance = drivingEngineDetails.tripMaxDistance
            // These !! fields abort the whole save when the server omits them.
            drivingEngineConfigBean.consecutiveBrakeEventsSeperation = drivingEngineDetails.consecutiveBrakeEventsSeperation!!
            drivingEngineConfigBean.consecutiveEventsSeperation = drivingEngineDetails.consecutiveEventsSeperation!!
            drivingEngineConfigBean.realTimeAlertEnabling = drivingEngineDetails.realTimeAlertEnabling!!
            drivingEngineConfigBean.alertServiceCallDistance = drivingEngineDetails.alertServiceCallDistance
            drivingEngineConfigBean.speedLimitEnabling = drivingEngineDetails.speedLimitEnabling!!

            // The speed-limit flag also goes to AppNotificationSettings, before the driving-engine
            // bean is written.
            AppNotificationSettings.setPostedSpeedLimitStatus(context!!,drivingEngineDetails.speedLimitEnabling)

            drivingEngineConfigBean.speedLimitServiceCallDistance=drivingEngineDetails.speedLimitServiceCallDistance


            DbEngine.getInstance(context!!)!!.updateDrivingEngineConfig(drivingEngineConfigBean)


            var genericConfigBean = DbEngine.getInstance(context!!)!!.retrieveGenericConfigBean()
            var genericDetails = data!!.configDetails!!.genericDetails
            if (genericConfigBean == null) {
                genericConfigBean = GenericConfigBean()
            }
            genericConfigBean.setDriverId(PreferencesManager.newInstance(context!!).getStringValue(FrameworkUtils.PREF_DRIVER_ID))
            genericConfigBean.setMaxTripsSaved(genericDetails!!.maxTripsSaved!!)
            genericConfigBean.setMinBatteryLevel(genericDetails.minBatteryLevel!!)
            genericConfigBean.setTripMinDistance(genericDetails.tripMinDistance!!)
            genericConfigBean.setTripminDuration(genericDetails.tripminDuration!!)
            // Several settings are stored as strings through "" + value; for example, a value of 2
            // is stored as "2".
            genericConfigBean.setTripMaxSpeed("" + genericDetails.tripMaxSpeed!!)
            genericConfigBean.setAutoResumeDuration(genericDetails.autoResumeDuration!!)

            genericConfigBean.setLogCollectionFlag(genericDetails.logCollectionFlag!!)
            genericConfigBean.setDistanceUnit("" + genericDetails.distanceUnit!!)
            genericConfigBean.setRawdataCollectionFlag(""+genericDetails.rawdataCollectionFlag!!)
            genericConfigBean.setModes(genericDetails.applicationMode!!)
            genericConfigBean.setDiscountUnit(genericDetails.discountUnit!!)
            genericConfigBean.setTripstitchingduration(""+genericDetails.tripStitchingDuration!!)

            PreferencesManager(context!!).setStringValue(FrameworkUtils.DISCOUNT_UNIT,genericDetails.discountUnit!!)


            // When passwordStatus equals Constants.TWO, the reset-PIN flag is persisted and then
            // broadcast, so a receiver that misses the broadcast can still read the flag.
            if (Constants.TWO==genericDetails.passwordStatus) {

                PreferencesManager(context!!).setBooleanValue(UtilConstants.RESET_PIN_RECEIVED, true)

                val intent=Intent()
                intent.action = UtilConstants.RESET_PIN_RECEIVED
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
            }


            DbEngine.getInstance(context!!)!!.updateGenericConfig(genericConfigBean)

            // The backend bean is built new instead of loaded, so only the fields set here carry
            // values from this response.
            var backendConfigBean: BackendConfigBean? = BackendConfigBean()
            val backendDetails = data!!.configDetails!!.backendDetails!!
            backendConfigBean!!.setServerEndPoint(backendDetails.serverEndPoint!!)
            backendConfigBean!!.setDriverId(PreferencesManager.newInstance(context!!).getStringValue(FrameworkUtils.PREF_DRIVER_ID))
            // The endpoint is also written to the static service URL field in
            // FrameworkBuildSettings.
            FrameworkBuildSettings.GOSAFE_SERVICE_URL =backendDetails.serverEndPoint.toString()



            backendConfigBean!!.sslHostName = backendDetails.sslHostName!!
            backendConfigBean!!.realTimeNotification = backendDetails.realTimeNotification



            DbEngine.getInstance(context!!)!!.updateBackendConfig(backendConfigBean!!)
            // Reloaded from DbEngine so that config receives the stored forms of both beans, not
            // the objects built here.
            backendConfigBean = DbEngine.getInstance(context!!)!!.retrieveBackendConfigBean()
            genericConfigBean = DbEngine.getInstance(context!!)!!.retrieveGenericConfigBean()

            FrameworkBuildSettings.config(genericConfigBean!!.frameworkConfig, backendConfigBean!!.getBackEndConfig())
            GSLogger.savePseudoLog("EnvironmentSettingsService", "SaveData", LogConstants.APP_CONFIGURATION_FAILED, false)
            // Success is reported only after every write above has finished.
            if (listener != null) {
                listener!!.onTaskCompleted(true)
            }


        } catch (e: Exception) {
            if (listener != null) {
                listener!!.onTaskCompleted(false)
            }
        }
    }

    /**
     * Last-updated time of the user row for the current customer id, or 0 when no such user
     * exists; getLastUpdatedTime()!! throws when the row has no time.
     */
    private val lastUpdateTime: Long
        get() {

            var pushDate=0L
            val dbEngine = DbEngine.getInstance(context)!!

            var userBean = dbEngine.getUser(dbEngine.customerId)

            if(userBean!=null){
                pushDate =  userBean!!.getLastUpdatedTime()!!
            }

            return pushDate
        }

    /**
     * The expired flag is written first; only then is the mode disabled and the controller service
     * stopped.
     */
    private fun expireUser() {

        expireTrialAccount()

        updatePreferenceAndBroadcastExpiredMessage()

    }

    /**
     * Sets listening mode to DISABLED and broadcasts the mode change with the new mode in the
     * "mode" extra, then stops the controller service. Any exception from stopService is
     * swallowed, so the expiry steps already taken still stand.
     */
    private fun updatePreferenceAndBroadcastExpiredMessage() {

        AppSettings.setModeOfListening(context!!, UtilConstants.AppModeConstants.DISABLED)

        val intent = Intent()
        intent.action = FrameworkConstants.COM_TCS_MOBILITY_GOSAFE_MODECHANGE
        intent.putExtra("mode", UtilConstants.AppModeConstants.DISABLED)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

        try {
            val i = Intent(context, GoSafeController::class.java)
            context!!.stopService(i)
        } catch (e: Exception) {

        }

    }

    /**
     * Persists IsExpired = true; init() must have opened pref first.
     */
    fun expireTrialAccount() {
        val editor = pref!!.edit()
        editor.putBoolean(IS_EXPIRED, true)
        editor.commit()
    }

    /**
     * Stores the refresh timestamp that init() compares against; commit writes it before
     * returning.
     */
    fun setTwentyFourHrTime(time: Long) {
        val editor = pref!!.edit()
        editor.putLong(UtilConstants.TWENTY_FOUR_HR_TIME, time)
        editor.commit()
    }

    /**
     * Returns 0 when nothing has been stored, which init() treats as overdue.
     */
    fun getTwentyFourHrTime(): Long {
        return pref!!.getLong(UtilConstants.TWENTY_FOUR_HR_TIME, 0)
    }



}
