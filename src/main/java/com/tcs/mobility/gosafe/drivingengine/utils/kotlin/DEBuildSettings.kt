/*
 * Keeps the driving engine's tunable thresholds as mutable companion-object values and fills them
 * from a DEConfig. configure converts the config's miles to meters (factor 1609.34) and minutes to
 * milliseconds, hands the event config to GSEventsBuildSettings, and sets GSUtil's rule values and
 * availability flags. Until configure runs, the values declared with 0 stay at zero.
 */
package com.tcs.mobility.gosafe.drivingengine.utils.kotlin

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DEConfig
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

class DEBuildSettings {

    companion object {
        var DISTANCE_FOR_SAFETYPOINT: Float = 0.toFloat()
        var MAX_DISTANCE_BETWEEN_SUCCESSIVE_LOCATIONUPDATE: Double = 0.toDouble()
        var MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE: Long = 0
        var MAXIMUM_DISTANCE_FOR_TRIP_COMPLETION: Float = 0.toFloat()
        var AUTO_STOP_DURATION: Long = 0
        var AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION: Long = 0
        var FIVE_MILES_MODE_SPEED: Float = 0.toFloat()

        val DEVELOPER_BUILD = BuildSettings.DEVELOPER_BUILD
        val CLIENT_BUILD = BuildSettings.CLIENT_BUILD

        /**
         * Every branch yields 1000, so the build flags do not change this value; the same holds
         * for the three defaults below.
         */
        var GPS_LOCATION_UPDATE_TIME_INTERVAL: Long = when {
            DEVELOPER_BUILD -> 1000
            CLIENT_BUILD -> 1000
            else -> 1000
        }

        var GPS_LOCATION_UPDATE_DISTANCE: Float = when {
            DEVELOPER_BUILD -> 5f
            CLIENT_BUILD -> 5f
            else -> 5f
        }

        var TWENTY_MILES_MODE_SPEED: Float = when {
            DEVELOPER_BUILD -> 15f
            CLIENT_BUILD -> 15f
            else -> 15f
        }

        var IDLE_SPEED_THRESHOLD: Float = when {
            DEVELOPER_BUILD -> 5f
            CLIENT_BUILD -> 5f
            else -> 5f
        }

        /**
         * A null config throws IllegalArgumentException; a non-null one overwrites every threshold
         * and returns.
         */
        fun configure(deConfig: DEConfig?) {
            if (deConfig != null) {
                DISTANCE_FOR_SAFETYPOINT = deConfig.tripSavingDistance

                // Miles to meters, e.g. 2 miles gives 2 * 1609.34 = 3218.68.
                MAX_DISTANCE_BETWEEN_SUCCESSIVE_LOCATIONUPDATE =
                    deConfig.cMaxDistanceBetweenLocationForTripStop * 1609.34

                // Minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000.
                MAX_WAITING_TIMEGAP_BETWEEN_LOCATIONUPDATE =
                    deConfig.cMaxDurationBetweenLocationForTripStop.toLong() * 60 * 1000
                MAXIMUM_DISTANCE_FOR_TRIP_COMPLETION =
                    (deConfig.tripMaxDistance * 1609.34).toFloat()

                // The duration goes through toInt before scaling, e.g. 3 gives 180000 ms.
                AUTO_STOP_DURATION = (deConfig.autoStopDuration.toInt() * 60 * 1000).toLong()
                AUTO_STOP_DURATION_WITH_ACTIVITY_RECOGNITION =
                    (deConfig.autoStopDurationActRecogntn.toInt() * 60 * 1000).toLong()
                // Passed through toInt before toFloat, so it holds a whole number.
                FIVE_MILES_MODE_SPEED = deConfig.speedForTriggeringAutoStopWithActRec.toInt().toFloat()


                //fill the event frame work config
                GSEventsBuildSettings.configure(deConfig.eventConfig!!)

                try {
                    if (deConfig.getRulesConfig() != null) {
                        // Set as soon as any rules config exists, even if no individual rule is
                        // filled in.
                        GSUtil.IS_RULE_AVAILABLE = true
                        // A geofence counts only when both the centre and the radius are non-empty
                        // strings.
                        if (deConfig.getRulesConfig()!!.geoFenceCentre != null && deConfig.getRulesConfig()!!.geoFenceCentre!!.length > 0
                        ) {
                            if (deConfig.getRulesConfig()!!.radius != null && deConfig.getRulesConfig()!!.radius!!.length > 0) {
                                GSUtil.RULE_GEO_FENCE_CENTRE = deConfig.getRulesConfig()!!.geoFenceCentre!!
                                // The radius is given in miles and stored in meters, e.g. "1.5"
                                // gives 2414.01.
                                GSUtil.RULE_GEO_FENCE_RADIUS =
                                    deConfig.getRulesConfig()!!.radius!!.toDouble() * 1609.34
                                GSUtil.IS_RULE_GEOFENCE_available = true
                            } else {
                                GSUtil.IS_RULE_GEOFENCE_available = false
                            }
                        } else {
                            GSUtil.IS_RULE_GEOFENCE_available = false
                        }

                        if (deConfig.getRulesConfig()!!.mileageLimit != null && deConfig.getRulesConfig()!!.mileageLimit!!.length > 0) {
                            // The mileage limit is converted from miles to meters in the same way.
                            GSUtil.RULE_MILEAGE_PERMITTED =
                                deConfig.getRulesConfig()!!.mileageLimit!!.toDouble() * 1609.34
                            GSUtil.IS_RULE_MILEGE_AVAILABLE = true
                        } else {
                            GSUtil.IS_RULE_MILEGE_AVAILABLE = false
                        }

                        if (deConfig.getRulesConfig()!!.speedLimit != null && deConfig.getRulesConfig()!!.speedLimit!!.length > 0) {
                            // Unlike the distances, the speed limit is stored without unit
                            // conversion.
                            GSUtil.RULE_SPEED_LIMIT = deConfig.getRulesConfig()!!.speedLimit!!.toDouble()
                            GSUtil.IS_RULE_SPEED_AVAILABLE = true
                        } else {
                            GSUtil.IS_RULE_SPEED_AVAILABLE = false
                        }

                        if (deConfig.getRulesConfig()!!.timeFrame != null && deConfig.getRulesConfig()!!.timeFrame!!.length > 0) {
                            GSUtil.RULE_TIME_FRAME = deConfig.getRulesConfig()!!.timeFrame!!
                            GSUtil.IS_RULE_TIME_AVAILABLE = true
                        } else {
                            GSUtil.IS_RULE_TIME_AVAILABLE = false
                        }

                        // The homecoming region follows the same rule as the geofence: it needs
                        // both a centre and a radius, and the radius is converted from miles to
                        // meters.
                        if (deConfig.getRulesConfig()!!.homecomingGeoFenceCentre != null && deConfig.getRulesConfig()!!.homecomingGeoFenceCentre!!.length > 0) {
                            if (deConfig.getRulesConfig()!!.homecomingRadius != null && deConfig.getRulesConfig()!!.homecomingRadius!!.length > 0) {
                                GSUtil.RULE_TEEN_REGION_CENTRE =
                                    deConfig.getRulesConfig()!!.homecomingGeoFenceCentre
                                GSUtil.RULE_TEEN_REGION_RADIUS =
                                    deConfig.getRulesConfig()!!.homecomingRadius!!.toDouble() * 1609.34
                                GSUtil.IS_RULE_TEENREGION_AVAILABLE = true
                            } else {
                                GSUtil.IS_RULE_TEENREGION_AVAILABLE = false
                            }
                        } else {
                            GSUtil.IS_RULE_TEENREGION_AVAILABLE = false
                        }
                    }

                } catch (e: Exception) {
                    // Only a fixed message is logged. GSUtil values set before the exception stay
                    // in place.
                    GSLogger.showLog("Exception rule config")
                }


                return
            }
            // Reached only when deConfig is null.
            throw IllegalArgumentException("Error in the Driving Engine configuration values provided!!")
        }
    }
}
