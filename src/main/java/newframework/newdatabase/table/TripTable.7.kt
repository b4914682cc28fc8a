package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

/**
 * Maps TripBean objects to rows of TripTable. Most column values pass through encrypt on the way
 * in and decrypt on the way out.
 */
class TripTable// constructor
(appContext: Context) : DBTableBase<TripBean>(appContext) {

    // These strings are the stored column names. Changing one changes which column is read and
    // written.
    companion object {
        val TABLE_TRIP = "TripTable"
        private val COL_TRIP_TRIPID = "s_trip_tripId"
        private val COL_TRIP_CUSTOMERID = "s_trip_customerId"
        private val COL_TRIP_STARTTIME = "s_trip_startTime"
        private val COL_TRIP_ENDTIME = "s_trip_endTime"
        private val COL_TRIP_DURATION = "s_trip_tripDuration"
        private val COL_TRIP_DISTANCE = "s_trip_distance"
        private val COL_TRIP_SCORE = "s_trip_Score"
        private val COL_TRIP_EVENTCOUNT = "s_trip_eventCount"
        private val COL_TRIP_MAXSPEED = "s_trip_maxSpeed"
        private val COL_TRIP_AVGSPEED = "s_trip_averageSpeed"
        private val COL_TRIP_STARTLOCATION = "s_trip_startLoc"
        private val COL_TRIP_ENDLOCATION = "s_trip_endLoc"
        private val COL_TRIP_STARTLOCATION_ADDRESS = "s_trip_startLocation_address"
        private val COL_TRIP_ENDLOCATION_ADDRESS = "s_trip_endLocation_address"
        private val COL_TRIP_TERMINATIONID = "s_trip_terminationId"
        private val COL_TRIP_TERMINATIONTYPE = "s_trip_terminationType"
        private val COL_TRIP_SPEED_VIOLATION_COUNT = "s_trip_arr_speedViolationCount"
        private val COL_TRIP_RISKY_SCORE_COUNT = "s_trip_arr_riskyScoreCount"
        private val COL_TRIP_ACCELERATION_INTERVAL = "s_trip_arr_accelerationInterval"
        private val COL_TRIP_BRAKING_INTERVAL = "s_trip_arr_brakingInterval"
        private val COL_TRIP_CORNERING_INTERVAL = "s_trip_arr_corneringInterval"
        private val COL_TRIP_MILES_TIME_INTERVAL = "s_trip_arr_tripMilesIntervals"
        private val COL_TRIP__MILES_SPEED_RANGES = "s_trip_arr_milesSpeedRanges"
        private val COL_TRIP_IS_SUBMITTED = "s_trip_isSubmitted"
        private val COL_TRIP_IS_DELETED = "s_trip_isDeleted"
        private val COL_TRIP_GO_SAFE_VERSION = "s_trip_goSafeVersion"
        private val COL_TRIP_DEVICE_OS = "s_trip_deviceOS"
        private val COL_TRIP_DEVICE_OS_VERSION = "s_trip_deviceOSVersion"
        private val COL_TRIP_DEVICE_NAME = "s_trip_deviceName"
        private val COL_TRIP_APP_MODE = "s_trip_AppMode"
        private val COL_TRIP_ODB_CONNECTIVITY = "s_trip_ODBConnectivity"
        private val COL_TRIP_ODB_DEVICE_MODEL = "s_trip_ODBDeviceModel"
        private val COL_TRIP_VEHICLE_MAKE = "s_trip_VehicleMake"
        private val COL_TRIP_VEHICLE_MODEL = "s_trip_VehicleModel"
        private val COL_TRIP_VEHICLE_MODEL_YEAR = "s_trip_VehicleModelYear"
        private val COL_TRIP_MILES_AT_OVER_SPEED = "s_trip_milesAtOverSpeed"
        private val COL_TRIP_DURATION_AT_OVER_SPEED = "s_trip_durationAtOverSpeed"
        private val COL_TRIP_IDLE_TIME = "s_trip_idleTime"
        private val COL_TRIP_REAL_TIME_NOTIFICATION = "s_trip_realTimeNotificationEnabled"
        private val COL_TRIP_RAWDATAFILENAME = "s_rawDataFileName"
        private val COL_TRIP_START_BATTERY = "s_trip_straBatteryLevelatTripStart"
        private val COL_TRIP_END_BATTERY = "s_trip_straBatteryLevelatTripEnd"
        private val COL_TRIP_CONFIG_ID = "s_trip_configID"
        private val COL_TRIP_DELETE_REASON = "s_trip_TripRemovalReason"
        private val COL_TRIP_POSTED_SPEED_LIMIT = "s_trip_postedSpeedLimitStatus"
        private val COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED = "s_trip_postedSpeedLimitReceivedStatus"
        private val COL_MISSED_TRIP = "s_trip_missedTrip"
        private val COL_MISSED_TRIP_STATUS = "s_trip_missedTripStatus"
        private val COL_TRIP_IS_STITCHED = "s_trip_isStitched"
        private val COL_CHILDTRIPS = "s_trip_childTripIds"
        private val COL_LIST_CHILDTRIPS = "s_trip_childTripIdList"
        private val COL_TRIP_IS_DUMMY = "s_trip_isDummyTrip"
        private val COL_TRIP_TAG = "s_trip_tag"
        private val COL_TRIP_STOP_REASON = "s_trip_stop_reason"
        private val COL_HAS_STITCHED_TRIP = "s_has_stitched_trip"
        private val COL_TRIP_USER_TIP = "s_trip_user_tip"
        private val COL_TOTAL_SCORING_TIME = "s_trip_scoring_total_time"
        private val COL_TOTAL_HIGHWAYTIME = "s_trip_highway_total_time"
        private val COL_TOTAL_NON_HIGHWAYTIME = "s_trip_non_highway_total_time"
        private val COL_TOTAL_HIGHWAYDISTANCE = "s_trip_highway_distance"
        private val COL_TOTAL_NON_HIGHWAYDISTANCE = "s_trip_non_highway_distance"
        private val COL_TOTAL_DECELERATION_TIME = "s_total_deceleration_time"
        private val COL_TOTAL_STD_VELOCITY = "s_trip_std_velocity"
        private val COL_ISTRIP_DISTRACTED = "s_trip_is_distracted"
        private val COL_TRIP_ABOVESPEEDLIMITTIME = "s_trip_aboveSpeedLimitTime"
    }

    // Reads only the id, score, speed violation and interval columns, so other TripBean fields
    // keep their defaults. A null or empty cursor gives an empty list.
    private fun getScoresFromCursor(cursorData: Cursor?): List<TripBean> {
        var tripsList = ArrayList<TripBean>()

        try {
            var scoreBean: TripBean

            if (cursorData != null) {
                // looping through all rows and adding to list
                if (cursorData.count > 0) {
                    tripsList = ArrayList()
                    cursorData.moveToFirst()
                    do {
                        scoreBean = TripBean()

                        // Each column must decrypt to non-null. Only SQLiteException is caught, so
                        // any other exception skips the close below.
                        scoreBean.tripId = decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_TRIPID)))!!
                        scoreBean.score = decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_SCORE)))!!
                        scoreBean.speedViolationCount = decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!
                        scoreBean.setArrAccelInterval(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_ACCELERATION_INTERVAL)))!!)
                        scoreBean.setArrBrakeInterval(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_BRAKING_INTERVAL)))!!)
                        scoreBean.setArrTripMilesTime(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!)
                        scoreBean.setArrCorneringInterval(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_CORNERING_INTERVAL)))!!)
                        scoreBean.setArrMilesSpeedRange(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!)
                        tripsList.add(scoreBean)
                    } while (cursorData.moveToNext())
                }
            }
        } catch (exception: SQLiteException) {
            GSLogger.showLog(exception)
        }

        // The cursor is closed here, after reading or after a caught SQLiteException.
        cursorData?.close()

        return tripsList
    }


    /**
     * @param data trip value to be inserted in database
     * @return ContentValues for trip table
     */
    override fun getContentValues(data: TripBean): ContentValues {
        val values = ContentValues()
        // ContentValues keeps the last put for a key, so the empty-string put below replaces this
        // one when tripId is null.
        values.put(COL_TRIP_TRIPID, encrypt(data.tripId))
        if (data.tripId == null)
            values.put(COL_TRIP_TRIPID, encrypt(""))
        values.put(COL_ISTRIP_DISTRACTED, encrypt(data.isDistractedTrip)!!)
        data.isDistractedTrip
        values.put(COL_TRIP_CUSTOMERID, encrypt(data.customerId)!!)
        if (data.customerId == null)
            values.put(COL_TRIP_CUSTOMERID, encrypt(""))
        // Stored as is, without going through encrypt like the other columns.
        values.put(COL_TRIP_STARTTIME, data.startTime)
        data.startTime
        values.put(COL_TRIP_ENDTIME, encrypt(data.endTime))
        values.put(COL_TRIP_DURATION, encrypt(data.tripDuration))
        values.put(COL_TRIP_DISTANCE, encrypt(data.distance))
        values.put(COL_TRIP_SCORE, encrypt(data.score))
        values.put(COL_TRIP_USER_TIP, encrypt(data.userTip))
        values.put(COL_TRIP_EVENTCOUNT, encrypt(data.eventCount))
        values.put(COL_TRIP_MAXSPEED, encrypt(data.maxSpeed))
        values.put(COL_TRIP_AVGSPEED, encrypt(data.avgSpeed))
        values.put(COL_TRIP_STARTLOCATION, encrypt(data.startLocation))
        values.put(COL_TRIP_ENDLOCATION, encrypt(data.endLocation))
        values.put(COL_TRIP_STARTLOCATION_ADDRESS, encrypt(data.startLocationAddress))
        if (data.startLocationAddress == null)
            values.put(COL_TRIP_STARTLOCATION_ADDRESS, encrypt(""))
        values.put(COL_TRIP_ENDLOCATION_ADDRESS, encrypt(data.endLocationAddress))
        values.put(COL_TRIP_ABOVESPEEDLIMITTIME, encrypt(data.aboveSpeedLimitTime))
        values.put(COL_TRIP_TERMINATIONID, encrypt(data.terminationId))
        values.put(COL_TRIP_TERMINATIONTYPE, encrypt(data.terminationType))
        values.put(COL_TRIP_SPEED_VIOLATION_COUNT, encrypt(data.speedViolationCount))
        values.put(COL_TRIP_RISKY_SCORE_COUNT, encrypt(data.riskyScoreCount))
        values.put(COL_TRIP_ACCELERATION_INTERVAL, encrypt(data.arrAccelIntervalAsString))
        values.put(COL_TRIP_BRAKING_INTERVAL, encrypt(data.arrBrakeIntervalAsString))
        values.put(COL_TRIP_CORNERING_INTERVAL, encrypt(data.arrCorneringIntervalAsString))
        values.put(COL_TRIP_MILES_TIME_INTERVAL, encrypt(data.arrTripMilesTimeAsString))
        values.put(COL_TRIP__MILES_SPEED_RANGES, encrypt(data.arrMilesSpeedRangeAsString))
        values.put(COL_TRIP_MILES_TIME_INTERVAL, encrypt(data.arrTripMilesTimeAsString))
        values.put(COL_TRIP_GO_SAFE_VERSION, encrypt(data.goSafeVersion))
        values.put(COL_TRIP_DEVICE_OS, encrypt(data.os))
        values.put(COL_TRIP_DEVICE_OS_VERSION, encrypt(data.deviceOSVersion))
        values.put(COL_TRIP_DEVICE_NAME, encrypt(data.deviceName))
        values.put(COL_TRIP_ODB_CONNECTIVITY, encrypt(data.oDBConnectivity))
        values.put(COL_TRIP_ODB_DEVICE_MODEL, encrypt(data.oDBDeviceModel))
        values.put(COL_TRIP_VEHICLE_MAKE, encrypt(data.vehicleMake))
        values.put(COL_TRIP_VEHICLE_MODEL, encrypt(data.vehicleModel))
        values.put(COL_TRIP_VEHICLE_MODEL_YEAR, encrypt(data.vehicleModelYear))
        values.put(COL_TRIP_APP_MODE, encrypt(data.appMode))
        values.put(COL_TRIP_IS_SUBMITTED, encrypt(data.isSubmittedTrip))
        // a trip with a stop reason is stored as deleted
        if (data.stopReason != null) {
            // A non-negative stop reason forces the deleted flag to true. A negative or null stop
            // reason keeps the bean's own isDeletedTrip.
            if (data.stopReason!! >= 0) {
                values.put(COL_TRIP_IS_DELETED, encrypt(true))
            } else {
                values.put(COL_TRIP_IS_DELETED, encrypt(data.isDeletedTrip))
            }
        } else {
            values.put(COL_TRIP_IS_DELETED, encrypt(data.isDeletedTrip))
        }
        // Logs the bean's flag, which can differ from the stored value when a stop reason forced
        // it to true.
        showLog(TABLE_TRIP, "is Trip Deleted : " + data.isDeletedTrip)
        values.put(COL_TRIP_MILES_AT_OVER_SPEED, encrypt(data.milesAtOverSpeed))
        values.put(COL_TRIP_DURATION_AT_OVER_SPEED, encrypt(data.durationAtOverSpeed))
        values.put(COL_TRIP_IDLE_TIME, encrypt(data.idleTime))
        values.put(COL_TRIP_REAL_TIME_NOTIFICATION, encrypt(data.isRealTimeNotification))
        values.put(COL_TRIP_RAWDATAFILENAME, encrypt(data.rawDataFileName))
        values.put(COL_TRIP_START_BATTERY, encrypt(data.batteryLevelAtTripStart))
        values.put(COL_TRIP_END_BATTERY, encrypt(data.batteryLevelAtTripEnd))
        values.put(COL_TRIP_CONFIG_ID, encrypt(data.configID))
        values.put(COL_TRIP_DELETE_REASON, encrypt(data.tripRemovalReason))
        // These values are converted to strings first, then encrypted.
        values.put(COL_TRIP_POSTED_SPEED_LIMIT, encrypt(data.postedSpeedLimitStatus.toString()))
        values.put(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED, encrypt(data.postedSpeedLimitReceivedStatus.toString()))
        values.put(COL_TRIP_IS_STITCHED, encrypt(data.isStitchedTrip.toString()))
        values.put(COL_CHILDTRIPS, encrypt(data.getchildTripIds().toString()))
        values.put(COL_LIST_CHILDTRIPS, encrypt(data.childTripIdsList.toString()))
        values.put(COL_TRIP_IS_DUMMY, encrypt(data.isDummyTrip.toString()))
        values.put(COL_HAS_STITCHED_TRIP, encrypt(data.hasStitchedTrip.toString()))
        // stopReason must be non-null by this point. A null value throws NullPointerException, so
        // no ContentValues are returned.
        values.put(COL_TRIP_STOP_REASON, encrypt(data.stopReason!!))
        // Trims characters up to and including space from both ends. A null or blank tag stores
        // the default tag text from resources instead.
        if (data.tripTag != null && data.tripTag!!.trim { it <= ' ' } != "")
            values.put(COL_TRIP_TAG, encrypt(data.tripTag!!.trim { it <= ' ' }))
        else
            values.put(COL_TRIP_TAG, encrypt(mContext.resources.getString(R.string.trip_tag_default_text)))
        // The missed-trip columns are left out of the row when null, so the insert falls back to
        // the table's column default.
        if(data.missedTrip!=null)
            values.put(COL_MISSED_TRIP, encrypt(data.missedTrip!!))
        if(data.missedTripStatus!=null)
            values.put(COL_MISSED_TRIP_STATUS, encrypt(data.missedTripStatus!!))
        values.put(COL_TOTAL_SCORING_TIME,encrypt(data.scoringTotalTime))
        values.put(COL_TOTAL_HIGHWAYTIME,encrypt(data.totalHighwayTime))
        values.put(COL_TOTAL_NON_HIGHWAYTIME,encrypt(data.totalNonHighwayTime))
        values.put(COL_TOTAL_HIGHWAYDISTANCE,encrypt(data.totalHighwayDistance))
        values.put(COL_TOTAL_NON_HIGHWAYDISTANCE,encrypt(data.totalNonHighwayDistance))
        values.put(COL_TOTAL_DECELERATION_TIME,encrypt(data.totalDecelerationTime))
        values.put(COL_TOTAL_STD_VELOCITY,encrypt(data.stdVelocity))
        return values
    }


    /**
     *
     * @param tripList list of trips to be inserted in database
     * @return number of trip rows inserted
     *
     */
    private fun bulkInsert(tripList: List<TripBean>): Long {

        val dbEngine = DbEngine.getInstance(mContext)

        val database = DbEngine.getInstance(mContext)!!.openDataBase()!!
        // All inserts of the batch share one transaction. endTransaction in finally commits only
        // if setTransactionSuccessful was reached.
        database.beginTransaction()

        var rows: Long = 0
        val lastTrip: TripBean?

        try {

            for (trip in tripList) {
                // insert returns -1 on failure. Only rows that got a positive row id are counted
                // and get their events and score inserted.
                val nRowId = database.insert(TABLE_TRIP, null, getContentValues(trip))
                if (nRowId > 0) {
                    rows++
                    dbEngine!!.insertEvents(trip)
                    dbEngine.insertScore(trip)
                }
            }
            database.setTransactionSuccessful()
        } catch (sqlException: SQLException) {
            // the transaction is ended without being marked successful
        } finally {
            database.endTransaction()
        }

        // After at least one insert, the latest trip is marked as viewed and its end location is
        // saved as the short "userlocation" address. Both lastTrip and its endLocation must be
        // non-null here.
        if (rows > 0) {
            lastTrip = DbEngine.getInstance(mContext)!!.lastTrip
            val preferencesManager = PreferencesManager.newInstance(mContext)
            val str = mContext.getString(R.string.last_trip_viewedbyuser) + lastTrip!!.tripId
            preferencesManager.setBooleanValue(str, true)
            // endLocation is split on commas, and the parts are passed on to build the short
            // address.
            PreferencesManager.newInstance(mContext).setStringValue("userlocation", FrameworkUtils.returnShortLocationAddress(mContext, lastTrip.endLocation!!.split(",").toTypedArray()))
        }

        return rows
    }


    fun getSerialNumber(): Int {
        var serialNumber = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()!!
            // An aggregate query always yields one row. The value is null when the table has no
            // rows, which the null check below handles.
            val cursor = db.rawQuery("select max(ROWID) from " + TABLE_TRIP, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    val id = cursor.getString(0)
                    if (id != null) {
                        serialNumber = Integer.parseInt(id)
                    }
                    cursor.close()
                }
            }
        } catch (ex: Exception) {
            GSLogger.showLog(ex)
        }

        // Runs whether or not the query threw, so the database is closed on every path out of this
        // method.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        // Returns max ROWID plus one, kept at 999 or below. A max of 998 gives 999, 999 gives 1000
        // % 999 = 1, and 1997 gives 1998 % 999 = 0. An empty table or a failed query leaves 0,
        // which becomes 1.
        return if (++serialNumber <= 999
        ) {
            serialNumber
        } else serialNumber % 999
    }

    // An empty list returns 0 without opening the database.
    override fun insert(dataList: List<TripBean>): Long {
        return if (dataList.size > 0)
            bulkInsert(dataList)
        else
            0
    }


}
