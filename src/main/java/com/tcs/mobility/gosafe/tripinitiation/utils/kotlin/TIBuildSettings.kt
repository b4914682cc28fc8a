/*
 * Holds process-wide trip-start tuning values as mutable companion fields, with defaults set when
 * the class loads and the speed thresholds replaced by config.
 */
package com.tcs.mobility.gosafe.tripinitiation.utils.kotlin

import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings

class TIBuildSettings
{

    companion object {
        val DEVELOPER_BUILD = BuildSettings.DEVELOPER_BUILD
        val CLIENT_BUILD = BuildSettings.CLIENT_BUILD
        var SPEED_TO_DETECT_DRIVE_MODE_20 = 0.0f
        var SPEED_TO_DETECT_DRIVE_MODE_5 = 5.0f
        var MINIMUM_SPEED_ABOVE_THRESHOLD_COUNT_FOR_START_DETECT_TRIP = 4
        var MOCK_LOCATION_UPDATES_ALLOWED = false

        /**
         * A developer build turns mock locations on; a client build, or neither flag, leaves them
         * off.
         */
        init {
            if (DEVELOPER_BUILD) {
                MOCK_LOCATION_UPDATES_ALLOWED = true
            } else if (CLIENT_BUILD) {
                MOCK_LOCATION_UPDATES_ALLOWED = false
            }

        }

        /**
         * A null config throws IllegalArgumentException and changes nothing; otherwise both speed
         * thresholds are overwritten from it.
         */
        fun config(tiConfig: TIConfig?) {

            if (tiConfig == null)
                throw IllegalArgumentException("Error in the Trip Initiator configuration values provided!!");

                SPEED_TO_DETECT_DRIVE_MODE_20 = tiConfig.tripStartThreshold;
                SPEED_TO_DETECT_DRIVE_MODE_5 = tiConfig.cTripStartThresholdWithActivityRecognition;

        }


    }
}
