/*
 * Holds the framework's shared settings in a companion object: build flags, service base URLs and
 * endpoint paths, header and key strings, and trip, battery, logging and analytics limits. Every
 * address read through a getter that wraps it in backendUrl is rewritten on each read when the
 * gosafe.backend.url system property is set, so a local backend can take over the scheme, host and
 * port without changing the stored values. The init block builds the service URLs from the dev
 * domain once, when the companion first loads. Many trip and battery values start at zero and get
 * real values only when config is called with both configuration objects.
 */
package com.tcs.mobility.gosafe.framework.utils.kotlin

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.config.kotlin.BackEndConfig
import com.tcs.mobility.gosafe.framework.config.kotlin.FrameworkConfig
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings

/**
 * Framework Build Settings : This class represents all that must be configurable
 * as per the need of the app.
 */

class FrameworkBuildSettings {
    companion object {

        /**
         * True for a developer build, taken from BuildSettings.
         */
        val DEVELOPER_BUILD = BuildSettings.DEVELOPER_BUILD

        /**
         * True for a client build, taken from BuildSettings.
         */
        val CLIENT_BUILD = BuildSettings.CLIENT_BUILD

        /**
         * These are used for GOSAFE URL settings.
         */
        val MULTI_TENANCY = 2
        val QA_URL = 1
        /**
         * Starts as MULTI_TENANCY (2); because it is a var it can be switched to QA_URL (1) at
         * runtime.
         */
        var GOSAFE_URL = MULTI_TENANCY
        /**
         * When this system property is set (to a base URL such as "http://127.0.0.1:8090/", the local backend
         * stand-in), it replaces the scheme, host and port of every service address of the app.
         */
        const val BACKEND_URL_PROPERTY = "gosafe.backend.url"

        /**
         * [url] with its scheme, host and port replaced by the [BACKEND_URL_PROPERTY] value when that is set
         * (and a "|" in it written as "%7C", which the local server's URI parser requires).
         */
        fun backendUrl(url: String): String =
            System.getProperty(BACKEND_URL_PROPERTY)?.let { url.replaceFirst(Regex("^[a-zA-Z]+://[^/]*"), it.trimEnd('/')).replace("|", "%7C") } ?: url

        /**
         * Build Related Setting  : Default Values for Different Client based env's
         */
        var GOSAFE_DEV_DOMAIN: String = ""
            get() = backendUrl(field)

        var PI_SERVICE_URL: String = ""
            get() = backendUrl(field)

        var GOSAFE_SERVICE_URL: String = ""
            get() = backendUrl(field)

        // Service URLs are built on top of the dev domain.
        init {
            // The fields above are already initialised to "" at this point, because Kotlin runs
            // property initialisers and init blocks in the order they appear in the source.
            GOSAFE_DEV_DOMAIN = "https://cdn.labhost.example/"
            // Reading GOSAFE_DEV_DOMAIN here goes through its getter, so if the property is
            // already set, the stored value is built from the rewritten domain. Rewriting it again
            // on read gives the same result, because the regex only swaps the leading scheme and
            // host.
            PI_SERVICE_URL = GOSAFE_DEV_DOMAIN + "piiservices_v4"
            GOSAFE_SERVICE_URL = GOSAFE_DEV_DOMAIN + "gosafeService"
        }


        /**
         * Framework Related Setting : Default Values for different configurable behavior when
         * intgrating Framework into Android Application
         */


        var NOTIFICATION_TIME: Long = 30000

        /**
         * Keeps the value 20.0f until config replaces it with tripMaxSpeed.
         */
        var MINIMUM_MAX_SPEED_VALUE = 20.0f

        /**
         * Raw data collection flag, set from the framework configuration.
         */
        var RAW_DATA_COLLECTION_FLAG = ""

        /**
         * A bare host name with no scheme, and no getter wraps it, so backendUrl never rewrites
         * it.
         */
        var HOSTNAME = "app.labhost.example"

        /**
         * config does not change this value, so it stays true unless something assigns it
         * directly.
         */
        var DATABASE_ENCRYPTION_REQUIRED = true

        /**
         * Stays 0.0 until config runs; config then sets it to a fixed 0.25 rather than a value
         * from the configuration.
         */
        var REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY = 0.0

        var MINIMUM_DISTANCE_FOR_TRIP_INSERTION = 0F
        /**
         * After config this is in milliseconds: a tripminDuration of 2 minutes becomes 2 × 60 ×
         * 1000 = 120000f.
         */
        var MINIMUM_TRIP_TIME = 0F

        /**
         * Maximum number of rows kept in the trip table.
         */
        var MAX_ROWS_IN_TRIPTABLE = 0

        /**
         * Flag to check if automatic activity tracking is enabled or not.
         */
        var IS_AUTOMATIC_ACTIVITY_TRACKING_ENABLED = false

        /**
         * config does not set this field, so its starting value of 0 stays.
         */
        var SIMPLE_MOVEMENT_TIME = 0

        /**
         * Auto resume duration in milliseconds.
         */
        var SNOOZE = 0
        /**
         * Variable for battery safe level
         */
        var BATTERY_SAFE_LEVEL = 0F

        /**
         * Variable for battery unsafe level
         */
        var BATTERY_UNSAFE_LEVEL = 0F

        /**
         * Compared as literal text, so the case matters: SUCCESS is "Success" while FAILED is the
         * lower-case "failure".
         */
        val STATUS = "status"
        val FAILED = "failure"
        val SUCCESS = "Success"

        //Base Rest API

        /**
         * constant variables for  URL's in API's
         */

        const val AUTH_TOKENN_SERVICE = "userauth/oauth/token?grant_type=client_credentials"

        val BASE_URL_PII get() = backendUrl("http://203.0.113.10:9020")
        val BASE_URL_MIDDLEWARE get() = backendUrl("http://203.0.113.10:8090")
        val BASE_URL_AUTH get() = backendUrl("http://203.0.113.10:9999")

        /**
         * Key names used in request bodies; they are matched as exact strings.
         */
        const val KEY_USER_NAME = "username"
        const val KEY_CLIENT_ID = "clientId"
        const val KEY_APPLICATION_ID = "applicationId"
        const val KEY_PASSWORD = "password"
        const val KEY_REFRESH_TOKEN = "refresh_token"

        //Access token URLs
        const val GET_USER_ACCESS_TOKEN = "userauth/oauth/token?grant_type=password"
        /**
         * Like the endpoint constants below, this is a relative path with no host, so backendUrl
         * never applies to it directly.
         */
        const val GET_NEW_TOKEN = "userauth/oauth/token?grant_type=refresh_token"


        /**
         * Endpoint paths relative to a base URL, written without a leading slash.
         */
        const val USER_REGISTRATION = "enrollmentService/user/registration"
        const val VALIDATE_EMAIL = "enrollmentService/user/validateEmail"
        const val VALIDATE_NICKNAME = "enrollmentService/user/validateNickName"
        const val SEARCH_USER = "driver/searchUser"
        const val GET_FREQUENT_EVENT = "trips/getFrequentEvent"
        const val GET_LEADER_BOARD = "getLeaderboard"
        const val GET_GPS_TRAIL = "trips/gpstrial"
        const val GET_POSTED_SPEED_LIMIT = "trips/getspeedingdetails"
        const val SYSTEM_TAGGING = "trips/getsystemtagging"
        const val LOCK_USER = "enrollmentService/user/lockUser"
        const val GET_SECURITY_QUESTIONS = "enrollmentService/securityQn/fetchList"
        const val FORGET_PASSWORD = "enrollmentService/user/forgetPassword"
        const val RESET_PASSWORD = "enrollmentService/user/resetPassword"
        const val SEND_PASSWORD_MAIL = "enrollmentService/user/sendResetPasswordMail"
        const val GET_USER_STATUS = "enrollmentService/user/getUserStatus"
        const val UPDATE_SECURITY_QN = "enrollmentService/user/updateSecurityQn"
        const val SUBMIT_SECURITY_QN_ANS = "enrollmentService/user/answerSecurityQn"
        const val GET_SECURITY_QN = "enrollmentService/user/getSecurityQuestion"
        const val USER_TRIP_TAGGING = "trips/submitusertagging"
        const val SET_SECONDARY_RULES = "rules/setRules"
        const val RETRIEVE_RULES_FOR_SECONDARY = "rules/retrieveRules"
        const val DELETE_TRIP = "trips/verifyTrip"
        const val GET_EVENT_SCORE_DETAILS = "score/scoreProgressGraph"
        const val GET_MISSING_TRIP_DETAILS = "trips/getmissingtripdetails"
        const val ACK_MISSING_TRIP = "trips/ackmissingtrip"
        const val GET_TIMING_OVERVIEW = "score/timingScore"
        const val PRODUCTS_REDEEM = "products/redeem"
        const val GET_REWARDS_DISCOUNT = "rewards/discount"
        const val GET_PRIMARY_RULES = "rules/getPrimaryRules"
        const val GET_SECONDARY_DRIVERS = "driver/getSecondaryDrivers"
        const val GET_RECENT_TRIPS = "trips/getRecentTrips"
        const val GET_OVERALL_SCORE_OVERVIEW = "score/getOverallScore"
        const val GET_INTEGRATED_TRIP_DATA = "getIntegratedTripData"
        const val GET_TRIP_DETAILS = "trips/getTripDetails"
        const val GET_ANOMALOUS_TRIP_DETAILS = "trips/getAnomalusTrip"
        const val GET_USER_TIPS = "tips/getUserTips"
        const val GET_ALL_TIPS = "tips/getAll"
        const val ADD_FRIEND = "driver/addFriend"
        const val GET_ENVIRONMENT_DATA = "enrollmentService/getEnvSettings"
        const val UPDATE_TOKEN = "driver/updateToken"
        const val UPDATE_PROFILE = "driver/updateNickName"


        const val UPDATE_PUSH_TOKEN = "driver/updateDeviceToken"

        const val GET_REWARDS_POINT = "getRewardPoints"
        const val GET_VIOLATIONS = "violation/get"
        const val ADD_VIOLATIONS = "violation/add"


        const val GET_ALTERNATE_ROUTES = "getAlternateRoutes"

        const val ADD_VEHICLE = "vehicle/addVehicle"

        const val ACCEPT_CHALLENGE = "challenges/accept"
        const val REMOVE_FRIEND = "driver/removeFriend"
        const val GET_CHALLENGE_CONFIG_DATA = "challenges/getChallengeConfigData"
        const val GET_CHALLENGES = "challenges/get"

        const val GET_APPLICATION_BADGES = "badges/get"
        const val GET_BADGE_UPDATES = "badges/getOnDemandUpdates"


        const val GET_FAQ = "getFaq"
        const val GET_FEEDBACKS = "/getFeedbacks"
        const val SEND_FEEDBACK = "submitFeedback"
        const val UPLOAD_LOGS = "uploadLog"

        var IS_AUTH_CODE_RUNNING = false

        const val GET_SPEEDING_DETAILS = "score/speedingScoreDetails"
        const val GET_EULA = "enrollmentService/user/getEULA"
        const val GET_TEENLOCATION = "getTeenLastLocation"
        const val SUBMIT_TRIP = "trips/submit"
        /**
         * END URL''S
         */

        val PASSWORD_ACTION_FORGOT = "forgot"
        val PASSWORD_ACTION_CHANGE = "update"
        val APPLICATION_ID = "0"
        val CLIENT_ID = "1"

        val AUTHORIZATION_HEADER_WITH_EXPIRY = "Basic YOUR_EXPIRY_CLIENT_CREDENTIALS"


        val AUTH_TOKEN = "auth_token"
        val USER_ACCESS_TOKEN = "user_access_token"
        val ENVIRONMENT_SETTINGS_KEY = "configDetails"
        val ENVIRONMENT_IS_VALID = "isValid"
        val DEVICE_TOKEN = "deviceToken"
        val HEADER_MULTIPART = "multipart/form-data"
        val HEADER_APPLICATION_JSON = "application/json"
        val HEADER_BEARER = "Bearer "
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_CONTENT_TYPE = "Content-Type"


        val HEADER_AUTH_TOKEN_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded"
        /**
         * Unlike AUTHORIZATION_HEADER_WITH_EXPIRY, this is a var and can be replaced at runtime.
         */
        var AUTHORIZATION_HEADER_NO_EXPIRY = "Basic YOUR_NO_EXPIRY_CLIENT_CREDENTIALS"

        /**
         * 300 seconds is five minutes between analytics dispatches.
         */
        var ANALYTICS_DISPATCH_PERIOD_IN_SECONDS = 300
        var IS_AUTOMATIC_EXCEPTION_LOGGING_ENABLED = true
        var LOG_COLLECTION_FLAG = false

        val UPLOAD_RAW_DATA = "log"

        /**
         * Holds the same text as GET_ALL_TIPS; METHOD_GET_LEADERBOARD likewise matches
         * GET_LEADER_BOARD.
         */
        val METHOD_GET_ALL_TIPS = "tips/getAll"
        val METHOD_GET_LEADERBOARD = "getLeaderboard"
        val UPDATE_TEENLOCATION = "teen/updateTeenLastLocation"

        /**
         * ODOMETER KIT CONFIGS
         */
        val ODOMETER_BASEURL get() = backendUrl("https://api.odocap.com")
        /**
         * A const cannot use the backendUrl getter, so this callback address is never redirected.
         */
        const val ODOMETER_AUTHCALLBACK = "https://something.ngrok.io/api/callback/"
        const val ODOMETER_READING = "api/job/"
        /**
         * Reading this before it has been assigned throws UninitializedPropertyAccessException.
         */
        lateinit var ODOMETER_SCANNEDREADING: String

        /**
         * constant variable for methods in Framework
         */

        var MODES: List<String>? = null

        var METHOD_RETRIEVE_RULES = "retrieveRules"
        var METHOD_GET_VIOLATIONS = "getViolations"
        var METHOD_SET_SECONDARY_RULES = "setRules"
        /**
         * Holds the same text as the const STITCHED_TRIPS_ACTION, but it can be reassigned.
         */
        var METHOD_UNDO_STITCHING = "stitchedTripsAction"
        const val STITCHED_TRIPS_ACTION = "stitchedTripsAction"
        var APITOKEN = "Bearer YOUR_API_TOKEN"
        /**
         * Despite its name, this holds the header name "Authorization", the same as
         * HEADER_AUTHORIZATION, and APITOKEN is the matching "Bearer " value.
         */
        var APIKEY = "Authorization"
        const val METHOD_ORDER_GIFTCARDS = "orderGiftCard"
        const val METHOD_GET_CATALOGS = "getGiftCards"
        val METHOD_GET_GIFTCARDS = "getGiftCardList"
        var METHOD_TRIP_REMLOVAL = "trips/remove"
        var PUBLIC_TRANSPORT_CHECK = "https://transit.labhost.example/trainride/uploadtrip"
            get() = backendUrl(field)


        var IS_ANALYTICS_ENABLED = true

        /**
         * Applies the framework and back-end configuration values.
         */
        fun config(frameworkConfig:FrameworkConfig?,backendConfigBean: BackEndConfig?){
           // The check runs before any assignment, so a rejected call leaves every setting as it
           // was.
           if(frameworkConfig == null || backendConfigBean == null){
               throw IllegalArgumentException("Error in the Framework configuration values provided!!")
           }

            BATTERY_UNSAFE_LEVEL = frameworkConfig.minBatteryLevel
            // The safe level is always one above the unsafe one. For example, a minBatteryLevel of
            // 15 gives unsafe 15f and safe 16f.
            BATTERY_SAFE_LEVEL = frameworkConfig.minBatteryLevel + 1
            MINIMUM_DISTANCE_FOR_TRIP_INSERTION =  frameworkConfig.tripMinDistance
            MINIMUM_TRIP_TIME = frameworkConfig.tripminDuration *60f*1000f
            MAX_ROWS_IN_TRIPTABLE = frameworkConfig.maxTripsSaved
            // The duration is converted with toInt before scaling, so the result is in Int
            // milliseconds; 5 minutes gives 5 × 60 × 1000 = 300000.
            SNOOZE = (frameworkConfig.autoResumeDuration.toInt()) * 60 * 1000
            MINIMUM_MAX_SPEED_VALUE = frameworkConfig.tripMaxSpeed

            // If getRawdataCollectionFlag returns null, the !! throws here. The battery, trip,
            // snooze and speed fields above have already been updated by then, so they keep their
            // new values.
            RAW_DATA_COLLECTION_FLAG =  frameworkConfig.getRawdataCollectionFlag()!!
           LOG_COLLECTION_FLAG        = frameworkConfig.logCollectionFlag
             MODES                      = frameworkConfig.modes

             // This value is fixed and does not come from either configuration object.
             REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY = 0.25

            // This is the last step, so a null realTimeNotification makes !! throw only after
            // every field above has been set.
            UtilConstants.REAL_TIME_NOTIFICATION = backendConfigBean.realTimeNotification!!
        }





}
}
