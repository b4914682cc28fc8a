package newframework.newdatabase.table

import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatamodel.TripBean

/**
 * Maps rows of the trip table into TripBean objects. Every column except the start time passes
 * through decrypt before it is assigned or parsed.
 */
class TripTable : DBTableBase() {

    /**
     * These names are private, so only this class reads them. Each read looks the column up by
     * name, so a name must match the stored column exactly.
     */
    companion object {


        private val COL_TRIP_TRIPID: String = "txtTripId"
        private val COL_TRIP_CUSTOMERID: String = "txtCustomerId"
        private val COL_TRIP_STARTTIME: String = "bigStartTime"
        private val COL_TRIP_ENDTIME: String = "txtEndTime"
        private val COL_TRIP_DURATION: String = "txtTripDuration"
        private val COL_TRIP_DISTANCE: String = "txtDistance"
        private val COL_TRIP_SCORE: String = "txtScore"
        private val COL_TRIP_EVENTCOUNT: String = "txtEventCount"
        private val COL_TRIP_MAXSPEED: String = "txtMaxSpeed"
        private val COL_TRIP_AVGSPEED: String = "txtAvgSpeed"
        private val COL_TRIP_STARTLOCATION: String = "txtStartLocation"
        private val COL_TRIP_ENDLOCATION: String = "txtEndLocation"
        private val COL_TRIP_STARTLOCATION_ADDRESS: String = "txtStartLocationAddress"
        private val COL_TRIP_ENDLOCATION_ADDRESS: String = "txtEndLocationAddress"
        private val COL_TRIP_TERMINATIONID: String = "txtTerminationId"
        private val COL_TRIP_TERMINATIONTYPE: String = "txtTerminationType"
        private val COL_TRIP_SPEED_VIOLATION_COUNT: String = "txtSpeedViolationCount"
        private val COL_TRIP_RISKY_SCORE_COUNT: String = "txtRiskyScoreCount"
        private val COL_TRIP_ACCELERATION_INTERVAL: String = "arrAccelerationInterval"
        private val COL_TRIP_BRAKING_INTERVAL: String = "arrBrakingInterval"
        private val COL_TRIP_CORNERING_INTERVAL: String = "arrCorneringInterval"
        private val COL_TRIP_MILES_TIME_INTERVAL: String = "arrTripMilesTime"
        private val COL_TRIP__MILES_SPEED_RANGES: String = "arrMilesSpeedRanges"
        private val COL_TRIP_IS_SUBMITTED: String = "txtIsSubmitted"
        private val COL_TRIP_IS_DELETED: String = "txtIsDeleted"
        private val COL_TRIP_GO_SAFE_VERSION: String = "txtGoSafeVersion"
        private val COL_TRIP_DEVICE_OS: String = "txtDeviceOS"
        private val COL_TRIP_DEVICE_OS_VERSION: String = "txtDeviceOSVersion"
        private val COL_TRIP_DEVICE_NAME: String = "txtDeviceName"
        private val COL_TRIP_APP_MODE: String = "txtAppMode"
        private val COL_TRIP_ODB_CONNECTIVITY: String = "txtODBConnectivity"
        private val COL_TRIP_ODB_DEVICE_MODEL: String = "txtODBDeviceModel"
        private val COL_TRIP_VEHICLE_MAKE: String = "txtVehicleMake"
        private val COL_TRIP_VEHICLE_MODEL: String = "txtVehicleModel"
        private val COL_TRIP_VEHICLE_MODEL_YEAR: String = "txtVehicleModelYear"
        private val COL_TRIP_MILES_AT_OVER_SPEED: String = "txtMilesAtOverSpeed"
        private val COL_TRIP_DURATION_AT_OVER_SPEED: String = "txtDurationAtOverSpeed"
        private val COL_TRIP_IDLE_TIME: String = "txtIdleTime"
        private val COL_TRIP_REAL_TIME_NOTIFICATION: String = "txtRealTimeNotification"
        private val COL_TRIP_RAWDATAFILENAME: String = "txtRawDataFileName"
        private val COL_TRIP_START_BATTERY: String = "txtStartBattery"
        private val COL_TRIP_END_BATTERY: String = "txtEndBattery"
        private val COL_TRIP_CONFIG_ID: String = "txtConfigID"
        private val COL_TRIP_DELETE_REASON: String = "txtDeleteReason"
        private val COL_TRIP_POSTED_SPEED_LIMIT: String = "txtPostedSpeedLimit"
        private val COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED: String = "itemPostedSpeedLimitStatusReceived"
        private val COL_MISSED_TRIP: String = "isMissedTrip"
        private val COL_TRIP_IS_STITCHED: String = "is_stitched"
        private val COL_CHILDTRIPS: String = "is_childtrips"
        private val COL_LIST_CHILDTRIPS: String = "arr_childlist_trips"
        private val COL_TRIP_IS_DUMMY: String = "is_dummy"
        private val COL_TRIP_TAG: String = "txt_trip_tag"
        private val COL_TRIP_STOP_REASON: String = "trip_stop_reason"
        private val COL_HAS_STITCHED_TRIP: String = "HasStitchedTrip"

        private val COL_TRIP_USER_TIP: String = "txtTripUserTip"
        private val COL_TOTAL_SCORING_TIME: String = "totalScoringTime"
        private val COL_TOTAL_HIGHWAYTIME: String = "totalHighwayTime"
        private val COL_TOTAL_NON_HIGHWAYTIME: String = "totalNonHighwayTime"
        private val COL_TOTAL_HIGHWAYDISTANCE: String = "totalHighwayDistance"
        private val COL_TOTAL_NON_HIGHWAYDISTANCE: String = "totalNonHighwayDistance"
        private val COL_TOTAL_DECELERATION_TIME: String = "totalDecelerationTime"
        private val COL_TOTAL_STD_VELOCITY: String = "stdVelocity"
   private val COL_ISTRIP_DISTRACTED: String = "isTripDistracted"

        private val COL_TRIP_ABOVESPEEDLIMITTIME: String = "aboveSpeedLimitTime"

    }

    // Reads every row into a TripBean, decrypting the stored values; the cursor is closed afterwards.
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<TripBean> {
        // Stays empty when the cursor has no rows, so callers get an empty list rather than null.
        var tripList: MutableList<TripBean> = mutableListOf()
        try {
            // The do-while reads a row before it first moves. The count check and moveToFirst stop
            // it from reading from an empty cursor.
            if (cursor.count > 0) {
                tripList = ArrayList()
                cursor.moveToFirst()
                do {
                    var tripBean = TripBean()
                    // Each `!!` throws NullPointerException when decrypt returns null. That
                    // exception is not a SQLiteException, so it leaves this method without being
                    // caught.
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    // toBoolean gives true only for "true" in any letter case. Any other decrypted
                    // text becomes false.
                    tripBean.distractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED)))!!.toBoolean()
                    tripBean.customerId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                    // The start time is stored unencrypted.
                    tripBean.startTime = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))
                    tripBean.endTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!
                    tripBean.tripDuration = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DURATION)))!!
                    tripBean.distance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!
                    tripBean.score = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                    tripBean.userTip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_USER_TIP)))!!
                    // toLong and toInt throw NumberFormatException on text that is not a whole
                    // number. For example, "12" parses but "12.0" throws, and the handler below
                    // does not catch it.
                    tripBean.aboveSpeedLimitTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ABOVESPEEDLIMITTIME)))!!.toLong()
                    tripBean.eventCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_EVENTCOUNT)))!!.toInt()
                    tripBean.maxSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MAXSPEED)))!!
                    tripBean.avgSpeed =  decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_AVGSPEED)))!!
                    GSLogger.showLog("avvvvv nnann" + decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_AVGSPEED))))
                    GSLogger.showLog("averagespeed......."+tripBean.avgSpeed)
                    tripBean.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.startLocationAddress =  decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.endLocationAddress =  decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    tripBean.terminationId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONID)))!!
                    tripBean.terminationType = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONTYPE)))!!
                    tripBean.speedViolationCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!
                    // This field has no `!!`, so a null from decrypt is stored unchanged and the
                    // field must accept null.
                    tripBean.riskyScoreCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_RISKY_SCORE_COUNT)))
                    tripBean.score = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                    tripBean.arrAccelInterval = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ACCELERATION_INTERVAL)))!!
                    tripBean.arrBrakeInterval = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_BRAKING_INTERVAL)))!!
                    tripBean.arrTripMilesTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!
                    tripBean.arrCorneringInterval = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CORNERING_INTERVAL)))!!
                    tripBean.arrMilesSpeedRange = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!
                    tripBean.submittedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!

                       tripBean.deletedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DELETED)))!!

                    tripBean.goSafeVersion = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_GO_SAFE_VERSION)))!!

                    tripBean.os = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS)))!!

                    tripBean.deviceOSVersion = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS_VERSION)))!!
                    tripBean.deviceName = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_NAME)))!!
                    tripBean.appMode = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_APP_MODE)))!!
                    tripBean.ODBConnectivity = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ODB_CONNECTIVITY)))!!
                    tripBean.ODBDeviceModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ODB_DEVICE_MODEL)))!!
                    tripBean.vehicleMake = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MAKE)))!!
                    tripBean.vehicleModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL)))!!
                    tripBean.vehicleModelYear = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL_YEAR)))!!
                    tripBean.milesAtOverSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!
                    tripBean.durationAtOverSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DURATION_AT_OVER_SPEED)))!!
                    tripBean.idleTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IDLE_TIME)))!!
                    tripBean.realTimeNotification = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_REAL_TIME_NOTIFICATION)))!!
                    tripBean.rawDataFileName = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_RAWDATAFILENAME)))!!
                    tripBean.batteryLevelAtTripStart = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_START_BATTERY)))!!
                    tripBean.batteryLevelAtTripEnd = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_END_BATTERY)))!!
                    tripBean.configID = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CONFIG_ID)))!!
                    tripBean.tripRemovalReason = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DELETE_REASON)))!!
                    // The posted speed limit column is read as a boolean flag, not as a number.
                    tripBean.postedSpeedLimitStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!.toBoolean()
                    // The received status is parsed as an Int, not a boolean like the column
                    // above.
                    tripBean.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                    // Kotlin's String?.toBoolean() returns false for null. A missing or
                    // undecryptable value therefore becomes false here instead of throwing.
                    tripBean.isStitchedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean()
                    // Assigned through a setter call rather than a property, unlike the other
                    // fields.
                    tripBean.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                    tripBean.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                    // The flag is stored as an Int, so the text must be a whole number such as "0"
                    // or "1".
                    tripBean.hasStitchedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_HAS_STITCHED_TRIP)))!!.toInt()
                    tripBean.isDummyTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DUMMY)))!!.toBoolean()
                    tripBean.tripTag = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!
                    // Stored as an Int rather than a boolean, unlike the other flag columns parsed
                    // with toBoolean.
                    tripBean.missedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP)))!!.toInt()
                    tripBean.stopReason = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STOP_REASON)))!!.toInt()
                    tripBean.scoringTotalTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_SCORING_TIME)))!!.toDouble()
                    tripBean.totalHighwayTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYTIME)))!!.toDouble()
                    tripBean.totalNonHighwayTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYTIME)))!!.toDouble()
                    tripBean.totalHighwayDistance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYDISTANCE)))!!.toDouble()
                    tripBean.totalNonHighwayDistance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYDISTANCE)))!!.toDouble()
                    tripBean.totalDecelerationTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_DECELERATION_TIME)))!!.toDouble()
                    tripBean.stdVelocity = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_STD_VELOCITY)))!!.toDouble()
                    // One bean is added per row, in cursor order.
                    tripList.add(tripBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            // Only SQLiteException is handled. Rows added before the failure stay in the returned
            // list, and the remaining rows are dropped.
            GSLogger.showLog(e)
        }
        // Reached only when the loop finishes or a SQLiteException was caught. After this the
        // caller must not reuse the cursor.
        cursor.close()
        return tripList
    }
}
