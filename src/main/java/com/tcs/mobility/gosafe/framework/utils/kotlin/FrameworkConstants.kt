/*
 * Holds fixed values in companion objects of nested classes: broadcast action strings, a
 * notification ID, numeric codes for event types, sensor types and trip states, web service paths
 * and JSON field names. Being plain vals rather than const, each is read through its companion
 * object at runtime.
 */
package com.tcs.mobility.gosafe.framework.utils.kotlin

class FrameworkConstants {
    companion object {
        val COM_TCS_MOBILITY_GOSAFE_MODECHANGE = "com.tcs.mobility.gosafe.modechange"
        val COM_TCS_MOBILITY_GOSAFE_RESUME = "com.tcs.mobility.gosafe.resume"
        val COM_TCS_MOBILITY_FRAMEWORK_TRIPINITIATED =
            "com.tcs.mobility.framework.tripinitiated"
        /**
         * Both address placeholders carry the same text.
         */
        val END_ADDRESS = "Resolving location..."
        val START_ADDRESS = "Resolving location..."
        val ANDROID_OS = "android"
        /**
         * 401 is the HTTP Unauthorized status code.
         */
        val STATUS_CODE_AUTHORIZATION_FAILED = 401
        val ISPRIMARYRULESCALLED = "isPrimaryRulesCalled"
    }


    class ServiceConstants {
        companion object {
            /**
             * Android rejects an ID of zero for a foreground notification, so this must stay
             * non-zero.
             */
            val START_FOREGROUND_NOTIFICATION_ID = 2000
        }
    }

    class EventScoreConstants {
        companion object {

            val EVENT_TYPE_ACCELERATION = 1
            val EVENT_TYPE_BRAKING = 2
            val EVENT_TYPE_CORNERING = 3
            val EVENT_TYPE_SPEEDING = 4
            val EVENT_TYPE_RISKY_ROUTE = 5
            /**
             * Equals both the count of event types and the highest code, since codes run 1 to 5.
             */
            val EVENT_TYPE_TOTAL = 5

        }
    }

    class SensorTypeConstants {
        companion object {

            val SENSOR_TYPE_GPS = 1
            val SENSOR_TYPE_ACCELEROMETER = 2

        }
    }

    class WebServiceUrlConstants {
        companion object {
            val LOGIN_URL = "/authenticate"
            val TRIP_SUBMISSION_URL = "/trips/submit"
        }
    }


    class JSONKeyWordConstants {
        companion object {


            //General
            val SUCCESS_KEYWORD = "success"
            val STATUS_KEYWORD = "status"
            val STATUS_CODE = "statusCode"
            val STATUS_MESSAGE = "statusMessage"


            /**
             * The JSON key sent for the username is "uniqueId".
             */
            val USERNAME = "uniqueId"
            val PASSWORD = "password"
            val LOGINSOURCE = "loginSource"
            val PUSHTOKENID = "pushTokenId"
            val UPDATE_DEVICE = "updateDevice"

            val ERROR_MESSAGE = "errorMessage"
            val ERROR_CODE = "errorCode"
            val MESSAGE = "message"
            val LANGUAGE = "languageCode"

        }
    }

    class TripStateConstants {
        companion object {


            /**
             * DEFAULT shares 100 with TRIP_INITIATION, so a check against either matches the same
             * state.
             */
            val DEFAULT = 100
            val TRIP_INITIATION = 100
            val TRIP_RECORDING = 101
            val DISABLED = 102
            val TRIP_MANUALSTOP = 103

        }
    }

}
