package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

/**
 * Stores one row per trip, keyed by TRIPID. Each call gets the database from DbEngine and closes
 * it again before returning.
 */
class TripTable(mContext: Context) : DBTableBase<TripBean>(mContext) {

    // Updates the stored trip if it exists; inserts it only when no row was updated.
    override fun insert(data: TripBean): Long {
        // TRIPID is the primary key, so inserting an id that already exists fails; trying the
        // update first lets a repeated save of the same trip succeed.
        var toReturn = update(data).toLong()
        if (toReturn > 0) {
            showLog(TABLE_TRIP, "toReturn > 0,Trip Table Updated,No Insertion occured!!!")
            return toReturn
        }

        // If building the values throws, initialValues stays null and the insert below still runs
        // with it.
        var initialValues: ContentValues? = null
        try {
            showLog(TABLE_TRIP, "Inserting new trip into TripTable")
            initialValues = getContentValues(data)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        try {
            val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
            val db: SQLiteDatabase? = nDBEngine?.openDataBase()
            showLog(TABLE_TRIP, "begin Transaction")
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so -1 can reach the caller from this line as well as from the catch below. A null db
            // throws here and escapes, since only SQLException is handled.
            toReturn = db!!.insert(TABLE_TRIP, null, initialValues)
            showLog(TABLE_TRIP, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_TRIP, e.toString())
            showLog(TABLE_TRIP, "Transaction Not Successful")
            GSLogger.savePseudoLog(
                "GOSAFECONTROLLER",
                "insertDETripInfoToDB ",
                LogConstants.TRIP_INSERTION_FAILED.toString() + data.tripId!!,
                true
            )
            toReturn = -1
        }

        // The database is closed after success and after a caught SQLException, but not when any
        // other exception escapes the block above.
        val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
        nDBEngine?.closeDatabase()
        showLog(TABLE_TRIP, "toReturn Value insert :" + toReturn)
        return toReturn
    }

    override fun delete(data: TripBean): Int {
        // A null tripId throws before the database is opened.
        val tripId: String = data.tripId!!
        return delete(tripId)
    }

    /**
     * condition is a trip id, not a SQL where clause.
     */
    override fun delete(condition: String): Int {
        // -1 means the delete threw; 0 means it ran but matched no row.
        var toReturn = -1
        var db: SQLiteDatabase? = null
        try {
            var instance: DbEngine? = null
            instance = DbEngine.getInstance(mContext!!)
            if (instance != null)
                db = instance.openDataBase()
            toReturn = db!!.delete(
                TABLE_TRIP,
                COL_TRIP_TRIPID + "=?", arrayOf(encrypt(condition)!!)
            )
            GSLogger.showLog(TABLE_TRIP, "Deleted invalid trip count: $toReturn")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        val nDBEngine: DbEngine? = DbEngine.getInstance(mContext!!)
        nDBEngine?.closeDatabase()
        return toReturn
    }

    companion object {

        /**
         * Also used as the log tag for this table.
         */
        val TABLE_TRIP = "TripTable"
        private val TAG = TABLE_TRIP
        private val COL_TRIP_TRIPID = "TRIPID"
        private val COL_TRIP_CUSTOMERID = "CUSTOMERID"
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
         * Most numeric fields are stored as TEXT. The ISDUMMY and ISSTITCHED flags default to the
         * string 'false', not 0. A column added here also needs a matching ALTER statement for
         * tables created from an earlier schema.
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
         * Removes the table and every stored trip with it.
         */
        val TABLE_DROP = "drop table if exists $TABLE_TRIP"
        /**
         * Brings a table created from an older schema up to date. TABLE_CREATE already contains
         * this column, so running this on a freshly created table fails with a duplicate column
         * error; it belongs only on the upgrade path.
         */
        val TABLE_ALTER_ABOVESPEEDLIMITTIME = "ALTER TABLE " + TABLE_TRIP + " ADD COLUMN " +
                COL_TRIP_ABOVESPEEDLIMITTIME + " " + "INTEGER default 0"
        /**
         * Same rule as the statement above: run it only against tables that lack EVENTCOUNT.
         */
        val TABLE_ALTER_ADDEVENTCOUNT = "ALTER TABLE " + TABLE_TRIP + " ADD COLUMN " +
                COL_TRIP_EVENTCOUNT + " INTEGER default 0"

    }
}
