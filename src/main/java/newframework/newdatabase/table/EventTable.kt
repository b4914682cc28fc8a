/*
 * Stores and reads trip event records in the EventTable SQLite table. Every column this class
 * writes goes through encrypt, and every column read back goes through decrypt, except EVENTID.
 * Writes build a row from an EventBean with getContentValues. Reads run a raw query and pass the
 * cursor to getEntityListFromCursor, which maps the rows and closes the cursor. Each public
 * operation opens the database through DbEngine, does its work and then calls closeDatabase, so no
 * open handle is kept between calls. Lookups, counts and deletes for one trip compare TRIPID with
 * the encrypted form of the given id.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.framework.config.kotlin.Config
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean

/**
 * mContext, encrypt, decrypt and showLog are used throughout but are not declared in this class,
 * so their behaviour comes from outside this file.
 */
class EventTable : DBTableBase<EventBean> {

    constructor(context: Context) : super(context)

    /**
     * Returns how many inserts got a row id above 0, all inside one transaction. An empty list
     * returns -1 before the database is opened. SQLiteDatabase.insert returns -1 instead of
     * throwing when it fails, so 3 beans with one failed insert give 2.
     */
    override fun insert(dataList: List<EventBean>): Long {
        if (dataList.size == 0) return -1
        var insertResult = -1L
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            var rowsInserted = 0L
            // endTransaction runs in finally. If an exception escapes the loop, the transaction is
            // never marked successful and rolls back, and the outer catch leaves insertResult at
            // -1.
            database!!.beginTransaction()
            try {
            for (bean in dataList)
            {
                val values = getContentValues(bean)
                if (database.insert(TABLE_EVENT, null, values) > 0)
                    rowsInserted++
            }
            database.setTransactionSuccessful()
            } finally {
            database.endTransaction()
            }
            insertResult = rowsInserted
        } catch (e: SQLException) {
        }

        // The database is closed on both the success path and the caught-exception path.
        DbEngine.getInstance(mContext)?.closeDatabase()
        return insertResult
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. It
     * also returns -1 when an SQLException is thrown while opening or inserting.
     */
    override fun insert(data: EventBean): Long {
        showLog(TAG, "Inserting new Event")
        var insertResult = -1L
        val values = getContentValues(data)

        try {
            var database: SQLiteDatabase?
            database = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TAG, "begin Transaction")
            insertResult = database!!.insert(TABLE_EVENT, null, values)
            showLog(TAG, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            showLog(TAG, "Transaction Not Successful")
            insertResult = -1
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        showLog(TAG, "ToReturn Value insert :$insertResult")
        return insertResult
    }

    override fun update(data: EventBean): Int {
        return 0
    }

    /**
     * Removes every event row of the bean's trip, not only this event, by passing tripID to
     * delete(condition). tripID must be non-null or the !! throws.
     */
    override fun delete(data: EventBean): Int
    {
        var deleteResult = 0
        val tripID = data.tripID
        val whereClause = tripID!!
        deleteResult = delete(whereClause)
        return deleteResult
    }

    override fun update(data: EventBean, condition: String): Int {
        return 0
    }

    /**
     * Despite the name, condition is a trip id and not an SQL clause. It is encrypted and bound to
     * TRIPID=?, the same transform getContentValues applies when storing TRIPID. Returns the
     * number of rows deleted, or -1 on SQLException.
     */
    override fun delete(condition: String): Int {
        var database: SQLiteDatabase? = null
        var deleteResult = 0
        try {
            database = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TAG, "begin Transaction")
            val whereArgs = arrayOfNulls<String>(1)
            whereArgs[0] = encrypt(condition)!!
            deleteResult = database!!.delete(TABLE_EVENT, COL_EVENT_TRIPID + "=?", whereArgs)

            showLog(TAG, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            showLog(TAG, "Transaction Not Successful")
            deleteResult = -1
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return deleteResult
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove all rows and return their count. The
     * method returns -1 if the database could not be opened or an SQLException is thrown.
     */
    override fun deleteAll(): Int {
        var deleteResult = 0
        try {
            var database: SQLiteDatabase?
            database = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TAG, "begin Transaction")
            deleteResult = if (database != null)
                database.delete(TABLE_EVENT, null, null)
            else
                -1

            showLog(TAG, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            showLog(TAG, "Transaction Not Successful")
            deleteResult = -1
        }

        DbEngine.getInstance(mContext)?.closeDatabase()

        return deleteResult
    }

    override fun selectAll(): List<EventBean> {
        return null!!
    }

    /**
     * Synchronized on this instance, so overlapping select calls cannot interleave their open and
     * close steps. Any exception, including a NullPointerException raised while mapping rows, is
     * logged and gives an empty list.
     */
    @Synchronized
    override fun select(query: String, args: Array<String>): List<EventBean>
    {
        var database: SQLiteDatabase? = null
        var list: List<EventBean>? = null
        try {
            database = DbEngine.getInstance(mContext)?.openDataBase()

            // The caller's args array is overwritten in place, so it holds the encrypted values
            // after the call.
            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }
            // The cursor is closed by getEntityListFromCursor, not here.
            val cursor = database!!.rawQuery(query, args)
            list = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)?.closeDatabase()

        return list ?: ArrayList()
    }

    /**
     * Returns every event whose TRIPID matches tripId. select encrypts tripId before binding it.
     */
    fun getEvents(tripId: String): List<EventBean>? {
        return select("select * from " + TABLE_EVENT + " where " + COL_EVENT_TRIPID + "= ?",
                arrayOf(tripId))
    }

    /**
     * Returns the number of rows for the trip. COUNT(*) always yields exactly one row, so
     * moveToFirst lands on it even when the count is 0. The nested finally blocks close the cursor
     * first and then the database, even if the read throws.
     */
    fun getEventCount(tripId:String):Long
    {
        val countQuery = "SELECT Count(*) FROM " + TABLE_EVENT + " WHERE " + COL_EVENT_TRIPID + "= ?"
        var db:SQLiteDatabase? = null;

        db = DbEngine.getInstance(mContext)?.openDataBase()

        try {
        val cursor = db!!.rawQuery(countQuery, arrayOf(encrypt(tripId)));
        try {
        cursor.moveToFirst();
        val count = cursor.getInt(0);
        return count.toLong();
        } finally {
        cursor.close();
        }
        } finally {
        DbEngine.getInstance(mContext)?.closeDatabase()
        }
    }

    /**
     * Returns an empty list when the cursor has no rows. On SQLiteException it returns the rows
     * mapped so far. The cursor is closed in every case, including when a !! on a null decrypt
     * result throws and the exception propagates to the caller.
     */
    @Synchronized
    public override fun getEntityListFromCursor(cursor: Cursor): List<EventBean>
    {
        var list: List<EventBean> = ArrayList();
        try
        {
            if (cursor.count > 0)
            {
                list = ArrayList()
                cursor.moveToFirst();
                do {
                    val obj = EventBean()
                    // Each column is found by name with getColumnIndex, so the column order in
                    // TABLE_CREATE does not affect mapping.
                    obj.tripID = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_TRIPID)))!!
                    obj.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)))
                    obj.setDuration(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_DURATION))))
                    obj.endLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_ENDLOCATION)))!!
                    obj.setEndTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_ENDTIME))))
                    obj.setEventType(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE))))
                    obj.setGpsSignalStrength(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_GPS_STRENGTH)))!!)
                    obj.setMilesDriven(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_MILES_DRIVEN)))!!)
                    obj.sampleSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_SAMPLE_SPEED)))!!
                    obj.setSensorDetectionMethod(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_SENSOR_TYPE)))!!)
                    obj.sampleSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_SAMPLE_SPEED)))!!
                    obj.setSampleEndValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_SAMPLE_END_VALUE)))!!)
                    obj.setSpeedChange(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_SPEED_CHANGE)))!!)
                    obj.setStartTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_STARTTIME))))
                    obj.startLocation = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_STARTLOCATION)))!!
                    obj.setPreviousSpeedValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_PREVIOUS_SPEEDVALUE)))!!)
                    obj.setPreviousViolatedValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_PREVIOUS_VIOLATEDVALUE)))!!)
                    obj.setNextSpeedValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_NEXT_SPEEDVALUE)))!!)
                    obj.setNextViolatedValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_NEXT_VIOLATEDVALUE)))!!)
                    obj.setCurrentViolatedValue(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_CURRENT_VIOLATEDVALUE)))!!)
                    obj.locationAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENT_LOCATION_ADDRESS)))!!
                    (list as ArrayList).add(obj)

                } while (cursor.moveToNext())
            }

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Appends a where clause with the encrypted trip id quoted inline, so query must not already
     * contain a WHERE. For example, "select * from EventTable" becomes "select * from EventTable
     * where TRIPID='<encrypt(args)>'". The cursor is closed by getEntityListFromCursor.
     */
    fun selectData(query: String, args: String): List<EventBean>
    {
        var list: List<EventBean> = ArrayList()
        val completeQuery = "$query where $COL_EVENT_TRIPID='${encrypt(args)}'"
        var database: SQLiteDatabase? = null;

        database = DbEngine.getInstance(mContext)?.openDataBase()

        val cursor = database!!.rawQuery(completeQuery, null)
        list = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)?.closeDatabase()

        return list
    }

    /**
     * EVENTID is left out so that AUTOINCREMENT assigns it. LOCATION_ADDRESS is always stored as
     * encrypt of an empty string; updateLocationAddress fills it in later.
     */
    protected override fun getContentValues(data: EventBean): ContentValues {
        showLog(TAG, "EventBean :$data")

        val values = ContentValues()
        values.put(COL_EVENT_TRIPID, encrypt(data.tripID))
        values.put(COL_EVENT_DURATION, encrypt(data.duration))
        values.put(COL_EVENT_ENDLOCATION, encrypt(data.endLocation))
        values.put(COL_EVENT_ENDTIME, encrypt(data.endTime))
        values.put(COL_EVENT_TYPE, encrypt(data.eventType))
        values.put(COL_EVENT_GPS_STRENGTH, encrypt(data.gpsSignalStrength))
        values.put(COL_EVENT_MILES_DRIVEN, encrypt(data.milesDriven))
        values.put(COL_EVENT_SAMPLE_SPEED, encrypt(data.sampleSpeed))
        values.put(COL_EVENT_SAMPLE_END_VALUE, encrypt(data.getSampleEndValue()))
        values.put(COL_EVENT_SPEED_CHANGE, encrypt(data.speedChange))
        values.put(COL_EVENT_SENSOR_TYPE, encrypt(data.sensorDetectionMethod))
        values.put(COL_EVENT_STARTTIME, encrypt(data.startTime))
        values.put(COL_EVENT_STARTLOCATION, encrypt(data.startLocation))
        values.put(COL_EVENT_PREVIOUS_SPEEDVALUE, encrypt(data.previousSpeedValue))
        values.put(COL_EVENT_PREVIOUS_VIOLATEDVALUE, encrypt(data.previousViolatedValue))
        values.put(COL_EVENT_NEXT_SPEEDVALUE, encrypt(data.nextSpeedValue))
        values.put(COL_EVENT_NEXT_VIOLATEDVALUE, encrypt(data.nextViolatedValue))
        values.put(COL_EVENT_CURRENT_VIOLATEDVALUE, encrypt(data.currentViolatedValue))
        values.put(COL_EVENT_LOCATION_ADDRESS, encrypt(""))

        return values
    }

    /**
     * Writes the same columns as getContentValues but reuses one ContentValues for all beans. This
     * works because every key is put again on each pass, which overwrites the previous bean's
     * values.
     */
    private fun bulkInsert(dataList: List<EventBean>): Int {
        val database = DbEngine.getInstance(mContext)?.openDataBase()
        var rowsInserted = 0
        database!!.beginTransaction()
        try {
            val values = ContentValues()
            for (bean in dataList) {
                values.put(COL_EVENT_TRIPID, encrypt(bean.tripID))
                values.put(COL_EVENT_DURATION, encrypt(bean.duration))
                values.put(COL_EVENT_ENDLOCATION, encrypt(bean.endLocation))
                values.put(COL_EVENT_ENDTIME, encrypt(bean.endTime))
                values.put(COL_EVENT_TYPE, encrypt(bean.eventType))
                values.put(COL_EVENT_GPS_STRENGTH, encrypt(bean.gpsSignalStrength))
                values.put(COL_EVENT_MILES_DRIVEN, encrypt(bean.milesDriven))
                values.put(COL_EVENT_SAMPLE_SPEED, encrypt(bean.sampleSpeed))
                values.put(COL_EVENT_SAMPLE_END_VALUE, encrypt(bean.getSampleEndValue()))
                values.put(COL_EVENT_SPEED_CHANGE, encrypt(bean.speedChange))
                values.put(COL_EVENT_SENSOR_TYPE, encrypt(bean.sensorDetectionMethod))
                values.put(COL_EVENT_STARTTIME, encrypt(bean.startTime))
                values.put(COL_EVENT_STARTLOCATION, encrypt(bean.startLocation))
                values.put(COL_EVENT_PREVIOUS_SPEEDVALUE, encrypt(bean.previousSpeedValue))
                values.put(COL_EVENT_PREVIOUS_VIOLATEDVALUE, encrypt(bean.previousViolatedValue))
                values.put(COL_EVENT_NEXT_SPEEDVALUE, encrypt(bean.nextSpeedValue))
                values.put(COL_EVENT_NEXT_VIOLATEDVALUE, encrypt(bean.nextViolatedValue))
                values.put(COL_EVENT_CURRENT_VIOLATEDVALUE, encrypt(bean.currentViolatedValue))
                values.put(COL_EVENT_LOCATION_ADDRESS, encrypt(""))
                if (database.insert(TABLE_EVENT, null, values) > 0)
                    rowsInserted++
            }
            database.setTransactionSuccessful()
        } catch (e: SQLException) {
        } finally {
            database.endTransaction()
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return rowsInserted
    }

    /**
     * Updates only rows whose STARTLOCATION and TRIPID both match the encrypted arguments. Returns
     * the computed address only when at least one row changed. Otherwise, or after an exception,
     * it returns an empty string.
     */
    fun updateLocationAddress(tripId: String, startLoc: String, endLoc:String): String {
        var insertResult = -1;
        var database: SQLiteDatabase? = null;
        var locationAddress = ""
        try {
            database = DbEngine.getInstance(mContext)?.openDataBase()
            locationAddress = getAddressFromLocation(startLoc, endLoc)
            val values = ContentValues()
            values.put(COL_EVENT_LOCATION_ADDRESS, encrypt(locationAddress))
            val where = COL_EVENT_STARTLOCATION + "=? AND " + COL_EVENT_TRIPID + "=?"
            val whereArgs = arrayOfNulls<String>(2)
            whereArgs[0] = encrypt(startLoc)!!
            whereArgs[1] = encrypt(tripId)!!
            insertResult = database!!.update(TABLE_EVENT, values, where, whereArgs)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return if (insertResult > 0) locationAddress else ""
    }

    /**
     * Joins the two locations with a comma and splits the result on every comma, so "12.9,77.5"
     * and "13.0,77.6" become four parts. dropLastWhile removes trailing empty parts, for example
     * when endLocation is empty. Returns an empty string when no network is available, when the
     * short address is null, or when any exception occurs.
     */
    fun getAddressFromLocation(startLocation: String, endLocation: String): String
    {
        var address = ""
        val latlongs = "$startLocation,$endLocation"
        try {
            if(Config.isNetworkAvailable(mContext))
            {
                val latLngs = latlongs.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

                val shortAddress = FrameworkUtils.returnShortLocationAddress(mContext, latLngs)

                if (shortAddress != null)
                {
                    // Keep only the first part of the short address
                    val result = shortAddress.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                    // If shortAddress is an empty string, the split gives [""] and dropLastWhile
                    // empties it. Then result[0] throws, the catch logs it and the address stays
                    // an empty string.
                    address = result[0]
                }
                else
                    address = ""
            }

        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return address
    }

    /**
     * TABLE_EVENT reuses TAG, so the table name is "EventTable".
     */
    companion object {
        private val TAG = "EventTable"
        val TABLE_EVENT = TAG
        private val COL_EVENT_DURATION = "DURATION"
        private val COL_EVENT_ENDLOCATION = "ENDLOCATION"
        private val COL_EVENT_ENDTIME = "ENDTIME"
        val COL_EVENT_TYPE = "EVENTTYPE"
        private val COL_EVENT_GPS_STRENGTH = "GPSSTRENGTH"
        private val COL_EVENT_MILES_DRIVEN = "MILESDRIVEN"
        private val COL_EVENT_SAMPLE_SPEED = "SAMPLESPEED"
        private val COL_EVENT_SENSOR_TYPE = "SENSORTYPE"
        private val COL_EVENT_SPEED_CHANGE = "SPEEDCHANGE"
        private val COL_EVENT_SAMPLE_END_VALUE = "SAMPLEENDVALUE"
        private val COL_EVENT_STARTLOCATION = "STARTLOCATION"
        private val COL_EVENT_STARTTIME = "STARTTIME"
        private val COL_EVENT_PREVIOUS_VIOLATEDVALUE = "PREVIOUSVIOLATEDVALUE"
        private val COL_EVENT_NEXT_VIOLATEDVALUE = "NEXTVIOLATEDVALUE"
        private val COL_EVENT_PREVIOUS_SPEEDVALUE = "PREVIOUSSPEEDVALUE"
        private val COL_EVENT_NEXT_SPEEDVALUE = "NEXTSPEEDVALUE"
        private val COL_EVENT_CURRENT_VIOLATEDVALUE = "CURRENTVIOLATEDVALUE"
        val COL_EVENT_TRIPID = "TRIPID"
        val COL_EVENT_ID = "EVENTID"
        private val COL_EVENT_LOCATION_ADDRESS = "LOCATION_ADDRESS"

        /**
         * Adds the CURRENTVIOLATEDVALUE column, which TABLE_CREATE already defines. It only
         * succeeds on a table that was created without that column.
         */
        val TABLE_ALTER = "ALTER TABLE " + TABLE_EVENT + " ADD COLUMN " + COL_EVENT_CURRENT_VIOLATEDVALUE + " TEXT"

        val TABLE_DROP = "drop table if exists " + TABLE_EVENT

        /**
         * EVENTID is the AUTOINCREMENT key and TRIPID is NOT NULL. Every other column is TEXT,
         * matching the String values this class writes.
         */
        val TABLE_CREATE = ("CREATE TABLE " + TABLE_EVENT + " ( " + COL_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  , "
                + COL_EVENT_TRIPID + " TEXT NOT NULL, " + COL_EVENT_DURATION + " TEXT, " + COL_EVENT_ENDLOCATION
                + " TEXT , " + COL_EVENT_ENDTIME + " TEXT , " + COL_EVENT_TYPE + " TEXT, " + COL_EVENT_GPS_STRENGTH
                + " TEXT , " + COL_EVENT_MILES_DRIVEN + " TEXT, " + COL_EVENT_SAMPLE_SPEED + " TEXT, "
                + COL_EVENT_SENSOR_TYPE + " TEXT, " + COL_EVENT_SPEED_CHANGE + " TEXT, " + COL_EVENT_SAMPLE_END_VALUE
                + " TEXT, " + COL_EVENT_STARTLOCATION + " TEXT, " + COL_EVENT_PREVIOUS_VIOLATEDVALUE + " TEXT, "
                + COL_EVENT_NEXT_VIOLATEDVALUE + " TEXT, " + COL_EVENT_PREVIOUS_SPEEDVALUE + " TEXT, "
                + COL_EVENT_NEXT_SPEEDVALUE + " TEXT, " + COL_EVENT_STARTTIME + " TEXT, "
                + COL_EVENT_CURRENT_VIOLATEDVALUE + " TEXT, " + COL_EVENT_LOCATION_ADDRESS + " TEXT )")
    }
}
