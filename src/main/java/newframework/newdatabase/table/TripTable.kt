/*
 * Keeps trip records in one SQLite table and maps them to and from TripBean, writing almost every
 * column through encrypt and reading it back through decrypt. Each public operation gets the
 * shared DbEngine, opens the database, runs one statement or query, and calls closeDatabase before
 * returning. Writes are built by getContentValues, and reads go through cursor readers that each
 * expect their own set of columns. Queries compare against encrypted literals, so a row matches
 * only when encrypt yields the text it gave at write time. STARTTIME is written and read in plain
 * form, and every ORDER BY STARTTIME sorts on it.
 */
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
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.datamodel.kotlin.MissedTripBean
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.util.ArrayList
import java.util.Collections

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

class TripTable(mContext: Context) : DBTableBase<TripBean>(mContext) {

    // Updates the stored trip if it exists; inserts it only when no row was updated.
    override fun insert(data: TripBean): Long {
        // Updating first keeps the TRIPID primary key unique, because a second insert with the
        // same encrypted id would be rejected. An existing trip is rewritten in place, and only a
        // trip that matched no row (0) or hit a caught SQLException (-1) falls through to
        // db.insert. On the update path the positive value returned is a count of updated rows,
        // not a row id.
        var toReturn = update(data).toLong()
        if (toReturn > 0) {
            showLog(TABLE_TRIP, "toReturn > 0,Trip Table Updated,No Insertion occured!!!")
            return toReturn
        }

        var initialValues: ContentValues? = null
        try {
            showLog(TABLE_TRIP, "Inserting new trip into TripTable")
            // The values are built from the same getContentValues used by update, so insert and
            // update write the same set of columns and the same encryptions.
            initialValues = getContentValues(data)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        try {
            val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
            val db: SQLiteDatabase? = nDBEngine?.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
            // SQLiteDatabase.insert reports a rejected row, such as a NOT NULL column left null or
            // a duplicate key, by returning -1 rather than throwing. So toReturn can come back as
            // -1 without this catch block running.
            toReturn = db!!.insert(TABLE_TRIP, null, initialValues)
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            showLog(TABLE_TRIP, "Transaction Not Successful")
            // The pseudo-log entry carries the trip id in plain text next to the failure code.
            // data.tripId!! throws here if the id is null, which would replace the SQLException
            // with a NullPointerException.
            GSLogger.savePseudoLog(
                "GOSAFECONTROLLER",
                "insertDETripInfoToDB ",
                LogConstants.TRIP_INSERTION_FAILED.toString() + data.tripId!!,
                true
            )
            toReturn = -1
        }

        // closeDatabase runs after both the successful insert and the caught SQLException. An
        // exception of any other type leaves the method before this point.
        val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
        nDBEngine?.closeDatabase()
        showLog(TABLE_TRIP, "toReturn Value insert :" + toReturn)
        return toReturn
    }

    override fun delete(data: TripBean): Int {
        // Deleting by bean uses only its trip id, so all other fields of the bean are ignored. A
        // bean with a null tripId throws at the !! before any database work.
        val tripId: String = data.tripId!!
        return delete(tripId)
    }

    /**
     * The condition string is treated as a plain trip id. It is encrypted and bound as the only
     * argument of TRIPID=?, so at most the one row with that id is removed. The result is the
     * number of deleted rows: 1 for a known id, 0 for an unknown one, and -1 only when a
     * SQLiteException is caught.
     */
    override fun delete(condition: String): Int {
        var toReturn = -1
        var db: SQLiteDatabase? = null
        try {
            var instance: DbEngine? = null
            instance = DbEngine.getInstance(mContext!!)
            if (instance != null)
                db = instance.openDataBase()
            // If openDataBase returned null, or DbEngine had no instance, db!! throws a
            // NullPointerException, which the SQLiteException handler does not catch.
            toReturn = db!!.delete(
                TABLE_TRIP,
                COL_TRIP_TRIPID + "=?", arrayOf(encrypt(condition)!!)
            )
            GSLogger.showLog(TABLE_TRIP, "Deleted invalid trip count: $toReturn")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        // The database is closed on both the success path and the caught-exception path, and
        // toReturn keeps -1 in the latter case.
        val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
        nDBEngine?.closeDatabase()
        return toReturn
    }


    /**
     * To update a trip record in the trip table
     *
     * @param data
     * @return the number of rows updated, or -1 on failure
     */
    override fun update(data: TripBean): Int {
        // The -1 start value is what the method returns when the SQLException handler runs.
        // Otherwise the row count from update replaces it.
        var updateReturnValue = -1
        showLog(TABLE_TRIP, "Updating the trip Table")
        // getContentValues runs outside the try, so any exception it throws goes straight to the
        // caller without the database being opened.
        val values: ContentValues = getContentValues(data)
        try {
            val database: SQLiteDatabase? = DbEngine.getInstance(mContext!!)?.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
            // Every column present in values is overwritten with the bean's current state,
            // including the key itself. Columns that getContentValues leaves out, such as a null
            // missed-trip status, keep their stored values. A result of 0 means no row had that
            // encrypted id, and that is the case insert relies on to fall through to a real
            // insert.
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
            updateReturnValue = -1
        }
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return updateReturnValue
    }

    /**
     * Removes every row in the table with no WHERE clause. The result is -1 when the database is
     * null (through the elvis) or when an SQLException is caught.
     */
    override fun deleteAll(): Int {
        var updateReturnValue: Int
        try {
            val database: SQLiteDatabase?
            database = DbEngine.getInstance(mContext!!)!!.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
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
        // Stays 0 if anything fails before the count is read, since every Exception is caught
        // below and the initial value is returned.
        var deleteTripCount = 0
        try {
            val database = DbEngine.getInstance(mContext!!)?.openDataBase()
            val selectQuery = "Select COUNT(*) from " + TABLE_TRIP

            val cursor = database!!.rawQuery(selectQuery, null)
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty
            // table, where the count read is 0.
            cursor.moveToFirst()
            deleteTripCount = cursor.getInt(0)
            cursor.close()
            // The database is closed before the subtraction, and only on the success path. When an
            // exception is caught, closeDatabase is not called here.
            DbEngine.getInstance(mContext!!)?.closeDatabase()
            // The result is how far the table is over its limit, plus one to make room for the
            // next trip. For example, with 105 rows and a limit of 100 it returns 6. At exactly 99
            // rows under that limit it returns 0, and below that it is negative, so callers must
            // treat values of 0 or less as nothing to delete.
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
        // Both an unknown trip id and any failure return the string "0", so callers cannot tell
        // them apart from a stored distance of zero.
        var totalDistance = "0"
        var cursor: Cursor? = null
        try {
            val database = DbEngine.getInstance(mContext!!)?.openDataBase()
            val selectQuery: String = ("Select " + COL_TRIP_DISTANCE
                    + " from " + TABLE_TRIP + " where "
                    + COL_TRIP_TRIPID + "  LIKE '" + encrypt(tripId) + "'")

            cursor = database!!.rawQuery(selectQuery, null)
            // For an unknown id the cursor is empty: moveToFirst returns false, getString(0) then
            // throws, and the catch below turns that into "0".
            cursor!!.moveToFirst()
            // The column value is decrypted before it is returned.
            totalDistance = decrypt(cursor.getString(0))!!

        } catch (e: Exception) {
            // The failure path closes the cursor and the database itself and returns early, so the
            // cleanup block below runs only after a successful read.
            totalDistance = "0"
            GSLogger.showLog(e)
            cursor?.close()
            DbEngine.getInstance(mContext!!)?.closeDatabase()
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
        // The running total lives in SharedPreferences under DIST_PRIOR_TRIPS as a string, not in
        // the trip table.
        val spinnerPrefs = mContext!!.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
        val previousDistance = spinnerPrefs.getString(DIST_PRIOR_TRIPS, "0")
        var newDistance: Double = 0.0
        try {
            // The previous total is parsed and the new distance added. For example, a stored
            // "12.5" plus a dist of 3.0 gives 15.5, which is written back as "15.5". If the stored
            // text does not parse, newDistance stays 0.0 and "0.0" is written, so the earlier
            // total and this dist are both dropped.
            newDistance = java.lang.Double.parseDouble(previousDistance!!) + dist
        } catch (e: Exception) {
            //Error ignored
        }

        val editor = spinnerPrefs.edit()
        editor.putString(DIST_PRIOR_TRIPS, newDistance.toString() + "")
        // commit writes to disk synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit()
    }

    /**
     * Only the two address columns are changed, so the rest of the stored trip, including its
     * submitted and deleted flags, stays as it was. The result is the number of rows updated, or
     * -1 on a caught SQLException.
     */
    fun updateTripAddress(bean: TripBean): Int {
        var updateReturnValue: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val values = ContentValues()
            values.put(COL_TRIP_STARTLOCATION_ADDRESS, encrypt(bean.startLocationAddress))
            values.put(COL_TRIP_ENDLOCATION_ADDRESS, encrypt(bean.endLocationAddress))
            val whereClause = "$COL_TRIP_TRIPID=?"
            // bean.tripId!! throws a NullPointerException, which is not caught here, when the bean
            // has no id.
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
            updateReturnValue = -1
        }
        // Closing outside the try means the database is released after both the update and the
        // caught exception.
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return updateReturnValue
    }

    /**
     * Selects list of submitted Trip Ids in ascending order until limit is reached, that must be deleted
     */
    fun selectTripIdsToRemove(count: Int): List<String> {

        // Returns decrypted ids of submitted trips, oldest STARTTIME first, up to count of them.
        // It is meant to be fed the result of getTripCountToDelete. Pass a positive count only:
        // SQLite returns no rows for LIMIT 0 and treats a negative LIMIT as no limit at all, which
        // would return every submitted trip.
        val tripIdsList = ArrayList<String>()
        var tripId: String
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // The SUBMITTED status is matched in encrypted form with LIKE and no wildcards, and the
        // count is concatenated straight into the LIMIT clause.
        val selectQuery: String = ("Select " + COL_TRIP_TRIPID + " from " + TABLE_TRIP + " WHERE "
                + COL_TRIP_IS_SUBMITTED + " LIKE '" + encrypt(DEConstants.TripStatusConstants.SUBMITTED) + "' ORDER BY "
                + COL_TRIP_STARTTIME + " ASC  LIMIT " + count)

        val cursor = database!!.rawQuery(selectQuery, null)
        if (cursor != null) {
            try {
                // An empty result skips the loop, so the caller gets an empty list rather than
                // null.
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
        // The cursor is closed outside the try, so it is released even when a SQLiteException
        // interrupts the loop.
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripIdsList
    }

    /**
     * Reads every row with no filter, including deleted, dummy and in-progress trips, in whatever
     * order SQLite returns them. getEntityListFromCursor closes the cursor, so only the database
     * is closed here.
     */
    override fun selectAll(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = "Select * from $TABLE_TRIP"

        val cursor = database!!.rawQuery(selectQuery, null)
        val entityList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return entityList
    }

    /**
     * Selects just the id, deleted flag and termination id. getDataFromCursor reads exactly those
     * three columns, so a field added there must also be added to this SELECT.
     */
    fun selectAllTripids(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = "Select " + COL_TRIP_TRIPID + "," + COL_TRIP_IS_DELETED + "," + COL_TRIP_TERMINATIONID + " from " + TABLE_TRIP

        val cursor = database!!.rawQuery(selectQuery, null)
        val tripList = getDataFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return tripList
    }

    /**
     * Returns the ten rows with the highest ROWID, newest row first. Because insert updates an
     * existing trip in place and an update keeps the row's ROWID, a rewritten trip keeps its
     * original position in this order.
     */
    fun selectLast10Trips(): List<TripBean> {
        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // The column list has to match what getScoresFromCursor reads. A missing column gives
        // getColumnIndex -1, and the getString call then fails.
        val selectQuery =
            "Select " + COL_TRIP_TRIPID + " , " + COL_TRIP_SCORE + "," + COL_TRIP_SPEED_VIOLATION_COUNT + " ," + COL_TRIP_ACCELERATION_INTERVAL + " ," + COL_TRIP_BRAKING_INTERVAL + " ," + COL_TRIP_CORNERING_INTERVAL + " ," + COL_TRIP_MILES_TIME_INTERVAL + "," + COL_TRIP__MILES_SPEED_RANGES + " from " + TABLE_TRIP + " order by ROWID desc limit 10"
        val cursor = database!!.rawQuery(selectQuery, null)
        val scoreList = getScoresFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return scoreList
    }

    /**
     * Answers whether the given trip's submitted flag is anything other than "0". A trip id with
     * no row answers false.
     */
    fun isStitchedTripSubmitted(tripId: String): Boolean {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery =
            "Select " + COL_TRIP_IS_SUBMITTED + " from " + TABLE_TRIP + " where " + COL_TRIP_TRIPID + " = '" + encrypt(
                tripId
            ) + "'"
        val cursor = database!!.rawQuery(selectQuery, null)

        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            // decrypt is called twice on the same column, once for this log line and once for the
            // result.
            GSLogger.showLog("UNDO TRIP SUBMITTED for trip " + tripId + "--result" + decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED))))
            // The comparison ignores case and treats every value but "0" as submitted. For
            // example, a decrypted "1" gives true and "0" gives false.
            val submitted = !decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED))).equals("0", ignoreCase = true)
            cursor.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return submitted
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return false
    }

    /**
     * Returns the most recently inserted row, by ROWID, that has no stitched trip, is not a dummy
     * and is not deleted. It returns null when no row qualifies.
     */
    fun selectLastTrip(): TripBean? {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // The has-stitched flag is matched against encrypt(0L), the same Long encoding that
        // updateDummyFlagOnUndoStitching and updateHasStitchedFlagForChildTrips write. Trips reset
        // by those methods therefore show up here again.
        val selectQuery: String = ("Select *  from " + TABLE_TRIP + " WHERE " +
                COL_HAS_STITCHED_TRIP + " = '" + encrypt(0L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) +
                "' AND " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' order by ROWID desc limit 1")
        val cursor = database!!.rawQuery(selectQuery, null)
        val tripBean = getRecentTripBean(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripBean
    }

    /**
     * Same as selectLastTrip except the has-stitched filter is dropped, so a trip that has a
     * stitched trip can be returned as the latest.
     */
    fun selectLatestTrip(): TripBean? {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery = ("Select *  from " + TABLE_TRIP + " WHERE " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) +
                "' AND " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' order by ROWID desc limit 1")
        val cursor = database!!.rawQuery(selectQuery, null)
        val tripBean = getRecentTripBean(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripBean
    }

    /**
     * Counts rows whose deleted flag equals encrypt(false). Dummy, stitched and in-progress trips
     * are all included in the count.
     */
    fun getTripCount(): Long {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val selectQuery =
            "SELECT COUNT(*) FROM " + TABLE_TRIP + " WHERE " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "'"
        // simpleQueryForLong returns the first column of the first row, which for COUNT(*) is
        // always present. The compiled statement is closed before the database.
        val sqLiteStatement = database!!.compileStatement(selectQuery)
        val count = sqLiteStatement.simpleQueryForLong()
        sqLiteStatement.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return count
    }

    /**
     * To select trip lists from the table Trip
     *
     * @return the trip bean list
     */
    fun selectMyTrips(): List<TripBean> {

        val dataList = ArrayList<TripBean>()
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        // Filters to trips that are not deleted, not in progress, not marked with a stitched trip
        // and not dummy, newest STARTTIME first. The columns listed must cover every column
        // getMyTripListFromCursor reads, because a missing column makes getColumnIndex return -1.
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
        // The reader closes the cursor, so only the database is closed afterwards.
        val myTripList = getMyTripListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        // Logs the number of trips read from the database
        GSLogger.savePseudoLog(
            LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + myTripList.size, false
        )
        return myTripList
    }


    /**
     * Applies the same filters as selectMyTrips, but LEFT JOINs the event table on trip id and
     * groups by trip id. Each trip appears once with COUNT of its event types, and a trip with no
     * events still appears with a count of 0.
     */
    fun selectMyTripsWithEvents() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        // openDataBase is called through let, so the query runs with the opened database as the
        // lambda parameter. The database is then closed after the block.
        dbManage!!.openDataBase().let { database  ->
             cursor =  database.rawQuery(
                 "Select " + TABLE_TRIP + "." + COL_TRIP_TRIPID + "," + COL_TRIP_MILES_TIME_INTERVAL + "," +
                         COL_TRIP__MILES_SPEED_RANGES + "," + COL_TRIP_POSTED_SPEED_LIMIT + "," +
                         COL_TRIP_MILES_AT_OVER_SPEED + "," + COL_CHILDTRIPS + "," + COL_LIST_CHILDTRIPS + "," + COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED + "," + COL_TRIP_TAG + ","
                         + TABLE_TRIP + "." + COL_TRIP_STARTTIME + "," + TABLE_TRIP + "." + COL_TRIP_ENDTIME + "," + COL_TRIP_STARTLOCATION_ADDRESS + "," + COL_TRIP_ENDLOCATION_ADDRESS + ","
                         + COL_TRIP_SCORE + "," + COL_ISTRIP_DISTRACTED + "," + TABLE_TRIP + "." + COL_TRIP_STARTLOCATION + "," + TABLE_TRIP + "." + COL_TRIP_ENDLOCATION + "," + COL_TRIP_DISTANCE
                         + "," + COL_TRIP_IS_STITCHED + "," + COL_TRIP_IS_SUBMITTED + "," + COL_MISSED_TRIP_FEED + "," + COL_MISSED_TRIP_STATUS + ",COUNT(" + EventTable.COL_EVENT_TYPE + ")" + " from " + TABLE_TRIP + " LEFT JOIN " + EventTable.TABLE_EVENT + " ON " +
                         EventTable.TABLE_EVENT + "." + EventTable.COL_EVENT_TRIPID + " = " + TABLE_TRIP + "." + COL_TRIP_TRIPID +
                         " where " + COL_TRIP_IS_DELETED + " = " + "'" + encrypt(false)
                         + "' AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()) + "' AND " + COL_HAS_STITCHED_TRIP + " != '" + encrypt(1L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) + "' GROUP BY " + TABLE_TRIP + "." + COL_TRIP_TRIPID + " ORDER BY " + TABLE_TRIP + "." + COL_TRIP_STARTTIME + " DESC ", null)

            // getMyTripsFromCursor reads the joined count by the literal column name
            // COUNT(EVENTTYPE), so the COUNT expression in the query above must render to exactly
            // that name.
            tripList = getMyTripsFromCursor(cursor)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.savePseudoLog(LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + tripList.size, false)

        return tripList
    }

    /**
     * Reads all columns of the single row whose encrypted TRIPID equals the encrypted argument.
     */
    fun selectTripbyId(tripId: String) : TripBean {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        System.out.println("missing trip selecting encrypted id "+encrypt(tripId)+" original "+tripId)
        // The encrypted id is concatenated into the query in quotes rather than bound as an
        // argument.
        cursor = database!!.rawQuery(
            "Select * from " + TABLE_TRIP + " where " + COL_TRIP_TRIPID + " = " + "'" + encrypt(tripId) + "' " ,
            null
        )
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()

        // Callers must pass an id that exists. With no matching row the list is empty and [0]
        // throws an IndexOutOfBoundsException after the database has already been closed.
        return tripList[0]

    }

    /**
     * Returns full rows under the same visibility filters as selectMyTrips, newest STARTTIME
     * first, and logs how many were read.
     */
    fun selectUndeletedTrips() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        cursor = database!!.rawQuery(
            "Select * from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = " + "'" + encrypt(false)
                    + "' AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()) + "' AND " + COL_HAS_STITCHED_TRIP + " != '" + encrypt(1L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) + "'"
                    + " ORDER BY " + COL_TRIP_STARTTIME + " DESC ",
            null
        )
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.savePseudoLog(LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + tripList.size, false)

        return tripList
    }

    /**
     * Despite ordering, ASC with limit 10 returns the ten visible trips with the earliest start
     * times, oldest first. Only their ids are read.
     */
    fun selectLastTenTrips() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        cursor = database!!.rawQuery(
            "Select " + COL_TRIP_TRIPID + " from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = " + "'" + encrypt(false)
                    + "' AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()) + "' AND " + COL_HAS_STITCHED_TRIP + " != '" + encrypt(1L) + "' AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) + "'"
                    + " ORDER BY " + COL_TRIP_STARTTIME + " ASC limit 10",
            null
        )
        // Only TRIPID is selected, so the reader used here must be the id-only one.
        // getEntityListFromCursor would fail on the missing columns.
        tripList = getEntityListFromCursorOptimized(cursor)


        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.savePseudoLog(LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + tripList.size, false)

        return tripList
    }

    // Reads only the trip id of each row.
    @Synchronized
    fun getEntityListFromCursorOptimized(cursor: Cursor?): List<TripBean> {
        // The list is empty, not null, for a null or empty cursor, and the cursor is closed in
        // every case that gets past the try.
        var tripBeans = mutableListOf<TripBean>()
        try {
            if (cursor != null && cursor.count > 0) {
                tripBeans = mutableListOf()
                cursor.moveToFirst()
                do {
                    val tripBean = TripBean()
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBeans.add(tripBean)
                } while (cursor.moveToNext())

            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        cursor?.close()
        return tripBeans
    }

    /**
     * Returns full rows that are both marked deleted and submitted, in whatever order SQLite
     * returns them.
     */
    fun selectdeletedTrips() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        // Both flags are matched against encrypted literals, so only rows written with the same
        // encoding of true and of SUBMITTED qualify.
        cursor = database!!.rawQuery(
            "Select * from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = " + "'" + encrypt(true) + "' AND " + COL_TRIP_IS_SUBMITTED + " = " + "'" + encrypt(DEConstants.TripStatusConstants.SUBMITTED) + "'",
            null
        )
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()

        return tripList
    }

    /**
     * Returns full rows whose submitted status equals the given value and whose termination id is
     * not the in-progress one, in whatever order SQLite returns them.
     */
    fun selectTripDetails(submittedStatus: Int) : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        // The status Int is passed to encrypt directly, so rows match only if they were written
        // from the same type and value.
        val query = "SELECT  * FROM $TABLE_TRIP where $COL_TRIP_IS_SUBMITTED= '${encrypt(submittedStatus)}' AND " +
                "$COL_TRIP_TERMINATIONID != '${encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString())}'"

        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        cursor = database!!.rawQuery(query, null)
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripList

    }


    @Synchronized
    fun getDataFromCursor(cursor: Cursor?): List<TripBean> {
        // Fills only id, termination id and deleted flag, the three columns selectAllTripids asks
        // for. Every other bean field keeps its default.
        var tripBeans = mutableListOf<TripBean>()
        try {
            if (cursor != null && cursor.count > 0) {
                tripBeans = mutableListOf()
                cursor.moveToFirst()
                do {
                    val tripBean = TripBean()
                    // Each !! throws a NullPointerException if decrypt gives null. Only
                    // SQLiteException is caught, so such a row ends the call with that exception.
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.setTerminationId(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONID)))!!)
                    tripBean.setDeletedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DELETED)))!!)
                    tripBeans.add(tripBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        cursor?.close()
        return tripBeans
    }

    @Synchronized
    fun getMyTripListFromCursor(cursor: Cursor?): List<TripBean> {
        // Builds the list-screen beans from the columns selectMyTrips selects. The event count
        // here comes from the stored EVENTCOUNT column, not from a join.
        var tripBeans = mutableListOf<TripBean>()
        try {
            if (cursor != null && cursor.count > 0) {
                tripBeans = mutableListOf()
                cursor.moveToFirst()
                do {
                    val tripBean = TripBean()
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.setTripTag(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!)
                    tripBean.postedSpeedLimitStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!.toBoolean()
                    tripBean.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                    // String?.toBoolean() gives true only for "true" in any case, so a null or any
                    // other decrypted value reads as false.
                    tripBean.isDistractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED))).toBoolean()
                    // The start time is passed through undecrypted because getContentValues stores
                    // it in plain form.
                    tripBean.setStartTime(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME)))
                    tripBean.setEndTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!)
                    tripBean.setScore(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!)
                    tripBean.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.setDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!)
                    tripBean.eventCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_EVENTCOUNT)))!!.toInt()
                    tripBean.startLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.endLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    tripBean.setIsStitchedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean())
                    tripBean.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                    tripBean.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                    tripBean.setSubmittedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!)
                    tripBean.setMilesAtOverSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!)

                    tripBeans.add(tripBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        cursor?.close()
        return tripBeans
    }



    /**
     * This method returns the my trips from cursor
     *
     * @param cursor cursor
     * @return List
     */
    @Synchronized
    fun getMyTripsFromCursor(cursor: Cursor?): MutableList<TripBean> {
        // Reads the rows of selectMyTripsWithEvents. The list is empty when the cursor is null or
        // has no rows, and the cursor is closed afterwards either way.
        var tripacts=ArrayList<TripBean>()
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    tripacts = ArrayList()
                    cursor.moveToFirst()
                    do {
                        val objBeanMyActivityTrips = TripBean()

                        val cursorString = cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID))

                        objBeanMyActivityTrips.tripId = decrypt(cursorString)!!
                        objBeanMyActivityTrips.setTripTag(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!)
                        // toBoolean is applied without !!, so a missing or null posted-speed-limit
                        // value becomes false instead of throwing.
                        objBeanMyActivityTrips.postedSpeedLimitStatus = (decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))).toBoolean()
                        objBeanMyActivityTrips.setArrMilesSpeedRange(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!)
                        objBeanMyActivityTrips.setArrTripMilesTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!)
                        objBeanMyActivityTrips.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                        objBeanMyActivityTrips.isDistractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED))).toBoolean()
                        objBeanMyActivityTrips.setStartTime(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME)))
                        objBeanMyActivityTrips.setEndTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!)
                        objBeanMyActivityTrips.setScore(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!)
                        objBeanMyActivityTrips.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                        objBeanMyActivityTrips.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                        objBeanMyActivityTrips.setDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!)
                        objBeanMyActivityTrips.startLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                        objBeanMyActivityTrips.endLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                        objBeanMyActivityTrips.setIsStitchedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean())
                        objBeanMyActivityTrips.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                        objBeanMyActivityTrips.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                        objBeanMyActivityTrips.setSubmittedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!)
                        objBeanMyActivityTrips.setMilesAtOverSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!)
                        // The event count is read as an integer straight from the aggregate
                        // column. It is the join count and is not decrypted, because COUNT is
                        // computed by SQLite over the rows.
                        objBeanMyActivityTrips.eventCount = cursor.getInt(cursor.getColumnIndex("COUNT(EVENTTYPE)"))

                        // The missed-trip status is set only when the decrypted value is non-null,
                        // so trips never marked as missed keep the bean's default status. decrypt
                        // runs twice on the same column.
                        if (decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS))) != null)
                            objBeanMyActivityTrips!!.setMissedTripStatus(decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))!!.toInt())

                        tripacts.add(objBeanMyActivityTrips)
                    } while (cursor.moveToNext())
                }
            }
        } catch (se: SQLiteException) {
            GSLogger.showLog(se)
        }
        cursor?.close()

        return tripacts
    }


    // Reads every row into a TripBean, decrypting the stored values; the cursor is closed afterwards.
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<TripBean> {
        // The cursor must carry every column read below, which in practice means a SELECT * over
        // this table. If a SQLiteException occurs partway, the rows read so far are returned.
        var tripList: MutableList<TripBean> = mutableListOf()
        try {
            if (cursor.count > 0) {
                tripList = ArrayList()
                cursor.moveToFirst()
                do {
                    var tripBean = TripBean()
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    // Unlike the list readers, this reader applies !! before toBoolean, so a null
                    // distracted flag throws here rather than reading as false.
                    tripBean.isDistractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED)))!!.toBoolean()
                    tripBean.customerId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                    // The start time is stored unencrypted.
                    tripBean.setStartTime(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME)))
                    tripBean.setEndTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!)
                    tripBean.setTripDuration(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DURATION)))!!)
                    tripBean.setDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!)
                    tripBean.setScore(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!)
                    tripBean.userTip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_USER_TIP)))!!
                    tripBean.aboveSpeedLimitTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ABOVESPEEDLIMITTIME)))!!.toLong()
                    tripBean.eventCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_EVENTCOUNT)))!!.toInt()
                    tripBean.setMaxSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MAXSPEED)))!!)
                    tripBean.setAvgSpeed( decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_AVGSPEED)))!!)
                    GSLogger.showLog("avvvvv nnann" + decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_AVGSPEED))))
                    GSLogger.showLog("averagespeed......."+tripBean.avgSpeed)
                    tripBean.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.startLocationAddress =  decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.endLocationAddress =  decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    tripBean.setTerminationId(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONID)))!!)
                    tripBean.setTerminationType(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONTYPE)))!!)
                    tripBean.setSpeedViolationCount(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!)
                    // The risky score count is passed on without !!, so a null decrypted value
                    // reaches the setter as null.
                    tripBean.setRiskyScoreCount(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_RISKY_SCORE_COUNT))))
                    tripBean.setScore(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!)
                    tripBean.setArrAccelInterval(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ACCELERATION_INTERVAL)))!!)
                    tripBean.setArrBrakeInterval(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_BRAKING_INTERVAL)))!!)
                    tripBean.setArrTripMilesTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!)
                    tripBean.setArrCorneringInterval(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CORNERING_INTERVAL)))!!)
                    tripBean.setArrMilesSpeedRange(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!)
                    tripBean.setSubmittedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!)

                       tripBean.setDeletedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DELETED)))!!)

                    tripBean.goSafeVersion = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_GO_SAFE_VERSION)))!!

                    tripBean.os = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS)))!!

                    tripBean.deviceOSVersion = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS_VERSION)))!!
                    tripBean.deviceName = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_NAME)))!!
                    tripBean.appMode = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_APP_MODE)))!!
                    tripBean.ODBConnectivity = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ODB_CONNECTIVITY)))!!
                    tripBean.ODBDeviceModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ODB_DEVICE_MODEL)))!!
                    tripBean.vehicleMake = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MAKE)))!!
                    tripBean.vehicleModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL)))!!
                    tripBean.setVehicleModelYear(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL_YEAR)))!!)
                    tripBean.setMilesAtOverSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!)
                    tripBean.setDurationAtOverSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DURATION_AT_OVER_SPEED)))!!)
                    tripBean.setIdleTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IDLE_TIME)))!!)
                    tripBean.setRealTimeNotification(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_REAL_TIME_NOTIFICATION)))!!)
                    tripBean.rawDataFileName = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_RAWDATAFILENAME)))!!
                    tripBean.setBatteryLevelAtTripStart(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_START_BATTERY)))!!)
                    tripBean.setBatteryLevelAtTripEnd(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_END_BATTERY)))!!)
                    tripBean.configID = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_CONFIG_ID)))!!
                    tripBean.tripRemovalReason = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DELETE_REASON)))!!
                    tripBean.postedSpeedLimitStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!.toBoolean()
                    tripBean.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                    tripBean.setIsStitchedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean())
                    tripBean.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                    tripBean.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                    // The has-stitched flag is parsed as an Int. A value written from encrypt(0L)
                    // or encrypt(Int) decrypts to digits that toInt accepts.
                    tripBean.hasStitchedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_HAS_STITCHED_TRIP)))!!.toInt()
                    tripBean.setIsDummyTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DUMMY)))!!.toBoolean())
                    tripBean.setTripTag(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!)
                    // MISSEDTRIP and STOP_REASON are parsed with toInt, so a row whose value
                    // decrypts to null or to non-numeric text throws rather than being skipped.
                    tripBean.setMissedTrip(decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP)))!!.toInt())
                    tripBean.setStopReason(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STOP_REASON)))!!.toInt())
                    tripBean.scoringTotalTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_SCORING_TIME)))!!.toDouble()
                    tripBean.totalHighwayTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYTIME)))!!.toDouble()
                    tripBean.totalNonHighwayTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYTIME)))!!.toDouble()
                    tripBean.totalHighwayDistance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYDISTANCE)))!!.toDouble()
                    tripBean.totalNonHighwayDistance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYDISTANCE)))!!.toDouble()
                    tripBean.totalDecelerationTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_DECELERATION_TIME)))!!.toDouble()
                    tripBean.stdVelocity = decrypt(cursor.getString(cursor.getColumnIndex(COL_TOTAL_STD_VELOCITY)))!!.toDouble()
                    tripList.add(tripBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The cursor is closed here, so callers must not read from it or close it again.
        cursor.close()
        return tripList
    }

    //Trip Bean starts

    /**
     * This method will convert from cursor to List<[TripBean]>.
     *
     * @param cursor Cursor
     * @return List<TripBean> sorted [TripBean] list, empty if the cursor is null or has no rows.
     */
    @Synchronized
    fun getTripListFromCursorOptimized(cursor: Cursor?): List<TripBean> {

        // Builds reduced beans with id, times, distance, score, locations, addresses, speed-limit
        // flags and customer id. It returns them sorted with the latest start time first.
        var tripList: MutableList<TripBean> = ArrayList()

        try {
            if (cursor != null && cursor.count.compareTo(0) > 0) {
                cursor?.moveToFirst()
                tripList = ArrayList<TripBean>()
                do {

                    // The start time is the only column in this method that is read without
                    // decrypt; setStartTime parses it into the bean's Long start time.
                    val startTime = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))

                    val tripBean = TripBean()
                    // The cursor?. calls are on a cursor already checked non-null above, so they
                    // always take the non-null branch.
                    val tripID = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.tripId = tripID
                    tripBean.setStartTime(startTime)

                    val endTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!
                    tripBean.setEndTime(endTime)

                    val tripDuration = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DURATION)))!!
                    tripBean.setTripDuration(tripDuration)

                    val distance = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!
                    tripBean.setDistance(distance)

                    val score = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                    tripBean.setScore(score)

                    val startLocation = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.startLocation = startLocation

                    val endLocation = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.endLocation = endLocation

                    val startLocationAddress = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.startLocationAddress = startLocationAddress

                    val endLocationAddress = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    tripBean.endLocationAddress = endLocationAddress

                    val postedSpeedLimitStatus = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!
                    tripBean.postedSpeedLimitStatus = postedSpeedLimitStatus.toBoolean()

                    val postedSpeedLimitReceivedStatus = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!
                    // The received status is parsed with toInt, so it must decrypt to digits.
                    tripBean.postedSpeedLimitReceivedStatus = postedSpeedLimitReceivedStatus.toInt()
                    val customerID = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                    tripBean.customerId = customerID
                    tripList.add(tripBean)

                } while (cursor?.moveToNext()!!)
                // Start times are compared as numbers, in descending order. Collections.sort is
                // stable, so equal start times keep their cursor order.
                if (tripList.size > 0) {
                    // Most recent start time first
                    Collections.sort(tripList) { first, second ->
                        compareValues(second.startTime, first.startTime)
                    }
                }
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        if (cursor != null) {
            cursor?.close()
        }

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

        // Reads only the first row of the cursor, so callers order their query so that the wanted
        // trip comes first. It returns null for a null or empty cursor, and the cursor is closed
        // afterwards either way.
        var tripBean: TripBean? = null
        try {
            if (cursor != null && cursor.count.compareTo(0) > 0) {
                cursor?.moveToFirst()
                tripBean = TripBean()
                val tripID = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                tripBean.tripId = tripID

                val userTip = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_USER_TIP)))!!
                tripBean.userTip = userTip

                val customerID = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_CUSTOMERID)))!!
                tripBean.customerId = customerID

                // Like the other readers, the start time is taken without decrypt because it is
                // stored in plain form.
                val startTime = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))

                tripBean.setStartTime(startTime)

                val endTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!
                tripBean.setEndTime(endTime)

                val tripDuration = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DURATION)))!!
                tripBean.setTripDuration(tripDuration)

                val distance = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!
                tripBean.setDistance(distance)

                val score = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                tripBean.setScore(score)

                val aboveSpeedLimitTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ABOVESPEEDLIMITTIME)))!!
                // The above-speed-limit time is parsed with toLong, so a decrypted value that is
                // not a whole number throws here.
                tripBean.aboveSpeedLimitTime = aboveSpeedLimitTime.toLong()

                val maxSpeed = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_MAXSPEED)))!!
                tripBean.setMaxSpeed(maxSpeed)

                val avgSpeed = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_AVGSPEED)))!!
                tripBean.setAvgSpeed(avgSpeed)

                val startLocation = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                tripBean.startLocation = startLocation

                val endLocation = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                tripBean.endLocation = endLocation

                val startLocationAddress = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                tripBean.startLocationAddress = startLocationAddress

                val endLocationAddress = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                tripBean.endLocationAddress = endLocationAddress

                val terminationId = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONID)))!!
                tripBean.setTerminationId(terminationId)

                val terminationType = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONTYPE)))!!
                tripBean.setTerminationType(terminationType)

                val speedViolationCount = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!
                tripBean.setSpeedViolationCount(speedViolationCount)

                // The risky score count is kept nullable, unlike the neighbouring fields, and is
                // passed to the setter as it is.
                val riskyScoreCount = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_RISKY_SCORE_COUNT)))
                tripBean.setRiskyScoreCount(riskyScoreCount)

                val score1 = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                tripBean.setScore(score1)

                val accelValues = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ACCELERATION_INTERVAL)))!!
                tripBean.setArrAccelInterval(accelValues)

                val brakeValues = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_BRAKING_INTERVAL)))!!
                tripBean.setArrBrakeInterval(brakeValues)

                val tripMileTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!
                tripBean.setArrTripMilesTime(tripMileTime)

                val corneringValues = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_CORNERING_INTERVAL)))!!
                tripBean.setArrCorneringInterval(corneringValues)

                val milesSpeedRange = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!
                tripBean.setArrMilesSpeedRange(milesSpeedRange)

                val isSubmitted = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!
                tripBean.setSubmittedTrip(isSubmitted)

                val isDeleted = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_IS_DELETED)))!!
                tripBean.setDeletedTrip(isDeleted)

                val goSafeVersion = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_GO_SAFE_VERSION)))!!
                tripBean.goSafeVersion = goSafeVersion

                val os = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS)))!!
                tripBean.os = os

                val deviceOSVersion = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_OS_VERSION)))!!
                tripBean.deviceOSVersion = deviceOSVersion

                val deviceName = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DEVICE_NAME)))!!
                tripBean.deviceName = deviceName

                val appMode = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_APP_MODE)))!!
                tripBean.appMode = appMode

                val oDBConnectivity = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ODB_CONNECTIVITY)))!!
                tripBean.ODBConnectivity = oDBConnectivity

                val oDBDeviceModel = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_ODB_DEVICE_MODEL)))!!
                tripBean.ODBDeviceModel = oDBDeviceModel

                val vehicleMake = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MAKE)))!!
                tripBean.vehicleMake = vehicleMake

                val vehicleModel = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL)))!!
                tripBean.vehicleModel = vehicleModel

                val vehicleYear = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_VEHICLE_MODEL_YEAR)))!!
                tripBean.setVehicleModelYear(vehicleYear)

                val milesAtOverSpeed = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!
                tripBean.setMilesAtOverSpeed(milesAtOverSpeed)

                val durationAtOverSpeed = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DURATION_AT_OVER_SPEED)))!!
                tripBean.setDurationAtOverSpeed(durationAtOverSpeed)

                val idleTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_IDLE_TIME)))!!
                tripBean.setIdleTime(idleTime)

                val realTimeNotification = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_REAL_TIME_NOTIFICATION)))!!
                tripBean.setRealTimeNotification(realTimeNotification)

                val rawDataFileName = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_RAWDATAFILENAME)))!!
                tripBean.rawDataFileName = rawDataFileName

                val batteryLevelAtTripStart = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_START_BATTERY)))!!
                tripBean.setBatteryLevelAtTripStart(batteryLevelAtTripStart)

                val batteryLevelAtTripEnd = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_END_BATTERY)))!!
                tripBean.setBatteryLevelAtTripEnd(batteryLevelAtTripEnd)

                val configId = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_CONFIG_ID)))!!
                tripBean.configID = configId

                val deleteReason = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_DELETE_REASON)))!!
                tripBean.tripRemovalReason = deleteReason

                val postedSpeedLimitStatus = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!
                tripBean.postedSpeedLimitStatus = postedSpeedLimitStatus.toBoolean()

                val postedSpeedLimitReceivedStatus = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!
                tripBean.postedSpeedLimitReceivedStatus = postedSpeedLimitReceivedStatus.toInt()

                // The stitched flag is read through String?.toBoolean(), so a null value becomes
                // false instead of throwing.
                tripBean.setIsStitchedTrip(decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean())

                val childTripIds = decrypt(cursor?.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!
                tripBean.setchildTripIds(childTripIds)


                val childTripIdsList = decrypt(cursor?.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                tripBean.childTripIdsList = childTripIdsList

                val tripTag = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!
                tripBean.setTripTag(tripTag)

                val isStitched = decrypt(cursor?.getString(cursor.getColumnIndex(COL_HAS_STITCHED_TRIP)))!!
                // Despite the local name, this reads the has-stitched-trip column, not ISSTITCHED,
                // and parses it as an Int.
                tripBean.hasStitchedTrip = isStitched.toInt()

                val totalScorementingTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_SCORING_TIME)))!!
                tripBean.scoringTotalTime = totalScorementingTime.toDouble()

                val totalHighWayTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYTIME)))!!
                tripBean.totalHighwayTime = totalHighWayTime.toDouble()

                val totalNonHighWayTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYTIME)))!!
                tripBean.totalNonHighwayTime = totalNonHighWayTime.toDouble()

                val totalHighWayDistance = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_HIGHWAYDISTANCE)))!!
                tripBean.totalHighwayDistance = totalHighWayDistance.toDouble()

                val totalNonHighWayDistance = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_NON_HIGHWAYDISTANCE)))!!
                tripBean.totalNonHighwayDistance = totalNonHighWayDistance.toDouble()

                val totalDecelerationTime = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_DECELERATION_TIME)))!!
                tripBean.totalDecelerationTime = totalDecelerationTime.toDouble()

                val totalStdVelocity = decrypt(cursor?.getString(cursor.getColumnIndex(COL_TOTAL_STD_VELOCITY)))!!
                tripBean.stdVelocity = totalStdVelocity.toDouble()
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        if (cursor != null) {
            cursor?.close()
        }
        return tripBean
    }
//Trip Bean ends here


    private fun getScoresFromCursor(cursorData: Cursor?): List<TripBean> {
        // Reads the score and interval columns that selectLast10Trips selects. Any other bean
        // fields stay at their defaults, and the list is empty for a null or empty cursor.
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

                        scoreBean.tripId = decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_TRIPID)))!!
                        scoreBean.setScore(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_SCORE)))!!)
                        scoreBean.setSpeedViolationCount(decrypt(cursorData.getString(cursorData.getColumnIndex(COL_TRIP_SPEED_VIOLATION_COUNT)))!!)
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

        cursorData?.close()

        return tripsList
    }


    /**
     * @param data trip value to be inserted in database
     * @return ContentValues for trip table
     */
    override fun getContentValues(data: TripBean): ContentValues {
        // Builds the full row for insert, update and bulkInsert. Every value except STARTTIME is
        // encrypted, and each later put for the same key replaces the earlier one. Keys are added
        // only where a put runs, so a column skipped here keeps its stored value on update.
        val values = ContentValues()
        values.put(COL_TRIP_TRIPID, encrypt(data.tripId))
        // A null trip id replaces the encrypted null put above with an encrypted empty string.
        if (data.tripId == null)
            values.put(COL_TRIP_TRIPID, encrypt(""))
        values.put(COL_ISTRIP_DISTRACTED, encrypt(data.isDistractedTrip)!!)
        data.isDistractedTrip
        values.put(COL_TRIP_CUSTOMERID, encrypt(data.customerId)!!)
        // The fallback can only be reached if encrypt(null)!! on the line before did not throw,
        // since that !! runs first.
        if (data.customerId == null)
            values.put(COL_TRIP_CUSTOMERID, encrypt(""))
        // STARTTIME is stored unencrypted, which is what lets every ORDER BY STARTTIME in this
        // table sort by the actual stored value.
        values.put(COL_TRIP_STARTTIME, data.startTime)
        data.startTime
        values.put(COL_TRIP_ENDTIME, encrypt(data.endTime))
        values.put(COL_TRIP_DURATION, encrypt(data.tripDuration))
        values.put(COL_TRIP_DISTANCE, encrypt(data.distance))
        values.put(COL_TRIP_SCORE, encrypt(data.score))
        values.put(COL_TRIP_USER_TIP, encrypt(data.userTip))
        values.put(COL_TRIP_EVENTCOUNT, encrypt(data.eventCount))
        values.put(COL_TRIP_MAXSPEED, encrypt(data.getMaxSpeed()))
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
        values.put(COL_TRIP_ACCELERATION_INTERVAL, encrypt(data.getArrAccelIntervalAsString()))
        values.put(COL_TRIP_BRAKING_INTERVAL, encrypt(data.getArrBrakeIntervalAsString()))
        values.put(COL_TRIP_CORNERING_INTERVAL, encrypt(data.getArrCorneringIntervalAsString()))
        values.put(COL_TRIP_MILES_TIME_INTERVAL, encrypt(data.arrTripMilesTimeAsString))
        values.put(COL_TRIP__MILES_SPEED_RANGES, encrypt(data.getArrMilesSpeedRangeAsString()))
        values.put(COL_TRIP_MILES_TIME_INTERVAL, encrypt(data.arrTripMilesTimeAsString))
        values.put(COL_TRIP_GO_SAFE_VERSION, encrypt(data.goSafeVersion))
        values.put(COL_TRIP_DEVICE_OS, encrypt(data.os))
        values.put(COL_TRIP_DEVICE_OS_VERSION, encrypt(data.deviceOSVersion))
        values.put(COL_TRIP_DEVICE_NAME, encrypt(data.deviceName))
        values.put(COL_TRIP_ODB_CONNECTIVITY, encrypt(data.ODBConnectivity))
        values.put(COL_TRIP_ODB_DEVICE_MODEL, encrypt(data.ODBDeviceModel))
        values.put(COL_TRIP_VEHICLE_MAKE, encrypt(data.vehicleMake))
        values.put(COL_TRIP_VEHICLE_MODEL, encrypt(data.vehicleModel))
        values.put(COL_TRIP_VEHICLE_MODEL_YEAR, encrypt(data.vehicleModelYear))
        values.put(COL_TRIP_APP_MODE, encrypt(data.appMode))
        values.put(COL_TRIP_IS_SUBMITTED, encrypt(data.isSubmittedTrip))
        // a trip with a stop reason is stored as deleted
        if (data.getStopReason() != null) {
            if (data.getStopReason()!! >= 0) {
                values.put(COL_TRIP_IS_DELETED, encrypt(true))
            } else {
                values.put(COL_TRIP_IS_DELETED, encrypt(data.isDeletedTrip))
            }
        } else {
            values.put(COL_TRIP_IS_DELETED, encrypt(data.isDeletedTrip))
        }
        showLog(TABLE_TRIP, "is Trip Deleted : " + data.isDeletedTrip)
        values.put(COL_TRIP_MILES_AT_OVER_SPEED, encrypt(data.milesAtOverSpeed))
        values.put(COL_TRIP_DURATION_AT_OVER_SPEED, encrypt(data.durationAtOverSpeed))
        values.put(COL_TRIP_IDLE_TIME, encrypt(data.getIdleTime()))
        values.put(COL_TRIP_REAL_TIME_NOTIFICATION, encrypt(data.isRealTimeNotification()))
        values.put(COL_TRIP_RAWDATAFILENAME, encrypt(data.rawDataFileName))
        values.put(COL_TRIP_START_BATTERY, encrypt(data.batteryLevelAtTripStart))
        values.put(COL_TRIP_END_BATTERY, encrypt(data.batteryLevelAtTripEnd))
        values.put(COL_TRIP_CONFIG_ID, encrypt(data.configID))
        values.put(COL_TRIP_DELETE_REASON, encrypt(data.tripRemovalReason))
        // The posted-speed-limit flag is written as the encrypted text of the Boolean, "true" or
        // "false", which the readers decrypt and pass to toBoolean.
        values.put(COL_TRIP_POSTED_SPEED_LIMIT, encrypt(data.postedSpeedLimitStatus.toString()))
        values.put(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED, encrypt(data.postedSpeedLimitReceivedStatus.toString()))
        values.put(COL_TRIP_IS_STITCHED, encrypt(data.getIsStitchedTrip().toString()))
        // Child trip ids and the child trip list are written through toString, so the readers get
        // back whatever text that produced.
        values.put(COL_CHILDTRIPS, encrypt(data.getchildTripIds().toString()))
        values.put(COL_LIST_CHILDTRIPS, encrypt(data.childTripIdsList.toString()))
        values.put(COL_TRIP_IS_DUMMY, encrypt(data.getIsDummyTrip().toString()))
        values.put(COL_HAS_STITCHED_TRIP, encrypt(data.hasStitchedTrip.toString()))
        // The stop reason is always written, so getStopReason() must be non-null by this point, or
        // !! throws.
        values.put(COL_TRIP_STOP_REASON, encrypt(data.getStopReason()!!))
        // The tag is trimmed of leading and trailing characters up to and including space. For
        // example, "  Work " is stored as "Work", while a null or all-blank tag stores the default
        // tag string resource. updateTripTagName and getUnTaggedTripIDs later match on that
        // default.
        if (data.getTripTag() != null && data.getTripTag()!!.trim { it <= ' ' } != "")
            values.put(COL_TRIP_TAG, encrypt(data.getTripTag()!!.trim { it <= ' ' }))
        else
            values.put(COL_TRIP_TAG, encrypt(mContext.resources.getString(R.string.trip_tag_default_text)))
        // Both missed-trip columns are written only when the bean has a value, so an update from a
        // bean with nulls leaves the stored missed-trip state untouched.
        if(data.getMissedTrip()!=null)
            values.put(COL_MISSED_TRIP, encrypt(data.getMissedTrip()!!))
        if(data.getMissedTripStatus()!=null)
            values.put(COL_MISSED_TRIP_STATUS, encrypt(data.getMissedTripStatus()!!))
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

        // Inserts all trips in one transaction. Trips are not updated first, so a trip whose id
        // already exists is rejected by the primary key and simply not counted.
        val dbEngine = DbEngine.getInstance(mContext)

        val database = DbEngine.getInstance(mContext)!!.openDataBase()!!
        // The transaction makes the inserts commit together. If setTransactionSuccessful is not
        // reached, endTransaction rolls back every row inserted inside it.
        database.beginTransaction()

        var rows: Long = 0
        val lastTrip: TripBean?

        try {

            for (trip in tripList) {
                // insert returns -1 for a rejected row. Only trips whose row went in have their
                // events and score stored through DbEngine, and only those are counted in rows.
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
            // The finally block ends the transaction and closes the database on both the committed
            // and the rolled-back path.
            database.endTransaction()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }

        // The follow-up runs only when at least one row was counted. DbEngine.getLastTrip() must
        // then return a trip, and that trip's endLocation must be set, or the !! calls below
        // throw.
        if (rows > 0) {
            lastTrip = DbEngine.getInstance(mContext)!!.getLastTrip()
            val preferencesManager = PreferencesManager.newInstance(mContext)
            // The preference key is the string resource followed by the trip id, giving a per-trip
            // flag that is set to true.
            preferencesManager.setBooleanValue(mContext.getString(R.string.last_trip_viewedbyuser) + lastTrip!!.tripId, true)
            // The end location is split on commas and the parts are handed to FrameworkUtils. The
            // short address it returns is stored under the userlocation key.
            PreferencesManager.newInstance(mContext).setStringValue("userlocation", FrameworkUtils.returnShortLocationAddress(mContext, lastTrip.endLocation!!.split(",").toTypedArray()))
        }

        return rows
    }


    /**
     * Produces a number from 1 to 999 from the highest ROWID in the table. It reads max(ROWID),
     * adds one, and wraps values above 999.
     */
    fun getSerialNumber(): Int {
        var serialNumber = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()!!
            // max(ROWID) always yields one row. On an empty table its value is NULL, so id is null
            // and serialNumber stays 0.
            val cursor = db.rawQuery("select max(ROWID) from " + TABLE_TRIP, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    val id = cursor.getString(0)
                    if (id != null) {
                        serialNumber = Integer.parseInt(id)
                    }
                    // The cursor is closed only inside the count check, which always holds for
                    // this aggregate query.
                    cursor.close()
                }
            }
        } catch (ex: Exception) {
            GSLogger.showLog(ex)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        // The pre-increment adds one before the range check. For example, an empty table gives 1,
        // max ROWID 998 gives 999, 999 gives 1000 % 999 = 1, and 1998 gives 1999 % 999 = 1.
        return if (++serialNumber <= 999
        ) {
            serialNumber
        } else serialNumber % 999
    }

    /**
     * An empty list returns 0 without opening the database. Any other list goes to bulkInsert and
     * returns the number of rows actually inserted.
     */
    override fun insert(dataList: List<TripBean>): Long {
        return if (dataList.size > 0)
            bulkInsert(dataList)
        else
            0
    }



    //Update Table
    fun updateTripSubmittedStatus(submittedStatus: Int, tripID: String): Int {
        // Starts at 0 and ends as the number of rows updated, or -1 on a caught SQLException. Only
        // the ISSUBMITTED column changes.
        var result = 0
        showLog(TAG, "Update Submitted status As SUBMITTED")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_IS_SUBMITTED, encrypt(submittedStatus))
            showLog(TAG, "begin Transaction")
            // The trip id is encrypted and bound as the argument, so the match needs encrypt to
            // reproduce the stored key exactly.
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            if (result > 0) {
                showLog(TAG, "ToReturn Update Value for trip $tripID is : $submittedStatus")
                showLog(TAG, "Transaction Successful")
            }
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            result = -1
            showLog(TAG, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Marks a trip deleted or restored and records the reason, leaving the row in place. The list
     * queries hide rows whose flag is not encrypt(false). It returns the rows updated, or -1 on a
     * caught SQLException.
     */
    fun updateTripRemovalStatus(removalStatus: Boolean, tripID: String, reason: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_IS_DELETED, encrypt(removalStatus))
            valEvent.put(COL_TRIP_DELETE_REASON, encrypt(reason))
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            result = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Sets only the has-stitched flag, encrypting the given Int. The list queries exclude rows
     * whose flag equals encrypt(1L), and selectLastTrip includes only encrypt(0L).
     */
    fun updateHasStitchedTripFlag(hasStitchedTrip: Int, tripID: String): Int {
        var result: Int
        showLog(TABLE_TRIP, "Update HasStichedTripFlag")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_HAS_STITCHED_TRIP, encrypt(hasStitchedTrip))
            showLog(TABLE_TRIP, "begin Transaction")
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "ToReturn Update Value:$result")
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            result = -1
            showLog(TABLE_TRIP, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Undoing a stitch writes the dummy flag and resets the has-stitched flag to encrypt(0L) in
     * one update. After that, selectLastTrip can return the trip again when its dummy flag is
     * false.
     */
    fun updateDummyFlagOnUndoStitching(isDummyTrip: Boolean, tripID: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_IS_DUMMY, encrypt(isDummyTrip))
            valEvent.put(COL_HAS_STITCHED_TRIP, encrypt(0L))
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "UNDO Transaction Successful$result")
        } catch (e: SQLException) {
            // Only the exception message is logged here, not the exception itself.
            GSLogger.showLog(e.message)
            result = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Clears the has-stitched flag of one child trip by writing encrypt(0L), the same encoding
     * selectLastTrip filters for.
     */
    fun updateHasStitchedFlagForChildTrips(tripID: String): Int {
        var result: Int
        showLog(TABLE_TRIP, "Update HasStichedTripFlag : $tripID")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_HAS_STITCHED_TRIP, encrypt(0L))
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "Transaction Successful :$result")
        } catch (e: SQLException) {
            GSLogger.showLog(e.message)
            result = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Replaces only the SCORE column with the given text. Other score-related columns are left as
     * they are.
     */
    fun updateTripAndSpeedingScores(tripID: String, tripScore: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_SCORE, encrypt(tripScore))
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            result = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Writes the received status for the posted speed limit, the column that
     * selectPostedSpeedLimitResponseNotReceivedTripIds compares with NOT_SUBMITTED.
     */
    fun updateTripPostedSpeedLimitStatus(speedLimitStatus: Int, tripID: String): Int {
        var result: Int
        showLog(TABLE_TRIP, "Update Submitted status As SUBMITTED")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED, encrypt(speedLimitStatus))
            showLog(TABLE_TRIP, "begin Transaction")
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "ToReturn Update Value:$result")
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            result = -1
            showLog(TABLE_TRIP, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Records the answer to a missed-trip prompt and its status in one update. It returns rows
     * updated, or -1 on a caught SQLException.
     */
    fun updateMissedTripStatus(submittedStatus: Int, tripID: String, feedback: String): Int {
        var result = 0
        showLog(TAG, "Update missed trip status As SUBMITTED or not submitted")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_MISSED_TRIP_STATUS, encrypt(submittedStatus))
            valEvent.put(COL_MISSED_TRIP_FEED, encrypt(feedback))
            // The later put for the same key replaces the earlier one. A feedback of "Y" in any
            // case stores "1", and any other feedback stores "0".
            if (feedback.equals("Y", true)) {
                valEvent.put(COL_MISSED_TRIP_STATUS, encrypt("1"))
            } else {
                valEvent.put(COL_MISSED_TRIP_STATUS, encrypt("0"))
            }
            showLog(TAG, "begin Transaction")
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TAG, "ToReturn Update Value:$result")
            showLog(TAG, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            result = -1
            showLog(TAG, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Stores the answer and resets the missed-trip status to NOT_SUBMITTED in the same update.
     * After this the trip is picked up by selectMissedSubmissionTrips and no longer by
     * selectMissedTrips, because its feed is no longer null.
     */
    fun updateMissedTripFeed(feed: String, tripID: String): Int {
        var result: Int
        showLog(TABLE_TRIP, "Update missed trip Feed As accepted or Declined")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_MISSED_TRIP_FEED, encrypt(feed))
            // Any answer waits as not submitted until updateMissedTripStatus records its sending.
            valEvent.put(COL_MISSED_TRIP_STATUS, encrypt(DEConstants.TripStatusConstants.NOT_SUBMITTED))
            showLog(TABLE_TRIP, "begin Transaction")
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "ToReturn Update Value:$result")
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            result = -1
            showLog(TABLE_TRIP, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    /**
     * Returns decrypted ids, oldest first, of submitted trips that are in a posted-speed-limit
     * area but whose response is still marked as not received.
     */
    fun selectPostedSpeedLimitResponseNotReceivedTripIds(): List<String> {
        var cursor: Cursor? = null
        var trip: String
        val subTripsDetail = ArrayList<String>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        // Values are compared as encrypted literals. LIKE without wildcards acts as equality here,
        // case-insensitive for ASCII letters.
        val query = "Select $COL_TRIP_TRIPID from $TABLE_TRIP WHERE $COL_TRIP_POSTED_SPEED_LIMIT= '${encrypt(true)}' AND $COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED LIKE '${encrypt(
            DEConstants.TripStatusConstants.NOT_SUBMITTED)}' AND $COL_TRIP_IS_SUBMITTED LIKE '${encrypt(
            DEConstants.TripStatusConstants.SUBMITTED)}' ORDER BY $COL_TRIP_STARTTIME ASC "
        cursor = db!!.rawQuery(query, null)
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        trip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                        subTripsDetail.add(trip)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return subTripsDetail
    }

    /**
     * Reports the stored posted-speed-limit flag for one trip. An unknown id, or a value other
     * than "true" in any case, gives false.
     */
    fun checkIfTripIsInPostedSpeedLimit(tripId: String): Boolean {
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val query = "Select $COL_TRIP_POSTED_SPEED_LIMIT from $TABLE_TRIP WHERE $COL_TRIP_TRIPID =?"
        // The encrypted id is bound as a query argument rather than concatenated.
        val cursor: Cursor? = db!!.rawQuery(query, arrayOf(encrypt(tripId)!!))
        var inPostedSpeedLimit = false
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    inPostedSpeedLimit = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT))).toBoolean()
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return inPostedSpeedLimit
    }

    /**
     * Lists trips flagged as missed whose answer has not been recorded yet. IS NULL works on
     * MISSEDTRIPFEED because nothing, encrypted or not, has been written to it, and
     * updateMissedTripFeed is what fills it.
     */
    fun selectMissedTrips(): List<MissedTripBean> {
        var cursor: Cursor? = null
        val missedtrips = ArrayList<MissedTripBean>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val query = "Select $COL_TRIP_TRIPID,$COL_MISSED_TRIP_STATUS from $TABLE_TRIP WHERE $COL_MISSED_TRIP= '${encrypt(
            DEConstants.TripStatusConstants.SUBMITTED)}' AND $COL_MISSED_TRIP_FEED IS NULL ORDER BY $COL_TRIP_STARTTIME ASC "
        cursor = db!!.rawQuery(query, null)
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val missedTripBean = MissedTripBean()
                        val tripID = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))
                        missedTripBean.setTripID(tripID!!)
                        val tripStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))
                        // The status is parsed with toInt, so a row flagged as missed but with a
                        // null or non-numeric status throws rather than being skipped.
                        missedTripBean.tripStatus = tripStatus!!.toInt()
                        missedtrips.add(missedTripBean)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return missedtrips
    }

    /**
     * Lists missed trips that have been answered but whose answer is still marked as not
     * submitted. These are the rows updateMissedTripFeed leaves behind.
     */
    fun selectMissedSubmissionTrips(): List<MissedTripBean> {
        var cursor: Cursor? = null
        val missedtrips = ArrayList<MissedTripBean>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val query = "Select $COL_TRIP_TRIPID, $COL_MISSED_TRIP_STATUS, $COL_MISSED_TRIP_FEED from $TABLE_TRIP WHERE $COL_MISSED_TRIP= '${encrypt(
            DEConstants.TripStatusConstants.SUBMITTED)}' AND $COL_MISSED_TRIP_STATUS = '${encrypt(
            DEConstants.TripStatusConstants.NOT_SUBMITTED)}' ORDER BY $COL_TRIP_STARTTIME ASC "
        cursor = db!!.rawQuery(query, null)
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val missedTripBean = MissedTripBean()
                        val tripID = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))
                        missedTripBean.setTripID(tripID!!)
                        val tripStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))
                        missedTripBean.tripStatus = tripStatus!!.toInt()
                        // A trip not answered yet has no feed and is left out.
                        val missedTripFeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_FEED))) ?: continue
                        // Reaching here means the feed was present. The continue above jumps to
                        // the moveToNext condition of the do-while, so a skipped row is not read
                        // again and the loop still ends after the last row.
                        missedTripBean.setMissedTripFeed(missedTripFeed)
                        missedtrips.add(missedTripBean)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return missedtrips
    }


    override fun update(data: TripBean, condition: String): Int {
        return 0
    }

    /**
     * Runs a caller-supplied query whose arguments are given in plain form and maps full rows with
     * getEntityListFromCursor. The query must therefore select every column that reader needs. A
     * caught SQLiteException gives an empty list rather than null.
     */
    override fun select(query: String, args: Array<String>): List<TripBean> {
        var tripList: List<TripBean>? = null
        try {
            val mDbEngine = DbEngine.getInstance(mContext)!!
            val myDB = mDbEngine.openDataBase()
            // Each argument is replaced by its encrypted form inside the caller's own array, so
            // after the call that array holds encrypted values. Any literal in the query text
            // itself is not encrypted.
            for (i in args.indices)
                args[i] = encrypt(args[i])!!
            val cursor = myDB!!.rawQuery(query, args)
            tripList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripList ?: ArrayList()
    }


    /**
     * Updates the termination id and type of the in-progress trips whose distance, duration
     * and max speed meet the minimum criteria, and deletes the other in-progress trips.
     */

    fun updateTerminationParametersOfTripsWhichMeetMinimumCriteria(): Int {
        try {
            showLog(
                TABLE_TRIP,
                "deleteTripsBelowMinimumCriteria() try Called"
            )
            // The in-progress termination id is passed in plain form and select encrypts it before
            // binding, which matches the encrypted value stored in TERMINATIONID.
            val tripList = select(
                "select * from " + TABLE_TRIP + " where " + COL_TRIP_TERMINATIONID + " =?",
                arrayOf(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString() + "")
            )

            for (tripBean in tripList) {
                showLog(TABLE_TRIP, tripBean.toString())
                // A trip is dropped when any one of distance, duration or max speed is below its
                // minimum, and kept only when all three meet them. Each delete or update opens and
                // closes the database on its own, outside any transaction.
                if (tripBean.distance < FrameworkBuildSettings.MINIMUM_DISTANCE_FOR_TRIP_INSERTION ||
                    tripBean.tripDuration < FrameworkBuildSettings.MINIMUM_TRIP_TIME ||
                    tripBean.getMaxSpeed() < FrameworkBuildSettings.MINIMUM_MAX_SPEED_VALUE
                ) {
                    showLog(TABLE_TRIP, "Deleting Invalid Trip")
                    delete(tripBean)
                } else {
                    // Kept trips are relabelled as ended by the app being killed, with the
                    // matching termination type. update then rewrites the whole row from the bean.
                    tripBean.terminationId = DEConstants.TerminationId.APP_KILLED_BY_USER
                    tripBean.terminationType = DEUtilities.getTerminationType(DEConstants.TerminationId.APP_KILLED_BY_USER)
                    showLog(TABLE_TRIP, "Updating Termination Type!!")
                    update(tripBean)
                }
            }
        } catch (exception: SQLiteException) {
            GSLogger.showLog(exception)
        }
        // -1 is returned whatever happened, so the result does not report how many trips were
        // deleted or updated.
        return -1
    }

    /**
     * This method selects only those trips whose geoFence data is not updated.
     */
    fun selectUnUpdatedGeoFenceDataInTripTable(): List<TripBean>? {
        // The arguments are in plain form and select encrypts them. The query therefore finds rows
        // whose stored addresses equal the encrypted placeholder texts or the encrypted empty
        // string, which getContentValues stores for a null start address.
        var whereArgs = arrayOf<String>(FrameworkConstants.END_ADDRESS, "", FrameworkConstants.START_ADDRESS, "")
        val tripList = select(
            "select * from " + TABLE_TRIP + " where " + COL_TRIP_ENDLOCATION_ADDRESS
                    + "= ? or " + COL_TRIP_ENDLOCATION_ADDRESS
                    + "= ? or " + COL_TRIP_STARTLOCATION_ADDRESS + "= ? or " + COL_TRIP_STARTLOCATION_ADDRESS + " = ? ",
            whereArgs
        )
        return tripList
    }

    /**
     * Looks a trip up by its plain id through select, which encrypts it. It returns the first
     * matching row or null when there is none.
     */
    fun selecTripDetails(tripId: String): TripBean?{
        var whereArgs = arrayOf<String>(tripId)
        val tripList = select("SELECT * FROM $TABLE_TRIP WHERE $COL_TRIP_TRIPID=?",whereArgs)
        if(tripList!=null && tripList.size != 0)
            return tripList[0]
        else
            return null
    }

    /**
     * Returns the scores of the trips that are neither deleted nor in progress.
     * @return the trip scores, or null when there are none.
     */
    val tripScores: List<Double>?
        get() {
            // Stays null when nothing matches, so callers get null rather than an empty list when
            // no trip is visible.
            var tripScores: MutableList<Double>? = null
            var cursor: Cursor? = null
            try {
                val mDbEngine = DbEngine.getInstance(mContext)!!
                val myDB = mDbEngine.openDataBase()

                // Only deleted and in-progress trips are excluded here, so dummy and stitched
                // trips still contribute scores.
                val selectQuery = ("Select " + COL_TRIP_SCORE
                        + " from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "'"
                        + " AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()) + "'")
                cursor = myDB!!.rawQuery(selectQuery, null)

                if (cursor != null && cursor.count > 0) {
                    tripScores = ArrayList()
                    cursor.moveToFirst()
                    do {
                        // Each stored score must decrypt to text that parseDouble accepts.
                        val score =
                            java.lang.Double.parseDouble(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!)
                        tripScores.add(score)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
            cursor?.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return tripScores
        }


    /**
     * Returns the summed distance of the trips that are neither deleted nor in progress.
     *
     * @return the total distance.
     */
    val totalDistance: Double
        get() {
            // Sums the decrypted distances of trips that are neither deleted nor in progress. For
            // example, rows holding "2.5" and "4.0" give 6.5, and no rows give 0.0.
            var distance = 0.0
            var cursor: Cursor? = null
            try {
                val mDbEngine = DbEngine.getInstance(mContext)!!
                val myDB = mDbEngine.openDataBase()

                val selectQuery = ("Select " + COL_TRIP_DISTANCE
                        + " from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED +
                        " = '" + encrypt(false) + "'"
                        + " AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(
                    DEConstants.TerminationId.TRIP_IN_PROGRESS
                        .toString()
                ) + "'")
                cursor = myDB!!.rawQuery(selectQuery, null)

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val tripDistance =
                            java.lang.Double.parseDouble(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!)
                        distance += tripDistance

                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
            cursor?.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return distance
        }

    /**
     * Returns the latest trip that is not deleted, not in progress, not a dummy
     * and whose stitched flag is not set.
     */
    val lastTrip: List<TripBean>
        get() {
            // Returns a list holding at most the one visible trip with the latest STARTTIME, or an
            // empty list when there is none.
            var trip: List<TripBean> = ArrayList()
            var cursor: Cursor? = null
            try {
                val mDbEngine = DbEngine.getInstance(mContext)!!
                val myDB = mDbEngine.openDataBase()

                val selectQuery = ("Select * from " + TABLE_TRIP
                        + " where " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "' "
                        + " AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(
                    (DEConstants.TerminationId.TRIP_IN_PROGRESS).toString()
                ) + "'"
                        + " AND " + COL_HAS_STITCHED_TRIP + " != '" + encrypt(1L) + "'"
                        + " AND " + COL_TRIP_IS_DUMMY + " = '" + encrypt(false) + "'"
                        + " ORDER BY " + COL_TRIP_STARTTIME + " DESC LIMIT 1")
                cursor = myDB!!.rawQuery(selectQuery, null)

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        // getEntityListFromCursor starts from the first row, reads the single row
                        // that LIMIT 1 allows, and closes the cursor.
                        trip = getEntityListFromCursor(cursor)
                    } while (cursor.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
            cursor?.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return trip
        }

    /**
     * Sets the tag of one trip and returns the rows changed, or -1 on a caught SQLException.
     */
    fun updateTripTagName(tripID: String, tagName: String, isUserTag: Boolean): Int {
        var row = -1
        try {
            val mDbEngine =
                DbEngine.getInstance(mContext)!!
            val database = mDbEngine.openDataBase()
            val contentValues = ContentValues()
            contentValues.put(COL_TRIP_TAG, encrypt(tagName))
            val whereClause: String
            val whereArgs: Array<String>
            // A user-chosen tag always overwrites. An automatic tag is written only if the trip is
            // submitted and still carries the default tag text, so a tag the user already set is
            // left alone and the update returns 0.
            if (isUserTag) {
                whereClause = COL_TRIP_TRIPID + "=? "
                whereArgs = arrayOf(encrypt(tripID)!!)
            } else {
                whereClause =
                    COL_TRIP_TRIPID + " LIKE ?" + " AND " + COL_TRIP_IS_SUBMITTED + "=? AND " + COL_TRIP_TAG + " LIKE ?"
                whereArgs = arrayOf(
                    encrypt(tripID)!!,
                    encrypt(DEConstants.TripStatusConstants.SUBMITTED.toString())!!,
                    encrypt(mContext.getString(R.string.trip_tag_default_text).toString())!!
                )
            }
            row = database!!.update(TABLE_TRIP, contentValues, whereClause, whereArgs)
            showLog(TABLE_TRIP, "Transaction Successful${row}")

        } catch (e: SQLException) {
            GSLogger.showLog(e.message)
            row = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return row
    }

    /**
     * Returns decrypted ids, oldest first, of submitted, non-deleted trips whose tag is still the
     * default text. These are the trips updateTripTagName can still tag automatically.
     */
    fun getUnTaggedTripIDs(): ArrayList<String>{
        val tripIdList = ArrayList<String>()
        val mDbEngine = DbEngine.getInstance(mContext)!!
        val database =
            mDbEngine.openDataBase()

        // Submitted, non-deleted trips that still carry the default tag, oldest first
        val cursor = database!!.query(
            TABLE_TRIP,
            arrayOf(COL_TRIP_TRIPID),
            COL_TRIP_IS_SUBMITTED + "=? AND " + COL_TRIP_TAG + " LIKE ? AND "+ COL_TRIP_IS_DELETED + " LIKE ? ",
            arrayOf(encrypt(DEConstants.TripStatusConstants.SUBMITTED.toString())!!, encrypt(mContext.getString(R.string.trip_tag_default_text).toString())!!, encrypt(false)),
            null,
            null,
            COL_TRIP_STARTTIME + " ASC"
        )
        // A null or empty cursor yields an empty list, and the cursor is closed after the loop
        // either way.
        if (cursor != null) {

            try {
                if (cursor.count > 0) {
                    cursor!!.moveToFirst()
                    do {
                        val tripId = decrypt(
                            cursor.getString(
                                cursor.getColumnIndex(
                                    TripTable.COL_TRIP_TRIPID)
                            )
                        )
                        tripIdList.add(tripId!!)
                    } while (cursor!!.moveToNext())
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }

        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripIdList
    }

    /**
     * Stores only the user tip column for the bean's trip and returns rows updated, or -1 when the
     * update fails or throws.
     */
    fun updateTripTip(bean: TripBean): Long {
        var row: Long = -1
        try {
            val mDbEngine = DbEngine.getInstance(mContext)!!
            val database = mDbEngine.openDataBase()
            val contentValues = ContentValues()
            contentValues.put(COL_TRIP_USER_TIP, encrypt(bean.userTip))
            // bean.tripId.toString() turns a null id into the text "null", which is then encrypted
            // and matched like any other id.
            row = database!!.update(
                TABLE_TRIP, contentValues, TripTable.COL_TRIP_TRIPID + "=?",
                arrayOf(encrypt(bean.tripId.toString())!!)
            ).toLong()
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return row
    }

    /**
     * Returns the decrypted tip for one trip. It returns an empty string when the trip id has no
     * row.
     */
    fun getTripTip(tripId: String): String {
        var mDbEngine = DbEngine.getInstance(mContext)!!
        var database = mDbEngine.openDataBase()
        var cursor: Cursor? = null
        var userTip = ""
        val selectQuery = ("Select " + COL_TRIP_USER_TIP
                + " from " + TABLE_TRIP + " WHERE " + COL_TRIP_TRIPID + " =?")
        cursor = database!!.rawQuery(selectQuery, arrayOf(encrypt(tripId)!!))

        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    userTip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_USER_TIP)))!!
                }
            } catch (sqliteException: SQLiteException) {
                GSLogger.showLog(sqliteException)
            }
        }
        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return userTip
    }
    /**
     * Column names here are the real SQL identifiers used in every query above. Only TABLE_TRIP
     * and the schema statements are visible outside the class.
     */
    companion object {

        /**
         * The table name is public so that other tables' queries, such as a join from the event
         * side, can refer to it.
         */
        val TABLE_TRIP = "TripTable"
        private val TAG = TABLE_TRIP
        /**
         * TRIPID is the primary key. Since values are stored encrypted, uniqueness applies to the
         * encrypted text.
         */
        private val COL_TRIP_TRIPID = "TRIPID"
        private val COL_TRIP_CUSTOMERID = "CUSTOMERID"
        /**
         * STARTTIME is the only column stored in plain form, and it is the one every ORDER BY in
         * this class uses.
         */
        private val COL_TRIP_STARTTIME = "STARTTIME"
        private val COL_TRIP_ENDTIME = "ENDTIME"
        private val COL_TRIP_DURATION = "DURATION"
        private val COL_TRIP_DISTANCE = "DISTANCE"
        private val COL_TRIP_SCORE = "SCORE"
        private val COL_TRIP_EVENTCOUNT = "EVENTCOUNT"
        private val COL_TRIP_MAXSPEED = "MAXSPEED"
        private val COL_TRIP_AVGSPEED = "AVGSPEED"
        private val COL_TRIP_STARTLOCATION = "STARTLOCATION"
        private val COL_TRIP_ENDLOCATION = "ENDLOCATION"
        private val COL_TRIP_STARTLOCATION_ADDRESS = "STARTLOCATIONADDRESS"
        private val COL_TRIP_ENDLOCATION_ADDRESS = "ENDLOCATIONADDRESS"
        private val COL_TRIP_TERMINATIONID = "TERMINATIONID"
        private val COL_TRIP_TERMINATIONTYPE = "TERMINATIONINDICATORTYPE"
        private val COL_TRIP_SPEED_VIOLATION_COUNT = "SPEEDVIOLATIONCOUNT"
        private val COL_TRIP_RISKY_SCORE_COUNT = "RISKYSCORECOUNT"
        private val COL_TRIP_ACCELERATION_INTERVAL = "ACCELERATIONINTERVAL"
        private val COL_TRIP_BRAKING_INTERVAL = "BRAKINGINTERVAL"
        private val COL_TRIP_CORNERING_INTERVAL = "CORNERINGINTERVAL"
        private val COL_TRIP_MILES_TIME_INTERVAL = "MILESTIMEINTERVAL"
        private val COL_TRIP__MILES_SPEED_RANGES = "MILESSPEEDRANGES"
        private val COL_TRIP_IS_SUBMITTED = "ISSUBMITTED"
        private val COL_TRIP_IS_DELETED = "ISDELETED"
        private val COL_TRIP_GO_SAFE_VERSION = "GOSAFEVERSION"
        private val COL_TRIP_DEVICE_OS = "DEVICEOS"
        private val COL_TRIP_DEVICE_OS_VERSION = "DEVICEOSVERSION"
        private val COL_TRIP_DEVICE_NAME = "DEVICE_NAME"
        private val COL_TRIP_APP_MODE = "APPMODE"
        private val COL_TRIP_ODB_CONNECTIVITY = "ODBCONNECTIVITY"
        private val COL_TRIP_ODB_DEVICE_MODEL = "ODBDEVICEMODEL"
        private val COL_TRIP_VEHICLE_MAKE = "VEHICLE_MAKE"
        private val COL_TRIP_VEHICLE_MODEL = "VEHICLE_MODEL"
        private val COL_TRIP_VEHICLE_MODEL_YEAR = "VEHICLEMODELYEAR"
        private val COL_TRIP_MILES_AT_OVER_SPEED = "MILESATOVERSPEED"
        private val COL_TRIP_DURATION_AT_OVER_SPEED = "DURATIONATOVERSPEED"
        private val COL_TRIP_IDLE_TIME = "IDLETIME"
        private val COL_TRIP_REAL_TIME_NOTIFICATION = "REALTIMENOTIFICATION"
        private val COL_TRIP_RAWDATAFILENAME = "RAWDATAFILENAME"
        private val COL_TRIP_START_BATTERY = "STARTBATTERY"
        private val COL_TRIP_END_BATTERY = "ENDBATTERY"
        private val COL_TRIP_GPSCOORDFILENAME = "GPSCOORDFILENAME"
        private val COL_TRIP_CONFIG_ID = "CONFIGID"
        private val COL_TRIP_DELETE_REASON = "DELETEREASON"
        private val COL_TRIP_POSTED_SPEED_LIMIT = "POSTEDSPEEDLIMIT"
        private val COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED = "POSTEDSPEEDLIMITSTATUS"
        private val COL_MISSED_TRIP = "MISSEDTRIP"
        private val COL_MISSED_TRIP_STATUS = "MISSEDTRIPSTATUS"
        private val COL_MISSED_TRIP_FEED = "MISSEDTRIPFEED"
        private val COL_TRIP_IS_STITCHED = "ISSTITCHED"
        private val COL_CHILDTRIPS = "CHILDTRIPS"
        private val COL_LIST_CHILDTRIPS = "CHILDTRIPSLIST"
        private val COL_TRIP_IS_DUMMY = "ISDUMMY"
        private val COL_TRIP_TAG = "TRIP_TAG"
        private val COL_TRIP_STOP_REASON = "STOP_REASON"
        private val COL_HAS_STITCHED_TRIP = "HASSTITCHEDTRIP"
        private val COL_TRIP_USER_TIP = "USER_TIP"


        /**
         * This name is a SharedPreferences key used by setPriorTotalDistances, not a column of the
         * table.
         */
        private val DIST_PRIOR_TRIPS = "distPriorTrips"

        private val COL_TOTAL_SCORING_TIME = "scoringTotalTime"
        private val COL_TOTAL_HIGHWAYTIME = "totalHighwayTime"
        private val COL_TOTAL_NON_HIGHWAYTIME = "totalNonHighwayTime"
        private val COL_TOTAL_HIGHWAYDISTANCE = "totalHighwayDistance"
        private val COL_TOTAL_NON_HIGHWAYDISTANCE = "totalNonHighwayDistance"
        private val COL_TOTAL_DECELERATION_TIME = "totalDecelerationTime"
        private val COL_TOTAL_STD_VELOCITY = "stdVelocity"
        private val COL_ISTRIP_DISTRACTED = "ISDISTRACTED"
        private val COL_TRIP_ABOVESPEEDLIMITTIME = "aboveSpeedLimitTime"

        /**
         * Builds the schema. NOT NULL columns such as CUSTOMERID, STARTTIME, DISTANCE,
         * STARTLOCATION and the device fields make an insert return -1 when getContentValues
         * leaves them null. The text defaults apply only to columns an insert does not supply.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_TRIP +
                " ( " + COL_TRIP_TRIPID + " TEXT PRIMARY KEY NOT NULL  , " +
                COL_TRIP_CUSTOMERID + " TEXT NOT NULL, " +
                COL_TRIP_STARTTIME + " TEXT NOT NULL, " +
                COL_TRIP_ENDTIME + " TEXT, " +
                COL_TRIP_DURATION + " TEXT, " +
                COL_TRIP_DISTANCE + " TEXT NOT NULL, " +
                COL_TRIP_SCORE + " TEXT, " +
                COL_ISTRIP_DISTRACTED + " TEXT, " +
                COL_TRIP_SPEED_VIOLATION_COUNT + " TEXT, " +
                COL_TRIP_RISKY_SCORE_COUNT + " TEXT , " +
                COL_TRIP_MAXSPEED + " TEXT, " +
                COL_TRIP_AVGSPEED + " TEXT, " +
                COL_TRIP_STARTLOCATION + " TEXT NOT NULL, " +
                COL_TRIP_ENDLOCATION + " TEXT, " +
                COL_TRIP_STARTLOCATION_ADDRESS + " TEXT, " +
                COL_TRIP_ENDLOCATION_ADDRESS + " TEXT, " +
                COL_TRIP_TERMINATIONID + " TEXT, " +
                COL_TRIP_TERMINATIONTYPE + " TEXT, " +
                COL_TRIP_GO_SAFE_VERSION + " TEXT NOT NULL, " +
                COL_TRIP_DEVICE_OS_VERSION + " TEXT NOT NULL, " +
                COL_TRIP_DEVICE_OS + " TEXT , " +
                COL_TRIP_DEVICE_NAME + " TEXT NOT NULL, " +
                COL_TRIP_APP_MODE + " TEXT NOT NULL, " +
                COL_TOTAL_SCORING_TIME + " TEXT , " +
                COL_TOTAL_HIGHWAYTIME + " TEXT , " +
                COL_TOTAL_NON_HIGHWAYTIME + " TEXT , " +
                COL_TOTAL_HIGHWAYDISTANCE + " TEXT , " +
                COL_TOTAL_NON_HIGHWAYDISTANCE + " TEXT , " +
                COL_TOTAL_DECELERATION_TIME + " TEXT , " +
                COL_TOTAL_STD_VELOCITY + " TEXT , " +
                COL_TRIP_ODB_CONNECTIVITY + " TEXT , " +
                COL_TRIP_ODB_DEVICE_MODEL + " TEXT , " +
                COL_TRIP_USER_TIP + " TEXT , " +
                COL_TRIP_VEHICLE_MAKE + " TEXT , " +
                COL_TRIP_VEHICLE_MODEL + " TEXT, " +
                COL_TRIP_VEHICLE_MODEL_YEAR + " TEXT, " +
                COL_TRIP_IS_DELETED + " TEXT, " +
                COL_TRIP_MILES_AT_OVER_SPEED + " TEXT, " +
                COL_TRIP_DURATION_AT_OVER_SPEED + " TEXT, " +
                COL_TRIP_IDLE_TIME + " TEXT, " +
                COL_TRIP_REAL_TIME_NOTIFICATION + " TEXT, " +
                COL_TRIP_ACCELERATION_INTERVAL + " TEXT, " +
                COL_TRIP_BRAKING_INTERVAL + " TEXT, " +
                COL_TRIP_CORNERING_INTERVAL + " TEXT, " +
                COL_TRIP_MILES_TIME_INTERVAL + " TEXT, " +

                COL_TRIP_ABOVESPEEDLIMITTIME + " INTEGER default 0, " +
                COL_TRIP__MILES_SPEED_RANGES + " TEXT, " +
                COL_TRIP_IS_SUBMITTED + " INTEGER default 0, " +
                COL_TRIP_RAWDATAFILENAME + " TEXT, " +
                COL_TRIP_START_BATTERY + " TEXT, " +
                COL_TRIP_END_BATTERY + " TEXT, " +
                COL_TRIP_GPSCOORDFILENAME + " TEXT, " +
                COL_TRIP_CONFIG_ID + " TEXT, " +
                COL_TRIP_DELETE_REASON + " TEXT, " +
                COL_TRIP_POSTED_SPEED_LIMIT + " TEXT, " +
                COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED + " INTEGER default 0," +
                COL_TRIP_IS_DUMMY + " TEXT default 'false'," +
                COL_TRIP_IS_STITCHED + " TEXT default 'false', " +
                COL_CHILDTRIPS + " TEXT default '0', " +
                COL_LIST_CHILDTRIPS + " TEXT default '0', " +
                COL_HAS_STITCHED_TRIP + " INTEGER default 0, " +
                COL_TRIP_EVENTCOUNT + " INTEGER default 0, " +
                COL_TRIP_TAG + " TEXT default 'NO_TAG', " +
                COL_MISSED_TRIP + " INTEGER default 0, " +
                COL_MISSED_TRIP_STATUS + " INTEGER, " +
                COL_MISSED_TRIP_FEED + " TEXT, " +
                COL_TRIP_STOP_REASON + " INTEGER default -1" + ")"
        /**
         * Drops the table only when it exists, so running it on a fresh database does not fail.
         */
        val TABLE_DROP = "drop table if exists $TABLE_TRIP"
        /**
         * Adds the above-speed-limit column, defaulting to 0, to a table created without it.
         * Running it on a table that already has the column makes SQLite raise a duplicate-column
         * error.
         */
        val TABLE_ALTER_ABOVESPEEDLIMITTIME = "ALTER TABLE " + TABLE_TRIP + " ADD COLUMN " +
                COL_TRIP_ABOVESPEEDLIMITTIME + " " + "INTEGER default 0"
        /**
         * Adds the event count column, defaulting to 0, to a table created without it. Like the
         * previous statement, it fails if the column is already present.
         */
        val TABLE_ALTER_ADDEVENTCOUNT = "ALTER TABLE " + TABLE_TRIP + " ADD COLUMN " +
                COL_TRIP_EVENTCOUNT + " INTEGER default 0"

    }
}
