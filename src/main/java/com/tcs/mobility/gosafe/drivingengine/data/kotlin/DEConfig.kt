/*
 * Holds the driving engine's tuning values as mutable fields that start at zero or false, which
 * callers set one by one. Reading eventConfig builds a new EventConfig each time from the
 * acceleration, braking and cornering thresholds, the event separations, the detection wait time
 * and the over-speeding reference. An EventConfig taken earlier therefore does not see later
 * changes here. RAW_DATA_FILE_NAME is fixed when the object is constructed, and the RulesConfig
 * stays null until setRulesConfig is called.
 */
package com.tcs.mobility.gosafe.drivingengine.data.kotlin

import android.annotation.SuppressLint
import com.tcs.mobility.gosafe.eventshandler.configuration.kotlin.EventConfig
import java.text.SimpleDateFormat
import java.util.Date

class DEConfig {

    var tripSavingDistance: Float = 0.toFloat()
    var tripMaxDistance: Float = 0.toFloat()
    /**
     * JvmName keeps the Java getters as getcMax... rather than Kotlin's default getCMax...; the
     * setters are the setcMax... functions below, which Kotlin callers can also call by name.
     */
    @get:JvmName("getcMaxDistanceBetweenLocationForTripStop")
    var cMaxDistanceBetweenLocationForTripStop: Float = 0.toFloat()
    @get:JvmName("getcMaxDurationBetweenLocationForTripStop")
    var cMaxDurationBetweenLocationForTripStop: Float = 0.toFloat()

    fun setcMaxDistanceBetweenLocationForTripStop(distance: Float) {
        cMaxDistanceBetweenLocationForTripStop = distance
    }

    fun setcMaxDurationBetweenLocationForTripStop(duration: Float) {
        cMaxDurationBetweenLocationForTripStop = duration
    }
    var idleTimeSpeed: Float = 0.toFloat()
    var overSpeedingRef: Float = 0.toFloat()
    /**
     * Values are copied in as strings, so any field set after this getter runs is missing from the
     * returned object; read it only once every threshold has been set.
     */
    val eventConfig: EventConfig
        get() {
            val eventConfig = EventConfig()

            // Float.toString turns 0.3f into "0.3" and an unset threshold into "0.0"; the two Int
            // separations below become plain digits such as "3".
            eventConfig.setAccThresholdType1(this.accThresholdType1.toString())
            eventConfig.setAccThresholdType2(this.accThresholdType2.toString())
            eventConfig.setAccThresholdType3(this.accThresholdType3.toString())
            eventConfig.setAccThresholdType4(this.accThresholdType4.toString())
            eventConfig.setAccThresholdType5(this.accThresholdType5.toString())
            eventConfig.setBrakingThresholdType1(this.brakingThresholdType1.toString())
            eventConfig.setBrakingThresholdType2(this.brakingThresholdType2.toString())
            eventConfig.setBrakingThresholdType3(this.brakingThresholdType3.toString())
            eventConfig.setBrakingThresholdType4(this.brakingThresholdType4.toString())
            eventConfig.setBrakingThresholdType5(this.brakingThresholdType5.toString())
            eventConfig.setConsecutiveBrakeEventsSeperation(this.consecutiveBrakeEventsSeperation.toString())
            eventConfig.setConsecutiveEventsSeperation(this.consecutiveEventsSeperation.toString())
            eventConfig.setCorneringThreshold1(this.corneringThreshold1.toString())
            eventConfig.setCorneringThreshold2(this.corneringThreshold2.toString())
            eventConfig.setCorneringThreshold3(this.corneringThreshold3.toString())
            eventConfig.setCorneringThreshold4(this.corneringThreshold4.toString())
            eventConfig.setCorneringThreshold5(this.corneringThreshold5.toString())
            eventConfig.setEventDetectionWaitTime(this.eventDetectionWaitTime.toString())
            eventConfig.setOverSpeedingRef(this.overSpeedingRef.toString())

            return eventConfig
        }

    var speedForTriggeringAutoStop: Float = 0.toFloat()
    var speedForTriggeringAutoStopWithActRec: Float = 0.toFloat()
    var autoStopDuration: Float = 0.toFloat()
    var autoStopDurationActRecogntn: Float = 0.toFloat()
    var eventDetectionWaitTime: Float = 0.toFloat()

    var accThresholdType1: Float = 0.toFloat()
    var accThresholdType2: Float = 0.toFloat()
    var accThresholdType3: Float = 0.toFloat()
    var accThresholdType4: Float = 0.toFloat()
    var accThresholdType5: Float = 0.toFloat()

    var brakingThresholdType1: Float = 0.toFloat()
    var brakingThresholdType2: Float = 0.toFloat()
    var brakingThresholdType3: Float = 0.toFloat()
    var brakingThresholdType4: Float = 0.toFloat()
    var brakingThresholdType5: Float = 0.toFloat()

    var corneringThreshold1: Float = 0.toFloat()
    var corneringThreshold2: Float = 0.toFloat()
    var corneringThreshold3: Float = 0.toFloat()
    var corneringThreshold4: Float = 0.toFloat()
    var corneringThreshold5: Float = 0.toFloat()

    var consecutiveEventsSeperation: Int = 0
    var consecutiveBrakeEventsSeperation: Int = 0

    /**
     * Evaluated once at construction, so each DEConfig gets "Gpx", then a 14-digit local time
     * stamp, then ".gpx"; two instances built within the same second get the same name. Reading
     * gmTime here works even though it is declared later, because it is a getter with no backing
     * field.
     */
    var RAW_DATA_FILE_NAME = "Gpx" + gmTime + ".gpx"
    private var rulesConfig: RulesConfig? = null

    var speedLimitEnabling: Boolean = false
    var realTimeAlertEnabling: Boolean = false
    var speedLimitServiceCallDistance: Float = 0.toFloat()
    var alertServiceCallDistance: Float = 0.0F

    /**
     * Returns null until setRulesConfig has run; the setter takes only a non-null value, so it
     * cannot reset this to null.
     */
    fun getRulesConfig(): RulesConfig? {
        return rulesConfig
    }

    fun setRulesConfig(rulesConfig: RulesConfig) {
        this.rulesConfig = rulesConfig
    }

    /**
     * Recomputed on every read. The digits are day, month, four-digit year, then 24-hour hours,
     * minutes and seconds, in the device's default time zone, since no zone is set on the
     * formatter.
     */
    private val gmTime: String
        @SuppressLint("SimpleDateFormat")
        get() {
            val sdf = SimpleDateFormat("ddMMyyyyHHmmss")
            val currentTime = Date()
            return sdf.format(currentTime)
        }
}
