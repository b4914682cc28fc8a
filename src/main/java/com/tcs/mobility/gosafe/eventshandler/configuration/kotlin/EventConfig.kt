/*
 * Holds numeric thresholds for rash-driving detection (wait time, over-speeding, braking,
 * acceleration, cornering and event separation), each filled from a String through its own setter.
 * Every setter follows one pattern. A null argument leaves the current value, a parseable string
 * replaces it, and a parse failure is caught and logged through GSLogger so the previous value
 * survives. Until a setter runs, every value reads as zero. Braking thresholds are stored as given
 * but read back negated, while acceleration and cornering thresholds read back unchanged.
 */
package com.tcs.mobility.gosafe.eventshandler.configuration.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class EventConfig {

    private val TAG = "EventConfig"


    /*-------------------------------------------------------- RashDriving ----------------------------------------------------------------------------*/

    var eventDetectionWaitTime = 0f

    /**
     * Parses with String.toFloat, so "2.5" stores 2.5f. Input such as "abc" throws
     * NumberFormatException, which lands in the catch and leaves the field as it was.
     */
    fun setEventDetectionWaitTime(eventDetectionWaitTime: String?) {
        try {
            eventDetectionWaitTime?.let { this.eventDetectionWaitTime = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }

    }

    //overspeeding
    var overSpeedingRef = 0f

    /**
     * Uses the same rule of skipping null and logging parse failures as the wait-time setter, and
     * keeps the value exactly as parsed.
     */
    fun setOverSpeedingRef(overSpeedingRef: String?) {
        try {
            overSpeedingRef?.let { this.overSpeedingRef = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    //Braking
    var brakingThresholdType1 = 0f
        get() = -1 * field

    /**
     * The getter of brakingThresholdType1 negates the stored field, so passing "3.5" here stores
     * 3.5 and reads back as -3.5. A string such as "-3.5" would read back as 3.5.
     */
    fun setBrakingThresholdType1(brakingThresholdType1: String?) {
        try {
            brakingThresholdType1?.let { this.brakingThresholdType1 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    /**
     * Reads back negated like type 1, so a stored 4 reads as -4, and the same holds for types 3 to
     * 5.
     */
    var brakingThresholdType2 = 0f
        get() = -1 * field

    fun setBrakingThresholdType2(brakingThresholdType2: String?) {
        try {
            brakingThresholdType2?.let { this.brakingThresholdType2 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var brakingThresholdType3 = 0f
        get() = -1 * field

    fun setBrakingThresholdType3(brakingThresholdType3: String?) {
        try {
            brakingThresholdType3?.let { this.brakingThresholdType3 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    var brakingThresholdType4 = 0f
        get() = -1 * field

    fun setBrakingThresholdType4(brakingThresholdType4: String?) {
        try {
            brakingThresholdType4?.let { this.brakingThresholdType4 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var brakingThresholdType5 = 0f
        get() = -1 * field

    fun setBrakingThresholdType5(brakingThresholdType5: String?) {
        try {
            brakingThresholdType5?.let { this.brakingThresholdType5 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    //Acceleration
    var accThresholdType1 = 0f

    /**
     * Acceleration thresholds have no custom getter, so "2.0" reads back as a positive 2.0, unlike
     * the braking ones.
     */
    fun setAccThresholdType1(accThresholdType1: String?) {
        try {
            accThresholdType1?.let { this.accThresholdType1 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var accThresholdType2 = 0f

    fun setAccThresholdType2(accThresholdType2: String?) {
        try {
            accThresholdType2?.let { this.accThresholdType2 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var accThresholdType3 = 0f

    fun setAccThresholdType3(accThresholdType3: String?) {
        try {
            accThresholdType3?.let { this.accThresholdType3 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    var accThresholdType4 = 0f

    fun setAccThresholdType4(accThresholdType4: String?) {
        try {
            accThresholdType4?.let { this.accThresholdType4 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var accThresholdType5 = 0f

    fun setAccThresholdType5(accThresholdType5: String?) {
        try {
            accThresholdType5?.let { this.accThresholdType5 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    //Cornering
    var corneringThreshold1 = 0f

    /**
     * Cornering thresholds, like acceleration, are stored and read unchanged as floats.
     */
    fun setCorneringThreshold1(corneringThreshold1: String?) {
        try {
            corneringThreshold1?.let { this.corneringThreshold1 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var corneringThreshold2 = 0f

    fun setCorneringThreshold2(corneringThreshold2: String?) {
        try {
            corneringThreshold2?.let { this.corneringThreshold2 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var corneringThreshold3 = 0f

    fun setCorneringThreshold3(corneringThreshold3: String?) {
        try {
            corneringThreshold3?.let { this.corneringThreshold3 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var corneringThreshold4 = 0f

    fun setCorneringThreshold4(corneringThreshold4: String?) {
        try {
            corneringThreshold4?.let { this.corneringThreshold4 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var corneringThreshold5 = 0f

    fun setCorneringThreshold5(corneringThreshold5: String?) {
        try {
            corneringThreshold5?.let { this.corneringThreshold5 = it.toFloat() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * Integer field, so its setter parses with toInt rather than toFloat.
     */
    var consecutiveBrakeEventsSeperation = 0

    /**
     * String.toInt rejects decimals, so "1.5" throws NumberFormatException, is logged and leaves
     * the old value, while "3" stores 3.
     */
    fun setConsecutiveBrakeEventsSeperation(consecutiveBrakeEventsSeperation: String?) {
        try {
            consecutiveBrakeEventsSeperation?.let { this.consecutiveBrakeEventsSeperation = it.toInt() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
    var consecutiveEventsSeperation = 0

    /**
     * Uses the same integer parsing rule as the brake separation setter.
     */
    fun setConsecutiveEventsSeperation(consecutiveEventsSeperation: String?) {
        try {
            consecutiveEventsSeperation?.let { this.consecutiveEventsSeperation = it.toInt() }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }
}
