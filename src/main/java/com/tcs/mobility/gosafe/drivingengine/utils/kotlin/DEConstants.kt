/*
 * Holds the driving engine's fixed numeric codes in nested classes, each read through its
 * companion object, as in DEConstants.TerminationId.MANUAL_STOP. The values are plain vals with
 * nothing computed or changed at run time.
 */
package com.tcs.mobility.gosafe.drivingengine.utils.kotlin

class DEConstants {

    class TerminationType{
        companion object {
            val AUTO = 0
            val SYSTEM = 1
            val MANUAL = 2
        }
    }

    class TerminationId{
        companion object {
            //region battery
            val BATTERY_LOW = 0
            //endregion
            //region location
            val LOCATION_DISABLED = 1//1
            val APP_KILLED_BY_USER = 2//2
            //endregion
            //region systemTime
            val SPEED_BELOW_MINIMUM_FOR_20_MIN = 3
            /**
             * This shares the value 3 with SPEED_BELOW_MINIMUM_FOR_20_MIN, so comparing a stored
             * id against either name matches both.
             */
            val SPEED_BELOW_MINIMUM_FOR_5_MIN = 3
            val DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG = 4
            val SYSTEM_TIME_CHANGE_INTERRUPT = 5
            val MEMORY_LOW = 6
            val TIME_BETWEEN_UPDATE_IS_VERY_LONG = 7
            //endregion
            //region user
            val MANUAL_STOP = 8
            //endregion
            //region allAuto
            val TRIP_IN_PROGRESS = 9999
            val TRIP_MAX_DISTANCE_REACHED = 10
            /**
             * TRIP_IN_PROGRESS and AUTO_STOP sit outside the 0–13 and 42–45 runs, so a new id must
             * not reuse 9999 or -1.
             */
            val AUTO_STOP = -1
            //endregion
            val BLUETOOTH_OFF = 11
            val TRIP_MAX_TIME_REACHED = 12

            val ON_PLANE_TRIP_DETECTED = 13
            /**
             * Numbering jumps from 13 to 42 here; the next free value after this block is 46.
             */
            val GEOFENCING = 42
            val MODE_CHANGE = 43
            val OBD_DEVICE_CONNECTION_FAILURE = 44
            val ZERO_RPM_VALUE = 45
        }
    }

    class TripStatusConstants{
        companion object {
            val NOT_SUBMITTED = 0
            val SUBMITTED = 1
        }
    }

    class TripConstants{
        companion object {
            val SPEED_TO_DETECT_DRIVE_MODE = 20f
            val SPEED_TO_UPDATE_END_LOCATION = 5f
            val MAX_SPEED_TO_REJECT_UPDATE = 300f
            val MIN_LOCATION_ACCURACY = 163f
        }
    }
}
