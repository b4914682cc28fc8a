package newframework.newdatabase.table

import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatamodel.TripBean

class TripTable : DBTableBase() {

    /**
     * These column names are lateinit and must be assigned before any read, or access throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * Columns
         */
        private lateinit var COL_TRIP_TRIPID: String
        private lateinit var COL_TRIP_STARTTIME: String
        private lateinit var COL_TRIP_ENDTIME: String
        private lateinit var COL_TRIP_DISTANCE: String
        private lateinit var COL_TRIP_SCORE: String
        private lateinit var COL_TRIP_STARTLOCATION: String
        private lateinit var COL_TRIP_ENDLOCATION: String
        private lateinit var COL_TRIP_STARTLOCATION_ADDRESS: String
        private lateinit var COL_TRIP_ENDLOCATION_ADDRESS: String
        private lateinit var COL_TRIP_MILES_TIME_INTERVAL: String
        private lateinit var COL_TRIP__MILES_SPEED_RANGES: String
        private lateinit var COL_TRIP_IS_SUBMITTED: String
        private lateinit var COL_TRIP_MILES_AT_OVER_SPEED: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT: String
        private lateinit var COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED: String
        private lateinit var COL_MISSED_TRIP_STATUS: String
        private lateinit var COL_TRIP_IS_STITCHED: String
        private lateinit var COL_CHILDTRIPS: String
        private lateinit var COL_LIST_CHILDTRIPS: String
        private lateinit var COL_TRIP_TAG: String
        private lateinit var COL_ISTRIP_DISTRACTED: String
    }


    /**
     * This method returns the my trips from cursor
     *
     * @param cursor cursor
     * @return List
     */
    @Synchronized
    fun getMyTripsFromCursor(cursor: Cursor?): MutableList<TripBean> {
        // A null or empty cursor yields this empty list, never null.
        var tripacts=ArrayList<TripBean>()
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    tripacts = ArrayList()
                    // count > 0 guarantees a first row, so the do-while reads it before advancing.
                    cursor.moveToFirst()
                    do {
                        val objBeanMyActivityTrips = TripBean()

                        val cursorString = cursor.getString(cursor.getColumnIndex(COL_TRIP_TRIPID))

                        // Every value read with !! must decrypt to non-null, and numeric ones must
                        // parse; otherwise the exception escapes, because only SQLiteException is
                        // caught.
                        objBeanMyActivityTrips.tripId = decrypt(cursorString)!!
                        objBeanMyActivityTrips.tripTag = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_TAG)))!!
                        // String?.toBoolean() is true only for "true" in any case; a null or any
                        // other decrypted value gives false.
                        objBeanMyActivityTrips.postedSpeedLimitStatus = (decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT)))).toBoolean()
                        objBeanMyActivityTrips.arrMilesSpeedRange = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP__MILES_SPEED_RANGES)))!!
                        objBeanMyActivityTrips.arrTripMilesTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_TIME_INTERVAL)))!!
                        objBeanMyActivityTrips.postedSpeedLimitReceivedStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED)))!!.toInt()
                        objBeanMyActivityTrips.isDistractedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_ISTRIP_DISTRACTED))).toBoolean()
                        objBeanMyActivityTrips.startTime = cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTTIME))
                        objBeanMyActivityTrips.endTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDTIME)))!!
                        objBeanMyActivityTrips.score = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SCORE)))!!
                        objBeanMyActivityTrips.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION)))!!
                        objBeanMyActivityTrips.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION)))!!
                        objBeanMyActivityTrips.distance = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_DISTANCE)))!!
                        objBeanMyActivityTrips.startLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STARTLOCATION_ADDRESS)))!!
                        objBeanMyActivityTrips.endLocationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ENDLOCATION_ADDRESS)))!!
                        objBeanMyActivityTrips.IsStitchedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_STITCHED))).toBoolean()
                        objBeanMyActivityTrips.setchildTripIds(decrypt(cursor.getString(cursor.getColumnIndex(COL_CHILDTRIPS)))!!)
                        objBeanMyActivityTrips.childTripIdsList = decrypt(cursor.getString(cursor.getColumnIndex(COL_LIST_CHILDTRIPS)))!!
                        objBeanMyActivityTrips.submittedTrip = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_IS_SUBMITTED)))!!
                        objBeanMyActivityTrips.milesAtOverSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MILES_AT_OVER_SPEED)))!!
                        // The query must return an unaliased aggregate column named exactly
                        // "COUNT(EVENTTYPE)", or the index lookup finds no such column.
                        objBeanMyActivityTrips.eventCount = cursor.getInt(cursor.getColumnIndex("COUNT(EVENTTYPE)"))

                        // The missed-trip status is optional: when it decrypts to null, the bean
                        // keeps its default rather than failing.
                        if (decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS))) != null)
                            objBeanMyActivityTrips!!.missedTripStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))!!.toInt()

                        tripacts.add(objBeanMyActivityTrips)
                    } while (cursor.moveToNext())
                }
            }
        } catch (se: SQLiteException) {
            // A SQLite error is logged, and the rows read before it are still returned.
            GSLogger.showLog(se as Exception)
        }
        // The cursor is closed here, so the caller must not use it afterwards.
        cursor?.close()

        return tripacts
    }

}
