/*
 * Stores geofence records in an SQLite table, passing every column except the auto-assigned id
 * through encrypt on the way in and decrypt on the way out. getContentValues builds the row used
 * by both insert and update, and selectAll runs a full-table query whose cursor
 * getEntityListFromCursor turns back into beans. Each operation gets the DbEngine singleton, opens
 * the database and calls closeDatabase before returning, so every open is paired with a close
 * inside the same call.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GeofenceBean

class GeofenceTable(context: Context) : DBTableBase<GeofenceBean>(context) {

    companion object {
        val TABLE_GEOFENCE = "GeofenceTable"
        private val COL_LATITUDE = "LATITUDE"
        private val COL_LONGITUDE = "LONGITUDE"
        private val COL_ADDRESS = "ADDRESS"
        private val COL_GEOFENCE_ID = "GEOFENCE_ID"
        private val COL_MEMBERSHIPID = "MEMBERSHIP_ID"
        private val COL_TRIP_GPSCOORDFILENAME = "GPSCOORDFILENAME"
        private val COL_GEOFENCE_ISSELECTED = "ISSELECTED"

        /**
         * GEOFENCE_ID is assigned by SQLite, so it is never part of getContentValues; the NOT NULL
         * text columns stay satisfied because getContentValues stores an empty string when the
         * bean's value is null.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_GEOFENCE + " ( " +
                COL_GEOFENCE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                COL_LATITUDE + " TEXT NOT NULL , " +
                COL_LONGITUDE + " TEXT NOT NULL , " +
                COL_ADDRESS + " TEXT NOT NULL , " +
                COL_MEMBERSHIPID + " TEXT NOT NULL , " +
                COL_TRIP_GPSCOORDFILENAME + " TEXT , " +
                COL_GEOFENCE_ISSELECTED + " TEXT )"


        val TABLE_DROP = "drop table if exists " + TABLE_GEOFENCE

    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails without
     * throwing, or 0 when an SQLiteException is caught before insert returns.
     */
    override fun insert(data: GeofenceBean): Long {
        val values = getContentValues(data)
        var row: Long = 0
        var db: SQLiteDatabase? = null
        try {
            db = DbEngine.getInstance(mContext)!!.openDataBase()
            db!!.beginTransaction()
            row = db!!.insert(TABLE_GEOFENCE, null, values)
            // Dump the table contents to the log after the insert
            val cursor = db!!
                    .rawQuery("SELECT * FROM " + TABLE_GEOFENCE, null)
            if ((cursor != null) && (cursor.count > 0)) {
                showLog(TABLE_GEOFENCE, DatabaseUtils.dumpCursorToString(cursor))
            }
            cursor?.close()
            // Reached only when nothing above threw; otherwise endTransaction below rolls the
            // insert back.
            db!!.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            showLog(TABLE_GEOFENCE, e.toString())
        }

        // db stays null when opening failed, so there is no transaction to end.
        if (db != null) {
            db!!.endTransaction()
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return row
    }

    override fun update(data: GeofenceBean, condition: String): Int {
        return 0
    }

    /**
     * Matches on the plain, unencrypted id, e.g. id 7 gives the where argument "7"; returns the
     * count of changed rows, or -1 when an SQLException is caught.
     */
    override fun update(data: GeofenceBean): Int {
        showLog(TABLE_GEOFENCE, "Updating the Geofence Table")
        val values = getContentValues(data)

        var i = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            i = db!!.update(
                TABLE_GEOFENCE,
                values,
                "$COL_GEOFENCE_ID = ?",
                arrayOf(data.id.toString())
            )
            showLog(TABLE_GEOFENCE, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_GEOFENCE, e.toString())
            showLog(TABLE_GEOFENCE, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return i
    }

    override fun delete(data: GeofenceBean): Int {
        return 0
    }

    /**
     * condition is the id value itself, not an SQL clause, and is compared unencrypted because the
     * id column is never encrypted; -1 means an SQLiteException was caught.
     */
    override fun delete(condition: String): Int {
        var i = -1
        try {
            i = DbEngine.getInstance(mContext)!!.openDataBase()!!.delete(TABLE_GEOFENCE, "$COL_GEOFENCE_ID = ?", arrayOf(condition))
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return i
    }

    override fun deleteAll(): Int {
        return 0
    }

    override fun insert(data: List<GeofenceBean>): Long {
        return 0
    }

    override fun selectAll(): List<GeofenceBean> {
        val list = ArrayList<GeofenceBean>()
        val queryString = "SELECT * FROM $TABLE_GEOFENCE"
        var cursor: Cursor? = null
        // getEntityListFromCursor closes the cursor, and the database is closed only after it
        // returns.
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        cursor = db!!.rawQuery(queryString, null)
        val dataList = getEntityListFromCursor(cursor!!)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return dataList!!
    }


    override fun select(
        query: String,
        args: Array<String>
    ): List<GeofenceBean> {
        return null!!
    }

    /**
     * Each row is parsed inside its own try, so a row whose value fails to decrypt or parse is
     * logged and skipped while the remaining rows still load; an empty cursor yields an empty
     * list.
     */
    @Synchronized override fun getEntityListFromCursor(cursor: Cursor): List<GeofenceBean> {
        var list: ArrayList<GeofenceBean> = ArrayList()
        try {
            if (cursor.count > 0) {
                list = ArrayList()
                cursor.moveToFirst()
                do {
                    try {
                        val bean = GeofenceBean()
                        val axis_lat = decrypt(cursor.getString(cursor.getColumnIndex(COL_LATITUDE)))!!.toDouble()
                        val axis_lon = decrypt(cursor.getString(cursor.getColumnIndex(COL_LONGITUDE)))!!.toDouble()
                        // Kotlin's String?.toBoolean is true only for "true" in any letter case,
                        // so null or any other text becomes false.
                        val selected =
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_GEOFENCE_ISSELECTED))).toBoolean()
                        // The integer id is read back as a string.
                        val id = cursor.getString(cursor.getColumnIndex(COL_GEOFENCE_ID))
                        val address = decrypt(cursor.getString(cursor.getColumnIndex(COL_ADDRESS)))!!
                        var tripid = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_GPSCOORDFILENAME)))!!
                        // The literal arguments here are the same for every row and are not read
                        // from the table.
                        bean.setGeoFence(id, axis_lat, axis_lon, address, 100.0f, 0, 0, selected, tripid)
                        list.add(bean)
                    } catch (e: Exception) {
                        GSLogger.showLog(e)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        cursor.close()
        return list
    }

    /**
     * Latitude, longitude and the selected flag are always encrypted, while a null membership id,
     * address or file name is stored as a raw empty string. The membership id is written here but
     * is never read back by getEntityListFromCursor.
     */
    override fun getContentValues(data: GeofenceBean): ContentValues {
        val values = ContentValues()

        val lat = data.latitude
        values.put(COL_LATITUDE, encrypt(data.latitude))
        val lon = data.longitude
        values.put(COL_LONGITUDE, encrypt(data.longitude))
        
        if(data.getMemberShipID() != null) {
            values.put(COL_MEMBERSHIPID, encrypt(data.getMemberShipID()))
        } else {
            values.put(COL_MEMBERSHIPID, "")
        }
        
        val address = data.getAddress()
        if (address != null) {
            values.put(COL_ADDRESS, encrypt(data.getAddress()))
        } else {
            values.put(COL_ADDRESS, "")
        }
        
        val tripId = data.getGpsCoordFileName()
        if (tripId != null) {
            values.put(COL_TRIP_GPSCOORDFILENAME, encrypt(data.getGpsCoordFileName()))
        } else {
            values.put(COL_TRIP_GPSCOORDFILENAME, "")
        }

        val selected = data.isGeoFenceSelected
        values.put(COL_GEOFENCE_ISSELECTED, encrypt(data.isGeoFenceSelected))

        return values
    }

}
