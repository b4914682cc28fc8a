/*
 * Keeps driver configuration rows in one SQLite table, with every value passed through encrypt on
 * the way in and through decrypt on the way out. insert first tries update keyed on the driver
 * column and adds a new row only when no row changed, so each driver normally keeps one row. Each
 * data method gets the DbEngine instance, opens the database, does its query and then calls
 * closeDatabase. getContentValues and getEntityListFromCursor are the two places where rows are
 * mapped to and from GenericConfigBean. The single-value readers return the value from the first
 * row only.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.DefaultGenericConfigBean
import newframework.newdatamodel.GenericConfigBean

class GenericConfigTable(context: Context) : DBTableBase<GenericConfigBean>(context) {
    /**
     * inserts the row, or updates it when one already exists for the driver
     * @param data
     * @return status
     */
    override fun insert(data: GenericConfigBean): Long {
        // update returns the number of rows changed, or -1 after an SQLException; a positive count
        // such as 1 means this driver already had a row, and that count is returned in place of a
        // new row id.
        val status = update(data)
        if (status > 0) {
            showLog(TABLE_GENERICCONFIG, "toReturn > 0,User Table Updated,No Insertion occured!!!")
            return status.toLong()
        }

        val contentValues = getContentValues(data)
        // Starting from status (0 or -1) means a caught SQLiteException makes the method return
        // that value; SQLiteDatabase.insert itself returns -1 when the insert fails.
        var toReturn: Long = status.toLong()

        try {
            var database: SQLiteDatabase
            DbEngine.getInstance(mContext)!!.let {
                database = it.openDataBase()
                toReturn = database.insert(TABLE_GENERICCONFIG, null, contentValues)
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The close runs after the try, so it still happens when a SQLiteException was caught and
        // logged.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * select all entries from table
     * @return List<GenericConfigBean>
     */
    override fun selectAll(): List<GenericConfigBean> {
        var genericConfigList: List<GenericConfigBean> = ArrayList()

        // There is no WHERE clause, so rows for every driver are returned.
        val selectQuery = "SELECT * FROM $TABLE_GENERICCONFIG"
        var database: SQLiteDatabase
        DbEngine.getInstance(mContext)!!.let {
            database = it.openDataBase()
            val cursor = database.rawQuery(selectQuery, null)
            // getEntityListFromCursor closes the cursor itself, so it is not closed again here.
            genericConfigList = getEntityListFromCursor(cursor)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return genericConfigList
    }

    /**
     * delete all rows of the driver id given as condition
     * @return Int
     */
    override fun delete(condition: String): Int {
        // -1 is returned only when the delete throws a SQLiteException; a driver with no rows
        // gives 0.
        var toReturn = -1

        try {
            val database: SQLiteDatabase
            DbEngine.getInstance(mContext)!!.let {
                database = it.openDataBase()
                // The driver id is passed through encrypt so it matches the stored form and is
                // bound as an argument; a null result from encrypt throws at the non-null
                // assertion.
                toReturn = database.delete(
                    TABLE_GENERICCONFIG,
                    "$COL_DRIVERID = ?",
                    arrayOf(encrypt(condition)!!)
                )
                GSLogger.showLog(TABLE_GENERICCONFIG, "Deleted device count: $toReturn")
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun delete(data: GenericConfigBean): Int {
        return 0
    }

    /**
     * not supported for this table
     * @return Int - always 0
     */
    override fun deleteAll(): Int {
        return 0
    }

    override fun insert(data: List<GenericConfigBean>): Long {
        return 0
    }

    /**
     * update values
     * @param data
     * @return status
     */
    override fun update(data: GenericConfigBean): Int {
        var toReturn: Int
        showLog(TABLE_GENERICCONFIG, "Updating the config Table")
        val contentValues = getContentValues(data)
        try {
            var database: SQLiteDatabase
            DbEngine.getInstance(mContext)!!.let {
                database = it.openDataBase()
                // The WHERE clause compares the driver column with the encrypted driver id of the
                // bean, so only that driver's row is rewritten, with every column replaced from
                // getContentValues.
                toReturn = database.update(
                    TABLE_GENERICCONFIG,
                    contentValues,
                    "$COL_DRIVERID='" + encrypt(data.getDriverId()) + "'",
                    null
                )
                showLog(
                    TABLE_GENERICCONFIG,
                    "ToReturn Update Value:$toReturn"
                )
                showLog(
                    TABLE_GENERICCONFIG,
                    "Transaction Successful"
                )
            }

        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(
                TABLE_GENERICCONFIG, sqle.toString()
            )
            showLog(
                TABLE_GENERICCONFIG,
                "Transaction Not Successful"
            )
            // -1 marks a failed update, apart from 0 for no matching row; insert treats both as
            // "not updated" and goes on to insert.
            toReturn = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun update(data: GenericConfigBean, condition: String): Int {
        return 0
    }

    /**
     * @param query to fetch the data
     * @param args to provide where of query
     * @return perticular data with the given where condition
     */
    override fun select(
        query: String,
        args: Array<String>
    ): List<GenericConfigBean> {
        var genericConfigList: List<GenericConfigBean> = ArrayList()
        try {
            var database: SQLiteDatabase
            DbEngine.getInstance(mContext)!!.let {
                database = it.openDataBase()
                // The caller's array is changed in place to the encrypted values, while the query
                // text is used exactly as given; any argument for which encrypt returns null
                // throws.
                for (i in args.indices) {
                    args[i] = encrypt(args[i])!!
                }
                val cursor = database.rawQuery(query, args)
                genericConfigList = getEntityListFromCursor(cursor)
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return genericConfigList
    }

    /**
     * return the stored stitching duration, "5" when none is set
     * @return Stitching Duration
     */
    fun selectStitchingDuration(): String {
        // "5" is kept when the table is empty, and the check below also returns it when decrypt
        // gives null or blank text.
        var stitchingDuration: String? = "5"
        val selectQuery = "SELECT $COL_TRIP_STITCHING_DURATION FROM $TABLE_GENERICCONFIG"
        var database: SQLiteDatabase
        DbEngine.getInstance(mContext)!!.let {
            database = it.openDataBase()
            val cursor =
                database.rawQuery(selectQuery, null)
            // Only the first row is read; with rows for several drivers and no ORDER BY, which row
            // comes first is left to SQLite.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                stitchingDuration = decrypt(cursor.getString(cursor.getColumnIndex(
                    COL_TRIP_STITCHING_DURATION
                )))
            }
            cursor?.close()
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        val result = stitchingDuration
        // trim with this predicate strips spaces and control characters, so a value such as "  "
        // becomes empty and falls back to "5".
        return if (result != null && result.trim { it <= ' ' }.isNotEmpty())
            result
        else
            "5"
    }

    fun selectDistanceUnit(): String? {
        // Unlike the stitching duration there is no default, so an empty table or a null from
        // decrypt returns null.
        var distanceUnit: String? = null
        val selectQuery =
            "SELECT $COL_DISTANCE_UNIT FROM $TABLE_GENERICCONFIG"
        var database: SQLiteDatabase
        DbEngine.getInstance(mContext)!!.let {
            database = it.openDataBase()
            val cursor =
                database.rawQuery(selectQuery, null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                distanceUnit = decrypt(
                    cursor.getString(
                        cursor.getColumnIndex(
                            COL_DISTANCE_UNIT
                        )
                    )
                )
            }
            cursor?.close()
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return distanceUnit
    }

    /***
     * THis method is used to create object for generic config table from the cursor being returned
     * @param cursor
     * @return list which we have fetched from the running query
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<GenericConfigBean> {
        // An empty cursor gives an empty list; if a SQLiteException is thrown partway, the rows
        // already added are still returned.
        var genericConfigList: ArrayList<GenericConfigBean> = ArrayList()
        try {

            if (cursor.count > 0) {
                genericConfigList = ArrayList()
                cursor.moveToFirst()
                do {
                    val configData = GenericConfigBean()

                    // Driver id, distance unit, raw data flag and stitching duration are asserted
                    // non-null, so a null from decrypt for these throws a NullPointerException,
                    // which the catch below does not handle.
                    configData.setDriverId(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_DRIVERID)))!!)
                    configData.setDistanceUnit(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_DISTANCE_UNIT)))!!)
                    configData.setTripMinDistance(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MIN_DISTANCE))))
                    configData.setTripminDuration(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MIN_DURATION))))
                    configData.setAutoResumeDuration(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTORESUMEDURATION))))
                    configData.setMinBatteryLevel(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_MIN_BATTERY_LEVEL))))
                    configData.setMaxTripsSaved(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_MAXTRIPSAVED))))
                    configData.setRawdataCollectionFlag(decrypt(
                        cursor.getString(cursor.getColumnIndex(COL_RAWDATA_COLLECTION_FLAG))
                    )!!)
                    // parseBoolean gives true only for "true" in any letter case; null or any
                    // other text gives false.
                    configData.setLogCollectionFlag(
                        java.lang.Boolean.parseBoolean(decrypt(cursor.getString(cursor.getColumnIndex(COL_LOG_COLLECTION_FLAG)))))
                    configData.setModes(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_APPLICATION_MODE))))
                    configData.setTripstitchingduration(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_STITCHING_DURATION)))!!)


                    genericConfigList.add(configData)
                } while (cursor.moveToNext())
            }
        } catch (sqle: SQLiteException) {
            GSLogger.showLog(sqle)
        }
        // The cursor is closed here for every caller, so callers must not read from it after this
        // returns.
        cursor.close()
        return genericConfigList
    }

    /***
     * this will provide contentvalues for value which are supposed to be inserted in the table
     * @param data
     * @return values
     */
    override fun getContentValues(data: GenericConfigBean): ContentValues {
        val values = ContentValues()
        // The driver id is stored through encrypt like every other field, which is why update,
        // delete and select encrypt their driver arguments before comparing.
        values.put(COL_DRIVERID, encrypt(data.getDriverId()))
        values.put(COL_TRIP_MIN_DISTANCE, encrypt(data.getTripMinDistance()))
        values.put(COL_TRIP_MIN_DURATION, encrypt(data.getTripminDuration()))
        values.put(COL_AUTORESUMEDURATION, encrypt(data.getAutoResumeDuration()))
        values.put(COL_MIN_BATTERY_LEVEL, encrypt(data.getMinBatteryLevel()))
        values.put(COL_DISTANCE_UNIT, encrypt(data.getDistanceUnit()))
        values.put(COL_MAXTRIPSAVED, encrypt(data.getMaxTripsSaved()))
        values.put(COL_RAWDATA_COLLECTION_FLAG, encrypt(data.getRawdataCollectionFlag()))
        values.put(COL_LOG_COLLECTION_FLAG, encrypt(data.getLogCollectionFlag()))
        values.put(COL_APPLICATION_MODE, encrypt(data.getModes()))
        values.put(COL_TRIP_STITCHING_DURATION, encrypt(data.getTripstitchingduration()))
        return values
    }

    /**
     * Going through insert means an existing row for this driver is overwritten with the default
     * values instead of a second row being added.
     */
    fun populateDefaultValues(driverId: String) {
        val defaultConfig = DefaultGenericConfigBean()
        defaultConfig.setDriverId(driverId);
        insert(defaultConfig);
    }

    companion object {
        /**
         * The table name and column names are used both in the DDL strings below and in the
         * queries above, so a rename must change both.
         */
        val TABLE_GENERICCONFIG = "GenericConfigTable"
        val COL_DRIVERID = "DRIVER_ID"
        val COL_MAXTRIPSAVED = "MAX_TRIP_SAVED"
        val COL_MIN_BATTERY_LEVEL = "MIN_BATTERY_LEVEL"
        val COL_TRIP_MIN_DISTANCE = "TRIP_MIN_DISTANCE"
        val COL_AUTORESUMEDURATION = "AUTO_RESUME_DURATION"
        val COL_TRIP_MIN_DURATION = "TRIP_MIN_DURATION"
        val COL_RAWDATA_COLLECTION_FLAG = "RAWDATA_COLLECTION_FLAG"
        val COL_DISTANCE_UNIT = "DISTANCE_UNIT"
        val COL_LOG_COLLECTION_FLAG = "LOG_COLLECTION_FLAG"
        val COL_APPLICATION_MODE = "APPLICATION_MODE"
        val COL_TRIP_STITCHING_DURATION = "STITCHING_DURATION"
        /**
         * DRIVER_ID is NOT NULL but has no primary key or unique constraint, so one row per driver
         * depends on insert trying update first; every column is TEXT.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_GENERICCONFIG + " ( " +
                COL_DRIVERID + " TEXT NOT NULL , " +
                COL_TRIP_MIN_DISTANCE + " TEXT , " +
                COL_TRIP_MIN_DURATION + " TEXT , " +
                COL_AUTORESUMEDURATION + " TEXT , " +
                COL_MIN_BATTERY_LEVEL + " TEXT , " +
                COL_MAXTRIPSAVED + " TEXT , " +
                COL_RAWDATA_COLLECTION_FLAG + " TEXT , " +
                COL_TRIP_STITCHING_DURATION + " TEXT , " +
                COL_LOG_COLLECTION_FLAG + " TEXT , " +
                COL_DISTANCE_UNIT + " TEXT , " +
                COL_APPLICATION_MODE + " TEXT" + " )"
        /**
         * TABLE_CREATE already includes DISTANCE_UNIT, so this statement is only for a table
         * created without that column; SQLite rejects it with a duplicate column error otherwise.
         */
        val TABLE_ALTER_DISTANCE_TYPE = "ALTER TABLE " + TABLE_GENERICCONFIG +
                " ADD COLUMN " + COL_DISTANCE_UNIT + " TEXT"
        /**
         * IF EXISTS makes this a no-op when the table is absent instead of an error.
         */
        val TABLE_DROP = "drop table if exists $TABLE_GENERICCONFIG"
    }
}
