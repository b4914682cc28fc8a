package newframework.newdatabase.table

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.datamodel.kotlin.MissedTripBean
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class TripTable : DBTableBase() {

    //Update Table
    fun updateTripSubmittedStatus(submittedStatus: Int, tripID: String): Int {
        var result = 0
        showLog(TAG, "Update Submitted status As SUBMITTED")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_IS_SUBMITTED, encrypt(submittedStatus))
            showLog(TAG, "begin Transaction")
            // The WHERE argument is the encrypted trip ID, so a row matches only if encrypt gives
            // the same output for the same ID each time it is called.
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            // result is the number of rows changed. It is 0 when no row holds this trip ID, so
            // nothing is logged as successful then.
            if (result > 0) {
                showLog(TAG, "ToReturn Update Value for trip $tripID is : $submittedStatus")
                showLog(TAG, "Transaction Successful")
            }
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            // -1 marks a database failure, apart from 0, which means no matching row.
            result = -1
            showLog(TAG, "Transaction Not Successful")
        }
        // Runs after both the success and the SQLException paths, pairing the openDataBase call
        // above.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    fun updateTripRemovalStatus(removalStatus: Boolean, tripID: String, reason: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            // This only marks the row as deleted with a reason; the row itself stays in the table.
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

    fun updateDummyFlagOnUndoStitching(isDummyTrip: Boolean, tripID: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_TRIP_IS_DUMMY, encrypt(isDummyTrip))
            // Undoing a stitch also clears the has-stitched flag on the same row, in one update.
            valEvent.put(COL_HAS_STITCHED_TRIP, encrypt(0L))
            result = db!!.update(TABLE_TRIP, valEvent, "$COL_TRIP_TRIPID=?", arrayOf(encrypt(tripID)!!))
            showLog(TABLE_TRIP, "UNDO Transaction Successful$result")
        } catch (e: SQLException) {
            GSLogger.showLog(e.message)
            result = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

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

    fun updateTripAndSpeedingScores(tripID: String, tripScore: String): Int {
        var result: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            // Only the trip score column is written here.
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

    fun updateMissedTripStatus(submittedStatus: Int, tripID: String, feedback: String): Int {
        var result = 0
        showLog(TAG, "Update missed trip status As SUBMITTED or not submitted")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_MISSED_TRIP_STATUS, encrypt(submittedStatus))
            valEvent.put(COL_MISSED_TRIP_FEED, encrypt(feedback))
            // ContentValues.put replaces an earlier value for the same key, so the status stored
            // here depends only on feedback. "Y" in any case gives "1", anything else gives "0",
            // and submittedStatus never reaches the row.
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

    fun updateMissedTripFeed(feed: String, tripID: String): Int {
        var result: Int
        showLog(TABLE_TRIP, "Update missed trip Feed As accepted or Declined")
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val valEvent = ContentValues()
            valEvent.put(COL_MISSED_TRIP_FEED, encrypt(feed))
            // "Y" in any case stores status "1"; any other feed, including an empty string, stores
            // "0".
            if (feed.equals("Y", true)) {
                valEvent.put(COL_MISSED_TRIP_STATUS, encrypt("1"))
            } else {
                valEvent.put(COL_MISSED_TRIP_STATUS, encrypt("0"))
            }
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

    fun selectPostedSpeedLimitResponseNotReceivedTripIds(): List<String> {
        var cursor: Cursor? = null
        var trip: String
        val subTripsDetail = ArrayList<String>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        // The filter values are encrypted and placed in the SQL text, so they only match rows
        // stored with the same encrypted form. Oldest start time comes first.
        val query = "Select $COL_TRIP_TRIPID from $TABLE_TRIP WHERE $COL_TRIP_POSTED_SPEED_LIMIT= '${encrypt(true)}' AND $COL_TRIP_POSTED_SPEED_LIMIT_STATUS_RECEIVED LIKE '${encrypt(
            DEConstants.TripStatusConstants.NOT_SUBMITTED)}' AND $COL_TRIP_IS_SUBMITTED LIKE '${encrypt(
            DEConstants.TripStatusConstants.SUBMITTED)}' ORDER BY $COL_TRIP_STARTTIME ASC "
        cursor = db!!.rawQuery(query, null)
        if (cursor != null) {
            try {
                // The count check keeps the do/while from reading a row when the result is empty.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        // A null from decrypt throws here, and only SQLiteException is caught
                        // below.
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

    fun checkIfTripIsInPostedSpeedLimit(tripId: String): Boolean {
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val query = "Select $COL_TRIP_POSTED_SPEED_LIMIT from $TABLE_TRIP WHERE $COL_TRIP_TRIPID =?"
        // Only the first matching row is read. With no row, the method returns false.
        val cursor: Cursor? = db!!.rawQuery(query, arrayOf(encrypt(tripId)!!))
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    // toBoolean on a nullable string is true only for "true" in any case; null or
                    // any other text gives false.
                    return decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_POSTED_SPEED_LIMIT))).toBoolean()
                }
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
        }
        return false
    }

    fun selectMissedTrips(): List<MissedTripBean> {
        var cursor: Cursor? = null
        val missedtrips = ArrayList<MissedTripBean>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        // Selects missed trips that have no feedback yet. Feedback stays NULL until
        // updateMissedTripFeed or updateMissedTripStatus writes an encrypted value.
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
                        missedTripBean.tripID = tripID!!
                        val tripStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))
                        // The decrypted status must be an integer string. toInt throws
                        // NumberFormatException otherwise, which the SQLiteException handler does
                        // not catch.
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

    fun selectMissedSubmissionTrips(): List<MissedTripBean> {
        var cursor: Cursor? = null
        val missedtrips = ArrayList<MissedTripBean>()
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        // Unlike selectMissedTrips, this query has no feedback filter. It picks missed trips whose
        // status still equals the encrypted NOT_SUBMITTED value.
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
                        missedTripBean.tripID = tripID!!
                        val tripStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_STATUS)))
                        missedTripBean.tripStatus = tripStatus!!.toInt()
                        val missedTripFeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_MISSED_TRIP_FEED)))
                        // A null feed here throws, because of the non-null assertion.
                        missedTripBean.missedTripFeed = missedTripFeed!!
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

}
