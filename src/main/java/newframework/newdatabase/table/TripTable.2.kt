package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

class TripTable(context: Context) : DBTableBase(context) {

    /**
     * Every name here is lateinit; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    companion object {

        // Trip table name
        private lateinit var TABLE_TRIP: String

        // Tag for logging purpose
        private lateinit var TAG: String

        // Column names for the trip table
        private lateinit var COL_TRIP_TRIPID: String
        private lateinit var COL_TRIP_STARTTIME: String
        private lateinit var COL_TRIP_ENDTIME: String
        private lateinit var COL_TRIP_DISTANCE: String
        private lateinit var COL_TRIP_SCORE: String
        private lateinit var COL_TRIP_EVENTCOUNT: String
        private lateinit var COL_TRIP_STARTLOCATION: String
        private lateinit var COL_TRIP_ENDLOCATION: String
        private lateinit var COL_TRIP_STARTLOCATION_ADDRESS: String
        private lateinit var COL_TRIP_ENDLOCATION_ADDRESS: String
        private lateinit var COL_TRIP_TERMINATIONID: String
        private lateinit var COL_TRIP_SPEED_VIOLATION_COUNT: String
        private lateinit var COL_TRIP_ACCELERATION_INTERVAL: String
        private lateinit var COL_TRIP_BRAKING_INTERVAL: String
        private lateinit var COL_TRIP_CORNERING_INTERVAL: String
        private lateinit var COL_TRIP_MILES_TIME_INTERVAL: String
        private lateinit var COL_TRIP__MILES_SPEED_RANGES: String
        private lateinit var COL_TRIP_IS_SUBMITTED: String
        private lateinit var COL_TRIP_IS_DELETED: String
        private lateinit var COL_TRIP_MILES_AT_OVER_SPEED: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED: String
        private lateinit var COL_TRIP_IS_STITCHED: String
        private lateinit var COL_CHILDTRIPS: String
        private lateinit var COL_LIST_CHILDTRIPS: String
        private lateinit var COL_TRIP_IS_DUMMY: String
        private lateinit var COL_TRIP_TAG: String
        private lateinit var COL_HAS_STITCHED_TRIP: String
        private lateinit var DIST_PRIOR_TRIPS: String
        private lateinit var COL_ISTRIP_DISTRACTED: String

        fun getTABLE_TRIP(): String {
            return TABLE_TRIP
        }

        fun getTABLE_CREATE(): String {
            return TABLE_CREATE
        }

        fun getTABLE_DROP(): String {
            return TABLE_DROP
        }

        fun getTABLE_ALTER_ABOVESPEEDLIMITTIME(): String {
            return TABLE_ALTER_ABOVESPEEDLIMITTIME
        }

        fun getTABLE_ALTER_ADDEVENTCOUNT(): String {
            return TABLE_ALTER_ADDEVENTCOUNT
        }
    }

    /**
     * To update a trip record in the trip table
     *
     * @param data
     * @return the number of rows updated, or -1 on failure
     */
    override fun update(data: TripBean): Int {
        var updateReturnValue = -1
        showLog(TABLE_TRIP, "Updating the trip Table")
        val values: ContentValues = getContentValues(data)
        try {
            val database: SQLiteDatabase? = DbEngine.getInstance(mContext!!)?.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
            // Returns the number of rows whose encrypted id matched, so 0 means no trip with that
            // id exists.
            updateReturnValue = database!!.update(
                TABLE_TRIP,
                values,
                COL_TRIP_TRIPID + "='" + encrypt(data.tripId!!) + "'",
                null
            )
            showLog(
                TAG, "missing trip ToReturn Update Value: COL_TRIP_TRIPID + "
                        + data.tripId + " row count " + updateReturnValue
            )
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (argument: SQLException) {
            GSLogger.showLog(argument)
            showLog(TABLE_TRIP, argument.toString())
            showLog(TABLE_TRIP, "Transaction Not Successful")
            // -1 marks a caught SQLException, apart from a 0 row count.
            updateReturnValue = -1
        }
        // Runs after success and after a caught SQLException alike.
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return updateReturnValue
    }

    override fun deleteAll(): Int {
        var updateReturnValue: Int
        try {
            val database: SQLiteDatabase?
            database = DbEngine.getInstance(mContext!!)!!.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
            // -1 when no database was opened; otherwise the number of rows removed.
            updateReturnValue = database?.delete(TABLE_TRIP, null, null) ?: -1
            showLog(TABLE_TRIP, "ToReturn Update Value:$updateReturnValue")
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (argument: SQLException) {
            GSLogger.showLog(argument)
            showLog(TABLE_TRIP, argument.toString())
            showLog(TABLE_TRIP, "Transaction Not Successful")
            updateReturnValue = -1
        }
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return updateReturnValue
    }

    /**
     * To get the number of trips to delete so the trip table stays within its row limit
     */
    fun getTripCountToDelete(): Int {
        // Stays 0 when the count query fails before a value is read.
        var deleteTripCount = 0
        try {
            val database = DbEngine.getInstance(mContext!!)?.openDataBase()
            val selectQuery = "Select COUNT(*) from " + TABLE_TRIP

            val cursor = database!!.rawQuery(selectQuery, null)
            cursor.moveToFirst()
            deleteTripCount = cursor.getInt(0)
            cursor.close()
            DbEngine.getInstance(mContext!!)?.closeDatabase()
            // Leaves room for one new row: with 100 trips and a limit of 100 this gives 1, and
            // below the limit it gives zero or a negative number.
            deleteTripCount = deleteTripCount - FrameworkBuildSettings.MAX_ROWS_IN_TRIPTABLE + 1

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }
        return deleteTripCount
    }

    /**
     * To get the distance of a trip based on trip id
     *
     * @param tripId
     * @return the distance of the trip
     */
    fun getTotalDistanceForTrip(tripId: String): String {
        var totalDistance = "0"
        var cursor: Cursor? = null
        try {
            val database = DbEngine.getInstance(mContext!!)?.openDataBase()
            val selectQuery: String = ("Select " + COL_TRIP_DISTANCE
                    + " from " + TABLE_TRIP + " where "
                    + COL_TRIP_TRIPID + "  LIKE '" + encrypt(tripId) + "'")

            cursor = database!!.rawQuery(selectQuery, null)
            // With no matching row, getString throws, and the catch below returns "0".
            cursor!!.moveToFirst()
            // The column value is returned as stored, without decrypt.
            totalDistance = cursor.getString(0)

        } catch (e: Exception) {
            totalDistance = "0"
            GSLogger.showLog(e)
            return totalDistance
        }

        try {
            cursor!!.close()
            DbEngine.getInstance(mContext!!)?.closeDatabase()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return totalDistance
    }

    /**
     * To store total of all previous trips in shared preferences
     */
    fun setPriorTotalDistances(dist: Double) {
        val spinnerPrefs = mContext!!.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
        val previousDistance = spinnerPrefs.getString(DIST_PRIOR_TRIPS, "0")
        var newDistance: Double = 0.0
        try {
            // Stored "12.5" plus dist 3.0 writes "15.5"; if the stored text does not parse,
            // newDistance stays 0.0 and 0.0 is written back.
            newDistance = java.lang.Double.parseDouble(previousDistance!!) + dist
        } catch (e: Exception) {
            //Error ignored
        }

        val editor = spinnerPrefs.edit()
        editor.putString(DIST_PRIOR_TRIPS, newDistance.toString() + "")
        // commit writes synchronously, so the new total is on disk before this returns.
        editor.commit()
    }

    fun updateTripAddress(bean: TripBean): Int {
        var updateReturnValue: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val values = ContentValues()
            // Only the two address columns are written; the other columns of the row keep their
            // values.
            values.put(COL_TRIP_STARTLOCATION_ADDRESS, encrypt(bean.startLocationAddress))
            values.put(COL_TRIP_ENDLOCATION_ADDRESS, encrypt(bean.endLocationAddress))
            val whereClause = "$COL_TRIP_TRIPID=?"
            // The id is bound as an argument here, and must be encrypted the same way as the
            // stored id to match.
            val whereStatements = arrayOf(encrypt(bean.tripId!!.toString())!!)
            updateReturnValue = db!!.update(
                TABLE_TRIP,
                values,
                whereClause,
                whereStatements
            )
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            // -1 marks a caught SQLException, apart from a 0 row count.
            updateReturnValue = -1
        }

        return updateReturnValue
    }

    /**
     * Selects list of submitted Trip Ids in ascending order until limit is reached, that must be deleted
     */
    fun selectTripIdsToRemove(count: Int): List<String> {

        val tripIdsList = ArrayList<String>()
        var tripId: String
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // Only submitted trips are candidates, oldest start time first, so unsent trips are never
        // picked by this query.
        val selectQuery: String = ("Select " + COL_TRIP_TRIPID + " from " + TABLE_TRIP + " WHERE "
                + COL_TRIP_IS_SUBMITTED + " LIKE '" + encrypt(DEConstants.TripStatusConstants.SUBMITTED) + "' ORDER BY "
                + COL_TRIP_STARTTIME + " ASC  LIMIT " + count)

        val cursor = database!!.rawQuery(selectQuery, null)
        if (cursor != null) {
            try {
                // An empty result skips the loop and returns an empty list.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                        tripIdsList.add(tripId)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }

        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripIdsList
    }

    override fun selectAll(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = "Select * from $TABLE_TRIP"

        val cursor = database!!.rawQuery(selectQuery, null)
        val entityList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return entityList
    }

    fun selectAllTripids(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = "Select " + COL_TRIP_TRIPID + "," + COL_TRIP_IS_DELETED + "," + COL_TRIP_TERMINATIONID + " from " + TABLE_TRIP

        val cursor = database!!.rawQuery(selectQuery, null)
        val tripList = getDataFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return tripList
    }

    fun selectLast10Trips(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery =
            "Select " + COL_TRIP_TRIPID + " , " + COL_TRIP_SCORE + "," + COL_TRIP_SPEED_VIOLATION_COUNT + " ," + COL_TRIP_ACCELERATION_INTERVAL + " ," + COL_TRIP_BRAKING_INTERVAL + " ," + COL_TRIP_CORNERING_INTERVAL + " ," + COL_TRIP_MILES_TIME_INTERVAL + "," + COL_TRIP__MILES_SPEED_RANGES + " from " + TABLE_TRIP + " order by ROWID desc limit 10"
        val cursor = database!!.rawQuery(selectQuery, null)
        val scoreList = getScoresFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return scoreList
    }

    fun isStitchedTripSubmitted(tripId: String): Boolean {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery =
            "Select " + COL_TRIP_IS_SUBMITTED + " from " + TABLE_TRIP + " where " + COL_TRIP_TRIPID + " = '" + encrypt(
                tripId
            ) + "'"
        val cursor = database!!.rawQuery(selectQuery, null)

        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            GSLogger.showLog("UNDO TRIP SUBMITTED for trip " + tripId + "--result" + decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED))))
            // Any stored value other than "0", compared ignoring case, counts as submitted; no
            // matching row gives false.
            return !decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED))).equals("0", ignoreCase = true)
        }
        return false
    }

    fun selectLastTrip(): TripBean? {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // Unlike selectLatestTrip, this also requires COL_HAS_STITCHED_TRIP to hold the encrypted
        // 0L, and it orders by ROWID, so it returns the most recently inserted match.
        val selectQuery: String = ("Select *  from " + TABLE_TRIP + " WHERE " +
                COL_HAS_STITCHED_TRIP + " = '" + encrypt(0L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) +
                "' AND " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' order by ROWID desc limit 1")
        val cursor = database!!.rawQuery(selectQuery, null)
        val tripBean = getRecentTripBean(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripBean
    }

    fun selectLatestTrip(): TripBean? {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // Same as selectLastTrip but without the COL_HAS_STITCHED_TRIP filter; null handling is
        // left to getRecentTripBean.
        val selectQuery = ("Select *  from " + TABLE_TRIP + " WHERE " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) +
                "' AND " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' order by ROWID desc limit 1")
        val cursor = database!!.rawQuery(selectQuery, null)
        val tripBean = getRecentTripBean(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripBean
    }

    fun getTripCount(): Long {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery =
            "SELECT COUNT(*) FROM " + TABLE_TRIP + " WHERE " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "'"
        val sqLiteStatement = database!!.compileStatement(selectQuery)
        // COUNT(*) always yields one row, so simpleQueryForLong returns 0 rather than failing on
        // an empty table.
        return sqLiteStatement.simpleQueryForLong()
    }

    /**
     * To select trip lists from the table Trip
     *
     * @return the trip bean list
     */
    fun selectMyTrips(): List<TripBean> {

        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = ("Select " + COL_TRIP_TRIPID + "," + COL_TRIP_POSTED_SPEED_LIMIT + "," + COL_TRIP_MILES_AT_OVER_SPEED + "," +
                COL_CHILDTRIPS + "," + COL_LIST_CHILDTRIPS +
                "," + COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED + "," + COL_TRIP_TAG + "," + COL_TRIP_STARTTIME + "," + COL_TRIP_ENDTIME
                + "," + COL_TRIP_STARTLOCATION_ADDRESS + "," + COL_TRIP_ENDLOCATION_ADDRESS
                + "," + COL_TRIP_SCORE + "," + COL_ISTRIP_DISTRACTED + "," + COL_TRIP_STARTLOCATION + "," + COL_TRIP_ENDLOCATION + "," + COL_TRIP_EVENTCOUNT + ","
                + COL_TRIP_DISTANCE + "," + COL_TRIP_IS_STITCHED + "," + COL_TRIP_IS_SUBMITTED + " from " + TABLE_TRIP + " where "
                + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(
            DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()
        ) + "' AND " + COL_HAS_STITCHED_TRIP + " != '" + encrypt(1L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) + "'" + " ORDER BY " + COL_TRIP_STARTTIME + " DESC ")

        val cursor = database.rawQuery(selectQuery, null)
        val myTripList = getMyTripListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        // Logs the number of trips read from the database
        GSLogger.savePseudoLog(
            LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + myTripList.size, false
        )
        return myTripList
    }
}
