package newframework.newdatabase.table

import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatamodel.TripBean
import java.util.ArrayList
import java.util.Collections

/**
 * Handles the trip data related database operations.
 */
class TripTable : DBTableBase() {

    //Trip Bean starts

    /**
     * This method will convert from cursor to List<[TripBean]>.
     *
     * @param cursor Cursor
     * @return List<TripBean> sorted [TripBean] list, empty if the cursor is null or has no rows.
     */
    @Synchronized
    fun getTripListFromCursorOptimized(cursor: Cursor?): List<TripBean> {

        // All COL_ names used here are lateinit in the companion. Reading one before it is
        // assigned throws UninitializedPropertyAccessException, which is not caught here.
        var tripList: MutableList<TripBean> = ArrayList()

        try {
            // count.compareTo(0) > 0 is the same test as count > 0. It guarantees moveToFirst
            // lands on a row, which the do-while needs because it reads before moving.
            if (cursor != null && cursor.count.compareTo(0) > 0) {
                cursor?.moveToFirst()
                tripList = ArrayList<TripBean>()
                do {

                    // The start time is the only column in this method that is read without
                    // decrypt. The sort below therefore compares the stored text directly.
                    val recordLastModifiedDate = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))

                    val tripBean = TripBean()
                    // Each decrypted column except the start time goes through !!. A null from any
                    // of them throws NullPointerException, which the SQLiteException catch below
                    // does not handle, so the whole call fails rather than skipping the row.
                    val tripID = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.setTripId(tripID)
                    tripBean.setStartTime(recordLastModifiedDate)

                    val endTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDTIME)))!!
                    tripBean.setEndTime(endTime)

                    val tripDuration = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DURATION)))!!
                    tripBean.setTripDuration(tripDuration)

                    val distance = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DISTANCE)))!!
                    tripBean.setDistance(distance)

                    val score = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_SCORE)))!!
                    tripBean.setScore(score)

                    val startLocation = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.setStartLocation(startLocation)

                    val endLocation = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.setEndLocation(endLocation)

                    val startLocationAddress = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.setStartLocationAddress(startLocationAddress)

                    val endLocationAddress = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    tripBean.setEndLocationAddress(endLocationAddress)

                    val postedSpeedLimitStatus = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!
                    // String.toBoolean() is true only for "true" in any letter case. Any other
                    // decrypted text, including "1" or "yes", gives false.
                    tripBean.setPostedSpeedLimitStatus(postedSpeedLimitStatus.toBoolean())

                    val postedSpeedLimitReceivedStatus = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!
                    // toInt() throws NumberFormatException on text that is not a plain integer.
                    // Like the !! failures, this propagates to the caller.
                    tripBean.setPostedSpeedLimitReceivedStatus(postedSpeedLimitReceivedStatus.toInt())
                    val customerID = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                    tripBean.setCustomerId(customerID)
                    tripList.add(tripBean)

                } while (cursor?.moveToNext()!!)
                // Start times are compared as raw strings, in descending order. So "9" sorts
                // before "10", and time order holds only if every start time has the same width
                // and layout. compareValues puts null below any string, so rows with a null start
                // time end up last. Collections.sort is stable, so equal start times keep their
                // cursor order.
                if (tripList.size > 0) {
                    // Most recent start time first
                    Collections.sort(tripList) { first, second ->
                        compareValues(second.getStartTime(), first.getStartTime())
                    }
                }
            }
        } catch (e: SQLiteException) {
            // Only SQLiteException is logged and swallowed. Rows added before the failure stay in
            // the list and are still sorted out of the returned result only if the failure came
            // before the sort.
            GSLogger.showLog(e)
        }

        // This method owns the cursor and closes it on the normal and SQLiteException paths, so
        // callers must not read from it afterwards.
        if (cursor != null) {
            cursor?.close()
        }

        // Callers get an empty list, never null, when the cursor is null or has no rows.
        return tripList
    }

    /**
     * This method will convert from cursor to [TripBean].
     *
     * @param cursor Cursor
     * @return TripBean [TripBean] built from the first row, or null if the cursor is null or has no rows.
     */
    @Synchronized
    fun getRecentTripBean(cursor: Cursor?): TripBean? {

        // Stays null when the cursor is null or empty. That is the only case in which null is
        // returned.
        var tripBean: TripBean? = null
        try {
            if (cursor != null && cursor.count.compareTo(0) > 0) {
                // Only the first row is read. Any further rows are ignored, so the caller's query
                // order decides which trip counts as recent.
                cursor?.moveToFirst()
                tripBean = TripBean()
                val tripID = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_TRIPID)))!!
                tripBean.setTripId(tripID)

                val userTip = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_USER_TIP)))!!
                tripBean.setUserTip(userTip)

                val customerID = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                tripBean.setCustomerId(customerID)

                // As in the list method, the start time is taken without decrypt.
                val recordLastModifiedDate = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))

                tripBean.setStartTime(recordLastModifiedDate)

                val endTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDTIME)))!!
                tripBean.setEndTime(endTime)

                val tripDuration = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DURATION)))!!
                tripBean.setTripDuration(tripDuration)

                val distance = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DISTANCE)))!!
                tripBean.setDistance(distance)

                val score = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_SCORE)))!!
                tripBean.setScore(score)

                val aboveSpeedLimitTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ABOVESPEEDLIMITTIME)))!!
                // toLong() throws NumberFormatException on non-numeric text, and that exception is
                // not caught here.
                tripBean.setAboveSpeedLimitTime(aboveSpeedLimitTime.toLong())

                val maxSpeed = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_MAXSPEED)))!!
                tripBean.setMaxSpeed(maxSpeed)

                val avgSpeed = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_AVGSPEED)))!!
                tripBean.setAvgSpeed(avgSpeed)

                val startLocation = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                tripBean.setStartLocation(startLocation)

                val endLocation = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                tripBean.setEndLocation(endLocation)

                val startLocationAddress = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                tripBean.setStartLocationAddress(startLocationAddress)

                val endLocationAddress = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                tripBean.setEndLocationAddress(endLocationAddress)

                val terminationId = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_TERMINATIONID)))!!
                tripBean.setTerminationId(terminationId)

                val terminationType = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_TERMINATIONTYPE)))!!
                tripBean.setTerminationType(terminationType)

                val speedViolationCount = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!
                tripBean.setSpeedViolationCount(speedViolationCount)

                // This is the one field here without !!, so a null decrypt result is passed on to
                // setRiskyScoreCount instead of throwing.
                val riskyScoreCount = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_RISKY_SCORE_COUNT)))
                tripBean.setRiskyScoreCount(riskyScoreCount)

                // This reads the same column as score above and sets it again with the same value,
                // so the earlier setScore has no lasting effect.
                val score1 = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_SCORE)))!!
                tripBean.setScore(score1)

                val accelValues = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ACCELERATION_INTERVAL)))!!
                tripBean.setArrAccelInterval(accelValues)

                val brakeValues = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_BRAKING_INTERVAL)))!!
                tripBean.setArrBrakeInterval(brakeValues)

                val tripMileTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!
                tripBean.setArrTripMilesTime(tripMileTime)

                val corneringValues = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_CORNERING_INTERVAL)))!!
                tripBean.setArrCorneringInterval(corneringValues)

                val milesSpeedRange = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!
                tripBean.setArrMilesSpeedRange(milesSpeedRange)

                val isSubmitted = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!
                tripBean.setSubmittedTrip(isSubmitted)

                val isDeleted = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_IS_DELETED)))!!
                tripBean.setDeletedTrip(isDeleted)

                val goSafeVersion = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_GO_SAFE_VERSION)))!!
                tripBean.setGoSafeVersion(goSafeVersion)

                val os = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DEVICE_OS)))!!
                tripBean.setOs(os)

                val deviceOSVersion = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DEVICE_OS_VERSION)))!!
                tripBean.setDeviceOSVersion(deviceOSVersion)

                val deviceName = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DEVICE_NAME)))!!
                tripBean.setDeviceName(deviceName)

                val appMode = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_APP_MODE)))!!
                tripBean.setAppMode(appMode)

                val oDBConnectivity = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ODB_CONNECTIVITY)))!!
                tripBean.setODBConnectivity(oDBConnectivity)

                val oDBDeviceModel = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_ODB_DEVICE_MODEL)))!!
                tripBean.setODBDeviceModel(oDBDeviceModel)

                val vehicleMake = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_VEHICLE_MAKE)))!!
                tripBean.setVehicleMake(vehicleMake)

                val vehicleModel = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_VEHICLE_MODEL)))!!
                tripBean.setVehicleModel(vehicleModel)

                val vehicleYear = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_VEHICLE_MODEL_YEAR)))!!
                tripBean.setVehicleModelYear(vehicleYear)

                val milesAtOverSpeed = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!
                tripBean.setMilesAtOverSpeed(milesAtOverSpeed)

                val durationAtOverSpeed = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DURATION_AT_OVER_SPEED)))!!
                tripBean.setDurationAtOverSpeed(durationAtOverSpeed)

                val idleTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_IDLE_TIME)))!!
                tripBean.setIdleTime(idleTime)

                val realTimeNotification = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_REAL_TIME_NOTIFICATION)))!!
                tripBean.setRealTimeNotification(realTimeNotification)

                val rawDataFileName = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_RAWDATAFILENAME)))!!
                tripBean.setRawDataFileName(rawDataFileName)

                val batteryLevelAtTripStart = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_START_BATTERY)))!!
                tripBean.setBatteryLevelAtTripStart(batteryLevelAtTripStart)

                val batteryLevelAtTripEnd = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_END_BATTERY)))!!
                tripBean.setBatteryLevelAtTripEnd(batteryLevelAtTripEnd)

                val configId = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_CONFIG_ID)))!!
                tripBean.setConfigID(configId)

                val deleteReason = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_DELETE_REASON)))!!
                tripBean.setTripRemovalReason(deleteReason)

                val postedSpeedLimitStatus = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!
                tripBean.setPostedSpeedLimitStatus(postedSpeedLimitStatus.toBoolean())

                val postedSpeedLimitReceivedStatus = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!
                tripBean.setPostedSpeedLimitReceivedStatus(postedSpeedLimitReceivedStatus.toInt())

                // There is no !! here. String?.toBoolean() returns false for null, so a missing
                // value reads as not stitched instead of throwing.
                tripBean.setIsStitchedTrip(decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean())

                val childTripIds = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_CHILDTRIPS)))!!
                tripBean.setchildTripIds(childTripIds)


                val childTripIdsList = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                tripBean.setChildTripIdsList(childTripIdsList)

                val tripTag = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TRIP_TAG)))!!
                tripBean.setTripTag(tripTag)

                val isStitched = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_HAS_STITCHED_TRIP)))!!
                // Unlike the stitched flag above, this one is parsed with toInt(), so the stored
                // text must be an integer or NumberFormatException is thrown.
                tripBean.setHasStitchedTrip(isStitched.toInt())

                val totalScorementingTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_SCORING_TIME)))!!
                tripBean.setScoringTotalTime(totalScorementingTime.toDouble())

                val totalHighWayTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_HIGHWAYTIME)))!!
                tripBean.setTotalHighwayTime(totalHighWayTime.toDouble())

                val totalNonHighWayTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_NON_HIGHWAYTIME)))!!
                tripBean.setTotalNonHighwayTime(totalNonHighWayTime.toDouble())

                val totalHighWayDistance = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_HIGHWAYDISTANCE)))!!
                tripBean.setTotalHighwayDistance(totalHighWayDistance.toDouble())

                val totalNonHighWayDistance = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_NON_HIGHWAYDISTANCE)))!!
                tripBean.setTotalNonHighwayDistance(totalNonHighWayDistance.toDouble())

                val totalDecelerationTime = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_DECELERATION_TIME)))!!
                tripBean.setTotalDecelerationTime(totalDecelerationTime.toDouble())

                val totalStdVelocity = decrypt(cursor?.getString(cursor?.getColumnIndex(COL_TOTAL_STD_VELOCITY)))!!
                tripBean.setStdVelocity(totalStdVelocity.toDouble())
            }
        } catch (e: SQLiteException) {
            // Fields set before a SQLiteException stay on the returned bean, so a partly filled
            // TripBean can come back.
            GSLogger.showLog(e)
        }

        // The cursor is closed here just as in the list method. This method takes ownership of it.
        if (cursor != null) {
            cursor?.close()
        }
        return tripBean
    }
//Trip Bean ends here

    companion object {

        // column names
        private lateinit var COL_TRIP_TRIPID: String
        /**
         * Every column name in this companion must be assigned before either read method runs,
         * because all of them are lateinit.
         */
        private lateinit var COL_TRIP_CUSTOMERID: String

        private lateinit var COL_TRIP_STARTTIME: String
        private lateinit var COL_TRIP_ENDTIME: String
        private lateinit var COL_TRIP_DURATION: String
        private lateinit var COL_TRIP_DISTANCE: String
        private lateinit var COL_TRIP_SCORE: String
        private lateinit var COL_TRIP_MAXSPEED: String
        private lateinit var COL_TRIP_AVGSPEED: String

        private lateinit var COL_TRIP_STARTLOCATION: String
        private lateinit var COL_TRIP_ENDLOCATION: String
        private lateinit var COL_TRIP_STARTLOCATION_ADDRESS: String
        private lateinit var COL_TRIP_ENDLOCATION_ADDRESS: String

        private lateinit var COL_TRIP_TERMINATIONID: String
        private lateinit var COL_TRIP_TERMINATIONTYPE: String

        private lateinit var COL_TRIP_SPEED_VIOLATION_COUNT: String
        private lateinit var COL_TRIP_RISKY_SCORE_COUNT: String

        private lateinit var COL_TRIP_ACCELERATION_INTERVAL: String
        private lateinit var COL_TRIP_BRAKING_INTERVAL: String
        private lateinit var COL_TRIP_CORNERING_INTERVAL: String
        private lateinit var COL_TRIP_MILES_TIME_INTERVAL: String
        private lateinit var COL_TRIP__MILES_SPEED_RANGES: String

        private lateinit var COL_TRIP_IS_SUBMITTED: String
        private lateinit var COL_TRIP_IS_DELETED: String
        private lateinit var COL_TRIP_GO_SAFE_VERSION: String

        private lateinit var COL_TRIP_DEVICE_OS: String
        private lateinit var COL_TRIP_DEVICE_OS_VERSION: String
        private lateinit var COL_TRIP_DEVICE_NAME: String

        private lateinit var COL_TRIP_APP_MODE: String

        private lateinit var COL_TRIP_ODB_CONNECTIVITY: String
        private lateinit var COL_TRIP_ODB_DEVICE_MODEL: String

        private lateinit var COL_TRIP_VEHICLE_MAKE: String
        private lateinit var COL_TRIP_VEHICLE_MODEL: String
        private lateinit var COL_TRIP_VEHICLE_MODEL_YEAR: String
        private lateinit var COL_TRIP_MILES_AT_OVER_SPEED: String

        private lateinit var COL_TRIP_DURATION_AT_OVER_SPEED: String

        private lateinit var COL_TRIP_IDLE_TIME: String

        private lateinit var COL_TRIP_REAL_TIME_NOTIFICATION: String
        private lateinit var COL_TRIP_RAWDATAFILENAME: String
        private lateinit var COL_TRIP_START_BATTERY: String
        private lateinit var COL_TRIP_END_BATTERY: String
        private lateinit var COL_TRIP_CONFIG_ID: String


        private lateinit var COL_TRIP_DELETE_REASON: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED: String

        private lateinit var COL_TRIP_IS_STITCHED: String
        private lateinit var COL_CHILDTRIPS: String
        private lateinit var COL_LIST_CHILDTRIPS: String
        private lateinit var COL_TRIP_TAG: String
        private lateinit var COL_HAS_STITCHED_TRIP: String

        private lateinit var COL_TRIP_USER_TIP: String

        private lateinit var COL_TOTAL_SCORING_TIME: String
        private lateinit var COL_TOTAL_HIGHWAYTIME: String
        private lateinit var COL_TOTAL_NON_HIGHWAYTIME: String
        private lateinit var COL_TOTAL_HIGHWAYDISTANCE: String
        private lateinit var COL_TOTAL_NON_HIGHWAYDISTANCE: String
        private lateinit var COL_TOTAL_DECELERATION_TIME: String
        private lateinit var COL_TOTAL_STD_VELOCITY: String
        private lateinit var COL_TRIP_ABOVESPEEDLIMITTIME: String



    }
}
