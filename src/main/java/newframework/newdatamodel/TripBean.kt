/*
 * Holds one driving trip's recorded data: timing, distance, speeds, per-category scores, device
 * and vehicle details, parent and child trip links, events and risky-route alerts. Gson maps most
 * fields to JSON keys through @SerializedName, and the class is also java.io.Serializable. Five
 * arrays, each created with five entries, have a typed setter, a String setter that parses a
 * comma-separated list, and an AsString getter that writes the same format back, so text stored by
 * one can be rebuilt by the other. Many scalar fields also get a String setter that parses the
 * text and, when parsing fails, keeps the previous value. Event counts and durations are computed
 * on each read rather than stored.
 */
package newframework.newdatamodel

import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.io.Serializable

class TripBean : BaseBean(), Serializable {
    /**
     * The field is private and read through getIsDummyTrip and setIsDummyTrip, while Gson reads
     * and writes it by reflection under the key "isDummyTrip".
     */
    @SerializedName("isDummyTrip")
    private var isDummyTrip = false

    fun getIsDummyTrip(): Boolean {
        return isDummyTrip
    }

    fun setIsDummyTrip(isDummyTrip: Boolean) {
        this.isDummyTrip = isDummyTrip
    }

    /**
     * tripDurationInSec subtracts startTime from endTime and divides by 1000, so the two values
     * must share one unit for that result to mean anything.
     */
    @SerializedName("startTime")
    var startTime: Long = 0

    @SerializedName("endTime")
    var endTime: Long = 0

    @SerializedName("accScore")
    var accelerationScore = 0.0

    @SerializedName("brakeScore")
    var brakingScore = 0.0

    @SerializedName("cornerScore")
    var corneringScore = 0.0

    @SerializedName("speedScore")
    var speedViolationScore = 0.0

    var totalHighwayTime = 0.0
    var totalNonHighwayTime = 0.0
    var scoringTotalTime = 0.0

    @SerializedName("terminationId")
    var terminationId = 0

    @SerializedName("terminationType")
    var terminationType = 0
    private var stopReason = 0

    fun getStopReason(): Int? {
        return stopReason
    }

    fun setStopReason(stopReason: Int) {
        this.stopReason = stopReason
    }

    /**
     * Gson fills idleTime by reflection, so the negative-to-zero clamp in setIdleTime only covers
     * values set through the setters.
     */
    @SerializedName("idleTime")
    private var idleTime: Long = 0
    @SerializedName("distance")
    var distance = 0.0

    var totalHighwayDistance = 0.0
    var totalNonHighwayDistance = 0.0

    @SerializedName("eventCount")
    var eventCount: Int = 0
    /**
     * Stored as maximumSpeed but keyed "maxSpeed" in JSON; getMaxSpeed and both setMaxSpeed
     * overloads read and write this field.
     */
    @SerializedName("maxSpeed")
    private var maximumSpeed = 0f

    fun getMaxSpeed(): Float {
        return maximumSpeed
    }

    fun setMaxSpeed(maxSpeed: Float) {
        maximumSpeed = maxSpeed
    }

    @SerializedName("avgSpeed")
    var avgSpeed = 0f

    /**
     * The JSON key "safetyPoints" feeds this field, which toString prints as "score".
     */
    @SerializedName("safetyPoints")
    var score = 0.0

    @SerializedName("startLocation")
    var startLocation = ""

    @SerializedName("endLocation")
    var endLocation = ""

    @SerializedName("isSubmittedTrip")
    var isSubmittedTrip = 0

    var userTip: String? = ""


    var individualCorneringReasonList: ArrayList<String>? = null

    var stdVelocity = 0.0

    @SerializedName("isStitchedTrip")
    private var isStitchedTrip = false

    fun getIsStitchedTrip(): Boolean {
        return isStitchedTrip
    }

    fun setIsStitchedTrip(isStitchedTrip: Boolean) {
        this.isStitchedTrip = isStitchedTrip
    }

    @SerializedName("configID")
    var configID: String? = ""

    var totalDecelerationTime = 0.0

    @SerializedName("tripId")
    var tripId = ""

    /**
     * The Kotlin name customerId maps to the JSON key "driverId".
     */
    @SerializedName("driverId")
    var customerId = ""

    /**
     * tripDuration is stored as given and is independent of tripDurationInSec, which is recomputed
     * from startTime and endTime.
     */
    @SerializedName("duration")
    var tripDuration: Long = 0

    fun getIdleTime(): Long {
        return idleTime
    }

    // Negative idle time is stored as zero
    fun setIdleTime(idleTime: Long) {
        if (idleTime < 0) {
            this.idleTime = 0
        } else {
            this.idleTime = idleTime
        }
    }

    /**
     * Parses the text and passes it to the Long overload, so "-5" is stored as 0; text that is not
     * a whole number, such as "12.5", is logged and the old value stays.
     */
    fun setIdleTime(idleTime: String) {
        try {
            setIdleTime(idleTime.toLong())
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    private var missedTrip = 0

    fun getMissedTrip(): Int? {
        return missedTrip
    }

    fun setMissedTrip(missedTrip: Int) {
        this.missedTrip = missedTrip
    }

    private var missedTripStatus = 0

    fun getMissedTripStatus(): Int? {
        return missedTripStatus
    }

    fun setMissedTripStatus(missedTripStatus: Int) {
        this.missedTripStatus = missedTripStatus
    }

    /**
     * Nullable, so null here is a third state next to true and false.
     */
    var postedSpeedLimitStatus: Boolean? = null

    var postedSpeedLimitReceivedStatus: Int = 0

    /**
     * Only this array may be null; the other four arrays are non-null and start with five zero
     * entries.
     */
    @SerializedName("distTimeInterval")
    private var arrTripMilesTime: DoubleArray? = DoubleArray(5) //This array will store miles and time in each speed range
    /**
     * The String setters replace these arrays with new ones sized to the number of parsed entries,
     * so the length is five only until such a setter runs.
     */
    @SerializedName("accInterval")
    private var arrTripAccelerationInterval = IntArray(5)
    @SerializedName("brakeInterval")
    private var arrTripBrakeInterval = IntArray(5)
    @SerializedName("cornerInterval")
    private var arrTripCorneringInterval = IntArray(5)
    @SerializedName("speedDistInterval")
    private var arrTripMilesSpeed = FloatArray(5) //This will store the miles in each speed range

    @Transient
    @SerializedName("riskyScoreCount")
    var riskyScoreCount = 0

    @Transient
    @SerializedName("speedViolationCount")
    var speedViolationCount = 0

    @SerializedName("vehicleModelYear")
    var vehicleModelYear: Int = 0

    @SerializedName("realTimeNotification")
    private var realTimeNotification: Boolean = false

    fun isRealTimeNotification(): Boolean {
        return realTimeNotification
    }

    fun setRealTimeNotification(realTimeNotification: Boolean) {
        this.realTimeNotification = realTimeNotification
    }

    /**
     * Keyed "overSpeedDistance" in JSON; setMilesAtOverSpeed parses a text form of it.
     */
    @SerializedName("overSpeedDistance")
    var milesAtOverSpeed: Float = 0.0f

    @SerializedName("durationAtOverSpeed")
    var durationAtOverSpeed: Long = 0

    /**
     * goSafeVersion is written under the JSON key "appVersion".
     */
    @SerializedName("appVersion")
    var goSafeVersion = ""

    var riskyMiles = 0.0

    var isDistractedTrip = false

    @SerializedName("rawDataFileName")
    var rawDataFileName = ""

    @SerializedName("os")
    var os = ""

    @SerializedName("osVersion")
    var deviceOSVersion = ""

    @SerializedName("model")
    var deviceName = ""

    @SerializedName("appMode")
    var appMode = ""

    var aboveSpeedLimitTime: Long = 0

    var hasStitchedTrip = 0

    var accelerationScrPercent = 0

    var corneringScrPercent = 0

    var speedingScrPercent = 0

    var brakingScrPercen = 0

    /**
     * ODBConnectivity and ODBDeviceModel map to the keys "obdConnectivity" and "obdModel".
     */
    @SerializedName("obdConnectivity")
    var ODBConnectivity = ""

    @SerializedName("obdModel")
    var ODBDeviceModel = ""

    @SerializedName("vehicleMake")
    var vehicleMake = ""

    @SerializedName("vehicleModel")
    var vehicleModel = ""

    var batteryLevelAtTripStart = 0f

    var batteryLevelAtTripEnd = 0f

    /**
     * Kept as one plain string; nothing here splits it into separate ids, and it is separate from
     * childTripIdsList below.
     */
    @SerializedName("childTripIds")
    private var childTripIds = ""

    fun setchildTripIds(childTrips: String) {
        childTripIds = childTrips
    }

    fun getchildTripIds(): String? {
        return childTripIds
    }

    /**
     * The field mTripTag is keyed "parentTripId" in JSON and is reached through getTripTag and
     * setTripTag.
     */
    @SerializedName("parentTripId")
    private var mTripTag: String = ""

    fun getTripTag(): String? {
        return mTripTag
    }

    fun setTripTag(tripTag: String) {
        mTripTag = tripTag
    }

    @SerializedName("childTripIdsList")
    var childTripIdsList = ""

    @SerializedName("riskyRouteScore")
    var riskyRouteScore = 0.0

    @SerializedName("startLocationAddress")
    @Transient
    var startLocationAddress: String =""

    @SerializedName("endLocationAddress")
    @Transient
    var endLocationAddress: String =""

    var tripRemovalReason: String =""

    var individualSpeedingReasonList: ArrayList<String>? = null

    @SerializedName("isDeletedTrip")
    var isDeletedTrip: Boolean = false

    /**
     * Null until assigned, so readers must handle an absent event list separately from an empty
     * one.
     */
    @SerializedName("events")
    var eventList: List<EventBean>? = null

    var individualBrakingReasonList: ArrayList<String>? = null
    var individualAccelerationReasonList: ArrayList<String>? = null

    @SerializedName("riskyRouteAlerts")
    var riskyRouteAlerts: ArrayList<RiskyRouteAlert>? = null

    /**
     * Adds entries 3 and 4, each cut to Int before the sum; for [1.5, 2.0, 0.0, 3.7, 4.9] this
     * gives 3 + 4 = 7. A null array or one with five or fewer... rather, with fewer than five
     * entries yields 0.
     */
    val tripMilesTimeCount: Int
        get() {
            var i = 0
            if (arrTripMilesTime != null) {
                if (arrTripMilesTime!!.size > 4) {
                    i += arrTripMilesTime!![4].toInt() + arrTripMilesTime!![3].toInt()
                }
            }
            return i
        }

    /**
     * Returns the stored array itself, so writes through the returned array change this trip.
     */
    fun getArrTripMilesTime(): DoubleArray? {
        return arrTripMilesTime
    }

    /**
     * Joins the entries with commas and no trailing comma, so [1.0, 2.5] gives "1.0,2.5". Expects
     * the array to be non-null, since every access uses !!.
     */
    val arrTripMilesTimeAsString: String
        get() {
            var i: Int
            val sb = StringBuilder()
            i = 0
            while (i < arrTripMilesTime!!.size) {
                sb.append(arrTripMilesTime!![i])
                if (i != arrTripMilesTime!!.size - 1) sb.append(",")
                i++
            }
            return sb.toString()
        }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * in this trip.
     */
    fun setArrTripMilesTime(arrTripMilesTime: DoubleArray) {
        this.arrTripMilesTime = arrTripMilesTime
    }

    /**
     * Splits on commas and drops only trailing empty pieces, so "1.5,,2," gives three slots. The
     * empty middle piece fails to parse, is logged and stays 0.0, and "" yields an empty array.
     * The field is non-null after this call even if it was null before.
     */
    fun setArrTripMilesTime(arrTripMilesTime: String) {
        var i = 0
        val strMiles = arrTripMilesTime.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        this.arrTripMilesTime = DoubleArray(strMiles.size)
        while (i < this.arrTripMilesTime!!.size) {
            try {
                this.arrTripMilesTime!![i] = strMiles[i].toDouble()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

            i++
        }
    }

    fun getArrAccelInterval(): IntArray {
        return arrTripAccelerationInterval
    }

    /**
     * With the default five-zero array this returns "0,0,0,0,0", which setArrAccelInterval(String)
     * parses back into the same array.
     */
    fun getArrAccelIntervalAsString(): String {
        var i: Int
        val sb = StringBuilder()
        i = 0
        while (i < arrTripAccelerationInterval.size) {
            sb.append(arrTripAccelerationInterval[i])
            if (i != arrTripAccelerationInterval.size - 1) sb.append(",")
            i++
        }
        return sb.toString()
    }

    fun setArrAccelInterval(arrAccelInterval: IntArray) {
        arrTripAccelerationInterval = arrAccelInterval
    }

    /**
     * Integer.parseInt does not trim, so "1, 2" stores 1 and then logs a failure for " 2", leaving
     * that slot 0; a list of three numbers shrinks the array to three entries.
     */
    fun setArrAccelInterval(arrAccelInterval: String) {
        var i = 0
        val strAccel = arrAccelInterval.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripAccelerationInterval = IntArray(strAccel.size)
        while (i < arrTripAccelerationInterval.size) {
            try {
                arrTripAccelerationInterval[i] = Integer.parseInt(strAccel[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

            i++
        }
    }

    //return the count of acceleration
    fun getAccelerationCount(): Int {
        // Sums every bucket whatever the array length; [2, 0, 1, 0, 3] gives 6 and an empty array
        // gives 0.
        var i = 0
        for (j in arrTripAccelerationInterval.indices)
            i += arrTripAccelerationInterval[j]
        return i
    }

    fun getArrBrakeInterval(): IntArray {
        return arrTripBrakeInterval
    }

    fun getArrBrakeIntervalAsString(): String {
        var i: Int
        val sb = StringBuilder()
        i = 0
        while (i < arrTripBrakeInterval.size) {
            sb.append(arrTripBrakeInterval[i])
            if (i != arrTripBrakeInterval.size - 1) sb.append(",")
            i++
        }
        return sb.toString()

    }

    fun setArrBrakeInterval(arrBrakeInterval: IntArray) {
        arrTripBrakeInterval = arrBrakeInterval
    }

    /**
     * Parses like setArrAccelInterval(String): trailing empty pieces are dropped, and pieces that
     * fail to parse are logged and stay 0.
     */
    fun setArrBrakeInterval(arrBrakeInterval: String) {
        var i = 0
        val strBrake = arrBrakeInterval.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripBrakeInterval = IntArray(strBrake.size)
        while (i < arrTripBrakeInterval.size) {
            try {
                arrTripBrakeInterval[i] = Integer.parseInt(strBrake[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

            i++
        }
    }

    fun getCorneringCount(): Int {
        // Sums all cornering buckets the same way getAccelerationCount sums acceleration buckets;
        // [0, 1, 1, 0, 0] gives 2.
        var i = 0
        for (j in arrTripCorneringInterval.indices)
            i += arrTripCorneringInterval[j]
        return i
    }

    fun getBrakingCount(): Int {
        // Adds every braking bucket; an array emptied by setArrBrakeInterval("") gives 0.
        var i = 0
        for (j in arrTripBrakeInterval.indices)
            i += arrTripBrakeInterval[j]
        return i
    }

    fun getArrCorneringInterval(): IntArray {
        return arrTripCorneringInterval
    }

    fun getArrCorneringIntervalAsString(): String {
        var i: Int
        val sb = StringBuilder()
        i = 0
        while (i < arrTripCorneringInterval.size) {
            sb.append(arrTripCorneringInterval[i])
            if (i != arrTripCorneringInterval.size - 1) sb.append(",")
            i++
        }
        return sb.toString()
    }

    fun setArrCorneringInterval(corneringIntervalRanges: IntArray) {
        arrTripCorneringInterval = corneringIntervalRanges
    }

    fun setArrCorneringInterval(arrCorneringInterval: String) {

        var i = 0
        // Same parsing rules as the other interval setters; "4,1" replaces the five-entry array
        // with [4, 1].
        val strCornering = arrCorneringInterval.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripCorneringInterval = IntArray(strCornering.size)
        while (i < arrTripCorneringInterval.size) {
            try {
                arrTripCorneringInterval[i] = Integer.parseInt(strCornering[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

            i++
        }
    }

    fun getArrMilesSpeedRange(): FloatArray {
        return arrTripMilesSpeed
    }

    fun getArrMilesSpeedRangeAsString(): String {
        var i: Int
        val sb = StringBuilder()
        i = 0
        while (i < arrTripMilesSpeed.size) {
            sb.append(arrTripMilesSpeed[i])
            if (i != arrTripMilesSpeed.size - 1) sb.append(",")
            i++
        }
        return sb.toString()
    }

    fun setArrMilesSpeedRange(milesSpeedRange: FloatArray) {
        arrTripMilesSpeed = milesSpeedRange
    }

    fun setArrMilesSpeedRange(arrMilesInSpeedRange: String) {

        var i = 0
        // Parses each piece as a Float, so "1.5,2" becomes [1.5, 2.0], and
        // getArrMilesSpeedRangeAsString writes it back as "1.5,2.0".
        val strMilesSpeed = arrMilesInSpeedRange.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripMilesSpeed = FloatArray(strMilesSpeed.size)
        while (i < arrTripMilesSpeed.size) {
            try {
                arrTripMilesSpeed[i] = strMilesSpeed[i].toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

            i++
        }
    }

    fun increaseSpeedViolationCount(violatedValue: Float) {

        // Adds one per call to the transient speedViolationCount, so these counts are not part of
        // default Gson output or Java serialization.
        speedViolationCount++
    }

    fun setCorneringScore(corneringScore: String) {
        try {
            // If parsing fails, the exception is logged and corneringScore keeps its previous
            // value; the other String setters below follow the same pattern.
            this.corneringScore = corneringScore.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setSpeedViolationCount(speedViolationCount: String) {
        try {
            this.speedViolationCount = speedViolationCount.toInt()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setStartTime(startTime: String) {
        try {
            this.startTime = startTime.toLong()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setEndTime(endTime: String) {
        try {
            this.endTime = endTime.toLong()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setDistance(distance: String) {
        try {
            this.distance = distance.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setScore(score: String) {
        try {
            this.score = score.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setAccelerationScore(accelerationScore: String) {
        try {
            this.accelerationScore = accelerationScore.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setBrakingScore(brakingScore: String) {
        try {
            this.brakingScore = brakingScore.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setSpeedViolationScore(speedViolationScore: String) {
        try {
            this.speedViolationScore = speedViolationScore.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setRiskyRouteScore(riskyRouteScore: String) {
        try {
            this.riskyRouteScore = riskyRouteScore.toDouble()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setMaxSpeed(maximumSpeed: String) {
        try {
            this.maximumSpeed = maximumSpeed.toFloat()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setAvgSpeed(avgSpeed: String) {
        try {
            this.avgSpeed = avgSpeed.toFloat()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setTerminationId(terminationId: String) {
        try {
            this.terminationId = terminationId.toInt()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setTerminationType(terminationType: String) {
        try {
            this.terminationType = terminationType.toInt()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    override fun toString(): String {
        // Writes one field per line in a fixed order, with each array written through its AsString
        // form; the last line, IdleTime, has no trailing newline.
        val sb = StringBuffer().append("Trip Details - \n")
                .append("tripId: $tripId\n")
                .append("CustomerId: $customerId\n")
                .append("startTime: $startTime\n")
                .append("endTime: $endTime\n")
                .append("Duration: $tripDuration\n")
                .append("distance: $distance\n")
                .append("score: $score\n")
                .append("maxSpeed: $maximumSpeed\n")
                .append("avgSpeed: $avgSpeed\n")
                .append("startLocation: $startLocation\n")
                .append("endLocation: $endLocation\n")
                .append("startLocationAddress: $startLocationAddress\n")
                .append("endLocationAddress: $endLocationAddress\n")
                .append("terminationType: $terminationType\n")
                .append("speedViolationCount: $speedViolationCount\n")
                .append("riskScoreCount: $riskyScoreCount\n")
                .append("GoSafeVersion: $goSafeVersion\n")
                .append("DeviceOSVersion: $deviceOSVersion\n")
                .append("DeviceName: $deviceName\n")
                .append("AppMode: $appMode\n")
                .append("isDeletedTrip: $isDeletedTrip\n")
                .append("isSubmittedTrip: $isSubmittedTrip\n")
                .append("Miles At Over Speed: $milesAtOverSpeed\n")
                .append("Duration At Over Speed: $durationAtOverSpeed\n")
                .append("isDeletedTrip: $isDeletedTrip\n")
                .append("realTimeNotification: $realTimeNotification\n")
                .append("ArrAccelIntervalAsString:" + getArrAccelIntervalAsString() + "\n")
                .append("Acceleration Score:$accelerationScore\n")
                .append("BrakeIntervalAsString:" + getArrBrakeIntervalAsString() + "\n")
                .append("Brake Score:$brakingScore\n")
                .append("TripMilesTimeAsString:" + arrTripMilesTimeAsString + "\n")
                .append("CorneringIntervalAsString" + getArrCorneringIntervalAsString() + "\n")
                .append("Cornering Score:$corneringScore\n")
                .append("MilesSpeedRangeAsString" + getArrMilesSpeedRangeAsString() + "\n")
                .append("RawDataFileName(): $rawDataFileName\n")
                .append("IdleTime: $idleTime")
        return sb.toString()
    }


    fun setVehicleModelYear(vehicleModelYear: String) {
        try {
            this.vehicleModelYear = vehicleModelYear.toInt()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setSubmittedTrip(isSubmittedTrip: String) {
        try {
            this.isSubmittedTrip = isSubmittedTrip.toInt()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setDeletedTrip(isDeletedTrip: String) {
        try {
            // Kotlin String.toBoolean returns true only for "true" in any letter case, so "1" or
            // "yes" stores false.
            this.isDeletedTrip = isDeletedTrip.toBoolean()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setMilesAtOverSpeed(milesAtOverSpeed: String) {
        try {
            // Float.parseFloat accepts text such as "12.5" or "1e2"; on failure the exception is
            // logged and the old value is kept.
            this.milesAtOverSpeed = java.lang.Float.parseFloat(milesAtOverSpeed)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setDurationAtOverSpeed(durationAtOverSpeed: String) {
        try {
            this.durationAtOverSpeed = durationAtOverSpeed.toLong()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setRealTimeNotification(realTimeNotification: String) {
        try {
            // Like setDeletedTrip, only "true" in any letter case gives true and all other text
            // gives false.
            this.realTimeNotification = realTimeNotification.toBoolean()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setRiskyScoreCount(riskScoreCount: String?) {
        try {
            // Both a null reference and the literal text "null" reset the count to 0. Other text
            // that does not parse is logged and leaves the count unchanged.
            if (riskScoreCount != null && riskScoreCount != "null") {
                this.riskyScoreCount = riskScoreCount.toInt()
            } else {
                this.riskyScoreCount = 0
            }
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    val tripDurationInSec: Long
        get() {
            // Integer division truncates toward zero: startTime 1000 and endTime 126500 give 125.
            // If endTime is earlier than startTime, the result is negative.
            return (endTime - startTime) / 1000
        }

    val tripDurationInMinutes: Long
        get() {
            // Builds on tripDurationInSec and truncates again, so 125 seconds gives 2 minutes.
            return tripDurationInSec / 60
        }

    fun setTripDuration(duration: String) {
        try {
            this.tripDuration = duration.toLong()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setBatteryLevelAtTripStart(batteryLevelAtTripStart: String) {
        try {
            // Unlike the other String setters, a parse failure here is not logged; the previous
            // level stays in place.
            this.batteryLevelAtTripStart = batteryLevelAtTripStart.toFloat()
        } catch (e: Exception) {
            //Do nothing
        }

    }

    fun setBatteryLevelAtTripEnd(batteryLevelAtTripEnd: String) {
        try {
            // Same rule as the start level: text that fails to parse leaves batteryLevelAtTripEnd
            // unchanged.
            this.batteryLevelAtTripEnd = batteryLevelAtTripEnd.toFloat()
        } catch (e: Exception) {
            //Do nothing
        }

    }

    companion object {
        private val TAG = "DwTripBean"
        private val serialVersionUID = 1L
    }
}
