/*
 * Merges two consecutive trips into one stitched trip and rescores it. CreateStitchedTripBean
 * reads both trips' GPS trails from DbEngine and joins them through mergeTrips, which fills the
 * time gap with interpolated points. It then combines the trip fields by summing, taking maxima or
 * weighting, and calls calculateStichedTripScore. That method keeps only trails marked "N" and
 * runs them through calculateMaximumAcceleration and getStdVelocity, which share speedList and the
 * previous-speed fields. It passes the combined totals to GSCalculateTripScore and stores the
 * merged trails under the stitched id. Some running fields carry over between calls on one
 * instance.
 */
package com.tcs.mobility.gosafe.framework.tripStitching.kotlin

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.GPSTrailBean
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.gstripvalidator.kotlin.TripValidator
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin.GSCalculateTripScore
import com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin.GSTripScoreParameterValues
import com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin.GSTripScoreResultVal
import com.tcs.mobility.gosafe.scoringlibrary.utils.kotlin.SpeedinDurationListener
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

/**
 * This class constitutes the methods required to stitch two consecutive trips.
 */
class TripStitcher(internal var contxt: Context,
                   internal var mSpeedingDurationListener: SpeedinDurationListener) {

    /**
     * Set by CreateStitchedTripBean before anything reads them; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var tripOne: TripBean
    internal lateinit var tripTwo: TripBean
    /**
     * Replaced on each scoring run with the converted, non-interpolated trails and handed to the
     * score calculator as its GPS list.
     */
    internal var gpsTrails = ArrayList<GPSTrailBean>()

    /**
     * Running totals copied from the two trips during scoring and written back to the stitched
     * trip; decelerationTotal is also added to inside calculateAcceleration.
     */
    private var totalHighwayTime: Double = 0.toDouble()
    private var totalnonHighwayTime: Double = 0.toDouble()
    private var decelerationTotal: Double = 0.toDouble()
    /**
     * Speed and time of the last point seen by calculateMaximumAcceleration; they are not reset
     * between scoring runs, so a second run on the same instance starts by comparing against the
     * previous run's last point.
     */
    private var previousSpeed: Float = 0.toFloat()

    private var totalhighwaydistance: Double = 0.toDouble()
    private var totalnonhighwaydistance: Double = 0.toDouble()
    private var tripduration: Double = 0.toDouble()
    private var previousTime: Long = 0

    /**
     * These stay at their current value unless the matching combined time is positive (highway
     * averages), or the highway time and duration are both positive (percentage).
     */
    private var avgSpeedHighway: Double = 0.toDouble()
    private var avgSpeedNonHighway: Double = 0.toDouble()
    private var percentageHighway: Double = 0.toDouble()

    private var highwayCount: Int = 0
    private var nonHighwayCount: Int = 0
    private var highwaySpeed: Float = 0.toFloat()
    private var nonHighwaySpeed: Float = 0.toFloat()
    private var maximumAcceleration: Float = 0.toFloat()
    private var totalSpeed: Float = 0.toFloat()
    /**
     * Positive corrected speeds of the scored trail, stored as strings; getStdVelocity reads this
     * list, so it has to be filled before that call.
     */
    private val speedList = ArrayList<String>()
    private var numberOfLocationUpdates: Int = 0

    companion object {

        private val MINIMUM_SPEED_TO_BE_HIGHWAY = 50

        /**
         * Adds the arrays element by element, sized by the first array: extra entries in the
         * second are ignored, and a shorter second array throws ArrayIndexOutOfBoundsException.
         * For example, [1.0, 2.0] and [3.0, 4.0] give [4.0, 6.0].
         */
        fun join(tripOneArray: DoubleArray, tripTwoArray: DoubleArray): DoubleArray {

            val result = DoubleArray(tripOneArray.size)
            for (i in result.indices) {
                result[i] = tripOneArray[i].plus(tripTwoArray[i])
            }
            return result
        }

        /**
         * Same element-wise sum for integers: [2, 5] and [1, 1] give [3, 6].
         */
        fun join(tripOneArray: IntArray, tripTwoArray: IntArray): IntArray {

            val result = IntArray(tripOneArray.size)
            for (i in result.indices) {
                result[i] = tripOneArray[i].plus(tripTwoArray[i])
            }
            return result
        }

        /**
         * Same element-wise sum for floats, again sized by the first array.
         */
        fun join(tripOneArray: FloatArray, tripTwoArray: FloatArray): FloatArray {

            val result = FloatArray(tripOneArray.size)
            for (i in result.indices) {
                result[i] = tripOneArray[i].plus(tripTwoArray[i])
            }
            return result
        }
    }

    /**
     * Stitching the gps trails of trip1 and trip2 together and filling in the
     * interpolated trails between the stitch points.
     *
     * @param stitchedTripId
     * @param gpxList_first
     * @param gpxList_second
     * @return Stitched list of GPS data.
     */
    fun mergeTrips(stitchedTripId: String, gpxList_first: List<GPSTrailDBBean>?,
                   gpxList_second: List<GPSTrailDBBean>?): List<GPSTrailDBBean>? {

        // Without trip one's trails, trip two's list comes back unchanged; past this point a null
        // second list makes the !! below throw NullPointerException.
        if (gpxList_first == null) {
            return gpxList_second
        }

        // A copy, so the caller's first list is not grown; the beans of the second list, however,
        // are renumbered in place further down.
        val newGpxList_first: MutableList<GPSTrailDBBean> = ArrayList(gpxList_first)

        //end time of trip1 in seconds
        val endTimeOfTrip1 = gpxList_first.get(gpxList_first.size - 1).time / 1000
        //start time of trip2 in seconds
        val startTimeOfTrip2 = gpxList_second!!.get(0).time / 1000

        // i is the time given to each interpolated point, starting at trip one's last time divided
        // by 1000 and rising by one per step.
        var i = endTimeOfTrip1

        // Whole seconds between trip one's last point and trip two's first: for example, 1003
        // minus 1000 gives 3.
        val diff = startTimeOfTrip2 - endTimeOfTrip1

        // With a gap of one second or less, trip two's points are renumbered and appended with no
        // interpolated points.
        if (diff <= 1) {
            // Numbering continues from one past trip one's size, so with a first list of 5 points
            // trip two's points become 6, 7 and so on.
            var n = newGpxList_first.size + 1
            for (beanTwo in gpxList_second) {
                beanTwo.ID = n
                beanTwo.index = n
                n++
            }
            newGpxList_first.addAll(gpxList_second)
            return newGpxList_first
        }

        val previousValue = gpxList_first.get(gpxList_first.size - 1).speed
        // Speed step per second along a straight line from trip one's last speed to trip two's
        // first: speeds 10 and 16 with a gap of 3 give a step of 2.
        val span = (gpxList_second.get(0).speed - previousValue) / diff

        val list = mutableListOf<GPSTrailDBBean>()
        var nextId = gpxList_first.size + 1
        var p = 0L
        // Runs for p = 0 through diff inclusive, so diff + 1 points are made; in the example their
        // speeds are 10, 12, 14 and 16, matching both ends.
        while (p <= diff) {
            val interpolatedSpeed = previousValue + p * span
            val bean = createInterPolatedTrail(gpxList_first.get(gpxList_first.size - 1), i, interpolatedSpeed, if (p.equals(0)) "N" else "Y")
            // Interpolated points take the IDs straight after trip one's last point, for example 6
            // to 9 for a 5-point first list and a 3-second gap.
            bean.index = nextId
            bean.ID = nextId
            list.add(bean)
            ++nextId
            ++i
            ++p
        }

        newGpxList_first.addAll(list) // interpolated list betwen start and the time gap.

        // Counted after the interpolated points are added, so trip two continues the sequence,
        // starting at 10 in that example.
        var k = newGpxList_first.size + 1

        for (beanTwo in gpxList_second) {
            beanTwo.ID = k
            beanTwo.index = k
            k++
        }

        newGpxList_first.addAll(gpxList_second)

        return newGpxList_first
    }

    /**
     * Creates interpolated trail bean.
     * @param gpsTrailDBBean
     * @param oldTime
     * @param intrpSpeed
     * @param interPolatedFlag
     * @return Interpolated trail bean.
     */
    private fun createInterPolatedTrail(gpsTrailDBBean: GPSTrailDBBean, oldTime: Long, intrpSpeed: Float, interPolatedFlag: String): GPSTrailDBBean {
        // Every copied field comes from trip one's last point, so interpolated points sit at its
        // position with only time and speed changed; the !! on latitude and longitude throw when
        // either is null.
        val bean = GPSTrailDBBean()
        bean.accuracy = gpsTrailDBBean.accuracy
        bean.altitude = gpsTrailDBBean.altitude
        bean.correctedSpeed = (gpsTrailDBBean.correctedSpeed)
        bean.course = gpsTrailDBBean.course
        bean.eventFlag = gpsTrailDBBean.eventFlag
        bean.eventID = gpsTrailDBBean.eventID
        bean.time = oldTime
        bean.speed = intrpSpeed
        bean.latitude = gpsTrailDBBean.latitude!!
        bean.longitude = gpsTrailDBBean.longitude!!
        // Marking the point "Y" keeps it out of calculateStichedTripScore, which scores only "N"
        // points, while insertGPSTrails still stores it with the rest.
        bean.noiseIndicator = "Y"
        return bean
    }

    /**
     * Stitching together two consecutive trips. Smart approach to recalculate the various parametes of the stitched trips
     * @param tripone
     * @param triptwo
     * @return Stitied trip.
     */
    fun CreateStitchedTripBean(tripone: TripBean, triptwo: TripBean): TripBean {
        tripOne = tripone
        tripTwo = triptwo

        DbEngine.getInstance(contxt)!!.setEvents(tripOne)

        val stitchedTrip = TripBean()

        // A fresh trip gets the suffix "S", so "123" becomes "123S"; an already stitched trip
        // keeps its id, so stitching again extends the same record instead of producing "123SS".
        if (!tripOne.getIsStitchedTrip())
            stitchedTrip.tripId = tripOne.tripId + "S"
        else
            stitchedTrip.tripId = tripOne.tripId!!

        stitchedTrip.customerId = tripOne.customerId!!

        val stitchedTripId = stitchedTrip.tripId!!
        // Trip one's trails are read before the delete below, which targets the same id the
        // stitched trip will be saved under.
        val fgpsList = DbEngine.getInstance(contxt)!!.getAllGPSTrails(tripOne.tripId!!)
        val sgpsList = mergeTrips(stitchedTripId, fgpsList, DbEngine.getInstance(contxt)!!.getAllGPSTrails(tripTwo.tripId!!))

        if (tripOne.getIsStitchedTrip()) {
            DbEngine.getInstance(contxt)!!.deleteTrip(tripOne.tripId!!)
        }

        stitchedTrip.startTime = tripOne.startTime
        stitchedTrip.endTime = tripTwo.endTime
        // Spans from trip one's start to trip two's end, so the gap between the trips counts
        // toward the duration.
        stitchedTrip.tripDuration = tripTwo.endTime - (tripOne.startTime)

        // The idle distance from trip one's end location to trip two's start is scaled by 1609.34,
        // the number of metres in a mile, so 0.5 becomes 804.67 and is added to both trips' own
        // distances.
        val core = TripValidator(contxt)
        // idle distance between the two trips in metres
        val idleDistance = (core.getIdleDistance(tripOne.endLocation!!, tripTwo.startLocation!!) * 1609.34)
        stitchedTrip.distance = tripOne.distance + tripTwo.distance + idleDistance

        GSLogger.savePseudoLog("SCORING STITCH ", "calculateTripScore", "tripScoreParameterValues => $idleDistance", true)

        // Stores the build's speed limit under a key built from the stitched id, for example
        // "123Sspeedlimitthreshold".
        PreferencesManager.newInstance(contxt).setFloatValue(stitchedTrip.tripId + "speedlimitthreshold",
                GSEventsBuildSettings.SPEED_LIMIT)

        // merged tripOne and tripTwo eventlist and assiging to stitchedTripBean: copies under the
        // stitched trip's id, so the two trips keep their own events
        val eventlistone: MutableList<EventBean> = ((tripOne.eventList ?: listOf()) + (tripTwo.eventList ?: listOf()))
                .map { Gson().fromJson(Gson().toJson(it), EventBean::class.java).apply { tripID = stitchedTripId } }.toMutableList()

        stitchedTrip.eventList = eventlistone

        // Counts the copied events of both trips, so 3 and 2 events give 5.
        stitchedTrip.eventCount = eventlistone.size

        // assiging max speed as having highest of speed in both trips
        stitchedTrip.setMaxSpeed(java.lang.Math.max(tripOne
                .getMaxSpeed(), tripTwo.getMaxSpeed()))

        // Example for the weighting below: 30 over a duration of 600 and 60 over 300 give (18000 +
        // 18000) / 900 = 40.
        val avgspdone = tripOne.avgSpeed
        val avgspdtwo = tripTwo.avgSpeed
        // Each trip's average is weighted by that trip's duration.
        stitchedTrip.avgSpeed = (avgspdone * tripOne.tripDuration + avgspdtwo * tripTwo.tripDuration) /
                (tripOne.tripDuration + tripTwo.tripDuration)

        stitchedTrip.startLocationAddress = tripOne.startLocationAddress!!
        stitchedTrip.endLocationAddress = tripTwo.endLocationAddress!!
        stitchedTrip.startLocation = tripOne.startLocation!!
        stitchedTrip.endLocation = tripTwo.endLocation!!
        // Termination, stop reason, raw data file, notification flag, end battery level and
        // posted-speed status come from trip two, which ends the stitched trip; identity, device
        // and start fields come from trip one.
        stitchedTrip.terminationId = tripTwo.terminationId
        stitchedTrip.terminationType = tripTwo.terminationType
        stitchedTrip.speedViolationCount = tripTwo.speedViolationCount
                .plus(tripOne.speedViolationCount)

        stitchedTrip.riskyScoreCount = tripTwo.riskyScoreCount.plus(tripOne.riskyScoreCount)

        // arrays added
        stitchedTrip.setArrTripMilesTime(mergeArray(tripOne.getArrTripMilesTime()!!, tripTwo.getArrTripMilesTime()!!))

        // Each interval array is summed slot by slot through mergeArray, so trip two's arrays need
        // at least trip one's length.
        stitchedTrip.setArrAccelInterval(mergeArray(tripOne.getArrAccelInterval(), tripTwo.getArrAccelInterval()))

        stitchedTrip.setArrBrakeInterval(mergeArray(tripOne.getArrBrakeInterval(), tripTwo.getArrBrakeInterval()))

        stitchedTrip.setArrCorneringInterval(mergeArray(tripOne.getArrCorneringInterval(), tripTwo.getArrCorneringInterval()))

        stitchedTrip.setArrMilesSpeedRange(mergeArray(tripOne.getArrMilesSpeedRange(), tripTwo.getArrMilesSpeedRange()))

        // The stitched trip starts unsubmitted and not deleted, whatever the state of the two
        // source trips.
        stitchedTrip.setSubmittedTrip("0")
        stitchedTrip.setDeletedTrip("false")
        stitchedTrip.setIdleTime(tripOne.getIdleTime()
                .plus(tripTwo.getIdleTime()))

        stitchedTrip.goSafeVersion = tripOne.goSafeVersion!!
        stitchedTrip.os = tripOne.os!!
        stitchedTrip.deviceOSVersion = tripOne.deviceOSVersion!!
        stitchedTrip.deviceName = tripOne.deviceName!!

        stitchedTrip.appMode = tripOne.appMode!!

        stitchedTrip.milesAtOverSpeed = tripOne
                .milesAtOverSpeed + tripTwo
                .milesAtOverSpeed

        // Over-speed miles and over-speed durations are both summed. For example, 40 and 60 give
        // 100.
        stitchedTrip.durationAtOverSpeed = (tripOne
                .durationAtOverSpeed + tripTwo
                .durationAtOverSpeed)

        stitchedTrip.setRealTimeNotification(tripTwo.isRealTimeNotification())

        stitchedTrip.rawDataFileName = tripTwo.rawDataFileName!!

        stitchedTrip.batteryLevelAtTripStart = tripOne.batteryLevelAtTripStart
        stitchedTrip.batteryLevelAtTripEnd = tripTwo.batteryLevelAtTripEnd

        stitchedTrip.postedSpeedLimitStatus = tripTwo.postedSpeedLimitStatus
        // Reset to 0 rather than copied from either trip.
        stitchedTrip.postedSpeedLimitReceivedStatus = 0

        stitchedTrip.setStopReason(tripTwo.getStopReason()!!)

        stitchedTrip.setIsDummyTrip(false)
        stitchedTrip.setIsStitchedTrip(true)

        // creating child TripIDs
        if (tripOne.getchildTripIds() != null && tripOne.getchildTripIds()!!.length >= 3) {
            // When trip one already carries child ids of at least three characters and has been
            // submitted, childTripIds restarts as "trip one,trip two" while childTripIdsList keeps
            // growing. Otherwise both append trip two, so "123,124" plus trip "125" gives
            // "123,124,125".
            if (tripOne.isSubmittedTrip == 1) {
                stitchedTrip.setchildTripIds(tripOne.tripId + "," + tripTwo.tripId)
                stitchedTrip.childTripIdsList = tripOne
                        .childTripIdsList + "," + tripTwo.tripId
            } else {
                stitchedTrip.setchildTripIds(tripOne
                        .getchildTripIds() + "," + tripTwo
                        .tripId)
                stitchedTrip.childTripIdsList = tripOne
                        .childTripIdsList + "," + tripTwo.tripId
            }
        } else {
            // With no earlier children, both fields start as the two trip ids joined by a comma,
            // for example "123,124".
            stitchedTrip.setchildTripIds(tripOne.tripId + "," + tripTwo.tripId)
            stitchedTrip.childTripIdsList = tripOne.tripId + "," + tripTwo.tripId
        }

        // Distracted driving
        if (stitchedTrip.eventList != null) {
            if (stitchedTrip.eventList!!.size > 0) {
                for (bean in stitchedTrip.eventList!!) {
                    // Event types 20 to 23 inclusive mark the trip as distracted; the loop stops
                    // at the first match.
                    if (bean.eventType >= 20 && bean.eventType <= 23) {
                        stitchedTrip.isDistractedTrip = true
                        break
                    }
                }
            }
        }

        // Scoring fills the score fields, writes back the combined totals and saves the merged
        // trails, so the returned bean is complete only after this call; sgpsList!! throws when
        // both trail lists were null.
        calculateStichedTripScore(tripOne, tripTwo, stitchedTrip, sgpsList!!)

        return stitchedTrip
    }

    /**
     * Calculates the score of the stitched trip from both trips and the merged gps trails,
     * and stores the merged gps trails for the stitched trip.
     * @param tripOne
     * @param tripTwo
     * @param stichedTrip
     * @param gpstrails
     */
    private fun calculateStichedTripScore(tripOne: TripBean, tripTwo: TripBean,
         stichedTrip: TripBean, gpstrails:
                                    List<GPSTrailDBBean>) {

        // Keeps only "N" points, ignoring case, which drops the interpolated points made by
        // mergeTrips.
        var gpstrailslist = ArrayList<GPSTrailDBBean>()
        for (gpsBean in gpstrails) {
            if (gpsBean.noiseIndicator.equals("N", true)) {
                gpstrailslist.add(gpsBean)
            }
        }

        this.gpsTrails = convertDBtoGPStrails(gpstrailslist)

        // Reset before the loop so a maximum or speeds from an earlier stitch do not leak into
        // this one.
        this.maximumAcceleration = 0f
        this.speedList.clear()

        for ((i, bean) in this.gpsTrails.withIndex()) {
            var flag = "Y"
            var speedInMph = bean.correctedSpeed.toDouble()

            // Every kept point is "N", so from the second point on the flag is "N"; the first
            // point gets "Y" and only records its speed and time.
            if (i > 0)
                flag = gpstrailslist.get(i - 1).noiseIndicator!!

            calculateMaximumAcceleration(bean, flag)
            this.totalSpeed += speedInMph.toFloat()
            // Only positive speeds enter speedList, so stops do not pull down the average or the
            // deviation.
            if (speedInMph > 0)
                this.speedList.add(speedInMph.toString())
        }

        // The combined highway speed is distance over time across both trips: 20 and 10 over times
        // of 0.3 and 0.2 give 30 / 0.5 = 60. With a combined time of 0 the field keeps its
        // previous value.
        if (tripOne.totalHighwayTime + tripTwo.totalHighwayTime > 0) {
            avgSpeedHighway = (tripOne.totalHighwayDistance + tripTwo.totalHighwayDistance) / (tripOne.totalHighwayTime + tripTwo.totalHighwayTime)
        }

        if (tripOne.totalNonHighwayTime + tripTwo.totalNonHighwayTime > 0) {
            avgSpeedNonHighway = (tripOne.totalNonHighwayDistance + tripTwo.totalNonHighwayDistance) / (tripOne.totalNonHighwayTime + tripTwo.totalNonHighwayTime)
        }

        this.totalHighwayTime = tripOne.totalHighwayTime + tripTwo.totalHighwayTime
        this.totalnonHighwayTime = tripOne.totalNonHighwayTime + tripTwo.totalNonHighwayTime
        this.decelerationTotal = tripOne.totalDecelerationTime + tripTwo.totalDecelerationTime
        this.totalhighwaydistance = tripOne.totalHighwayDistance + tripTwo.totalHighwayDistance
        this.totalnonhighwaydistance = tripOne.totalNonHighwayDistance + tripTwo.totalNonHighwayDistance

        // The two trips' scoring durations, not the wall-clock span set on the trip bean, divide
        // the deceleration and idle times below.
        this.tripduration = tripOne.scoringTotalTime + tripTwo.scoringTotalTime

        var avgspeed = 0.0
        for (i in 0 until speedList.size) {
            try {
                avgspeed += speedList.get(i).toDouble()
            } catch (e: Exception) {

            }
        }

        // Mean of the positive speeds only; an empty speedList gives 0 / 0, which is NaN for
        // doubles.
        avgspeed = avgspeed / speedList.size

        GSLogger.savePseudoLog("SCORING STITCH ", "calculateTripScore", "tripScoreParameterValues => avgSpeed$avgspeed", true)

        // This has to follow the average, since getStdVelocity measures the spread around it over
        // the same speedList.
        var std = getStdVelocity(avgspeed)

        // Ratios of the combined deceleration time and the stitched idle time to the combined
        // scoring time: 60 over 600 gives 0.1.
        var decelerationTimeByTotalTime = (this.decelerationTotal / this.tripduration)
        var idletimebytriptime = (stichedTrip.getIdleTime() / this.tripduration)

        if ((this.totalHighwayTime != 0.0) && this.tripduration > 0)
            // Fraction of scoring time spent on highways: 300 of 1200 gives 0.25.
            this.percentageHighway = this.totalHighwayTime / this.tripduration

        val tripScoreParameterValues = GSTripScoreParameterValues()
        tripScoreParameterValues.gpsList = (gpsTrails)
        tripScoreParameterValues.accelerationCount = (stichedTrip.getAccelerationCount())
        tripScoreParameterValues.arrTripAccelerationInterval = (stichedTrip.getArrAccelInterval())
        tripScoreParameterValues.brakeCount = (stichedTrip.getBrakingCount())
        tripScoreParameterValues.arrTripBrakeInterval = (stichedTrip.getArrBrakeInterval())
        tripScoreParameterValues.corneringCount = (stichedTrip.getCorneringCount())
        tripScoreParameterValues.arrTripCorneringInterval = (stichedTrip.getArrCorneringInterval())
        tripScoreParameterValues.milesArray = (stichedTrip.getArrTripMilesTime()!!)
        tripScoreParameterValues.speedCount = (stichedTrip.speedViolationCount)
        tripScoreParameterValues.arrTripSpeedingInterval = (stichedTrip.getArrMilesSpeedRange())
        tripScoreParameterValues.maxSpeed = (stichedTrip.getMaxSpeed().toDouble())
        tripScoreParameterValues.averageSpeed = (avgspeed)
        tripScoreParameterValues.idleTimeByTripTime = (idletimebytriptime)
        tripScoreParameterValues.maxAcceleration = (maximumAcceleration)
        tripScoreParameterValues.stdVelocity = (std)
        tripScoreParameterValues.decelerationTimeByTotalTime = (decelerationTimeByTotalTime)
        tripScoreParameterValues.avgSpeedHighway = (avgSpeedHighway)
        tripScoreParameterValues.avgSpeedNonHighway = (avgSpeedNonHighway)
        tripScoreParameterValues.percentageHighway = (percentageHighway)
        tripScoreParameterValues.duration = (stichedTrip.tripDuration)
        tripScoreParameterValues.idleTime = (stichedTrip.getIdleTime())

        // Building the log line is guarded, so a failure there only logs a message and scoring
        // continues.
        try {
            GSLogger.savePseudoLog("SCORING STITCH ", "calculateTripScore",
                    "tripScoreParameterValues => tripid " + stichedTrip.tripId + "total distance of gpstrials" + this.tripduration
                            + " highwayCount : " + highwayCount + "  nonHighwayCount : " + nonHighwayCount + "  speedListCount : " + speedList.size
                            + "  avgSpeed : " + avgspeed + "  totalHighwayTime : " + this.totalHighwayTime + "  totalNonHighwayTime : " + this.totalnonHighwayTime
                            + " totalNonHighwayDistance : " + this.totalnonhighwaydistance + "  totalHighwayDistance : " + this.totalhighwaydistance
                            + "  std : " + std + "  maxspeed : " + Math.max(tripOne.getMaxSpeed(), tripTwo.getMaxSpeed())
                            + "  maxacceleration : " + maximumAcceleration + "  avgSpeedHighway : " + avgSpeedHighway
                            + "  IDLETime : " + stichedTrip.getIdleTime() + " decelarationtimebytotaltime : " + decelerationTimeByTotalTime
                            + " standarddeviationvelocity : " + std + "  avgSpeedNonHighway : " + avgSpeedNonHighway, true)
        } catch (e: Exception) {
            GSLogger.savePseudoLog("SCORING STITCH", "calculateTripScore", "printing values failed" + e.message, true)
        }

        val gSCalculateScore = GSCalculateTripScore(contxt)
        // The calculator receives the listener passed to this class along with the parameters.
        val tripScoreResult: GSTripScoreResultVal = gSCalculateScore.tripScoreValue(tripScoreParameterValues,
                mSpeedingDurationListener)
        stichedTrip.accelerationScore = (tripScoreResult
                .accelerationScore)
        stichedTrip.brakingScore = (tripScoreResult.brakeScore)
        stichedTrip.corneringScore = (tripScoreResult
                .corneringScore)
        stichedTrip.speedViolationScore = (tripScoreResult
                .overSpeedScore)
        stichedTrip.score = (tripScoreResult.totalScore)

        // Combined totals are written back so that a later stitch onto this trip can add to them
        // in turn.
        stichedTrip.scoringTotalTime = (this.tripduration)
        stichedTrip.totalDecelerationTime = (this.decelerationTotal)
        stichedTrip.totalHighwayDistance = (this.totalhighwaydistance)
        stichedTrip.totalNonHighwayDistance = (this.totalnonhighwaydistance)
        stichedTrip.totalNonHighwayTime = (this.totalnonHighwayTime)
        stichedTrip.totalHighwayTime = (this.totalHighwayTime)
        // Stores the full merged list, interpolated points included, under the stitched trip's id.
        DbEngine.getInstance(contxt)!!.insertGPSTrails(gpstrails, stichedTrip.tripId!!)
    }

    /**
     * Calculate the standard deviation for velocity of a trip.
     * @param avg average speed
     * @return standard deviation of the collected speeds
     */
    fun getStdVelocity(avg: Double): Double {
        // Population standard deviation of speedList around avg: speeds 10, 20 and 30 with avg 20
        // give a sum of 200, a variance of 66.67 and a deviation of 8.16.
        var avgSpeed = avg
        // for filtered out gps trails to calculate std and avg speed
        var sum = 0.0

        for (i in 0 until speedList.size) {
            var diff = speedList.get(i).toDouble()
            diff -= avgSpeed
            diff = Math.pow(diff, 2.0)
            sum += diff
        }

        GSLogger.savePseudoLog("SCORING STITCH ", "calculateTripScore", "tripScoreParameterValues => sum" + sum, true)
        // Divides by the count, not count minus one; an empty list gives NaN here.
        var variance = sum / this.speedList.size

        GSLogger.savePseudoLog("SCORING STITCH ", "calculateTripScore", "tripScoreParameterValues => variance" + variance, true)

        var std = 0.0
        if (variance != 0.0)
            std = Math.sqrt(variance)

        return std
    }

    /**
     * Calculates maximum acceleration from the stream of the gps trails.
     * @param gpsTrailBean
     * @param flag
     */
    private fun calculateMaximumAcceleration(gpsTrailBean: GPSTrailBean,
                                             flag: String) {

        // Skipped when the previous speed is 0 or the point is not flagged "N"; the previous
        // values are updated in every case, so the next point compares with this one.
        if (previousSpeed != 0f && flag == "N") {
            val acc = calculateAcceleration(gpsTrailBean.correctedSpeed,
                    previousSpeed, gpsTrailBean.time, previousTime)

            // Keeps the largest speed rise between consecutive points, so 20 followed by 25 gives
            // 5.
            if (acc > this.maximumAcceleration) {
                this.maximumAcceleration = acc
            }
        }
        this.previousSpeed = gpsTrailBean.correctedSpeed
        this.previousTime = gpsTrailBean.time
    }

    /**
     * Calculates acceleration from the stream of the gps trails.
     * @param currentSpeed
     * @param previousSpeed
     * @param currentTime
     * @param previousTime
     * @return deceleration
     */
    protected fun calculateAcceleration(currentSpeed: Float, previousSpeed: Float,
                                        currentTime: Long, previousTime: Long): Float {

        // The result is the plain speed difference, not divided by time, so 25 after 20 returns 5
        // whatever the gap.
        val decelerationFloat = currentSpeed - previousSpeed
        val timeDifferenceFloat = (currentTime - previousTime).toFloat() / 1000

        // deceleration and driving
        if (decelerationFloat < 0) {
            // A drop in speed adds the gap in seconds to decelerationTotal; points 2500 ms apart
            // add 2.5.
            this.decelerationTotal = this.decelerationTotal + timeDifferenceFloat
        }

        return decelerationFloat
    }

    /**
     * Calculate average speed, non highway speed and percentage highway
     * @param gpsTrails
     */
    private fun calculateAvgSpeedHighwayNonHighwayAndPercentageHighway(
            gpsTrails: ArrayList<GPSTrailBean>) {
        for (i in gpsTrails.indices) {

            if (gpsTrails.get(i).flagHighway == 1) {
                this.highwayCount = this.highwayCount + 1
                this.highwaySpeed = this.highwaySpeed + gpsTrails.get(i).correctedSpeed

                if (i == 0) {
                    this.totalHighwayTime = 1.0
                } else {
                    this.totalHighwayTime = this.totalHighwayTime +
                            (gpsTrails.get(i).time - gpsTrails.get(i - 1).time) / 1000

                }

            } else {
                this.nonHighwayCount = this.nonHighwayCount + 1
                this.nonHighwaySpeed = this.nonHighwaySpeed + gpsTrails.get(i).correctedSpeed
            }
        }
        if (this.highwayCount != 0)
            this.avgSpeedHighway = this.highwaySpeed.toDouble() / this.highwayCount
        if (this.nonHighwayCount != 0)
            this.avgSpeedNonHighway = this.nonHighwaySpeed.toDouble() / this.nonHighwayCount

    }

    /**
     * Converts the database gps trail beans to gps trail beans.
     * @param gpsDBBeanList
     * @return list of gps trails
     */
    private fun convertDBtoGPStrails(gpsDBBeanList: List<GPSTrailDBBean>?): ArrayList<GPSTrailBean> {

        val gpsBeanList = ArrayList<GPSTrailBean>()

        // A null list yields an empty result.
        if (gpsDBBeanList != null) {
            for (gpsDBBean in gpsDBBeanList) {
                var gpsBean = GPSTrailBean()
                gpsBean = getAssignedGPSTrail(gpsDBBean)
                gpsBeanList.add(gpsBean)
            }
        }
        return gpsBeanList
    }

    /**
     * Assigning gpstrails to assigned gpstrails
     * @param gpsDpBean
     * @return assigned gps trail bean.
     */
    private fun getAssignedGPSTrail(gpsDpBean: GPSTrailDBBean): GPSTrailBean {

        // Copies location, speed and time fields; the integer gap flags become true only when
        // equal to 1, and flagHighway starts at 0. The !! on latitude and longitude throw when
        // either is null.
        val gpsBean = GPSTrailBean()
        gpsBean.latLong = gpsDpBean.latLong
        gpsBean.gpsSpeed = gpsDpBean.speed
        gpsBean.latitude = gpsDpBean.latitude!!.toDouble()
        gpsBean.longitude = gpsDpBean.longitude!!.toDouble()
        gpsBean.altitude = gpsDpBean.altitude
        gpsBean.course = gpsDpBean.course
        gpsBean.accuracy = gpsDpBean.accuracy
        gpsBean.correctedSpeed = gpsDpBean.correctedSpeed
        gpsBean.isHasGap = gpsDpBean.hasGap == 1
        gpsBean.time = gpsDpBean.time
        gpsBean.isHasThresholdGap = gpsDpBean.hasThresholdGap == 1
        gpsBean.flagHighway = 0

        return gpsBean
    }

    /**
     * Reassign the highway vs non-highway to gpstrails
     * @param gpsTrails
     * @return gpstrails with highway information.
     */
    private fun rawConversionOfGPSTrailsToHighwayNonHighway(
            gpsTrails: ArrayList<GPSTrailBean>): ArrayList<GPSTrailBean> {
        val gpsTrailMoving = ArrayList<GPSTrailBean>(gpsTrails.size)

        // for averaging speed
        val tripLength = gpsTrails.size
        val k: Int
        val middle: Int
        if (tripLength <= 1200) {
            middle = 60
            k = middle
        } else if (tripLength >= 1200 && tripLength <= 1800) {
            middle = 90
            k = middle
        } else {
            middle = 120
            k = middle
        }

        var highwaycount = 0
        for (i in gpsTrails.indices) {

            var st = i - middle
            var end = i + middle

            if (st <= 0)
                st = 0

            if (end > gpsTrails.size)
                end = gpsTrails.size

            val avgSpeed = calculateMovingSpeed(gpsTrails, st, end)
            val avgSpeedMph = ((avgSpeed * 2.23694).toDouble())
            val sp = PreferenceManager.getDefaultSharedPreferences(contxt)
            val min_speed = sp.getString(UtilConstants.HIGHWAY_SPEED_LIMIT,
                    MINIMUM_SPEED_TO_BE_HIGHWAY.toString())

            if (avgSpeedMph >= java.lang.Double.parseDouble(min_speed!!)) {
                gpsTrails[i].flagHighway = 1
                highwaycount += 1
            } else {
                gpsTrails[i].flagHighway = 0
            }
        }


        // condition to handle trip without highway
        if (highwaycount < 60) {
            for (i in gpsTrails.indices) {
                gpsTrails[i].flagHighway = 0
            }
        }

        return gpsTrails
    }


    /**
     * Calculate moving average speed
     * @param gpsTrails
     * @param startPoint
     * @param endPoint
     * @return average corrected speed between the two points
     */
    private fun calculateMovingSpeed(gpsTrails: List<GPSTrailBean>,
                                     startPoint: Int, endPoint: Int): Float {
        var avgSpeed = 0.0f
        var count = 0.0f

        for (i in startPoint until endPoint) {
            avgSpeed += gpsTrails[i].correctedSpeed
            count += 1.0f
        }

        return avgSpeed / count
    }


    /**
     * Merges the two arrays of type double
     */
    fun mergeArray(a: DoubleArray, b: DoubleArray): DoubleArray {
        return join(a, b)
    }

    /**
     * Merges the two arrays of type integer
     */
    fun mergeArray(a: IntArray, b: IntArray): IntArray {
        return join(a, b)
    }

    /**
     * Merges the two arrays of type float
     */
    fun mergeArray(a: FloatArray, b: FloatArray): FloatArray {
        return join(a, b)
    }

}

private operator fun Any.div(i: Int) {

}
