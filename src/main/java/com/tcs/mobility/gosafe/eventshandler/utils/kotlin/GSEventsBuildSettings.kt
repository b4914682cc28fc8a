/*
 * Holds process-wide, mutable detection settings for acceleration, braking, cornering, speeding
 * and timing as companion-object fields, so callers read them without an instance. Timing fields
 * start with built-in defaults, while every threshold and range stays 0f until configure copies
 * values from an EventConfig. configure overwrites the fields in place, so it must run before
 * detection relies on the thresholds, and each later call replaces earlier values.
 */
package com.tcs.mobility.gosafe.eventshandler.utils.kotlin

import com.tcs.mobility.gosafe.eventshandler.configuration.kotlin.EventConfig
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings

/**
 * Has preset values for all supported Trip Related events.
 */
class GSEventsBuildSettings {

	companion object {
		val DEVELOPER_BUILD = BuildSettings.DEVELOPER_BUILD
        val CLIENT_BUILD = BuildSettings.CLIENT_BUILD

        var MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK : Float = 10.0f
        var MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE : Float = 2.1f

        /**
         * Held in milliseconds: 30 * 1000 gives 30000, the same value configure produces from a
         * wait time of 30.
         */
        var TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK : Long = 30 * 1000
        var MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION : Float = (2.2352f)
        var MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK : Float = 0.0f
        var MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_NOTIFICATION : Long = 5000
        var MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_NOTIFICATION : Long = 10000
        var ACCELERATION_CORNERING_WINDOW_TIME : Long = 10000
        var BRAKING_WINDOW_TIME : Long = 10000

        /**
         * Fixed indices 0 to 4 for the five acceleration ranges; they are val, and configure never
         * changes them.
         */
        val ACCELERATION_FIRST_RANGE_COUNT = 0
        val ACCELERATION_SECOND_RANGE_COUNT = 1
        val ACCELERATION_THIRD_RANGE_COUNT = 2
        val ACCELERATION_FOURTH_RANGE_COUNT = 3
        val ACCELERATION_FIFTH_RANGE_COUNT = 4
        /**
         * Remains 0f until configure sets it equal to ACCELERATION_FIRST_RANGE.
         */
        var ACCELERATION_THRESHOLD: Float = 0f
        var ACCELERATION_FIRST_RANGE = 0f
        var ACCELERATION_SECOND_RANGE = 0f
        var ACCELERATION_THIRD_RANGE = 0f
        var ACCELERATION_FOURTH_RANGE = 0f
        var ACCELERATION_FIFTH_RANGE = 0f
        var RAW_ACCELERATION_FIRST_RANGE = 0f

        val BRAKING_FIRST_RANGE_COUNT = 0
        val BRAKING_SECOND_RANGE_COUNT = 1
        val BRAKING_THIRD_RANGE_COUNT = 2
        val BRAKING_FOURTH_RANGE_COUNT = 3
        val BRAKING_FIFTH_RANGE_COUNT = 4
        var BRAKING_THRESHOLD: Float = 0f
        var BRAKING_FIRST_RANGE = 0f
        var BRAKING_SECOND_RANGE = 0f
        var BRAKING_THIRD_RANGE = 0f
        var BRAKING_FOURTH_RANGE = 0f
        var BRAKING_FIFTH_RANGE = 0f
        var RAW_BRAKING_FIRST_RANGE =0f

        val CORNERING_FIRST_RANGE_COUNT = 0
        val CORNERING_SECOND_RANGE_COUNT = 1
        val CORNERING_THIRD_RANGE_COUNT = 2
        val CORNERING_FOURTH_RANGE_COUNT = 3
        val CORNERING_FIFTH_RANGE_COUNT = 4
        var CORNERING_THRESHOLD: Float = 0f
        var CORNERING_FIRST_RANGE = 0f
        var CORNERING_SECOND_RANGE = 0f
        var CORNERING_THIRD_RANGE = 0f
        var CORNERING_FOURTH_RANGE = 0f
        var CORNERING_FIFTH_RANGE = 0f

        var SPEED_LIMIT = 0f
        var ACCURACY_THRESHOLD: Long = 20
        /**
         * In Java date patterns the quoted 'T' is a literal, HH is the 24-hour clock and Z a
         * numeric zone offset.
         */
        val Date_Format_yyyy_MM_dd_T_hh_mm_ssZ = "yyyy-MM-dd'T'HH:mm:ssZ"


        init {

            if(DEVELOPER_BUILD||CLIENT_BUILD){
			}

		}

		/**
		 * A null argument changes no field and throws IllegalArgumentException.
		 */
		fun configure(eventConfig : EventConfig?){

            eventConfig ?.let {
                SPEED_LIMIT = it.overSpeedingRef

                ACCELERATION_FIRST_RANGE = it.accThresholdType1
                ACCELERATION_SECOND_RANGE = it.accThresholdType2
                ACCELERATION_THIRD_RANGE = it.accThresholdType3
                ACCELERATION_FOURTH_RANGE = it.accThresholdType4
                ACCELERATION_FIFTH_RANGE = it.accThresholdType5
                // The raw field takes the second configured value while the threshold takes the
                // first; for example, accThresholdType1 = 2 and accThresholdType2 = 3 give
                // ACCELERATION_THRESHOLD 2 and RAW_ACCELERATION_FIRST_RANGE 3.
                RAW_ACCELERATION_FIRST_RANGE = ACCELERATION_SECOND_RANGE
                ACCELERATION_THRESHOLD = ACCELERATION_FIRST_RANGE

                BRAKING_FIRST_RANGE = it.brakingThresholdType1
                BRAKING_SECOND_RANGE = it.brakingThresholdType2
                BRAKING_THIRD_RANGE = it.brakingThresholdType3
                BRAKING_FOURTH_RANGE = it.brakingThresholdType4
                BRAKING_FIFTH_RANGE = it.brakingThresholdType5
                // Braking uses the same split: raw from the second value, threshold from the
                // first.
                RAW_BRAKING_FIRST_RANGE = BRAKING_SECOND_RANGE
                BRAKING_THRESHOLD = BRAKING_FIRST_RANGE

                CORNERING_FIRST_RANGE = it.corneringThreshold1
                CORNERING_SECOND_RANGE = it.corneringThreshold2
                CORNERING_THIRD_RANGE = it.corneringThreshold3
                CORNERING_FOURTH_RANGE = it.corneringThreshold4
                CORNERING_FIFTH_RANGE = it.corneringThreshold5
                // Cornering has no raw field; only its threshold mirrors the first range.
                CORNERING_THRESHOLD = CORNERING_FIRST_RANGE

                // Config times are in seconds and the fields in milliseconds, so each is
                // multiplied by 1000; a separation of 10 gives 10000.
                TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK =
                    it.eventDetectionWaitTime.toLong() * 1000
                ACCELERATION_CORNERING_WINDOW_TIME = it.consecutiveEventsSeperation.toLong() * 1000
                BRAKING_WINDOW_TIME = it.consecutiveBrakeEventsSeperation.toLong() * 1000
            } ?: throw IllegalArgumentException("Error in the Event configuration values provided!!")
        }
	}
}
