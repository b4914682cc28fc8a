package com.tcs.mobility.gosafe.ar.kotlin

/**
 * Shared action strings, extra keys, request codes and tuning values for activity recognition.
 * Each var is one process-wide value, so a change made by any component is seen by every reader.
 */
class ActRegConstants {
    companion object {
        val ACTIVITY_RECOGNITION_INTENT_FILTER_ACTION = "com.tcs.mobility.gosafe.engine.ar.ACTIVITY_RECOGNITION_DATA"

        /**
         * Activity recognition Service actions.
         */
        val ACTIVITY_RECOGNITION_SERVICE_INTENT_FILTER_ACTION = "com.tcs.mobility.gosafe.engine.ar"

        /**
         * Broadcast intent action being used to send the detected activities back to the calling component
         */
        val ACTIVITY_DETECTION_INTENT ="com.tcs.mobility.gosafe.engine.ar.activitydetection"

        /**
         * Broadcast intent action being used on motion detector service to see if the user is walking
         */
        val ACTIVITY_WALKING_DETECTED_STOP_TRIP = "com.tcs.mobility.gosafe.engine.ar.walking.detection.trip.stop"
        /**
         * Broadcast intent action being used by the motion detector service to stop the trip
         */
        val TRIP_AUTO_STOP = "com.tcs.mobility.gosafe.trip.autostop"
        /**
         * Broadcast intent action being used when the trip is stopped manually
         */
        val ACTIVITY_MANUAL_TRIP_STOP = "com.tcs.mobility.gosafe.engine.ar.manual.detection.trip.stop"
        /**
         * Broadcast intent action being used to send the trip stop intent
         */
        val TRIP_STOP_INTENT = "com.tcs.mobility.gosafe.trip.stop.intent"
        /**
         * Broadcast intent action being used to send the stop controller intent from stop waiting
         */
        val STOP_GOSAFE_CONTROLLER = "com.tcs.mobility.gosafe.stop.gosafe.controller"


        /**
         * Default Time interval used for activity updates with Activity Recognition Client
         */
        var TIME_INTERVAL_FOR_UPDATES = 10000

        /**
         * Minimum number of activity updates to look for before deciding about trip
         */
        var MINIMUM_ACTIVITY_COUNT_FOR_START_DETECT_TRIP = 2

        /**
         * Intent action being used to enable GoogleApiClient back again
         */
        val ENABLE_GOOGLE_API_CLIENT = "com.tcs.mobility.gosafe.location.enable.googleapiclient"

        /**
         * Intent action being used to disable GoogleApiClient and its associated updates
         */
        val DISABLE_GOOGLE_API_CLIENT = "com.tcs.mobility.gosafe.location.disable.googleapiclient"

        /**
         * Minimum Average confidence Level while identifying the activity
         */
        var MINIMUM_AVERAGE_CONFIDENCE_LEVEL = 45

        /**
         * Minimum time to reset activity factors
         */

        var MINIMUM_TIME_TO_RESET_ACTIVITY_FACTORS = 1000 * 60 * 2 // 2 min

        /**
         * 1000 * 60 = 60,000 ms.
         */
        var MINIMUM_TIME_FOR_WALK_DETECTION = 1000*60 // 60 sec

        /**
         * Variable to keep track still days after last car trip
         */
        var STILL_DETECTED = 0

        /**
         * Variable to keep track minimum no of still days
         */
        var NO_OF_STILL_DETECTED = 0

        /**
         * Variable to keep track activities over time
         */
        var VEHICLE_IDENTIFIED_COUNT = 0

        /**
         * Variable to keep track walking activity
         */
        var WALKING_DETECTED = 0

        /**
         * Holds 0L until a walking detection time is stored.
         */
        var TIME_OF_LAST_WALKING_DETECTED = 0L

        /**
         * Minimum Probability confidence Level while increasing the trip detection factor we cannot
         * consider only activity level we need to consider the confidence of the activities in order
         * to give them proper weightage
         */
        var MINIMUM_PROBABILITY_COUNT_FOR_START_DETECT_TRIP = 3

        /**
         * Average activity confidence using Trip Probability from Configuration
         */
        var MINIMUM_AVERAGE_PROBABILITY_CONFIDENCE_LEVEL = 50

        /**
         * Minimum time to reset probability activity factors
         */

        var MINIMUM_TIME_TO_RESET_ACTIVITY_PROBABILITY_FACTORS = 1000*60*2 // 2 min

        /**
         * Request code used when no updates are received from AR client.
         */

        val NO_UPDATES_FROM_AR_CLIENT_REQUEST_CODE = 800

        /**
         * Action string for the no-updates case. The request code 800 above is a separate value.
         */
        val NO_UPDATES_FROM_AR_CLIENT = "com.tcs.mobility.gosafe.ar.noupdates"

        /**
         * AR Intent service checks this Activity result to know after what duration to resend restart activity recognition intent
         */
        var NO_UPDATES_FROM_AR_CLIENT_DURATION = 1000*60*5L // 5 min

        /**
         * Restart Activity Recogntion if no updates found from AR client within specified time
         */
        var RESTART_ACTIVITY_RECOGNITION_DURATION  = (1000*60*2).toLong() // 60seconds*2 min


        /**
         * Intent extra key. Its value differs from the constant name, so senders and readers must
         * both use this constant rather than a literal.
         */
        val IS_VEHICLE_ENTER_IDENTIFIED = "is_vehicle_movement_identified"

        /**
         * Intent extra key for the activity type.
         */
        val ACTIVITY_TYPE = "activity_type"

        /**
         * Intent extra key for the transition type.
         */
        val TRANSITION_TYPE = "transition_type"

        /**
         * Weighted average of confidence levels is sent through this key
         */
        val USER_DETECTED_ACTIVITY = "com.tcs.mobility.gosafe.activity.recognition"

        /**
         * Intent extra key for the activity confidence.
         */
        val ACTIVITY_CONFIDENCE = "activity_confidence"

        /**
         * Request code 9999. It is kept apart from NO_UPDATES_FROM_AR_CLIENT_REQUEST_CODE (800).
         */
        val ACTIVITY_RECOGNITION_REQUEST_CODE = 9999
        /**
         * The desired time between activity detections. Larger values will result in fewer activity
         * detections while improving battery life. A value of 0 will result in activity detections
         * at the fastest possible rate.
         */
        val DETECTION_INTERVAL_IN_MILLISECONDS: Long = 5 * 1000

        /**
         * DeviceLocationChangeReceiver sends this when location is back in a full mode.
         */
        val ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED = "com.tcs.mobility.gosafe.location.enable.activity.recognition"

        /**
         * Same string as DISABLE_GOOGLE_API_CLIENT, so a receiver registered for either action
         * receives both broadcasts.
         */
        val REMOVE_ACTIVITY_RECOGNITION = "com.tcs.mobility.gosafe.location.disable.googleapiclient"

        val TRANSITION_API_BROADCAST ="com.tcs.mobility.gosafe.location.transition"

        /**
         * Despite the name, DeviceLocationChangeReceiver sends this after every provider change
         * for a logged-in user, whether location was turned on or off.
         */
        val LOCATION_DISABLED ="com.tcs.mobility.gosafe.location.disabled"

    }
}
