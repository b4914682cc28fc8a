package newframework.newdatabase.table

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

class TripTable : DBTableBase<TripBean>(){
    companion object {
        private val TABLE_TRIP = "GS_TRIP"
        private val COL_TRIP_TRIPID = "COL_TRIP_TRIPID"
        private val COL_TRIP_STARTTIME = "COL_TRIP_STARTTIME"
        private val COL_TRIP_DISTANCE = "COL_TRIP_DISTANCE"
        private val COL_TRIP_SCORE = "COL_TRIP_SCORE"
        private val COL_TRIP_STARTLOCATION_ADDRESS = "COL_TRIP_STARTLOCATION_ADDRESS"
        private val COL_TRIP_ENDLOCATION_ADDRESS = "COL_TRIP_ENDLOCATION_ADDRESS"
        private val COL_TRIP_TERMINATIONID = "COL_TRIP_TERMINATIONID"
        private val COL_TRIP_IS_SUBMITTED = "COL_TRIP_IS_SUBMITTED"
        private val COL_TRIP_IS_DELETED = "COL_IS_DELETED"
        private val COL_TRIP_IS_DUMMY = "COL_IS_DUMMY"
        private val COL_TRIP_TAG = "COL_TRIP_TAG"
        private val COL_HAS_STITCHED_TRIP = "COL_HAS_STITCHED_TRIP"
        private val COL_TRIP_USER_TIP = "COL_TRIP_USER_TIP"
        private val TABLE_CREATE = ""
        private val TABLE_DROP = ""
        private val TABLE_ALTER_ABOVESPEEDLIMITTIME = ""
        private val TABLE_ALTER_ADDEVENTCOUNT = ""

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

    override fun update(data: TripBean, condition: String): Int {
        return 0
    }

    override fun select(query: String, args: Array<String>): List<TripBean> {
        var tripList: List<TripBean>? = null
        try {
            val mDbEngine = DbEngine.getInstance(mContext)!!
            val myDB = mDbEngine.openDataBase()
            for (i in args.indices)
                // Arguments are encrypted in place before the query because stored values are kept
                // encrypted, so callers pass plain text and their array is changed. Matching
                // depends on encrypt giving the same text for the same input each time.
                args[i] = encrypt(args[i])!!
            val cursor = myDB!!.rawQuery(query, args)
            tripList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The database is closed after the try, so it is released whether or not the query threw
        // an SQLiteException.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripList as List<TripBean>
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
            // The termination id is passed as plain text; select encrypts it before matching.
            val tripList = select(
                "select * from " + TABLE_TRIP + " where " + COL_TRIP_TERMINATIONID + " =?",
                arrayOf(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString() + "")
            )

            for (tripBean in tripList) {
                showLog(TABLE_TRIP, tripBean.toString())
                // A trip is deleted if any one of distance, duration or max speed is below its
                // minimum. For example, a trip long enough in distance and time but with a max
                // speed under the minimum is still deleted.
                if (tripBean.distance < FrameworkBuildSettings.MINIMUM_DISTANCE_FOR_TRIP_INSERTION ||
                    tripBean.tripDuration < FrameworkBuildSettings.MINIMUM_TRIP_TIME ||
                    tripBean.maxSpeed < FrameworkBuildSettings.MINIMUM_MAX_SPEED_VALUE
                ) {
                    showLog(TABLE_TRIP, "Deleting Invalid Trip")
                    delete(tripBean)
                } else {
                    // Only trips that pass all three checks are kept, and they are recorded as
                    // ended because the app was killed by the user.
                    tripBean.terminationId = DEConstants.TerminationId.APP_KILLED_BY_USER
                    tripBean.terminationType = DEUtilities.getTerminationType(DEConstants.TerminationId.APP_KILLED_BY_USER)
                    showLog(TABLE_TRIP, "Updating Termination Type!!")
                    update(tripBean)
                }
            }
        } catch (exception: SQLiteException) {
            GSLogger.showLog(exception)
        }
        // The result is -1 on every path, whatever was deleted or updated.
        return -1
    }

    /**
     * This method selects only those trips whose geoFence data is not updated.
     */
    fun selectUnUpdatedGeoFenceDataInTripTable(): List<TripBean>? {
        // A trip qualifies when either its start or end address still holds the placeholder
        // constant or is empty. The values are plain here because select encrypts them.
        var whereArgs = arrayOf<String>(FrameworkConstants.END_ADDRESS, "", FrameworkConstants.START_ADDRESS, "")
        val tripList = select(
            "select * from " + TABLE_TRIP + " where " + COL_TRIP_ENDLOCATION_ADDRESS
                    + "= ? or " + COL_TRIP_ENDLOCATION_ADDRESS
                    + "= ? or " + COL_TRIP_STARTLOCATION_ADDRESS + "= ? or " + COL_TRIP_STARTLOCATION_ADDRESS + " = ? ",
            whereArgs
        )
        return tripList
    }

    fun selecTripDetails(tripId: String): TripBean?{
        // The id is passed plain because select encrypts it.
        var whereArgs = arrayOf<String>(tripId)
        val tripList = select("SELECT * FROM $TABLE_TRIP WHERE $COL_TRIP_TRIPID=?",whereArgs)
        // If several rows share the id, only the first one returned is used.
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
            var tripScores: MutableList<Double>? = null
            var cursor: Cursor? = null
            try {
                val mDbEngine = DbEngine.getInstance(mContext)!!
                val myDB = mDbEngine.openDataBase()

                // Constants are encrypted and written into the SQL as quoted literals, so no
                // selection arguments are passed to rawQuery.
                val selectQuery = ("Select " + COL_TRIP_SCORE
                        + " from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = '" + encrypt(false) + "'"
                        + " AND " + COL_TRIP_TERMINATIONID + " != '" + encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString()) + "'")
                cursor = myDB!!.rawQuery(selectQuery, null)

                // The result stays null when no row matches, not an empty list, so callers must
                // check for null.
                if (cursor != null && cursor.count > 0) {
                    tripScores = ArrayList()
                    cursor.moveToFirst()
                    do {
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
            // The total is 0.0 when no trip matches or the query throws.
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
                        val distanceAwayFromHome =
                            java.lang.Double.parseDouble(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!)
                        distance += distanceAwayFromHome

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
            // A user tag overwrites whatever tag the trip has. Any other tag is applied only to a
            // submitted trip that still carries the default tag text, so it cannot replace a tag
            // the user chose.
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
            // The result is the number of rows updated, or -1 when the update throws.
            row = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return row
    }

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
                        // Every id found is decrypted before it is added, so callers get plain
                        // ids.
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

    fun updateTripTip(bean: TripBean): Long {
        var row: Long = -1
        try {
            val mDbEngine = DbEngine.getInstance(mContext)!!
            val database = mDbEngine.openDataBase()
            val contentValues = ContentValues()
            // The trip id is turned into text and encrypted so it matches the stored column. The
            // result is the number of rows changed, or -1 when an SQLException is thrown.
            contentValues.put(COL_TRIP_USER_TIP, encrypt(bean.userTip))
            row = database!!.update(
                TABLE_TRIP, contentValues, TripTable.COL_TRIP_TRIPID + "=?",
                arrayOf(encrypt(bean.tripId.toString())!!)
            ).toLong()
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
        }
        return row
    }

    fun getTripTip(tripId: String): String {
        var mDbEngine = DbEngine.getInstance(mContext)!!
        var database = mDbEngine.openDataBase()
        var cursor: Cursor? = null
        // An empty string is returned when no row has the given id.
        var userTip = ""
        val selectQuery = ("Select " + COL_TRIP_USER_TIP
                + " from " + TABLE_TRIP + " WHERE " + COL_TRIP_TRIPID + " =?")
        cursor = database!!.rawQuery(selectQuery, arrayOf(encrypt(tripId)!!))

        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    // Only the first matching row's tip is read and decrypted.
                    return decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_USER_TIP)))!!
                }
            } catch (sqliteException: SQLiteException) {
                GSLogger.showLog(sqliteException)
            }
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return userTip
    }
}
