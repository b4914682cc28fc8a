/*
 * Holds the recorded data of one trip: identifiers, start and end locations, scores, speeds,
 * device details, rule-violation flags, event lists, a GPS trail and per-range event counts. Four
 * five-slot arrays bin acceleration, braking and cornering readings and hold per-range miles-speed
 * values. The increase methods sort a reading into a slot by comparing it with thresholds from
 * GSEventsBuildSettings, and the count getters sum the slots. Each array also has a comma-joined
 * string form and a String setter that parses it back, so it can go through text storage. The
 * other String setters parse text into typed fields; on a parse failure they log the exception and
 * keep the old value.
 */
package com.tcs.mobility.gosafe.drivingengine.data.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.Serializable

/**
 * Mutable holder with public properties. Most fields start at zero, an empty string, false or
 * null, so a trip that was never filled in reads as zeros rather than failing.
 */
class DETripInfo : Serializable {
    var aboveSpeedLimitTime: Long = 0
    var tripId = ""
    var customerId = ""
    /**
     * Its timestamp, with endLocation's, gives the trip duration in setIdleTimeByTripTime; if
     * either location is null the duration counts as zero.
     */
    var startLocation: Location? = null
    var endLocation: Location? = null
    /**
     * getDistanceInMile reads this value as metres.
     */
    var distance = 0.0
    var score = 0.0
    var accelerationScore = 0.0
    var brakingScore = 0.0
    var corneringScore = 0.0
    var speedViolationScore = 0.0
    var riskyRouteScore = 0.0
    var stdVelocity = 0.0

    var maxSpeed = 0f
    var avgSpeed = 0f
    var vehicleModelYear = 0
    var vehicleMake = ""
    var vehicleModel = ""
    var terminationId = 0
    var terminationType = 0
    /**
     * Goes up by one on each increaseSpeedViolationCount call and is never reset here.
     */
    var speedViolationCount = 0
    var riskyScoreCount = 0
    var maxAcceleration = 0f
    var batteryLevelAtTripStart = 0f
    var batteryLevelAtTripEnd = 0f
    var os: String? = null
    var goSafeVersion = ""
    var deviceOSVersion = ""
    var deviceName = ""
    var appMode = ""
    var isDeletedTrip = false
    /**
     * Held as an Int rather than a Boolean, and toString prints that number.
     */
    var isSubmittedTrip : Int = 0
    var ODBConnectivity = ""
    var ODBDeviceModel = ""

    //rule violation data
    var isMileageViolated = false
    var isGeoFenceViolated = false
    var isTimeFrameViolated = false
    var isSpeedRuleViolated = false
    /**
     * Nullable, so null (not yet known) can be told apart from false.
     */
    var postedSpeedLimitStatus: Boolean? = null


    var milesAtOverSpeed = 0f
    var durationAtOverSpeed: Long = 0
    var isRealTimeNotification = false

    //timer  param
    var totalNonHighwayTime = 0.0
    var totalHighwayTime = 0.0

    //distance param
    var totalNonHighwayDistance = 0.0
    var totalHighwayDistance = 0.0

    //events list
    var eventList: ArrayList<Events>? = null
    //Risky Route ALerts
    var riskyRouteAlerts: ArrayList<RiskyRouteAlert>? = null

    //Journey Path
    var gpsTrailList = ArrayList<GPSTrailBean>()
    //count range
    var arrTripMilesTime = DoubleArray(5)
    /**
     * Acceleration bins filled by increaseAccelerationCount, which takes its slot index from the
     * ACCELERATION_*_RANGE_COUNT constants. The IntArray setter and the getter share this array by
     * reference. The String setter replaces it with an array sized by the number of tokens, and
     * that array must still be long enough for those indices.
     */
    private var arrTripAccelerationInterval = IntArray(5)
    /**
     * Braking bins, kept under the same rules as the acceleration array, with indices from the
     * BRAKING_*_RANGE_COUNT constants.
     */
    private var arrTripBrakeInterval = IntArray(5)
    /**
     * Cornering bins, kept under the same rules, with indices from the CORNERING_*_RANGE_COUNT
     * constants.
     */
    private var arrTripCorneringInterval = IntArray(5)
    /**
     * Float values for each range. No method here increments them; they change only through the
     * two setters or through the array the getter returns.
     */
    private var arrTripMilesSpeed = FloatArray(5)
    /**
     * Written only by setIdleTimeByTripTime, so it stays 0.0 until a trip duration of at least one
     * second is known.
     */
    var idleTimeByTripTime = 0.0
        private set
    var decelerationTimeByTripTime = 0.0
        set(decelerationTimeByTripTime) {
            if (endLocation != null && startLocation != null) {
                val tripTime = (endLocation!!.time - startLocation!!.time) / 1000
            }
            field = decelerationTimeByTripTime
        }
    var totalDecelerationTime = 0.0
    var scoringTotalTime = 0.0
    /**
     * Changed only through setIsDummyTrip.
     */
    var isDummyTrip = false
        private set

    /**
     * Negative input is stored as 0, so setting -5 leaves 0; positive values pass unchanged.
     */
    var idleTime: Long = 0
        set(idleTime) {
            if (idleTime < 0) field = 0 else field = idleTime
        }
    private val gpxCoordinateFileName = ""
    var rawDataFileName = ""
    //Trip Status
    var isStitchedTrip = false
    /**
     * Kept private and reached through setchildTripIds and getchildTripIds. It is one string
     * stored exactly as given.
     */
    private var childTripIds = ""
    var parentTripId = ""
    /**
     * Starts at -1 rather than 0 until a caller sets it.
     */
    var stopReason = -1

    /**
     * Joins the values with commas and no trailing comma. The default five slots give
     * "0.0,0.0,0.0,0.0,0.0" and an empty array gives "". setArrTripMilesTime reads this format
     * back.
     */
    val arrTripMilesTimeAsString: String
        get() {
            val stringBuilder = StringBuilder()
            for (i in arrTripMilesTime.indices) {
                stringBuilder.append(arrTripMilesTime[i])
                if (i != arrTripMilesTime.size - 1) {
                    stringBuilder.append(",")
                }
            }

            return stringBuilder.toString()
        }

    /**
     * Replaces the array with one sized by the token count, so "1.5,2.0" gives two slots, not
     * five. A token that fails to parse, such as the middle one in "1,x,2", is logged and its slot
     * stays 0.0.
     */
    fun setArrTripMilesTime(arrTripMilesTimeString: String) {
        // Splitting "" gives a single empty token, which dropLastWhile removes, so empty input
        // yields an empty array. Trailing commas are dropped in the same way.
        val arrTripMilesTimeStringArr =arrTripMilesTimeString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripMilesTime = DoubleArray(arrTripMilesTimeStringArr.size)
        for (i in arrTripMilesTime.indices) {
            try {
                arrTripMilesTime[i] = arrTripMilesTimeStringArr[i].toDouble()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }


    /**
     * Returns the live array, so a caller that changes it changes this trip's counts.
     */
    fun getArrAccelInterval(): IntArray {
        return arrTripAccelerationInterval
    }

    /**
     * Same joining rule as the miles-time string; the default array gives "0,0,0,0,0".
     */
    val arrAccelIntervalAsString: String
        get() {
            val stringBuilder = StringBuilder()
            for (i in arrTripAccelerationInterval.indices) {
                stringBuilder.append(arrTripAccelerationInterval[i])
                if (i != arrTripAccelerationInterval.size - 1) {
                    stringBuilder.append(",")
                }
            }
            return stringBuilder.toString()
        }

    /**
     * Keeps the caller's array itself, not a copy, so later increments also show up in the
     * caller's reference.
     */
    fun setArrAccelInterval(arrAccelInterval: IntArray) {
        arrTripAccelerationInterval = arrAccelInterval
    }

    /**
     * Integer.parseInt rejects decimal text such as "1.0". Such a slot is logged and left at 0,
     * while the array is still sized by the token count.
     */
    fun setArrAccelInterval(arrAccelInterval: String) {
        val arrAccelIntervalArr = arrAccelInterval.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripAccelerationInterval = IntArray(arrAccelIntervalArr.size)
        for (i in arrTripAccelerationInterval.indices) {
            try {
                arrTripAccelerationInterval[i] = Integer.parseInt(arrAccelIntervalArr[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }


    /**
     * The braking array follows the same sharing, joining and parsing rules as the acceleration
     * array.
     */
    fun getArrBrakeInterval(): IntArray {
        return arrTripBrakeInterval
    }

    val arrBrakeIntervalAsString: String
        get() {
            val stringBuilder = StringBuilder()
            for (i in arrTripBrakeInterval.indices) {
                stringBuilder.append(arrTripBrakeInterval[i])
                if (i != arrTripBrakeInterval.size - 1) {
                    stringBuilder.append(",")
                }
            }
            return stringBuilder.toString()
        }

    fun setArrBrakeInterval(arrBrakeInterval: IntArray) {
        arrTripBrakeInterval = arrBrakeInterval
    }

    fun setArrBrakeInterval(arrBrakeInterval: String) {
        val arrBrakeIntervalArr = arrBrakeInterval.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripBrakeInterval = IntArray(arrBrakeIntervalArr.size)
        for (i in arrTripBrakeInterval.indices) {
            try {
                arrTripBrakeInterval[i] = Integer.parseInt(arrBrakeIntervalArr[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }


    /**
     * The cornering array follows the same sharing, joining and parsing rules as the acceleration
     * array.
     */
    fun getArrCorneringInterval(): IntArray {
        return arrTripCorneringInterval
    }

    val arrCorneringIntervalAsString: String
        get() {
            val stringBuilder = StringBuilder()
            for (i in arrTripCorneringInterval.indices) {
                stringBuilder.append(arrTripCorneringInterval[i])
                if (i != arrTripCorneringInterval.size - 1) {
                    stringBuilder.append(",")
                }
            }
            return stringBuilder.toString()
        }

    fun setArrCorneringInterval(corneringIntervalRanges: IntArray) {
        arrTripCorneringInterval = corneringIntervalRanges
    }

    fun setArrCorneringInterval(corneringIntervalRanges: String) {
        val arrCorneringIntervalArr = corneringIntervalRanges.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripCorneringInterval = IntArray(arrCorneringIntervalArr.size)
        for (i in arrTripCorneringInterval.indices) {
            try {
                arrTripCorneringInterval[i] = Integer.parseInt(arrCorneringIntervalArr[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }


    /**
     * Same sharing rules as the other arrays. Float.parseFloat in the String setter accepts
     * decimal text, and the joined form prints values such as "0.0".
     */
    fun getArrMilesSpeedRange(): FloatArray {
        return arrTripMilesSpeed
    }

    val arrMilesSpeedRangeAsString: String
        get() {
            val stringBuilder = StringBuilder()
            for (i in arrTripMilesSpeed.indices) {
                stringBuilder.append(arrTripMilesSpeed[i])
                if (i != arrTripMilesSpeed.size - 1) {
                    stringBuilder.append(",")
                }
            }
            return stringBuilder.toString()
        }

    fun setArrMilesSpeedRange(milesSpeedRange: FloatArray) {
        arrTripMilesSpeed = milesSpeedRange
    }

    fun setArrMilesSpeedRange(milesSpeedRange: String) {
        val MilesSpeedRangeArr = milesSpeedRange.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        arrTripMilesSpeed = FloatArray(MilesSpeedRangeArr.size)
        for (i in arrTripMilesSpeed.indices) {
            try {
                arrTripMilesSpeed[i] = java.lang.Float.parseFloat(MilesSpeedRangeArr[i])
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    /**
     * Adds exactly one per call.
     */
    fun increaseSpeedViolationCount(violatedValue: Float) {
        this.speedViolationCount++
    }


    /**
     * Parses text into the typed field. On failure the earlier distance stays and the exception
     * goes to GSLogger. The other String setters below follow the same pattern for their own
     * fields and number types.
     */
    fun setDistance(distance: String) {
        try {
            this.distance = java.lang.Double.parseDouble(distance)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setScore(score: String) {
        try {
            this.score = java.lang.Double.parseDouble(score)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setAccelerationScore(accelerationScore: String) {
        try {
            this.accelerationScore = java.lang.Double.parseDouble(accelerationScore)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setBrakingScore(brakingScore: String) {
        try {
            this.brakingScore = java.lang.Double.parseDouble(brakingScore)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setCorneringScore(corneringScore: String) {
        try {
            this.corneringScore = java.lang.Double.parseDouble(corneringScore)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setSpeedViolationScore(speedRuleViolationScore: String) {
        try {
            this.speedViolationScore = java.lang.Double.parseDouble(speedRuleViolationScore)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setRiskyRouteScore(riskyRouteScore: String) {
        try {
            this.riskyRouteScore = java.lang.Double.parseDouble(riskyRouteScore)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setMaxSpeed(maxSpeed: String) {
        try {
            this.maxSpeed = java.lang.Float.parseFloat(maxSpeed)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setAvgSpeed(avgSpeed: String) {
        try {
            this.avgSpeed = java.lang.Float.parseFloat(avgSpeed)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    /**
     * The parsed text is stored into terminationId; setTerminationType below writes
     * terminationType.
     */
    fun setTerminationId(terminationType: String) {
        try {
            this.terminationId = Integer.parseInt(terminationType)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setTerminationType(terminationType: String) {
        try {
            this.terminationType = Integer.parseInt(terminationType)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * Divides by 1000 and multiplies by the kilometre-to-mile factor, so 5000 gives 3.106855.
     */
    fun getDistanceInMile(): Double {
        return distance / 1000 * 0.621371
    }

    fun calcualteScore() {
        //Do nothing
    }

    /**
     * Builds a multi-line text of selected fields and rebuilds the three interval strings on each
     * call. The final idle-time entry has no trailing newline.
     */
    override fun toString(): String {
        val buffer = StringBuffer()

        buffer.append("Trip Details - \n")
                .append("tripId: " + this.tripId + "\n")
                .append("CustomerId: " + this.customerId + "\n")
                .append("distance: " + this.distance + "\n")
                .append("score: " + this.score + "\n")
                .append("maxSpeed: " + this.maxSpeed + "\n")
                .append("avgSpeed: " + this.avgSpeed + "\n")
                .append("terminationId: " + this.terminationId + "\n")
                .append("terminationType: " + this.terminationType + "\n")
                .append("speedViolationCount: " + this.speedViolationCount + "\n")
                .append("riskScoreCount: " + this.riskyScoreCount + "\n")
                .append("DeletedTrip: " + this.goSafeVersion + "\n")
                .append("DeviceOSVersion: " + this.deviceOSVersion + "\n")
                .append("DeviceName: " + this.deviceName + "\n")
                .append("AppMode: " + this.appMode + "\n")
                .append("isDeletedTrip: " + this.isDeletedTrip + "\n")
                .append("isSubmittedTrip: " + this.isSubmittedTrip + "\n")
                .append("Miles At Over Speed: " + this.milesAtOverSpeed + "\n")
                .append("Duration At Over Speed: " + this.durationAtOverSpeed + "\n")
                .append("isDeletedTrip: " + this.isDeletedTrip + "\n")
                .append("realTimeNotification: " + this.isRealTimeNotification + "\n")
                .append("ArrAccelIntervalAsString:" + this.arrAccelIntervalAsString + "\n")
                .append("Acceleration Score:" + this.accelerationScore + "\n")
                .append("BrakeIntervalAsString:" + this.arrBrakeIntervalAsString + "\n")
                .append("Brake Score:" + this.brakingScore + "\n")
                .append("CorneringIntervalAsString" + this.arrCorneringIntervalAsString + "\n")
                .append("Cornering Score:" + this.corneringScore + "\n")
                .append("TripMilesTimeAsString:" + this.arrTripMilesTimeAsString + "\n")
                .append("Raw Data FileName(): " + this.rawDataFileName + "\n")
                .append("IdleTime: " + this.idleTime)

        return buffer.toString()
    }

    /**
     * Appends in call order and keeps duplicates; clearGPSTrails empties the same list.
     */
    fun addGPSTrail(gpsTrail: GPSTrailBean) {
        this.gpsTrailList.add(gpsTrail)
    }

    fun clearGPSTrails() {
        gpsTrailList.clear()
    }

    /**
     * Goes through the idleTime property setter, so "-30" is stored as 0. Non-numeric text keeps
     * the old value.
     */
    fun setIdleTime(idleTime: String) {
        try {
            this.idleTime = java.lang.Long.parseLong(idleTime)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * Boolean.parseBoolean does not throw. Any text other than "true" in any letter case gives
     * false, so this catch never runs.
     */
    fun setDeletedTrip(isDeletedTrip: String) {
        try {
            this.isDeletedTrip = java.lang.Boolean.parseBoolean(isDeletedTrip)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    fun setMilesAtOverSpeed(milesAtOverSpeed: String) {
        try {
            this.milesAtOverSpeed = java.lang.Float.parseFloat(milesAtOverSpeed)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setDurationAtOverSpeed(durationAtOverSpeed: String) {
        try {
            this.durationAtOverSpeed = java.lang.Long.parseLong(durationAtOverSpeed)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setRealTimeNotification(realTimeNotification: String) {
        try {
            this.isRealTimeNotification = java.lang.Boolean.parseBoolean(realTimeNotification)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setRiskyScoreCount(riskScoreCount: String) {
        try {
            this.riskyScoreCount = Integer.parseInt(riskScoreCount)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    /**
     * The thresholds rise from FIRST to FIFTH. The first bin is closed at both ends and the later
     * bins are open below and closed above. For example, a reading exactly at
     * ACCELERATION_SECOND_RANGE goes into the first bin. Readings below ACCELERATION_FIRST_RANGE
     * are not counted, and anything above FIFTH lands in the last bin.
     */
    fun increaseAccelerationCount(acceleration: Float) {
        if (acceleration >= GSEventsBuildSettings.ACCELERATION_FIRST_RANGE && acceleration <= GSEventsBuildSettings.ACCELERATION_SECOND_RANGE) {
            arrTripAccelerationInterval[GSEventsBuildSettings.ACCELERATION_FIRST_RANGE_COUNT]++
        } else if (acceleration > GSEventsBuildSettings.ACCELERATION_SECOND_RANGE && acceleration <= GSEventsBuildSettings.ACCELERATION_THIRD_RANGE) {
            arrTripAccelerationInterval[GSEventsBuildSettings.ACCELERATION_SECOND_RANGE_COUNT]++
        } else if (acceleration > GSEventsBuildSettings.ACCELERATION_THIRD_RANGE && acceleration <= GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE) {
            arrTripAccelerationInterval[GSEventsBuildSettings.ACCELERATION_THIRD_RANGE_COUNT]++
        } else if (acceleration > GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE && acceleration <= GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            arrTripAccelerationInterval[GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE_COUNT]++
        } else if (acceleration > GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            arrTripAccelerationInterval[GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE_COUNT]++
        }
    }

    /**
     * Sums every slot whatever the array length, so an empty array gives 0.
     */
    fun getAccelerationCount(): Int {
        var totalAccelerationCount = 0
        for (i in arrTripAccelerationInterval.indices) {
            totalAccelerationCount += arrTripAccelerationInterval[i]
        }
        return totalAccelerationCount
    }

    /**
     * The comparisons run downward: the first bin takes values from BRAKING_SECOND_RANGE up to
     * BRAKING_FIRST_RANGE, both included. Each later bin lies below the previous threshold, and
     * anything under FIFTH goes to the last bin. Readings above BRAKING_FIRST_RANGE are not
     * counted.
     */
    fun increaseBrakingCount(braking: Float) {
        if (braking <= GSEventsBuildSettings.BRAKING_FIRST_RANGE && braking >= GSEventsBuildSettings.BRAKING_SECOND_RANGE) {
            arrTripBrakeInterval[GSEventsBuildSettings.BRAKING_FIRST_RANGE_COUNT]++
        } else if (braking < GSEventsBuildSettings.BRAKING_SECOND_RANGE && braking >= GSEventsBuildSettings.BRAKING_THIRD_RANGE) {
            arrTripBrakeInterval[GSEventsBuildSettings.BRAKING_SECOND_RANGE_COUNT]++
        } else if (braking < GSEventsBuildSettings.BRAKING_THIRD_RANGE && braking >= GSEventsBuildSettings.BRAKING_FOURTH_RANGE) {
            arrTripBrakeInterval[GSEventsBuildSettings.BRAKING_THIRD_RANGE_COUNT]++
        } else if (braking < GSEventsBuildSettings.BRAKING_FOURTH_RANGE && braking >= GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            arrTripBrakeInterval[GSEventsBuildSettings.BRAKING_FOURTH_RANGE_COUNT]++
        } else if (braking < GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            arrTripBrakeInterval[GSEventsBuildSettings.BRAKING_FIFTH_RANGE_COUNT]++
        }

    }

    /**
     * Total of all braking slots, found the same way as the acceleration total.
     */
    fun getBrakingCount(): Int {
        var totalBrakeCount = 0
        for (i in arrTripBrakeInterval.indices) {
            totalBrakeCount += arrTripBrakeInterval[i]
        }
        return totalBrakeCount
    }

    /**
     * Logs the raw value, then bins its magnitude. Unlike acceleration, the first three bins are
     * closed below and open above, so a value exactly at CORNERING_SECOND_RANGE goes into the
     * second bin. The fourth bin includes CORNERING_FIFTH_RANGE itself, and only values above it
     * reach the fifth.
     */
    fun increaseCorneringCount(cornering: Float) {
        GSLogger.showLog("DrivingEngine  >> Cornering value :" + cornering)
        var cornering = cornering

        // Taking the absolute value puts readings of -x and x into the same bin.
        cornering = Math.abs(cornering)
        if (cornering >= GSEventsBuildSettings.CORNERING_FIRST_RANGE && cornering < GSEventsBuildSettings.CORNERING_SECOND_RANGE) {
            GSLogger.showLog("DrivingEngine  >> Increasing count of 1st range")
            arrTripCorneringInterval[GSEventsBuildSettings.CORNERING_FIRST_RANGE_COUNT]++
        } else if (cornering >= GSEventsBuildSettings.CORNERING_SECOND_RANGE && cornering < GSEventsBuildSettings.CORNERING_THIRD_RANGE) {
            GSLogger.showLog("DrivingEngine  >> Increasing count of 2nd range")
            arrTripCorneringInterval[GSEventsBuildSettings.CORNERING_SECOND_RANGE_COUNT]++
        } else if (cornering >= GSEventsBuildSettings.CORNERING_THIRD_RANGE && cornering < GSEventsBuildSettings.CORNERING_FOURTH_RANGE) {
            GSLogger.showLog("DrivingEngine  >> Increasing count of 3rd range")
            arrTripCorneringInterval[GSEventsBuildSettings.CORNERING_THIRD_RANGE_COUNT]++
        } else if (cornering >= GSEventsBuildSettings.CORNERING_FOURTH_RANGE && cornering <= GSEventsBuildSettings.CORNERING_FIFTH_RANGE) {
            GSLogger.showLog("DrivingEngine  >> Increasing count of 4th range")
            arrTripCorneringInterval[GSEventsBuildSettings.CORNERING_FOURTH_RANGE_COUNT]++
        } else if (cornering > GSEventsBuildSettings.CORNERING_FIFTH_RANGE) {
            GSLogger.showLog("DrivingEngine  >> Increasing count of 5th range")
            arrTripCorneringInterval[GSEventsBuildSettings.CORNERING_FIFTH_RANGE_COUNT]++
        }
        // Runs after every call, including calls where the value fell below the first threshold
        // and nothing was counted.
        GSLogger.showLog("DrivingEngine  >> cornering Array :" + DEUtilities.convertIntArrayToString(arrTripCorneringInterval))
    }

    /**
     * Total of all cornering slots, found the same way.
     */
    fun getCorneringCount(): Int {
        var totalcorneringcount = 0
        for (i in arrTripCorneringInterval.indices) {
            totalcorneringcount += arrTripCorneringInterval[i]
        }
        return totalcorneringcount
    }


    /**
     * Stores the string as given, with no splitting or checking.
     */
    fun setchildTripIds(childTrips: String) {
        this.childTripIds = childTrips
    }

    fun getchildTripIds(): String {
        return this.childTripIds
    }


    fun setIsDummyTrip(IsDummyTrip: Boolean) {
        this.isDummyTrip = IsDummyTrip
    }

    // Ratio of the given idle time to the trip duration in seconds, kept only when the duration is known
    fun setIdleTimeByTripTime(idleTime: Long) {
        // Location.time is in milliseconds. Integer division by 1000 cuts the duration to whole
        // seconds: with a start of 1000 ms and an end of 601500 ms, tripTime is 600.
        val tripTime: Long
        if (endLocation != null && startLocation != null) {
            tripTime = (endLocation!!.time - startLocation!!.time) / 1000
        } else {
            tripTime = 0L
        }
        // Skips the division when the duration is zero, including trips shorter than one second. A
        // gap of 800 ms gives 0, so the ratio keeps its previous value.
        if (tripTime != 0L) {
            // With 120 idle seconds over a 600-second trip, the stored ratio is 0.2.
            idleTimeByTripTime = idleTime.toDouble() / tripTime
        }
    }

    companion object {

        private val serialVersionUID = 1L
        private val TAG = "DwTripBean"
    }

}
