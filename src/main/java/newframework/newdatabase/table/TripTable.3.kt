package newframework.newdatabase.table

import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

class TripTable: DBTableBase() {
    /**
     * Table and column names are assigned outside this class. Every query here reads them, so
     * calling one before they are set throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var TABLE_TRIP : String
        lateinit var COL_TRIP_TRIPID : String
        lateinit var COL_TRIP_STARTTIME : String
        lateinit var COL_TRIP_ENDTIME: String
        lateinit var COL_TRIP_DISTANCE : String
        lateinit var COL_TRIP_SCORE : String
        lateinit var COL_TRIP_EVENTCOUNT : String
        lateinit var COL_TRIP_STARTLOCATION: String
        lateinit var COL_TRIP_ENDLOCATION : String
        lateinit var COL_TRIP_STARTLOCATION_ADDRESS : String
        lateinit var COL_TRIP_ENDLOCATION_ADDRESS : String
        lateinit var COL_TRIP_TERMINATIONID : String
        lateinit var COL_TRIP_MILES_TIME_INTERVAL : String
        lateinit var COL_TRIP__MILES_SPEED_RANGES : String
        lateinit var COL_TRIP_IS_SUBMITTED : String
        lateinit var COL_TRIP_IS_DELETED : String
        lateinit var COL_TRIP_MILES_AT_OVER_SPEED : String
        lateinit var COL_TRIP_POSTED_SPEED_LIMIT : String
        lateinit var COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED : String
        lateinit var COL_MISSED_TRIP_STATUS: String
        lateinit var COL_MISSED_TRIP_FEED: String
        lateinit var COL_TRIP_IS_STITCHED: String
        lateinit var COL_CHILDTRIPS: String
        lateinit var COL_LIST_CHILDTRIPS: String
        lateinit var COL_TRIP_IS_DUMMY: String
        lateinit var COL_TRIP_TAG: String
        lateinit var COL_HAS_STITCHED_TRIP: String
        lateinit var COL_ISTRIP_DISTRACTED: String

    }


    /**
     * Lists trips that are not deleted, not in progress, not marked as having a stitched trip and
     * not dummy, newest start time first. Each row also carries its number of events.
     */
    fun selectMyTripsWithEvents() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        // Columns that also exist in the event table (trip id, start and end time, locations) are
        // prefixed with the trip table name to keep them unambiguous in the join. The LEFT JOIN
        // keeps trips that have no events. COUNT of the event type skips the NULLs those trips
        // produce, so they report 0. GROUP BY trip id collapses the joined event rows back to one
        // row per trip.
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

            tripList = getMyTripsFromCursor(cursor)
        }
        // The database is closed after every query, so a later call reopens it through DbEngine.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.savePseudoLog(LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + tripList.size, false)

        return tripList
    }

    fun selectTripbyId(tripId: String) : TripBean {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        System.out.println("missing trip selecting encrypted id "+encrypt(tripId)+" original "+tripId)
        cursor = database!!.rawQuery(
            "Select * from " + TABLE_TRIP + " where " + COL_TRIP_TRIPID + " = " + "'" + encrypt(tripId) + "' " ,
            null
        )
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()

        // Throws IndexOutOfBoundsException when no row has this id. If several rows match, only
        // the first is returned.
        return tripList[0]

    }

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
        tripList = getEntityListFromCursorOptimized(cursor)


        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.savePseudoLog(LogConstants.TRIP_HISTORY_TAG, "", LogConstants.TRIP_IN_DB + tripList.size, false)

        return tripList
    }

    // Reads only the trip id of each row.
    @Synchronized
    fun getEntityListFromCursorOptimized(cursor: Cursor?): List<TripBean> {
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

        // The cursor is closed here even when reading stopped early. Callers must not use it
        // afterwards.
        cursor?.close()
        return tripBeans
    }

    fun selectdeletedTrips() : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        cursor = database!!.rawQuery(
            "Select * from " + TABLE_TRIP + " where " + COL_TRIP_IS_DELETED + " = " + "'" + encrypt(true) + "' AND " + COL_TRIP_IS_SUBMITTED + " = " + "'" + encrypt(1) + "'",
            null
        )
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()

        return tripList
    }

    fun selectTripDetails(submittedStatus: Int) : List<TripBean> {
        var cursor: Cursor? = null
        var tripList: List<TripBean> = mutableListOf()
        // Returns trips with the given submitted status that are not in progress, including
        // deleted ones.
        val query = "SELECT  * FROM $TABLE_TRIP where $COL_TRIP_IS_SUBMITTED= '${encrypt(submittedStatus)}' AND " +
                "$COL_TRIP_TERMINATIONID != '${encrypt(DEConstants.TerminationId.TRIP_IN_PROGRESS.toString())}'"

        val dbManage = DbEngine.getInstance(mContext)
        val database = dbManage!!.openDataBase()
        cursor = database!!.rawQuery(query, null)
        tripList = getEntityListFromCursor(cursor!!)


        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripList

    }


    /**
     * Reads only the id, termination id and deleted flag. All other TripBean fields keep their
     * defaults.
     */
    @Synchronized
    fun getDataFromCursor(cursor: Cursor?): List<TripBean> {
        var tripBeans = mutableListOf<TripBean>()
        try {
            if (cursor != null && cursor.count > 0) {
                tripBeans = mutableListOf()
                cursor.moveToFirst()
                do {
                    val tripBean = TripBean()
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.terminationId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TERMINATIONID)))!!
                    tripBean.deletedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_DELETED)))!!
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
        var tripBeans = mutableListOf<TripBean>()
        try {
            if (cursor != null && cursor.count > 0) {
                tripBeans = mutableListOf()
                cursor.moveToFirst()
                do {
                    val tripBean = TripBean()
                    tripBean.tripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID)))!!
                    tripBean.tripTag = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!
                    // toBoolean() yields true only for the text "true", ignoring case. Any other
                    // decrypted value becomes false.
                    tripBean.postedSpeedLimitStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))!!.toBoolean()
                    // toInt() throws NumberFormatException on non-numeric text. That is not caught
                    // below and leaves the cursor open.
                    tripBean.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                    // There is no !! here. Kotlin's nullable toBoolean() turns a null decrypt
                    // result into false instead of throwing.
                    tripBean.distractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED))).toBoolean()
                    // The start time is taken as stored, without decrypt().
                    tripBean.startTime = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))
                    tripBean.endTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!
                    tripBean.score = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                    tripBean.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                    tripBean.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                    tripBean.distance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!
                    tripBean.eventCount = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_EVENTCOUNT)))!!.toInt()
                    tripBean.startLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                    tripBean.endLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                    // A null value reads as not stitched, as with the distracted flag.
                    tripBean.isStitchedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean()
                    tripBean.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                    tripBean.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                    tripBean.submittedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!
                    tripBean.milesAtOverSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!

                    tripBeans.add(tripBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        cursor?.close()
        return tripBeans
    }

}
