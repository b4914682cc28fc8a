/*
 * Keeps the GPS trail points of one trip in that trip's own SQLite table, named from the trip ID,
 * and encrypts every value column on write and decrypts it on read. Each operation gets the
 * DbEngine instance, opens the database, runs one statement or transaction and then calls
 * closeDatabase, so no connection is held between calls. createTable must run before inserts or
 * reads against a new trip. getContentValues builds the rows for insert, and
 * getEntityListFromCursor and getEntityListFromCursorForMap turn cursors back into GPSTrailDBBean
 * objects. Most failures are caught and turn into -1, 0, an empty list or null rather than an
 * exception.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.google.android.gms.maps.model.LatLng
import com.tcs.mobility.gosafe.framework.utils.kotlin.ColumnIndexCache
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GPSTrailDBBean

/**
 * class which is responsible to construct the table of GPS Trials
 *
 * @constructor Creates the table object for the trip with the given [tripID].
 */
class GPSTrialsTable(context: Context, tripID: String) : DBTableBase<GPSTrailDBBean>(context) {


    /**
     * Starts empty and is set to "GPX" plus the trip ID by the init block, so every query in this
     * class targets the current trip's table.
     */
    var tableName: String = ""

    /**
     * Returns the new row ID, or -1 if the insert fails or throws SQLException; the database is
     * closed after the try in both cases.
     */
    override fun insert(data: GPSTrailDBBean): Long {
        val contentValues = getContentValues(data)
        var rowId: Long = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            rowId = db!!.insert(tableName, null, contentValues)
        } catch (e: SQLException) {
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowId
    }

    /**
     * Writes all points inside one transaction and returns the row ID of the last insert only; an
     * empty list returns -1 without opening the database.
     */
    override fun insert(data: List<GPSTrailDBBean>): Long {
        val size = data.size
        var result: Long = -1
        if (size == 0) {
            return -1
        }
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            db!!.beginTransaction()
            var insertRowNumber: Long = 0
           for (gpxData: GPSTrailDBBean in data){
                // Each call overwrites insertRowNumber, so only the final point's row ID reaches
                // the caller; a failed single insert yields -1 here but the loop continues.
                insertRowNumber = db.insert(tableName, null, getContentValues(gpxData))
            }
            db.setTransactionSuccessful()
            db.endTransaction()
            result = insertRowNumber

        } catch (e: SQLException) {
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    override fun delete(condition: String): Int {
        return 0
    }

    override fun deleteAll(): Int {
        return 0
    }

    /**
     * Reads every row of the trip table in storage order and returns an empty list if the table is
     * empty or the query throws SQLiteException.
     */
    override fun selectAll(): List<GPSTrailDBBean> {
        var gpsList: List<GPSTrailDBBean> = ArrayList()
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val cursor = db!!.query(tableName, null, null, null, null, null, null)
            gpsList = getEntityListFromCursor(cursor)
            if (!cursor.isClosed)
                cursor.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        return gpsList
    }

    /**
     * Returns 1 if a schema object named like this trip's table exists in sqlite_master and 0
     * otherwise; DISTINCT on an exact name match gives at most one row. Any exception is logged
     * and 0 is returned.
     */
    fun checkifGpsTrailsArePresent(): Int {
        var count = 0
        try {
            val checkParam = " SELECT DISTINCT name FROM sqlite_master WHERE name= ?"
            val db = DbEngine.getInstance(mContext!!)?.openDataBase()
            val cursor = db!!.rawQuery(checkParam, arrayOf(tableName))
            count = cursor.count
            cursor.close()
            val dbEngine = DbEngine.getInstance(mContext!!)
            if (dbEngine != null) {
                dbEngine.closeDatabase()
            }
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return count

    }

    /**
     * Fetches at most one row (limit "1") with no ORDER BY, so the result is whichever row SQLite
     * returns first; null comes back when the table is empty or the query fails.
     */
    fun selectFirstTrail(): GPSTrailDBBean? {
        val lastGpx: GPSTrailDBBean? = null
        var gpsList: List<GPSTrailDBBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val cursor = db!!.query(tableName, null, null, null, null, null,null,1.toString())
            gpsList = getEntityListFromCursor(cursor)
            if (!cursor.isClosed)
                cursor.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        if(gpsList!=null && gpsList.isNotEmpty())
            return gpsList[0]
        else
            return lastGpx

    }

    // Custom queries are not supported for this table; always fails with a NullPointerException.
    override fun select(query: String, args: Array<String>): List<GPSTrailDBBean> {
        val gpsList: List<GPSTrailDBBean>? = null
        return gpsList!!
    }

    /**
     * Walks the cursor from its initial position and decrypts and parses each column into a bean.
     * _ID is stored unencrypted and fills both ID and index. HAS_GAP and HAS_THRESHOLD_GAP are not
     * read back. Only SQLiteException is caught, so a value that fails toLong, toInt or toFloat
     * propagates to the caller. An empty cursor yields an empty list.
     */
    override fun getEntityListFromCursor(cursor: Cursor): List<GPSTrailDBBean> {
        var gpsTrailList: ArrayList<GPSTrailDBBean>? = null
        try {
            if (cursor.count > 0) {
                gpsTrailList = ArrayList<GPSTrailDBBean>()
                while (cursor.moveToNext()) {
                    val gpx = GPSTrailDBBean()
                    gpx.latitude = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_LAT)))!!
                    gpx.longitude = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_LONG)))!!
                    gpx.time = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_TIME)))!!.toLong()
                    gpx.ID = cursor.getString(cursor.getColumnIndex(COL_GPX_ID)).toInt()
                    gpx.eventFlag = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_HAS_EVENT)))!!.toInt()
                    gpx.index = cursor.getString(cursor.getColumnIndex(COL_GPX_ID)).toInt()
                    gpx.eventID = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_EVENT_ID)))!!.toInt()
                    gpx.speed = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_SPEED)))!!.toFloat()
                    gpx.noiseIndicator = decrypt(cursor.getString(cursor.getColumnIndex(COL_NOISE_INDICATOR)))!!
                    gpx.altitude = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALTITUDE)))!!.toDouble()
                    gpx.course = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_COURSE)))!!.toFloat()
                    gpx.correctedSpeed = decrypt(cursor.getString(cursor.getColumnIndex(COL_CORRECTED_SPEED)))!!.toFloat()
                    gpx.accuracy = decrypt(cursor.getString(cursor.getColumnIndex(COL_GPX_ACCURACY)))!!.toFloat()
                    gpsTrailList.add(gpx)
                }
            }
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        return gpsTrailList ?: ArrayList()
    }


    /**
     * Example: tripID "42" gives table name "GPX42", so each trip's points live in a separate
     * table.
     */
    init {
        this.tableName = "GPX" + tripID
    }

    /**
     * Uses CREATE TABLE IF NOT EXISTS, so calling it for an existing trip table leaves that table
     * and its rows unchanged.
     */
    fun createTable() {
        try {
            DbEngine.getInstance(mContext)!!.openDataBase()!!.execSQL(createTableQuery)
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
    }

    /**
     * Removes this trip's table and all its points; "if exists" makes a second call harmless.
     */
    fun dropTable() {
        try {
            DbEngine.getInstance(mContext)!!.openDataBase()!!.execSQL(dropTableQuery)
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
    }

    /**
     * Every value is passed through encrypt before storage, which is why all non-ID columns are
     * declared TEXT. The SPEED column receives correctedSpeed, the same value written to
     * CORRECTED_SPEED.
     */
    override fun getContentValues(data: GPSTrailDBBean): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(COL_GPX_ACCURACY, encrypt(data.accuracy))
        contentValues.put(COL_GPX_HASGAP, encrypt(data.hasGap))
        contentValues.put(COL_GPX_HAS_EVENT, encrypt(data.eventFlag))
        contentValues.put(COL_GPX_HAS_THRESHOLD_GAP, encrypt(data.hasThresholdGap))
        contentValues.put(COL_GPX_EVENT_ID, encrypt(data.eventID))
        contentValues.put(COL_GPX_LAT, encrypt(data.latitude))
        contentValues.put(COL_GPX_LONG, encrypt(data.longitude))
        contentValues.put(COL_GPX_SPEED, encrypt(data.correctedSpeed))
        contentValues.put(COL_GPX_TIME, encrypt(data.time))
        contentValues.put(COL_ALTITUDE, encrypt(data.altitude))
        contentValues.put(COL_GPX_COURSE, encrypt(data.course))
        contentValues.put(COL_CORRECTED_SPEED, encrypt(data.correctedSpeed))
        contentValues.put(COL_NOISE_INDICATOR, encrypt(data.noiseIndicator))

        return contentValues
    }
    /**
     * Queries only the six columns needed for drawing and hands the cursor to
     * getEntityListFromCursorForMap, which also refills loctnlist; returns null on an empty table
     * or SQLiteException.
     */
    fun selectDataForMap(loctnlist: MutableList<LatLng>):  List<GPSTrailDBBean>?
    {
        var gpsList: List<GPSTrailDBBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val cursor = db!!.query(tableName, arrayOf(COL_GPX_LAT,COL_GPX_LONG,COL_GPX_TIME,COL_GPX_ACCURACY,COL_GPX_COURSE,COL_GPX_SPEED),null, null, null, null, null)
            gpsList = getEntityListFromCursorForMap(cursor, loctnlist)
            if (cursor != null) {
                if (!cursor.isClosed)
                    cursor.close()
            }


            DbEngine.getInstance(mContext)!!.closeDatabase()
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        return  gpsList

    }

    /**
     * Fills loctnlist with one LatLng per row, in the same order as the returned beans, so index i
     * in both lists refers to the same point. The list is cleared only when the cursor has rows;
     * for a null or empty cursor loctnlist is left as it was and null is returned.
     */
    fun getEntityListFromCursorForMap(cursor: Cursor?, loctnlist: MutableList<LatLng>):  List<GPSTrailDBBean>?
    {
        var gpsTrailList: ArrayList<GPSTrailDBBean>? = null
        try {
            if (cursor != null && cursor.count > 0) {
                gpsTrailList = ArrayList<GPSTrailDBBean>()
                // Caches column indexes so each name is resolved once rather than on every row.
                val cache = ColumnIndexCache()
                loctnlist.clear()
                while (cursor.moveToNext()) {
                    val gpx = GPSTrailDBBean()
                    gpx.latitude = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_LAT)))!!
                    gpx.longitude = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_LONG)))!!
                    gpx.time = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_TIME)))!!.toLong()
                    gpx.accuracy = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_ACCURACY)))!!.toFloat()
                    gpx.course = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_COURSE)))!!.toFloat()
                    gpx.speed = decrypt(cursor.getString(cache.getColumnIndex(cursor, COL_GPX_SPEED)))!!.toFloat()
                    // Latitude and longitude are the decrypted strings parsed to Double, so a
                    // value that does not parse throws NumberFormatException, which this catch
                    // does not handle.
                    loctnlist.add(LatLng(gpx.latitude!!.toDouble(), gpx.longitude!!.toDouble()))
                    gpsTrailList.add(gpx)
                }
            }
        } catch (e: SQLiteException) {
            showLog(tableName, e.message!!)
        }
        return gpsTrailList
    }
    /**
     * Built on each access from the current tableName, so it matches the trip passed to the
     * constructor. _ID is the only typed column; all other columns hold encrypted text.
     */
    val createTableQuery: String
        get() = ("CREATE TABLE IF NOT EXISTS " + tableName + " ( "
                + COL_GPX_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_GPX_LAT + " TEXT  NOT NULL, "
                + COL_GPX_LONG + " TEXT NOT NULL, "
                + COL_GPX_SPEED + " TEXT, "
                + COL_GPX_TIME + " TEXT, "
                + COL_GPX_HAS_EVENT + " TEXT, "
                + COL_GPX_EVENT_ID + " TEXT, "
                + COL_GPX_ACCURACY + " TEXT, "
                + COL_GPX_HASGAP + " TEXT, "
                + COL_GPX_HAS_THRESHOLD_GAP + " TEXT, "
                +COL_ALTITUDE + " TEXT, "
                +COL_GPX_COURSE + " TEXT, "
                +COL_CORRECTED_SPEED + " TEXT, "
                +COL_NOISE_INDICATOR + " TEXT)")

    val dropTableQuery: String
        get() = "drop table if exists $tableName"


    override fun delete(data: GPSTrailDBBean): Int {
        return 0
    }

    override fun update(data: GPSTrailDBBean): Int {
        return 0
    }

    override fun update(data: GPSTrailDBBean, condition: String): Int {
        return 0
    }
    /**
     * Counts only rows whose NOISE_INDICATOR equals encrypt("N"); the match works only if encrypt
     * returns the same text for the same input. Any exception is logged and 0 is returned.
     */
    fun getGpsTrailCountOfTrip():Int{

        var count:Int=0
        try {
            val dB= DbEngine.getInstance(mContext)!!.openDataBase()

            // The encrypted value is concatenated into the SQL inside single quotes rather than
            // bound as an argument.
            val cursor = dB.rawQuery("Select COUNT(*) from " + tableName+" where "+COL_NOISE_INDICATOR+"= '"+encrypt("N")+"'",null)
            // COUNT(*) always returns exactly one row, so moveToFirst lands on the count.
            cursor.moveToFirst()
            count = cursor.getInt(0)
            cursor.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }catch (e:Exception){
            GSLogger.showLog(e)
        }
        return count
    }

    /**
     * These column names are shared by createTableQuery, getContentValues and both cursor readers,
     * so renaming one here changes the schema and all reads and writes together.
     */
    companion object {
        private val tableName = ""
        private val COL_GPX_ID = "_ID"
        private val COL_GPX_LAT = "LATITUDE"
        private val COL_GPX_LONG = "LONGITUDE"
        private val COL_GPX_SPEED = "SPEED"
        private val COL_GPX_TIME = "GPSTIME"
        private val COL_GPX_HAS_EVENT = "EVENT_FLAG"
        private val COL_GPX_EVENT_ID = "EVENTID"
        private val COL_GPX_ACCURACY = "ACCURACY"
        private val COL_GPX_HASGAP = "HAS_GAP"
        private val COL_GPX_HAS_THRESHOLD_GAP = "HAS_THRESHOLD_GAP"
        private val COL_GPX_COURSE = "COURSE"
        private val COL_ALTITUDE = "ALTITUDE"
        private val COL_CORRECTED_SPEED = "CORRECTED_SPEED"
        private val COL_NOISE_INDICATOR = "NOISE_INDICATOR"

        /**
         * Adds the four columns that createTableQuery lists last, for tables created without them.
         */
        val TABLE_ALTER_ADD_GPSTRIAL_PARAM = "ALTER TABLE $tableName ADD COLUMN " +
                "$COL_ALTITUDE TEXT, "+
                "$COL_GPX_COURSE TEXT, "+
                "$COL_CORRECTED_SPEED TEXT, "+
                "$COL_NOISE_INDICATOR TEXT)"
    }
}
