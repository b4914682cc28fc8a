package com.tcs.mobility.gosafe.constants.kotlin

import android.os.CountDownTimer
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

/**
 * Keys, request codes, intent actions and the process-wide trip state that the app's parts share.
 * Every entry lives in the companion object, so Kotlin code reads them as UtilConstants.NAME.
 * The shared state entries are @JvmField fields, so they are read and written as properties and
 * the get/set funs beside them reach the same field.
 */
class UtilConstants {
    companion object {

        /* Shared preference file and keys */
        val PREF_NAME = PreferencesManager.PREF_NAME
        const val PACKAGE_NAME = "com.tcs.mobility.gosafe.ui"
        val APP_NAME = AppConstants.APP_NAME
        val TAG = "Geofence Detection"

        val FCM_TOKEN = "fcm_token"
        val IS_LOGGED_IN = "is_logged_in"
        val USER_EXPIRED = "user_expired"
        val RESET_PIN_RECEIVED = "reset_pin_received"
        val ISREFRESHTOKEN_REQUESTED = "is_refresh_token_requested"
        val ISStaticAccesstoken_REQUESTED = "is_static_access_token_requested"
        val REFRESHTOKEN_REQUEST_EXPIRYTIME = "refresh_token_request_expiry_time"
        val STATICACCESSTOKEN_REQUEST_EXPIRYTIME = "static_access_token_request_expiry_time"
        val AUTH_CODE_EXPIRY_TIME = "auth_code_expiry_time"
        val AUTH_CODE_RECEIVING_TIME = "auth_code_receiving_time"
        val GOSAFE_CONFIG_PREF = "config_id"
        val GOSAFE_SERVER_ENDPOINT = "gosafe_server_end_point"
        val GOSAFE_VIEW_SCORE_PREF = "view_score"
        val APP_SLEEP_TIME_PREF = "app_sleep_time"
        val HIGHWAY_SPEED_LIMIT = "highway_speed_limit"
        val TWENTY_FOUR_HR_TIME = "twentyFourTime"
        val TWENTYFOUR_HOUR_PROVINCE = "twentyFourHourProvince"
        val PROJECTED_DISCOUNT = "projected_discount"
        val PROJECTED_SCORE = "projected_score"
        val REWARD_POINTS = "reward_points"
        val SUBMITTED_TRIPS = "submitted_trips"
        val PUBLIC_TRANSPORT = "public_transport_trips"
        val ANOMALOUS_TRANSPORT = "anomalous_trips"
        val MISSING_TRANSPORT = "missing_trips"
        val LOCAL_PUBLICTRANSPORTDETECTED_TRIPID = "local_public_transport_detected_tripid"
        val TRIP_BACKUP_STATUS = "trip_backup_status"
        val TRIP_RESTORE_PROGRESSBAR_PROGRESS = "trip_restore_progressbar_progress"
        val SHOW_TRIP_IN_PROGRESS = "show_trip_in_progress"
        val TEEN_HOMECOMING_REGION = "teen_homecoming_region"

        /* Intent actions and extras */
        val ACCEPT_PUBLICTRANSIT = "ACCEPT_PUBLICTRANSIT"
        val REJECT_PUBLICTRANSIT = "REJECT_PUBLICTRANSIT"
        val ACCEPT_PUBLICTRANSIT_SNOOZINGTRIP = "ACCEPT_PUBLICTRANSIT_SNOOZINGTRIP"
        val ACCEPT_PUBLICTRANSIT_STATUS = "accept_publictransit_status"
        val ACCEPTEDPUBLICTRANSPORT_TRIPID = "accepted_publictransport_tripid"
        val ALTERNATE_ROUTE_DIALOG = "ALTERNATE_ROUTE_DIALOG"
        val TEEN_REGION_ENTRY_EVENT = "TEEN_REGION_ENTRY_EVENT"
        val BADGE_UPDATE = "BADGE_UPDATE"
        val TRIP_TERMINATION_ID = "trip_termination_id"
        val GEOFENCE_ID_DELIMITER = ","

        /* Permission request codes */
        val ACCESS_FINE_LOCATION_CODE = 101
        val ACCESS_BACKGROUND_LOCATION_CODE = 102
        val READ_PHONE_STATE_CODE = 103
        val READ_CONTACTS_CODE = 104
        val CALL_PHONE = 105

        /* Configuration values */
        val DATABASE_ENCRYPTION_REQUIRED = true
        val DIST_IN_KMS = "km"
        val DIST_IN_MILES = "miles"
        val RAWDATA_DISABLED = "0"
        val RAWDATA_GPS_ALONE = "1"
        val RAWDATA_GPS_AND_ACC = "2"
        /**
         * Rule type of the teen home-coming region, the same number as GuiConstants.RULE_TYPE_SETTEENREGION.
         */
        val SET_TEEN_REGION_RULE = 5
        /**
         * Fatigue alert: speed in mph, trip duration and the last lap above that speed in seconds.
         */
        val DRIVER_DISTRACTION_FATIGUE_ALERT_MIN_SPEED = 50F
        val DRIVER_DISTRACTION_FATIGUE_ALERT_TRIP_DURATION = 2 * 60 * 60L
        val DRIVER_DISTRACTION_FATIGUE_ALERT_TRIP_LAST_LAP = 30 * 60L

        /* Manual stop reasons, in the order of the stop dialog's rows */
        val REASON_ONE = 0
        val REASON_TWO = 1
        val REASON_THREE = 2
        val REASON_FOUR = 3
        val REASON_FIVE = 4

        /* Process-wide trip state */
        @JvmField var TRIP_IN_PROGRESS = false
        @JvmField var REAL_TIME_NOTIFICATION = false
        @JvmField var CHALLENGE_NOTIFICATION = false
        @JvmField var PEER_CHALLENGE_STATUS_RECIEVED = ""
        @JvmField var RECORDINGTRIPID = ""
        @JvmField var CURRENT_LOCATION = ""
        @JvmField var TIME_STAMP = 0L
        @JvmField var IS_VEHICLE_MOVEMENT_DETECTED = false
        @JvmField var countDownTimer: CountDownTimer? = null
        @JvmField var inVehicleConfidenceLevel = 0
        @JvmField var numberOfVehicleUpdates = 0
        @JvmField var numberOfUnknownUpdates = 0
        @JvmField var noOfStillDetected = 0
        @JvmField var noOfWalkingDetected = 0
        @JvmField var timeOfLastVehicleMovementUpdate = 0L
        @JvmField var timeOfLastUnknownMovementUpdate = 0L
        @JvmField var timeOfLastWalkingDetection = 0L
        /**
         * Last phone call state (TelephonyManager.CALL_STATE_*), 0 while idle.
         */
        @JvmField var recentState = 0
        /**
         * Call status codes of the call listeners (1 answered, 2 ended ...), 0 while idle.
         */
        @JvmField var incomingCallStatus = 0
        /**
         * Last GPS speed in m/s.
         */
        @JvmField var currentGpsSpeed = 0F
        @JvmField var isPhoneUnLocked = false
        @JvmField var tripStopped = false
        /**
         * Reason chosen for a manual stop, -1 when none was chosen.
         */
        @JvmField var stopReason = -1

        fun getCurrentGpsSpeed(): Float = currentGpsSpeed

        fun setCurrentGpsSpeed(speed: Float) {
            currentGpsSpeed = speed
        }

        fun setIncomingCallStatus(status: Int) {
            incomingCallStatus = status
        }

        fun isPhoneUnLocked(): Boolean = isPhoneUnLocked

        fun setIsPhoneUnLocked(unlocked: Boolean) {
            isPhoneUnLocked = unlocked
        }

        fun isTripStopped(): Boolean = tripStopped

        fun setTripStopped(stopped: Boolean) {
            tripStopped = stopped
        }

        fun setStopReason(reason: Int) {
            stopReason = reason
        }
    }

    /**
     * Trip detection modes stored by AppSettings. A missing stored mode reads as 0, ALL_MOVEMENT.
     */
    class AppModeConstants {
        companion object {
            val ALL_MOVEMENT = 0
            val IN_VEHICLE = 1
            val LOCATION = 2
            val OBD = 3
            val DISABLED = 4
        }
    }
}
