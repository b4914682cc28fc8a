/*
 * Groups trip-initiation constants into nested holders: storage states, termination reasons and
 * ids, alarm intervals, start request codes, and speed and accuracy limits.
 */
package com.tcs.mobility.gosafe.tripinitiation.utils.kotlin

class TIConstants {

    enum class SdcardStatus {
        MOUNTED,
        UNMOUNTED,
        WRITEPROTECTED,
        INSUFFICENTSIZE
    }


    class TerminationType {
        companion object {
            val GEOFENCING = 13;
            val MODE_CHANGE = 14;
            val BLUETOOTH_OFF = 11;
            val SPEED_BELOW_MINIMUM_FOR_5_MIN = 3;
            val SPEED_BELOW_MINIMUM_FOR_20_MIN = 3;

        }
    }

    /**
     * Alarm and waiting time values in milliseconds.
     */
    class AlarmTimings {


        companion object {
            /**
             * Each interval is minutes times 60 times 1000 as a Long, so 5 gives 300000 ms and 2
             * gives 120000 ms; the two aliases below reuse these values instead of holding their
             * own.
             */
            var MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE = (5 * 60 * 1000).toLong()
            var MINIMUM_MOVING_SPEED_TIME = (5 * 60 * 1000).toLong()//milliseconds
            val CHECK_TRIP_MODE_AND_SWITCH_ALARM_TIME = (5 * 60 * 1000).toLong()
            val RESTART_ACTIVITY_RECOGNITION_ALARM_TIME = (2 * 60 * 1000).toLong()

            //The time interval of alarm for checking whether the vehicle is on driving mode
            val CHECK_FIVE_MILE_ALARM_TIME = CHECK_TRIP_MODE_AND_SWITCH_ALARM_TIME
            val MANUAL_STOP_ALARM_TIME = RESTART_ACTIVITY_RECOGNITION_ALARM_TIME

        }
    }


    class StartTipRequestCode {
        companion object {
            val START_BY_ALARM = 1
            val START_BY_BOOTUP = 2
        }
    }

    class TerminationId {
        companion object {
            val AUTO = 0
            val SYSTEM = 1
            val MANUAL = 2
        }
    }

    class ServiceConstants {

    }

    companion object {

        /**
         * This outer companion value is an Int of 1200000 ms, or 20 minutes, separate from the
         * Long five-minute field of the same name in AlarmTimings, so the qualifier used decides
         * which value applies.
         */
        var MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE = 20 * 60 * 1000
        var MAX_SPEED_LIMIT = 300
        var MIN_LOCATION_ACCURACY = 163f
        var MAX_SPEED_LIMIT_PERMITTED = 200

        var MIN_LOCATION_ACCURACY_FOR_PLANE_TRIP = 100f
    }


}
