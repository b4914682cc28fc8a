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
import newframework.newdatamodel.VehicleBean

class VehicleTable : DBTableBase<VehicleBean> {

    constructor(context: Context) : super(context)

    companion object {

        val TABLE_VEHICLE = "VehicleTable"
        private val TAG = TABLE_VEHICLE

        private val COL_VEHICLE_MODEL = "MODEL"
        private val COL_VEHICLE_MAKE = "MAKE"
        private val COL_BLUETOOTH = "IS_BLUETOOTH"
        private val COL_VEHICLE_YEAR = "YEAR"
        private val COL_SERIAL_NO = "SERIALNO"
        private val COL_IS_SELECTED = "IS_SELECTED"
        private val COL_VEHICLE_UNIQUE_ID = "VEHICLE_UNIQUE_ID"
        private val COL_USER_VEHICLE_ID = "USER_VEHICLE_ID"


        // SERIALNO is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert; every
        // other column is TEXT, including the encrypted ones.
        val TABLE_CREATE = ("CREATE TABLE " + TABLE_VEHICLE + " ( "
                + COL_VEHICLE_MODEL + " TEXT "
                + "  , "
                + COL_VEHICLE_MAKE + " TEXT "
                + ","
                + COL_VEHICLE_YEAR + " TEXT "
                + " "
                + ","
                + COL_BLUETOOTH + " TEXT "
                + " "
                + ","
                + COL_VEHICLE_UNIQUE_ID + " TEXT "
                + " "
                + ","
                + COL_USER_VEHICLE_ID + " TEXT "
                + " "
                + ","
                + COL_IS_SELECTED + " TEXT "
                + " "
                + ","
                + COL_SERIAL_NO + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ")")


        val TABLE_DROP = "drop table if exists $TABLE_VEHICLE"
    }


    /**
     * Works as an upsert: a row whose serial matches data.vin is rewritten, and only otherwise is
     * a new row added.
     */
    override fun insert(data: VehicleBean): Long {
        var result: Long
        // If a row was updated, its count (normally 1) is returned instead of a row id. Callers
        // therefore get a change count, a new row id, or -1, and cannot tell the first two apart.
        var insertCheck: Int = update(data)
        if (insertCheck > 0)
            return insertCheck.toLong()
        showLog(TABLE_VEHICLE, "Inserting new vehicle into vehicleTable")
        val contentValues: ContentValues = getContentValues(data)
        try {
            // SQLiteDatabase.insert returns -1 on its own failures; the catch handles the failures
            // that are thrown as SQLException.
            result = DbEngine.getInstance(mContext)!!.openDataBase()!!.insert(TABLE_VEHICLE, null, contentValues)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
            showLog(TABLE_VEHICLE, " vehicle Table Transaction Not Successful")
            result = -1
        }
        // Runs on both the success path and the failure path, so each openDataBase call here is
        // paired with one close.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    override fun insert(data: List<VehicleBean>): Long {
        return 0
    }

    fun getCount(): Long {
        val sql = "SELECT COUNT(*) FROM " + TABLE_VEHICLE
        val statement = DbEngine.getInstance(mContext)!!.openDataBase()!!.compileStatement(sql)
        try {
            // COUNT(*) yields a single row and column, which simpleQueryForLong reads; the finally
            // block releases the statement and the database even if the query throws.
            return statement.simpleQueryForLong()
        } finally {
            statement.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
    }

    /**
     * Matches the row where SERIALNO equals data.vin and returns the number of rows changed: 0
     * when no row matches, -1 when an SQLException is caught.
     */
    override fun update(data: VehicleBean): Int {
        var result: Int = -1
        // The values omit SERIALNO, so an update never rewrites the key.
        val contentValues: ContentValues = getContentValues(data)
        try {
            result = DbEngine.getInstance(mContext)?.openDataBase()!!.update(TABLE_VEHICLE, contentValues, COL_SERIAL_NO + "=?", arrayOf(data.vin))
            showLog(TABLE_VEHICLE, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
            showLog(TABLE_VEHICLE, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return result
    }

    override fun update(data: VehicleBean, condition: String): Int {
        return 0
    }

    override fun deleteAll(): Int {
        var result: Int
        try {
            val dbInstance: SQLiteDatabase? = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TABLE_VEHICLE, "begin Transaction")
            // A null where clause deletes every row and returns how many were removed; -1 results
            // when the engine or database is null.
            result = dbInstance?.delete(TABLE_VEHICLE, null, null) ?: -1
            showLog(TABLE_VEHICLE, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
            showLog(TABLE_VEHICLE, "Transaction Not Successful")
            result = -1
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return result
    }

    override fun delete(condition: String): Int {
        return 0
    }

    override fun delete(data: VehicleBean): Int {
        return 0
    }

    override fun selectAll(): List<VehicleBean> {
        var vehicleBeanList: List<VehicleBean> = ArrayList()
        val selectQuery = "SELECT  * FROM $TABLE_VEHICLE"
        val db = DbEngine.getInstance(mContext)?.openDataBase()
        val cursor = db!!.rawQuery(selectQuery, null)
        // The cursor is closed inside getEntityListFromCursor, so it is not used after this call.
        vehicleBeanList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)?.closeDatabase()
        return vehicleBeanList
    }

    override fun select(query: String, args: Array<String>): List<VehicleBean> {
        var vehicleBeanList: List<VehicleBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // query arguments are matched against the encrypted stored values
            val count = args.size
            for (i in 0 until count) {
                // Encrypts the caller's array in place, so after the call args holds ciphertext
                // rather than the values passed in.
                args[i] = encrypt(args[i])!!
            }
            val cursor = db!!.rawQuery(query, args)
            vehicleBeanList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        // Gives an empty list when the query threw SQLiteException and no list was built.
        return vehicleBeanList ?: ArrayList()
    }

    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<VehicleBean> {
        // createList in the beginning

        var vehicleBeanList: MutableList<VehicleBean>? = ArrayList()
        try {
            // An empty cursor skips the loop and returns an empty list.
            if (cursor.count > 0) {
                vehicleBeanList = ArrayList()
                if (cursor.moveToFirst()) {
                    do {
                        val vehicle = VehicleBean()
                        val dbMake = decrypt(cursor.getString(cursor.getColumnIndex(COL_VEHICLE_MAKE)))
                        vehicle.vehicleMake = dbMake!!
                        vehicle.vehicleModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_VEHICLE_MODEL)))!!
                        // Decryption yields text. Only text equal to "true", ignoring case,
                        // becomes true; anything else becomes false.
                        vehicle.bluetooth = decrypt(cursor.getString(cursor.getColumnIndex(COL_BLUETOOTH))).toBoolean()
                        // The serial number is stored unencrypted and is read back as text into
                        // vin, which update and the selection methods then use as their key.
                        vehicle.vin = cursor.getString(cursor.getColumnIndex(COL_SERIAL_NO))
                        vehicle.setIsSelected(cursor.getString(cursor.getColumnIndex(COL_IS_SELECTED)))
                        vehicle.vehicleUniqueId = cursor.getString(cursor.getColumnIndex(COL_VEHICLE_UNIQUE_ID))
                        vehicle.userVehicleId = cursor.getString(cursor.getColumnIndex(COL_USER_VEHICLE_ID))
                        vehicleBeanList.add(vehicle)
                    } while (cursor.moveToNext())
                }
            }

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        // Closes the cursor for the caller, so callers must not read from it afterwards.
        cursor.close()
        return vehicleBeanList!!
    }


    /**
     * SERIALNO is left out so that inserts let SQLite generate it and updates keep the existing
     * key.
     */
    protected override fun getContentValues(data: VehicleBean): ContentValues {
        val vehicleValues = ContentValues()
        vehicleValues.put(COL_VEHICLE_MAKE, encrypt(data.vehicleMake))

        vehicleValues.put(COL_VEHICLE_MODEL, encrypt(data.vehicleModel))

        vehicleValues.put(COL_BLUETOOTH, encrypt(data.bluetooth))

        // The selection flag and both ids are stored unencrypted, which lets the selection methods
        // and getSelectedVehicle compare them directly.
        vehicleValues.put(COL_IS_SELECTED, data.getIsSelected())
        vehicleValues.put(COL_VEHICLE_UNIQUE_ID,data.vehicleUniqueId)
        vehicleValues.put(COL_USER_VEHICLE_ID,data.userVehicleId)
        return vehicleValues
    }

    fun selectVehicle(isSelect: String, condition: String): Int {
        showLog(TABLE_VEHICLE, "Update Submitted status As SUBMITTED")
        var result: Int = -1
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            val cv = ContentValues()
            cv.put(COL_IS_SELECTED, isSelect)
            // Only the row whose serial equals condition changes; with no match, the method
            // returns 0.
            result = db!!.update(TABLE_VEHICLE, cv, COL_SERIAL_NO + "=?", arrayOf(condition))

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return result
    }

    fun updateUserVehicleId(userVehicleId: Int, condition: String): Int {
        var result: Int = -1
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            val cv = ContentValues()
            // The Int goes into a TEXT column, and SQLite's text affinity stores it as text, so 42
            // is kept as "42".
            cv.put(COL_USER_VEHICLE_ID, userVehicleId)
            result = db!!.update(TABLE_VEHICLE, cv, COL_SERIAL_NO + "=?", arrayOf(condition))

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return result
    }

    fun deselectOtherVehicles(serialNo: String): Int {
        var result: Int = -1
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            val cv = ContentValues()
            cv.put(COL_IS_SELECTED, "0")
            // "!=?" clears the flag on every row except the given serial. After selectVehicle sets
            // that row to "1", exactly one vehicle is left selected.
            result = db!!.update(TABLE_VEHICLE, cv, COL_SERIAL_NO + "!=?", arrayOf(serialNo))

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_VEHICLE, e.toString())
        }
        DbEngine.getInstance(mContext)?.closeDatabase()
        return result
    }

    fun getSelectedVehicle(): List<VehicleBean>? {
        var vehicleBeanList: List<VehicleBean> = ArrayList()
        // The LEFT JOIN keeps a selected vehicle even when it has no matching BluetoothTable row.
        // A vehicle with several matches yields one bean per joined row. The '1' literal is
        // compared against the unencrypted IS_SELECTED value.
        val selectQuery = ("SELECT * FROM " + TABLE_VEHICLE + " LEFT JOIN "
                + BluetoothTable.TABLE_BLUETOOTH + " ON " + COL_SERIAL_NO + "="
                + BluetoothTable.COL_VEHICLE_IDENTIFIER + " WHERE " + COL_IS_SELECTED
                + " = '1'")
        val db = DbEngine.getInstance(mContext)?.openDataBase()
        val cursor = db!!.rawQuery(selectQuery, null)
        vehicleBeanList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)?.closeDatabase()
        return vehicleBeanList

    }


}
