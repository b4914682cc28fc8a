/*
 * Persists OBD device configurations in an SQLite table in which every column, including the IP
 * address used as the lookup key, is stored through encrypt and read back through decrypt. Because
 * of this, update and delete encrypt the key before comparing it, and rows match only when encrypt
 * returns the same text for the same input. getContentValues supplies the row for insert and
 * update. selectAll feeds its cursor to getEntityListFromCursor, which rebuilds each
 * OBDDeviceConfig and closes the cursor. Every call opens the database through the DbEngine
 * singleton and closes it before returning.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class OBDTable(context: Context) : DBTableBase<OBDDeviceConfig>(context) {


    companion object {


        val TABLE_OBD = "OBDTable"
        private val COL_IP_ADDRESS = "IP_ADDRESS"
        private val COL_OBD_NAME = "OBD_NAME"
        private val COL_PORT = "PORT"
        private val COL_MAC_ID = "MAC_ID"
        private val COL_OBD_TYPE = "OBD_TYPE"
        private val COL_MEMBERSHIPID = "MEMBERSHIP_ID"
        private val COL_IS_OBD_SELECTED = "IS_OBD_SELECTED"
        private val COL_VEHICLE_IDENTIFIER = "VEH_IDENTIFIER"

        /**
         * The table has no primary key or unique constraint, so several rows can share an IP
         * address, and update or delete by IP affects all of them.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_OBD + " ( " +
                COL_IP_ADDRESS + " TEXT NOT NULL   , " +
                COL_MAC_ID + " TEXT NOT NULL   , " +
                COL_OBD_TYPE + " TEXT NOT NULL , " +
                COL_PORT + " TEXT NOT NULL , " +
                COL_MEMBERSHIPID + " TEXT NOT NULL   , " +
                COL_OBD_NAME + " TEXT NOT NULL   , " +
                COL_IS_OBD_SELECTED + " TEXT NOT NULL   , " +
                COL_VEHICLE_IDENTIFIER + " TEXT )"

        
        val TABLE_DROP = "drop table if exists " + TABLE_OBD
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert fails without throwing, or 0 when an
     * SQLiteException is caught.
     */
    override fun insert(data: OBDDeviceConfig): Long {
        val values = getContentValues(data)
        var row: Long = 0
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            row = db!!.insert(TABLE_OBD, null, values)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return row
    }

    override fun update(data: OBDDeviceConfig, condition: String): Int {
        return 0
    }

    /**
     * Rewrites every row whose stored, encrypted IP equals the encrypted IPAddress of data, and
     * returns the count of changed rows, or -1 after a caught SQLException.
     */
    override fun update(data: OBDDeviceConfig): Int {
        showLog(TABLE_OBD, "Updating the BLuetooth Table")
        val values = getContentValues(data)
        var i = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            i = db!!.update(
                TABLE_OBD,
                values,
                "$COL_IP_ADDRESS = ?",
                arrayOf(encrypt(data.IPAddress).toString())
            )
            showLog(TABLE_OBD, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_OBD, e.toString())
            showLog(TABLE_OBD, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return i
    }

    override fun delete(data: OBDDeviceConfig): Int {
        return 0
    }

    /**
     * condition is the plain IP address; it is encrypted so it can be compared with the stored
     * column.
     */
    override fun delete(condition: String): Int {
        var count = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val iPAddress = encrypt(condition)!!
            count = db!!.delete(TABLE_OBD, "$COL_IP_ADDRESS = ?", arrayOf(iPAddress))
            GSLogger.showLog(TABLE_OBD, "Deleted Bluetooth device count: $count")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return count
    }

    override fun deleteAll(): Int {
        return 0
    }

    override fun insert(data: List<OBDDeviceConfig>): Long {
        return 0
    }

    override fun selectAll(): List<OBDDeviceConfig> {
        val list = ArrayList<OBDDeviceConfig>()
        val queryString = "SELECT  * FROM " + TABLE_OBD
        var cursor: Cursor? = null
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        cursor = db!!.rawQuery(queryString, null)
        // The finally block closes the database even when parsing throws out of
        // getEntityListFromCursor.
        val dataList = try {
            getEntityListFromCursor(cursor!!)
        } finally {
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
        return dataList!!
    }

    override fun select(
        query: String,
        args: Array<String>
    ): List<OBDDeviceConfig> {
        return null!!
    }

    /**
     * There is no per-row catch here, so an invalid enum name, a non-numeric port or a null from
     * decrypt throws past the SQLiteException handler and ends the whole read; the finally block
     * still closes the cursor.
     */
    @Synchronized override fun getEntityListFromCursor(cursor: Cursor): List<OBDDeviceConfig> {
        var list: ArrayList<OBDDeviceConfig> = ArrayList()
        try {
            if (cursor.count > 0) {
                list = ArrayList()
                cursor.moveToFirst()
                do {
                    val config = OBDDeviceConfig()
                    config.IPAddress =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_IP_ADDRESS)))!!
                    config.macID = decrypt(cursor.getString(cursor.getColumnIndex(COL_MAC_ID)))!!
                    // The type is stored by enum constant name, so renaming a CTYPE constant makes
                    // valueOf throw for rows already saved under the old name.
                    config.obdType = OBDDeviceConfig.CTYPE.valueOf(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_OBD_TYPE)))!!
                    )
                    // The port is written from an Int through encrypt and parsed back with toInt.
                    config.port = decrypt(cursor.getString(cursor.getColumnIndex(COL_PORT)))!!.toInt()
                    config.memberShipID =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_MEMBERSHIPID)))!!
                    config.obdName =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_OBD_NAME)))!!
                    config.vehicleIdentifier =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_VEHICLE_IDENTIFIER)))!!
                    // toBoolean gives true only for "true" in any letter case, so a null decrypt
                    // result reads as false.
                    config.isOBDSelected =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_IS_OBD_SELECTED))).toBoolean()
                    list.add(config)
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
     * Every column is encrypted, including the IP address key; obdType must be non-null here or
     * the !! throws.
     */
    override fun getContentValues(data: OBDDeviceConfig): ContentValues {
        val values = ContentValues()
        values.put(COL_IP_ADDRESS, encrypt(data.IPAddress))
        values.put(COL_MAC_ID, encrypt(data.macID))
        values.put(COL_OBD_TYPE, encrypt(data.obdType!!.name))
        values.put(COL_PORT, encrypt(data.port))
        values.put(COL_MEMBERSHIPID, encrypt(data.memberShipID))
        values.put(COL_VEHICLE_IDENTIFIER, encrypt(data.vehicleIdentifier))
        values.put(COL_OBD_NAME, encrypt(data.obdName))
        values.put(COL_IS_OBD_SELECTED, encrypt(data.isOBDSelected))
        return values
    }


}
