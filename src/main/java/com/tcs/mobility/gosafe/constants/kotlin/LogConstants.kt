/*
 * Holds the fixed strings that the rest of the program uses as log tags, log message prefixes and
 * a few key-like names. It also holds two arrays of object labels. Everything sits on one
 * companion object, so callers read values as LogConstants.NAME without creating an instance. No
 * code runs here beyond initialising literals. Most entries are read-only, but several are
 * declared var and two are typed Any, so what a caller gets depends on how each entry is declared.
 * The only ordering concern is that a write to a var entry is seen by every later reader.
 */
package com.tcs.mobility.gosafe.constants.kotlin

/**
 * The class has no instance members and a public default constructor, so an instance carries
 * nothing; all useful state lives in the companion.
 */
class LogConstants {
    /**
     * From Kotlin every entry reads as LogConstants.NAME. From Java, const val entries become
     * static fields, while plain val and var entries are reached through LogConstants.Companion
     * getters (and setters for var).
     */
    companion object {

        /**
         * The type is inferred as String. The trailing space lets a value be appended directly, so
         * this plus "x" gives "Acceleration event detected x".
         */
        val ACCELERATION_EVENT_DETECTED = "Acceleration event detected "
        /**
         * Declaring const makes this a compile-time constant inlined at each use site, unlike the
         * plain val entries around it, which are read through the companion at run time.
         */
        const val AVOIDING_COLLISION: String = "Avoids Collision with vehicle"
        val ALLOWDISTRACTIONCHEKWHILETRIPRECORDING: String = "allowDistractionCheck_tripisrecording"
        const val ANIMAL_CROSSING: String = "Animal Crossing"
        val ODOSCANID: String = "odoScanId"
        val ISCAMERAVIEW_ON: String = "IS_CAMERAVIEWON"
        val IS_CAMERAVIEW_APPROVEDBYUSER: String = "Is_Cameraview_allowedbyuser"
        val IS_DEVICE_DASHBOARDMOUNTED = "Device_dashboard_mounted"
        val ISDEVICE_MODE_PORTRAIT: String = "Device_in_portraitmode"
        const val PEDESTRIAN_CROSSING: String = "Pedestrian crossing"
        const val STOP_SIGN: String = "STOP signboard"
        const val TRAFFIC_SIGNAL: String = "Traffic signal"
        val POCKETMODEON:String = "POCKETMODEON"
        val NO_SEGMENT_IDENTIFIED:String = "No segment identified"

        /**
         * Holds ten lower-case labels. The val only fixes the reference: arrayOf returns a mutable
         * Array<String>, so any caller can overwrite an element by index, and every other reader
         * sees the change. String comparison against these entries is case-sensitive.
         */
        val animalsArray = arrayOf(
            "bird",
            "cat",
            "dog",
            "horse",
            "sheep",
            "cow",
            "elephant",
            "bear",
            "zebra",
            "giraffe"
        )


        /**
         * Holds six lower-case labels, with the same mutability as the animal array: elements can
         * be replaced even though the reference cannot.
         */
        val vehicleArray = arrayOf("bicycle", "car", "motorcycle", "bus", "train", "truck")

        val TOKEN_LOG = "Token"
        val TOKEN_SERVICE_FAILURE = "Token service failed"
        val PIN_ENTRY_PAGE = "ENTER PIN PAGE"
        val LOGIN_METHOD = "PIN AUTHENTICATION"
        val LOGIN_SERVICE_FAILURE = "Login Service Failed "
        val RESTORE_PAGE = "RESTORE TRIPS"
        val RESTORE_METHOD = "TRIP RESTORE"
        val RESTORE_SERVICE_FAILURE = "Trip restore failed"
        val PINLOCK = "PIN LOCKED FOR LOGIN"
        /**
         * The attempt count here is message text only; nothing in this object counts or enforces
         * attempts.
         */
        val PINLOCK_ERROR = "The pin got locked after 5 attempts"
        val TANDC_ERROR = "Terms and Conditions"
        val TANDC_FAILURE = "Terms and condition service failed"
        val TANDC_ACCEPT_FAILURE = "Terms and condition accept service failed"
        val PUBLIC_TRANSPORT_STOP_IDENTIFIEDTIME = "last_stop_identified_time"
        val PUBLIC_TRANSPORT_STOP_COUNT = "stopcount"
        val TRIP_DELETE = "Trip deletion"
        val USER_SCORE_TAG = "USER SCORE"
        val USER_SCORE = "Total score of user"
        val TRIP_SCORE_SUBMISSION = "trip submission "

        val POSTED_SPEEDLIMIT_RESPONSE = "posted speedlimit response "
        val POSTED_SPEEDLIMIT_STATUS = "posted speedlimit status "
        val TRIP_SCORE_MISSING = "trip missing"
        val LAST_TRIP_SCORE_NOT_PROCESSED = "trip processed result "
        val ADDRESS_FETCHING = "Address fetching "
        val ADDRESS_FETCHING_PAGE = "GeoCoder"
        val SCORE_RECIEVED_THROUGH_SERVICE = "score recieved for "
        val BADGE_UNLOCK_LIST = "Unlocked badges list "
        val TIPS_LIST = "Tips fetched "
        val USER_TIPS_LIST = "User's driving tips list "
        val BADGE_TAG = "Badges page"
        val TIPS_TAG = "Driving tips"
        val TRIP_HISTORY_TAG = "My Trips"
        val TRIP_IN_DB = "User trip list "
        val TRIP_BACKUP_TAG = "BackUpService"
        val MAP_SERVICE_TAG = "Map"
        val MAP_SERVICE = "Map service call "
        val MAP_DATA_DB = "GPS trial count from database :"
        val EVENT_TAG = "DrivingEngine"
        val BRAKING_EVENT_DETECTED = "Braking event detected "
        val SPEEDING_EVENT_DETECTED = "Speeding event detected "
        val ROUTE_VIOLATION_EVENT_DETECTED = "Route Violation event detected "
        val CENTER_CORRECTED_EVENT_DETECTED = "Center corrected Braking event detected  "


        val SETTINGS_TAG = "Settings"
        val SLEEP_MODE = "Sleep mode turned on "
        val FAQ_MODE = "FAQ service "
        val CONTACTS_MODE = "Contacts data available: "
        val WIFI_ONLY_SUBMISSION_ENABLED = "WIFI only submission "
        val FINGERPRINT_ENABLED = "Fingerprint enabled "
        val TRIP_RECORDING_TAG = "Trip Recording"
        val MISSINGTRIPFEEDBACK ="Missing trip feedback"
        val WEAR_EXCEPTION = "exception while passing data to wear"
        val INTERNET_AVAILABLE = "internet available"
        val USER_EXPIRED = "user expired "
        val CHALLENGE_MODE = "Challenge insert "
        /**
         * This entry and the next one are declared as Any, not String, so callers receive Any.
         * They work in string templates or with toString(), but cannot be passed where a String is
         * required without a cast.
         */
        val TRIP_INSERTION_FAILED: Any = "TRIP INSERTION FAILED - "
        val ADDRESS_FETCHING_ERRORD: Any = "address fetching error "
        const val TRIP_STITCH: String = "trip stitch"
        const val TRIP_UPDATED: String = "trip updated"
        /**
         * Declared var, so any code can reassign it at run time. Every later reader then gets the
         * new text, because the companion holds a single shared copy.
         */
        var LOGGING_OUT_USER ="PROCEEDING USER LOGOUT"


        val SUCCESS = "Success"


        /**
         * The entries from here through the trip-screen text are mostly var and share that global
         * reassignable state. A caller that expects the literal shown must not rely on it if other
         * code writes these.
         */
        var INVALID_TRIP = "Invalid trip "
        var TRIP_STOPPED = "Trip stopped "
        var TRIP_INTERRUPTED = "Trip interrupted "
        var TRIP_RECORDING_FAILED = "Trip cannot be recorded "
        var TIME_CHANGE_INTERRUPTION = "device time changed "
        var LOW_MEMORY = "Sending Interrupt on Low Memory"
        val TRIP_INITIATOR = "Trip Initiator"
        var TRIP_RECORDING_MIN_DISTANCE = "Trip distance less than threshold distance "
        var TRIP_RECORDING_MIN_TIME = "Trip time less than threshold time "
        var TRIP_RECORDING_MIN_SPEED = "Trip speed above threshold speed "
        var TRIP_RECORDING_MIN_SPEED_LOW = "Trip speed below threshold speed "
        var TRIP_RECORDING_ALARM = "Setting alarm for "
        var NEW_LOCATION_RECEIVED = "New location received"
        /**
         * These pieces are shaped to be concatenated in sequence. For example, ACCURACY_RECEIVED +
         * 5.0 + SPEED_RECEIVED + 12.3 yields "horizontal accuracy 5.0 ,speed 12.3", because the
         * later pieces start with " ," to separate values.
         */
        var ACCURACY_RECEIVED = "horizontal accuracy "
        var SPEED_RECEIVED = " ,speed "
        var HAS_BEARING = " ,hasBearing "
        var BEARING = " ,Bearing "
        var TRIP_RECORDING_SCREEN = "Trip recording screen launched "

        val GPS_ENABLED = "GPS Enabled"
        val GPS_DISABLED = "GPS Disabled"
        val INTERNET_DISABLED = "Internet not available"
        val DATABASE_VERSION_CHANGE = "Database version changed "
        val APP_VERSION_CHANGE = "App version changed"
        val T_AND_C = "Terms and Conditions acceptance service "
        val T_AND_C_ACCEPTED_VERSION = "Accepted Terms and Condition version "
        val T_AND_C_RECEIVED_VERSION = "Received Terms and Condition version "
        val APP_RECEIVED_VERSION = "Received app version "
        val APP_CURRENT_VERSION = "Current app version "
        val APP_CONFIGURATION_UPDATED = "app configuration updated "
        val APP_CONFIGURATION_FAILED = "app configuration update failed "
        val LOG_UPLOAD = "Log upload "
        val EVENT_DELETE = "Event deletion"
        val EVENT_UPDATE = "Event update"
        val PUSH_RECEIVED = "Push received "
        /**
         * The leading space lets this text follow another value without a separator being added by
         * the caller.
         */
        val TRIP_IN_PROGRESS_SCREEN_LAUNCH = " Trip in progress screen launch"
        val BLUETOOTH_CONNECTED = "bluetooth connected device profile: "
        val BLUETOOTH_INITIATED_CONNECTED = "bluetooth initiated connection device profile: "
        val BLUETOOTH_DISCONNECTED = "bluetooth disconnected device profile: "
        /**
         * Each of these call messages ends in ": ", so appending a speed such as 42 gives "Phone
         * Incoming Call - Device current speed : 42".
         */
        val DISTRACTION_INCOMIN_CALL_TAG =
            "Phone Incoming Call - Device current speed : "
        val DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH =
            "Phone Incoming Call via bluetooth HEADSET- Device current speed : "
        val DISTRACTION_OUTGOING_CALL_TAG_BLUETOOTH =
            "Phone Outgoing Call via bluetooth headset- Device current speed : "
        val DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_WATCH =
            "Phone Incoming Call via bluetooth WATCH- Device current speed : "
        val DISTRACTION_OUTGOING_CALL_TAG_BLUETOOTH_WATCH =
            "Phone Outgoing Call via bluetooth WATCH- Device current speed : "
        val DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_CAR_AUDIO =
            "Phone Incoming Call via bluetooth car audio- Device current speed : "
        val DISTRACTION_OUTGOING_CALL_TAG_BLUETOOTH_CAR_AUDIO =
            "Phone Outgoing Call via bluetooth car audio- Device current speed : "
        val DISTRACTION_OUTGOING_CALL_TAG_HEADSET =
            "Phone Outgoing Call via wired headset- Device current speed : "
        val DISTRACTION_INCOMING_CALL_TAG_HEADSET =
            "Phone Incoming Call via wired headset- Device current speed : "
        val USER_NEW_SIGNIN = "New device signin"
        val USER_SIGNIN_status = "User signin status "
        val USER_SIGNUP_STATUS = "User signup status "

        /**
         * Unlike the upper-case entries, these three are lower-case var names; they are still
         * ordinary shared, reassignable companion properties.
         */
        var driving_service_destroyed_status = "Driving service stopped"
        var PLAY_SERVICES_SUSPENDED = "PLay services suspended"

        var trip_inprogress_launched = "trip in progress launched"
        var trip_inprogress_launch_failed = "trip in progress failed"
        var driver_distraction_change = "driver distraction changed "

        /**
         * The remaining entries are plain read-only vals with no trailing separator, so they are
         * used as whole strings rather than as prefixes.
         */
        val BATTERY_OPTIMIZATIONS = "battery_optimizations"

        val ISFORGETPASSWORD_HIT = "isForgetPasswordFlow"

        /**
         * As a val of inferred String type, this reference cannot be reassigned; it is the last
         * entry in the companion.
         */
        val IS_EDITING_TRIPTAG = "istriptag_beingedited"
    }
}
