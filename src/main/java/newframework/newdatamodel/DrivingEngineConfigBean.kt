/*
 * Collects driving-engine tuning values, given either as numbers or as text, and turns them into a
 * DEConfig. Each setting keeps its value in a private c-prefixed backing field, read and written
 * through a property or an explicit get/set pair. A String? overload parses the text with toFloat
 * or toInt and writes through that accessor. Null text is skipped, and text that fails to parse is
 * passed to GSLogger.showLog; in both cases the earlier value stays, starting as 0, false or null.
 * getDEConfig reads the backing fields directly into a new DEConfig, so it reflects only setters
 * called before it.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DEConfig
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * A setting added to this class reaches the driving engine only if getDEConfig also copies its
 * backing field.
 */
open class DrivingEngineConfigBean : BaseBean() {

    private val TAG = "DEConfigBean"

    private val serialVersionUID = -7248764985510221786L


    /**
     * Whole-number value that starts at 0 and is written only by the two setTripStitchingDuration
     * overloads below.
     */
    private var cTripStitchingDuration: Int = 0

    /**
     * Int overload; the String overload ends up here once its text parses.
     */
    fun setTripStitchingDuration(setTripStitchingDuration: Int) {
        cTripStitchingDuration = setTripStitchingDuration
    }

    /**
     * toInt on the JVM accepts only an optional sign and digits, so "45" stores 45. "45.0", " 45"
     * or "3000000000" throw NumberFormatException, which is logged while the previous value stays;
     * null returns without logging.
     */
    fun setTripStitchingDuration(setTripStitchingDuration: String?) {
        if (setTripStitchingDuration != null) {
            try {
                // The parsed Int argument selects the Int overload, so this is not a recursive
                // call into the String version.
                this.setTripStitchingDuration(setTripStitchingDuration.toInt())
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    private var cDriverId: String? = null
    /**
     * Nullable pass-through property with no parsing; assigning null simply stores null.
     */
    var driverId : String?
        get() {
            return cDriverId
        }
        set(value: String?) {
            cDriverId = value
        }

    /**
     * Float backing fields in this class start at 0f, so a threshold that no setter touched still
     * reaches DEConfig as 0.
     */
    private var cSpeedForTriggeringAutoStop: Float = 0.toFloat()

    /**
     * The property setter is the only write path for this backing field; the String overload below
     * assigns through it.
     */
    var speedForTriggeringAutoStop : Float
        get(){
            return cSpeedForTriggeringAutoStop
        }
        set(speedForTriggeringAutoStop){
            this.cSpeedForTriggeringAutoStop = speedForTriggeringAutoStop
        }

    /**
     * Parsing follows java.lang.Float.parseFloat, which trims surrounding whitespace and accepts
     * exponents, so " 12.5 " stores 12.5f and "1e1" stores 10f. "abc" throws and is logged, and an
     * out-of-range "1e50" becomes Infinity instead of failing.
     */
    fun setSpeedForTriggeringAutoStop (cSpeedForTriggeringAutoStop : String?){
        if (cSpeedForTriggeringAutoStop != null) {
            try {
                // The parameter has the same name as the backing field and hides it in this scope,
                // so the write goes through the property rather than the field.
                this.speedForTriggeringAutoStop = cSpeedForTriggeringAutoStop.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    /**
     * This value is exposed through explicit getc/setc functions instead of a Kotlin property, but
     * getDEConfig still reads the field itself.
     */
    private var cSpeedForTriggeringAutoStopWithActRec: Float = 0.toFloat()

    fun getcSpeedForTriggeringAutoStopWithActRec(): Float {
        return cSpeedForTriggeringAutoStopWithActRec
    }

    /**
     * Float overload; its String twin only delegates here after a successful parse.
     */
    fun setcSpeedForTriggeringAutoStopWithActRec(cSpeedForTriggeringAutoStopWithActRec: Float) {
        this.cSpeedForTriggeringAutoStopWithActRec = cSpeedForTriggeringAutoStopWithActRec
    }

    /**
     * Because toFloat runs while building the argument, a failing string throws before the Float
     * overload is entered, so a bad string never reaches the field.
     */
    fun setcSpeedForTriggeringAutoStopWithActRec (cSpeedForTriggeringAutoStopWithActRec : String?) {
        if (cSpeedForTriggeringAutoStopWithActRec != null) {
            try {
                setcSpeedForTriggeringAutoStopWithActRec(cSpeedForTriggeringAutoStopWithActRec.toFloat())
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }
        }
    }

    private var cAutoStopDuration: Float = 0.toFloat()

    /**
     * Copied to DEConfig.autoStopDuration under the same name; setting it does not touch the
     * activity-recognition variant below.
     */
    var autoStopDuration : Float
        get(){
            return cAutoStopDuration
        }
        set(autoStopDuration){
            this.cAutoStopDuration = autoStopDuration
        }
    /**
     * Same contract as the other text setters: "30" stores 30f, null is ignored, and "30s" fails
     * parsing, is logged and leaves the old value.
     */
    fun setAutoStopDuration (autoStopDuration : String?){
        if (autoStopDuration != null) {
            try {
                this.autoStopDuration = autoStopDuration.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * getDEConfig copies this to DEConfig.autoStopDurationActRecogntn; it is stored apart from
     * autoStopDuration, so setting one never changes the other.
     */
    private var cAutoStopDurationActRecogntn: Float = 0.toFloat()

    var autoStopDurationActRecogntn : Float
        get(){
            return cAutoStopDurationActRecogntn
        }
        set(autoStopDurationActRecogntn){
            this.cAutoStopDurationActRecogntn = autoStopDurationActRecogntn
        }

    fun setAutoStopDurationActRecogntn (autoStopDurationActRecogntn: String?){
        if (autoStopDurationActRecogntn != null) {
            try {
                this.autoStopDurationActRecogntn = autoStopDurationActRecogntn.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }


    /**
     * getDEConfig copies this field into DEConfig.idleTimeSpeed.
     */
    private var cIdleTimeSpeed: Float = 0.toFloat()
    var idleTimeSpeed: Float
        get(){
            return cIdleTimeSpeed
        }
        set(cIdleTimeSpeed){
            this.cIdleTimeSpeed = cIdleTimeSpeed
        }

    // The parsed text value is stored as the idle time speed.
    fun setIdleTimeSpeed (cIdleTimeSpeed : String?) {
        try {
            // Besides null, the literal text "null" is skipped here, so that value leaves the
            // field unchanged silently. The other text setters would instead fail toFloat on it
            // and log the exception.
            if (cIdleTimeSpeed != null && cIdleTimeSpeed != "null")
            {
                this.idleTimeSpeed = cIdleTimeSpeed.toFloat()
            }
        } catch (e: Exception) {

            GSLogger.showLog(e)
        }

    }

    /**
     * getDEConfig hands this value to DEConfig through setcMaxDistanceBetweenLocationForTripStop,
     * not through a property of the same name.
     */
    private var cLocationUpdateDistInterval: Float = 0.toFloat()
    var locationUpdateDistInterval : Float
        get(){
            return cLocationUpdateDistInterval
        }
        set(cLocationUpdateDistInterval){
            this.cLocationUpdateDistInterval = cLocationUpdateDistInterval
        }

    fun setLocationUpdateDistInterval(locationUpdateDistInterval : String?)
    {
        if (locationUpdateDistInterval != null) {
            try {
                this.locationUpdateDistInterval = locationUpdateDistInterval.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    /**
     * Reaches DEConfig through setcMaxDurationBetweenLocationForTripStop, next to the distance
     * interval above.
     */
    private var cLocationUpdateDuration: Float = 0.toFloat()
    var locationUpdateDuration : Float
        get() {
            return cLocationUpdateDuration
        }
        set(cLocationUpdateDuration){
            this.cLocationUpdateDuration = cLocationUpdateDuration
        }
    fun setLocationUpdateDuration(locationUpdateDuration : String?)
    {
        if (locationUpdateDuration != null) {
            try {
                this.locationUpdateDuration = locationUpdateDuration.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    private var cTripSavingDistance: Float = 0.toFloat()

    var tripSavingDistance : Float
        get(){
            return cTripSavingDistance
        }
        set(cTripSavingDistance){
            this.cTripSavingDistance = cTripSavingDistance
        }

    /**
     * For example "500" stores 500f, while "500m" makes toFloat throw, is logged, and keeps
     * whatever value was there before.
     */
    fun setTripSavingDistance(tripSavingDistance : String?)
    {
        if (tripSavingDistance != null) {
            try {
                this.tripSavingDistance = tripSavingDistance.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cEventDetectionWaitTime: Float = 0.toFloat()
    /**
     * The text setter below accepts decimals and exponents; the value is stored as given, with no
     * unit conversion in this class.
     */
    var eventDetectionWaitTime: Float
        get(){
            return cEventDetectionWaitTime
        }
        set(cEventDetectionWaitTime){
            this.cEventDetectionWaitTime = cEventDetectionWaitTime
        }

    /**
     * Floating-point text such as "2.5" parses here, unlike the Int-backed separation settings
     * further down, which reject a decimal point.
     */
    fun setEventDetectionWaitTime(eventDetectionWaitTime : String?)
    {
        if (eventDetectionWaitTime != null) {
            try {
                this.eventDetectionWaitTime = eventDetectionWaitTime.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    /**
     * getDEConfig copies this value into DEConfig.overSpeedingRef.
     */
    private var cOverSpeedingRef: Float = 0.toFloat()
    var overSpeedingRef: Float
        get(){
            return cOverSpeedingRef
        }
        set(cOverSpeedingRef){
            this.cOverSpeedingRef = cOverSpeedingRef
        }

    /**
     * Negative text such as "-5" is accepted; nothing here bounds the parsed value.
     */
    fun setOverSpeedingRef(overSpeedingRef : String?)
    {
        if (overSpeedingRef != null) {
            try {
                this.overSpeedingRef = overSpeedingRef.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    /**
     * The five braking, five acceleration and five cornering thresholds repeat this field,
     * property and text-setter pattern, and getDEConfig copies each into the DEConfig property of
     * the same name.
     */
    private var cBrakingThresholdType1: Float = 0.toFloat()
    var brakingThresholdType1: Float
        get(){
            return cBrakingThresholdType1
        }
        set(cBrakingThresholdType1){
            this.cBrakingThresholdType1 = cBrakingThresholdType1
        }

    fun setBrakingThresholdType1(brakingThresholdType1 : String?)
    {
        // Each threshold type parses on its own, so a bad value for type 1 leaves types 2 to 5
        // unaffected.
        if (brakingThresholdType1 != null) {
            try {
                this.brakingThresholdType1 = brakingThresholdType1.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cBrakingThresholdType2: Float = 0.toFloat()
    var brakingThresholdType2: Float
        get(){
            return cBrakingThresholdType2
        }
        set(cBrakingThresholdType2){
            this.cBrakingThresholdType2 = cBrakingThresholdType2
        }

    /**
     * The setters for types 2 to 5 carry the same null check and catch, so an exception from one
     * never reaches the caller or stops its next setter call.
     */
    fun setBrakingThresholdType2(brakingThresholdType2 : String?) {
        if (brakingThresholdType2 != null) {
            try {
                this.brakingThresholdType2 = brakingThresholdType2.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cBrakingThresholdType3: Float = 0.toFloat()
    var brakingThresholdType3: Float
        get(){
            return cBrakingThresholdType3
        }
        set(cBrakingThresholdType3){
            this.cBrakingThresholdType3 = cBrakingThresholdType3
        }

    fun setBrakingThresholdType3(brakingThresholdType3 : String?) {
        if (brakingThresholdType3 != null) {
            try {
                this.brakingThresholdType3 = brakingThresholdType3.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }
    private var cBrakingThresholdType4: Float = 0.toFloat()
    var brakingThresholdType4: Float
        get(){
            return cBrakingThresholdType4
        }
        set(cBrakingThresholdType4){
            this.cBrakingThresholdType4 = cBrakingThresholdType4
        }
    fun setBrakingThresholdType4(brakingThresholdType4 : String?) {
        if (brakingThresholdType4 != null) {
            try {
                this.brakingThresholdType4 = brakingThresholdType4.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cBrakingThresholdType5: Float = 0.toFloat()
    var brakingThresholdType5: Float
        get(){
            return cBrakingThresholdType5
        }
        set(cBrakingThresholdType5){
            this.cBrakingThresholdType5 = cBrakingThresholdType5
        }
    fun setBrakingThresholdType5(brakingThresholdType5 : String?) {
        if (brakingThresholdType5 != null) {
            try {
                this.brakingThresholdType5 = brakingThresholdType5.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    /**
     * Acceleration thresholds start at 0f like the braking ones, so an unset type reaches DEConfig
     * as 0 rather than being left out.
     */
    private var cAccThresholdType1: Float = 0.toFloat()
    var accThresholdType1: Float
        get(){
            return cAccThresholdType1
        }
        set(cAccThresholdType1){
            this.cAccThresholdType1 = cAccThresholdType1
        }
    fun setAccThresholdType1(accThresholdType1 : String?) {
        if (accThresholdType1 != null) {
            try {
                this.accThresholdType1 = accThresholdType1.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cAccThresholdType2: Float = 0.toFloat()
    var accThresholdType2: Float
        get(){
            return cAccThresholdType2
        }
        set(cAccThresholdType2){
            this.cAccThresholdType2 = cAccThresholdType2
        }
    fun setAccThresholdType2(accThresholdType2 : String?) {
        if (accThresholdType2 != null) {
            try {
                this.accThresholdType2 = accThresholdType2.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cAccThresholdType3: Float = 0.toFloat()
    var accThresholdType3: Float
        get(){
            return cAccThresholdType3
        }
        set(cAccThresholdType3){
            this.cAccThresholdType3 = cAccThresholdType3
        }
    /**
     * Type 3 acceleration, parsed with toFloat; a null argument returns without logging.
     */
    fun setAccThresholdType3(accThresholdType3 : String?) {
        if (accThresholdType3 != null) {
            try {
                this.accThresholdType3 = accThresholdType3.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cAccThresholdType4: Float = 0.toFloat()
    var accThresholdType4: Float
        get(){
            return cAccThresholdType4
        }
        set(cAccThresholdType4){
            this.cAccThresholdType4 = cAccThresholdType4
        }
    fun setAccThresholdType4(accThresholdType4 : String?) {
        if (accThresholdType4 != null) {
            try {
                this.accThresholdType4 = accThresholdType4.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }


    private var cAccThresholdType5: Float = 0.toFloat()
    var accThresholdType5: Float
        get(){
            return cAccThresholdType5
        }
        set(cAccThresholdType5){
            this.cAccThresholdType5 = cAccThresholdType5
        }
    fun setAccThresholdType5(accThresholdType5 : String?) {
        if (accThresholdType5 != null) {
            try {
                this.accThresholdType5 = accThresholdType5.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    // Cornering Threshold Type

    private var cCorneringThreshold1: Float = 0.toFloat()
    var corneringThreshold1: Float
        get(){
            return cCorneringThreshold1
        }
        set(cCorneringThreshold1){
            this.cCorneringThreshold1 = cCorneringThreshold1
        }
    /**
     * Same rules as the other threshold setters: "0.35" stores 0.35f, and a null argument is
     * ignored.
     */
    fun setCorneringThreshold1(corneringThreshold1 : String?) {
        if (corneringThreshold1 != null) {
            try {
                this.corneringThreshold1 = corneringThreshold1.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }

    private var cCorneringThreshold2: Float = 0.toFloat()
    var corneringThreshold2: Float
        get(){
            return cCorneringThreshold2
        }
        set(cCorneringThreshold2){
            this.cCorneringThreshold2 = cCorneringThreshold2
        }
    fun setCorneringThreshold2(corneringThreshold2 : String?) {
        if (corneringThreshold2 != null) {
            try {
                this.corneringThreshold2 = corneringThreshold2.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }

    private var cCorneringThreshold3: Float = 0.toFloat()
    var corneringThreshold3: Float
        get(){
            return cCorneringThreshold3
        }
        set(cCorneringThreshold3){
            this.cCorneringThreshold3 = cCorneringThreshold3
        }
    fun setCorneringThreshold3(corneringThreshold3 : String?) {
        if (corneringThreshold3 != null) {
            try {
                this.corneringThreshold3 = corneringThreshold3.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }

    private var cCorneringThreshold4: Float = 0.toFloat()

    /**
     * Backing field for cornering type 4; only its property and getDEConfig read it.
     */
    var corneringThreshold4: Float
        get(){
            return cCorneringThreshold4
        }
        set(cCorneringThreshold4){
            this.cCorneringThreshold4 = cCorneringThreshold4
        }
    fun setCorneringThreshold4(corneringThreshold4 : String?) {
        if (corneringThreshold4 != null) {
            try {
                this.corneringThreshold4 = corneringThreshold4.toFloat()
            } catch (e: Exception) {

                GSLogger.showLog(e)
            }

        }
    }

    private var cCorneringThreshold5: Float = 0.toFloat()

    var corneringThreshold5: Float
        get(){
            return cCorneringThreshold5
        }
        set(cCorneringThreshold5){
            this.cCorneringThreshold5 = cCorneringThreshold5
        }
    /**
     * Last cornering threshold; null or unparsable text leaves the 0f default if nothing was
     * stored before.
     */
    fun setCorneringThreshold5(corneringThreshold5 : String?) {
        if (corneringThreshold5 != null) {
            try {
                this.corneringThreshold5 = corneringThreshold5.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    private var cTripMaxDistance: Float = 0.toFloat()
    var tripMaxDistance: Float
        get(){
            return cTripMaxDistance
        }
        set(cTripMaxDistance){
            this.cTripMaxDistance = cTripMaxDistance
        }
    /**
     * For example "250.75" stores 250.75f, while "1,5" fails because parseFloat does not accept a
     * comma as the decimal separator.
     */
    fun setTripMaxDistance(tripMaxDistance : String?) {
        if (tripMaxDistance != null) {
            try {
                this.tripMaxDistance = tripMaxDistance.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    /**
     * Integer-backed, so its text setter uses toInt: "3" stores 3, but "3.0" fails, is logged and
     * keeps the old value.
     */
    private var cConsecutiveBrakeEventsSeperation: Int = 0
    var consecutiveBrakeEventsSeperation: Int
        get(){
            return cConsecutiveBrakeEventsSeperation
        }
        set(cConsecutiveBrakeEventsSeperation){
            this.cConsecutiveBrakeEventsSeperation = cConsecutiveBrakeEventsSeperation
        }

    /**
     * Parses with toInt, so a value too large for Int, such as "3000000000", fails and is logged
     * instead of wrapping.
     */
    fun setConsecutiveBrakeEventsSeperation(consecutiveBrakeEventsSeperation: String?) {
        if (consecutiveBrakeEventsSeperation != null) {
            try {
                this.consecutiveBrakeEventsSeperation = consecutiveBrakeEventsSeperation.toInt()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }

    /**
     * Copied to DEConfig.consecutiveEventsSeperation, separately from the brake-specific
     * separation above; the two never share a value.
     */
    private var cConsecutiveEventsSeperation: Int = 0
    var consecutiveEventsSeperation: Int
        get(){
            return cConsecutiveEventsSeperation
        }
        set(cConsecutiveEventsSeperation){
            this.cConsecutiveEventsSeperation = cConsecutiveEventsSeperation
        }

    fun setConsecutiveEventsSeperation(consecutiveEventsSeperation: String?) {
        if (consecutiveEventsSeperation != null) {
            try {
                this.consecutiveEventsSeperation = consecutiveEventsSeperation.toInt()
            } catch (e: Exception) {
                GSLogger.showLog(e)


            }

        }
    }

    /**
     * Boolean settings have only this property setter and no text overload, so text such as "true"
     * must be converted by the caller; both start false.
     */
    private var cRealTimeAlertEnabling: Boolean = false
    var realTimeAlertEnabling : Boolean
        get(){
            return cRealTimeAlertEnabling
        }
        set(cRealTimeAlertEnabling){
            this.cRealTimeAlertEnabling = cRealTimeAlertEnabling
        }

    private var cSpeedLimitEnabling: Boolean = false
    /**
     * Copied unchanged into DEConfig.speedLimitEnabling; it is independent of the speed-limit
     * service call distance stored below.
     */
    var speedLimitEnabling : Boolean
        get(){
            return cSpeedLimitEnabling
        }
        set(cSpeedLimitEnabling){
            this.cSpeedLimitEnabling = cSpeedLimitEnabling
        }

    private var cAlertServiceCallDistance: Float = 0.toFloat()
    var alertServiceCallDistance : Float
        get(){
            return cAlertServiceCallDistance
        }
        set(cAlertServiceCallDistance){
            this.cAlertServiceCallDistance = cAlertServiceCallDistance
        }

    /**
     * Parses like the other Float setters; for example "1000" stores 1000f.
     */
    fun setAlertServiceCallDistance(alertServiceCallDistance : String?){
        if (alertServiceCallDistance != null) {
            try {
                this.alertServiceCallDistance = alertServiceCallDistance.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }

    private var cSpeedLimitServiceCallDistance: Float = 0.toFloat()
    /**
     * Starts at 0f and is overwritten only by its property or the text setter.
     */
    var speedLimitServiceCallDistance : Float
        get(){
            return cSpeedLimitServiceCallDistance
        }
        set(cSpeedLimitServiceCallDistance){
            this.cSpeedLimitServiceCallDistance = cSpeedLimitServiceCallDistance
        }

    /**
     * Separate from alertServiceCallDistance; each is parsed, stored and copied to DEConfig
     * independently.
     */
    fun setSpeedLimitServiceCallDistance(speedLimitServiceCallDistance : String?){
        if (speedLimitServiceCallDistance != null) {
            try {
                this.speedLimitServiceCallDistance = speedLimitServiceCallDistance.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)

            }

        }
    }


    /**
     * Builds a new DEConfig on each call and assigns primitive Float, Int and Boolean values.
     * Setters called on this bean afterwards therefore do not alter a DEConfig already returned;
     * call this again to pick up changes.
     */
    fun getDEConfig():DEConfig{
        // Fields of DEConfig not assigned below keep whatever its no-argument constructor gives
        // them.
        var cDEConfig:DEConfig = DEConfig()
        cDEConfig.accThresholdType1 = cAccThresholdType1
        cDEConfig.accThresholdType2 = cAccThresholdType2
        cDEConfig.accThresholdType3 = cAccThresholdType3
        cDEConfig.accThresholdType4 = cAccThresholdType4
        cDEConfig.accThresholdType5 = cAccThresholdType5
        cDEConfig.alertServiceCallDistance = cAlertServiceCallDistance
        cDEConfig.autoStopDuration = cAutoStopDuration
        cDEConfig.autoStopDurationActRecogntn = cAutoStopDurationActRecogntn
        cDEConfig.brakingThresholdType1 = cBrakingThresholdType1
        cDEConfig.brakingThresholdType2 = cBrakingThresholdType2
        cDEConfig.brakingThresholdType3 = cBrakingThresholdType3
        cDEConfig.brakingThresholdType4 = cBrakingThresholdType4
        cDEConfig.brakingThresholdType5 = cBrakingThresholdType5
        cDEConfig.consecutiveBrakeEventsSeperation = cConsecutiveBrakeEventsSeperation
        cDEConfig.consecutiveEventsSeperation = cConsecutiveEventsSeperation
        cDEConfig.corneringThreshold1 = cCorneringThreshold1
        cDEConfig.corneringThreshold2 = cCorneringThreshold2
        cDEConfig.corneringThreshold3 = cCorneringThreshold3
        cDEConfig.corneringThreshold4 = cCorneringThreshold4
        cDEConfig.corneringThreshold5 = cCorneringThreshold5
        cDEConfig.eventDetectionWaitTime = cEventDetectionWaitTime
        cDEConfig.speedForTriggeringAutoStop = cSpeedForTriggeringAutoStop
        cDEConfig.speedForTriggeringAutoStopWithActRec = cSpeedForTriggeringAutoStopWithActRec
        // The location distance and duration go through differently named DEConfig setters, so
        // renaming either side means updating this mapping by hand.
        cDEConfig.setcMaxDistanceBetweenLocationForTripStop(cLocationUpdateDistInterval)
        cDEConfig.setcMaxDurationBetweenLocationForTripStop(cLocationUpdateDuration)
        cDEConfig.overSpeedingRef = cOverSpeedingRef
        // With both defaults false, alerts and speed limits stay off in the returned config unless
        // their properties were set true.
        cDEConfig.realTimeAlertEnabling = cRealTimeAlertEnabling
        cDEConfig.speedLimitEnabling = cSpeedLimitEnabling
        cDEConfig.speedLimitServiceCallDistance = cSpeedLimitServiceCallDistance
        cDEConfig.tripMaxDistance = cTripMaxDistance
        cDEConfig.tripSavingDistance = cTripSavingDistance
        // The idle time speed is taken from its own field.
        cDEConfig.idleTimeSpeed = cIdleTimeSpeed
        // This bean keeps no reference to the returned instance, so the caller may change it
        // without affecting later getDEConfig results.
        return cDEConfig
    }


}
