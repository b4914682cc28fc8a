/*
 * Stores TripAlertBean records in a SQLite table in which every column, including the primary key,
 * holds the text returned by encrypt. Numbers are turned into strings on write, and on read they
 * are decrypted and parsed back. Each operation gets the DbEngine singleton, opens the database,
 * runs one statement and calls closeDatabase, so no connection is kept between calls. insert works
 * as an upsert: it first tries update, keyed on the encrypted alert ID, and inserts a new row only
 * when no existing row changed. getContentValues and getEntityListFromCursor are the paired write
 * and read mappings, and both must match the column names in TABLE_CREATE.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripAlertBean

/*
* This table handles storage of trip alerts.
 */
@Suppress("NAME_SHADOWING")
class AlertTable(context: Context) : DBTableBase<TripAlertBean>(context) {

    companion object {
        val TABLE_ALERT = "AlertTable"
        private const val COL_ALERT_ID = "ALERT_ID"
        private const val COL_ALERT_TRIP_ID = "ALERT_TRIPID"
        private const val COL_ALERT_TITLE = "ALERT_TITLE"
        private const val COL_ALERT_DESC = "ALERT_DESC"
        private const val COL_ALERT_CATEGORY = "ALERT_CATEGORY"
        private const val COL_ALERT_LOCADDRESS = "ALERT_LOCADDRESS"
        private const val COL_ALERT_LAT = "ALERT_LAT"
        private const val COL_ALERT_LON = "ALERT_LON"
        private const val COL_ALERT_DATE = "ALERT_DATE"
        private const val COL_ALERT_SEVIERITY = "ALERT_SEVIERITY"
        private const val COL_ALERT_DISTANCE = "ALERT_DISTANCE"

        /**
         * Every column is TEXT because the values are stored encrypted. ALERT_ID is the primary
         * key, so there is one row per alert, and ALERT_TRIPID must be present.
         */
        val TABLE_CREATE: String = "CREATE TABLE " + TABLE_ALERT + " ( "+
                COL_ALERT_ID + " TEXT PRIMARY KEY NOT NULL , " +
                COL_ALERT_TRIP_ID + " TEXT  NOT NULL, " +
                COL_ALERT_TITLE + " TEXT , " +
                COL_ALERT_DESC + " TEXT, " +
                COL_ALERT_CATEGORY + " TEXT, " +
                COL_ALERT_LOCADDRESS + " TEXT, " +
                COL_ALERT_LAT + " TEXT, " +
                COL_ALERT_LON + " TEXT, " +
                COL_ALERT_DATE + " TEXT, " +
                COL_ALERT_SEVIERITY + " TEXT, " +
                COL_ALERT_DISTANCE + " TEXT" + " )"

        val TABLE_DROP = "drop table if exists " + TABLE_ALERT

    }

    override fun insert(data: TripAlertBean): Long {

        // A positive row count here, for example 1, means a row with the same encrypted ID already
        // existed and was overwritten, so it is returned without inserting. This match only works
        // when encrypt gives the same output for the same ID each time.
        var status: Long = update(data).toLong()
        if (status > 0) {
            return status
        }

        val initialValues = getContentValues(data)
        // Reset to -1 because update may have left 0 or -1. If the insert throws, the caller gets
        // -1, which is the same value SQLiteDatabase.insert uses for failure.
        status = -1
        try {
            status = DbEngine.getInstance(getMContext())!!.openDataBase()!!.insert(
                    TABLE_ALERT
                    , null
                    , initialValues)
        } catch (exception: SQLException) {
            GSLogger.showLog(exception)
        } catch (allExceptions: Exception) {
            GSLogger.showLog(allExceptions)
        }

        // Runs after both success and a caught exception, so the database is closed on every path
        // that returns.
        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    /**
     * Counts rows with a compiled COUNT(*) statement, and closes the statement before closing the
     * database.
     */
    val count: Long
        get() {
            val dbEngine = DbEngine.getInstance(getMContext())!!
            val db = dbEngine.openDataBase()
            val sqlCount = "SELECT COUNT(*) FROM $TABLE_ALERT"
            val statement = db!!.compileStatement(sqlCount)
            val result = statement.simpleQueryForLong()
            statement.close()
            dbEngine.closeDatabase()
            return result
        }

    /**
     * The condition is treated as a plain alert ID and encrypted before matching, because stored
     * IDs are encrypted. Returns the number of rows deleted, or -1 if SQLite throws.
     */
    override fun delete(condition: String): Int {
        var status = -1
        try {
            status = DbEngine.getInstance(getMContext())!!.openDataBase()!!
                    .delete(TABLE_ALERT, "$COL_ALERT_ID = ?", arrayOf(encrypt(condition)!!))
        } catch (exception: SQLiteException) {
            GSLogger.showLog(exception)
        }
        GSLogger.showLog("Alert Delete ID $condition ; Status = $status")
        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    override fun delete(data: TripAlertBean): Int {
        return 0
    }

        /**
         * Returns 0 when no row has this alert ID, which is the value insert uses to choose its
         * insert path. Returns -1 on SQLException.
         */
        override fun update(data: TripAlertBean): Int {

        val values = getContentValues(data)
        var status = -1

        try {
            val db = DbEngine.getInstance(getMContext())!!.openDataBase()!!

            // The ID is encrypted so that it compares against the stored encrypted form.
            val strFilter = COL_ALERT_ID + "=" + "'" + encrypt(data.alertId) + "'"
            status = db.update(TABLE_ALERT, values, strFilter, null)
            GSLogger.showLog("Tip Update value :$status")

        } catch (exception: SQLException) {
            GSLogger.showLog(exception)
        }

        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    override fun update(data: TripAlertBean, condition: String): Int {
        return 0
    }

    /**
     * Removes every alert row and returns how many were deleted. The result stays 0 if an
     * SQLException is caught.
     */
    override fun deleteAll(): Int {
        var status = 0
        try {
            status = DbEngine.getInstance(getMContext())!!.openDataBase()!!.delete(TABLE_ALERT, null, null)
        } catch (exception: SQLException) {
            GSLogger.showLog(exception)
        }
        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    /**
     * Reads every row. getEntityListFromCursor closes the cursor before this method closes the
     * database.
     */
    override fun selectAll(): List<TripAlertBean> {
        var notificationList = ArrayList<TripAlertBean>()
        val query = "select * from $TABLE_ALERT"

        val cursor = DbEngine.getInstance(getMContext())!!.openDataBase()!!.rawQuery(query, null)

        notificationList = getEntityListFromCursor(cursor) as ArrayList<TripAlertBean>

        GSLogger.showLog("Notifications SelectAll count :" + notificationList.size)
        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return notificationList
    }



    override fun select(query: String, args: Array<String>): List<TripAlertBean> {
        return null!!
    }

    /**
     * Synchronized on the table instance. Each row is decrypted column by column, and the ID, trip
     * ID, severity, coordinates and distance are parsed to numbers. If decrypt returns null, or a
     * number fails to parse, the exception thrown is not an SQLiteException, so this method does
     * not catch it.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<TripAlertBean> {

        var tripalertBeanList: MutableList<TripAlertBean> = ArrayList()

        try {
            // An empty cursor gives an empty list. moveToFirst is needed because the do-while
            // reads the current row before it advances.
            if (cursor.count > 0) {
                tripalertBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val data = TripAlertBean()
                    data.alertId = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_ID)))!!.toInt()
                    data.alertTripId = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_TRIP_ID)))!!.toInt()
                    data.alertTitle = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_TITLE)))!!
                    data.alertDesc = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_DESC)))!!
                    data.alertLocAddress = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_LOCADDRESS)))!!
                    data.alertCategory = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_CATEGORY)))!!
                    data.alertLat = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_LAT)))!!.toDouble()
                    data.alertLon = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_LON)))!!.toDouble()
                    data.alertDate = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_DATE)))!!
                    data.alertSevierity = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_SEVIERITY)))!!.toInt()
                    data.alertDistance = decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_DISTANCE)))!!.toDouble()

                    tripalertBeanList.add(data)
                } while (cursor.moveToNext())
            }
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }
        // The cursor is closed here, so callers must not use it again.
        cursor.close()
        return tripalertBeanList
    }

    /**
     * Latitude, longitude and distance are converted to strings before encryption, while the IDs
     * and severity are passed to encrypt directly. The ALERT_ID value written here is the one that
     * update and delete match against.
     */
    override protected fun getContentValues(data: TripAlertBean): ContentValues {

        val values = ContentValues()
        values.put(COL_ALERT_ID, encrypt(data.alertId))
        values.put(COL_ALERT_TRIP_ID, encrypt(data.alertTripId))
        values.put(COL_ALERT_TITLE, encrypt(data.alertTitle))
        values.put(COL_ALERT_DESC, encrypt(data.alertDesc))
        values.put(COL_ALERT_CATEGORY, encrypt(data.alertCategory))
        values.put(COL_ALERT_LOCADDRESS, encrypt(data.alertLocAddress))
        values.put(COL_ALERT_LAT, encrypt(data.alertLat.toString()))
        values.put(COL_ALERT_LON, encrypt(data.alertLon.toString()))
        values.put(COL_ALERT_SEVIERITY, encrypt(data.alertSevierity))
        values.put(COL_ALERT_DATE, encrypt(data.alertDate))
        values.put(COL_ALERT_DISTANCE, encrypt(data.alertDistance.toString()))

        return values
    }

    override fun insert(data: List<TripAlertBean>): Long {
        return 0
    }


}
