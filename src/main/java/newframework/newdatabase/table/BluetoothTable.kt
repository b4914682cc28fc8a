/*
 * Keeps paired Bluetooth device records in an SQLite table, encrypting each column value on write
 * and decrypting it on read. Each database method gets the shared database from DbEngine, runs one
 * statement and then closes it, so no connection is held between calls. Writes build their columns
 * in getContentValues, and insert first tries an update keyed on the encrypted device address.
 * Queries encrypt their arguments because the stored text is ciphertext. Cursor rows become
 * BluetoothBean objects in getEntityListFromCursor, which also closes the cursor.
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
import newframework.newdatamodel.BluetoothBean

/**
 * mContext comes from DBTableBase and is passed to DbEngine.getInstance on every call.
 */
class BluetoothTable(context: Context) : DBTableBase<BluetoothBean>(context) {

    override fun delete(data: BluetoothBean): Int {
        return 0
    }

    /**
     * Returns 1 when an existing row was updated. Otherwise it returns the row id from
     * SQLiteDatabase.insert, which Android sets to -1 on failure, or 0 if a SQLiteException was
     * thrown. An update result of -1 (SQLException) also falls through to the insert.
     */
    override fun insert(data: BluetoothBean): Long {

        val values = getContentValues(data)
        // An existing row for the same device address is updated instead of inserting a new one
        if (update(data) > 0) {
            showLog(TABLE_BLUETOOTH,
                    "toReturn > 0,Bluetooth Table Updated,No Insertion occured!!!")
            return 1L

        } else {
            var toReturn = 0L
            try {
                toReturn = DbEngine.getInstance(mContext)!!.openDataBase()!!
                    .insert(TABLE_BLUETOOTH, null, values)
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }

            // The catch only logs, so the database is closed on both the success and the failure
            // path.
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return toReturn
        }

    }


    /**
     * Matches rows on the encrypted device address and rewrites every column from the bean.
     * Returns the number of rows changed, or -1 if a SQLException was caught.
     */
    override fun update(data: BluetoothBean): Int {
        showLog(TABLE_BLUETOOTH, "Updating the BLuetooth Table")
        var count = -1
        val values = getContentValues(data)

        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            count = db!!.update(
                TABLE_BLUETOOTH,
                values,
                "$COL_DEVICE_ADDRESS=?", arrayOf(encrypt(data.deviceAddress).toString())
            )
            showLog(TABLE_BLUETOOTH, "Transaction Successful")

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_BLUETOOTH, e.toString())
            showLog(TABLE_BLUETOOTH, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return count
    }

    override fun update(data: BluetoothBean, condition: String): Int {
        return 0
    }

    /**
     * Here the condition is a plain device address, not a where clause. It is encrypted and bound
     * to DEVICE_ADDRESS, and the method returns -1 if a SQLiteException was caught.
     */
    override fun delete(condition: String): Int {


        var deletedRowCount = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            deletedRowCount = db!!.delete(TABLE_BLUETOOTH, "$COL_DEVICE_ADDRESS = ?",
                arrayOf(encrypt(condition)!!))
            GSLogger.showLog(TABLE_BLUETOOTH, "Deleted Bluetooth device count: $deletedRowCount")

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return deletedRowCount

    }

    override fun insert(data: List<BluetoothBean>): Long {
        return 0
    }

    /**
     * There is no try block here, so a failed query throws to the caller. getEntityListFromCursor
     * closes the cursor before the database is closed.
     */
    override  fun selectAll(): List<BluetoothBean> {
        val selectQuery = "SELECT  * FROM " + TABLE_BLUETOOTH
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(selectQuery, null)

        val itemList = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return itemList
    }

    override fun select(query: String, args: Array<String>): List<BluetoothBean> {
        var bluetoothList: List<BluetoothBean> = ArrayList<BluetoothBean>()
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // Stored values are encrypted, so the arguments are encrypted before matching
            for (i in args.indices) {
                // The caller's array is changed in place, so after the call it holds the encrypted
                // values.
                args[i] = encrypt(args[i])!!
            }
            bluetoothList = getEntityListFromCursor(db.rawQuery(query, args))
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return bluetoothList
    }

    /**
     * SQLite LIKE is used with the encrypted VIN and no added wildcards. An empty result leaves
     * the list empty without reading the cursor.
     */
    fun selectBluetoothDeviceByVIN(vin: String): List<BluetoothBean> {
        var bluetoothList: List<BluetoothBean> = ArrayList<BluetoothBean>()

        val cursor: Cursor?
        val QUERY =
            "Select *  from " + TABLE_BLUETOOTH + " WHERE " + COL_VEHICLE_IDENTIFIER + " LIKE ?"
        cursor = DbEngine.getInstance(mContext)!!.openDataBase()
            .rawQuery(QUERY, arrayOf(encrypt(vin).toString()))
        try {
            if (cursor != null) {
                val count: Int = cursor.getCount()
                if (count > 0) {
                    bluetoothList = getEntityListFromCursor(cursor)

                }
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // On the empty path this is the only close. On the non-empty path getEntityListFromCursor
        // has already closed the cursor.
        cursor?.close()

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return bluetoothList
    }

    /**
     * Locks on this table instance and reads each column by name, then decrypts it. A null from
     * decrypt raises a NullPointerException, which the SQLiteException handler does not catch.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<BluetoothBean> {
        var bluetoothList: MutableList<BluetoothBean> = ArrayList()
        try {
            if (cursor.getCount() > 0) {
                bluetoothList = ArrayList()
                cursor.moveToFirst()
                do {
                    val data = BluetoothBean()
                    data.memberShipID =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_MEMBERSHIPID)))!!
                    data.deviceAddress =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_DEVICE_ADDRESS)))!!
                    data.deviceName =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_DEVICE_NAME)))!!
                    data.vehicleIdentifier =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_VEHICLE_IDENTIFIER)))!!
                    data.setIsSelected(decrypt(cursor.getString(cursor.getColumnIndex(COL_IS_SELECTED)))!!)
                    bluetoothList.add(data)

                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        if (cursor != null) {
            cursor.close()
        }
        return bluetoothList
    }

    override fun deleteAll(): Int {
        return 0
    }

    /**
     * A null field is stored as an unencrypted empty string. This satisfies the NOT NULL columns
     * in TABLE_CREATE.
     */
    protected override fun getContentValues(data: BluetoothBean): ContentValues {
        val values = ContentValues()

        if (data.deviceAddress != null) {
            values.put(COL_DEVICE_ADDRESS, encrypt(data.deviceAddress))
        } else
            values.put(COL_DEVICE_ADDRESS, "")

        if (data.deviceName != null) {
            values.put(COL_DEVICE_NAME, encrypt(data.deviceName))
        } else
            values.put(COL_DEVICE_NAME, "")

        if (data.memberShipID != null)
            values.put(COL_MEMBERSHIPID, encrypt(data.memberShipID))
        else
            values.put(COL_MEMBERSHIPID, "")

        if (data.vehicleIdentifier != null)
            values.put(COL_VEHICLE_IDENTIFIER, encrypt(data.vehicleIdentifier))
        else
            values.put(COL_VEHICLE_IDENTIFIER, "")


        // The selected flag goes through the same encryption as the other fields, so
        // deselectAllOtherDevices must write encrypt("0") rather than a plain 0 for reads to
        // decrypt it.
        if (data.isSelected() != null)
            values.put(COL_IS_SELECTED, encrypt(data.isSelected()))
        else
            values.put(COL_IS_SELECTED, "")


        return values
    }

    /**
     * Goes through select, which encrypts the address, so the caller passes the plain address.
     */
    fun checkIfDeviceExist(deviceaddress: String): Boolean {
        var devicelist: List<BluetoothBean> = ArrayList<BluetoothBean>()
        val QUERY =
            "SELECT * FROM " + TABLE_BLUETOOTH + " WHERE " + COL_DEVICE_ADDRESS + "=?"
        devicelist = select(QUERY, arrayOf(deviceaddress))
        return devicelist.size > 0
    }

    /**
     * Clears the selected flag on the other devices of one vehicle. For example, if vehicle V has
     * devices A, B and C and devAddr is A, the rows for B and C get encrypt("0") and A's row is
     * left unchanged. Returns the number of rows changed, or -1 after a SQLException.
     */
    fun deselectAllOtherDevices(devAddr: String, devIdentifier: String): Int {
        var count = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val values = ContentValues()
            values.put(COL_IS_SELECTED, encrypt("0"))
            val where = COL_DEVICE_ADDRESS + "!=? AND " + COL_VEHICLE_IDENTIFIER + "=?"
            count = db!!.update(
                TABLE_BLUETOOTH, values, where, arrayOf(encrypt(devAddr)!!, encrypt(devIdentifier)!!)
            )

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_BLUETOOTH, e.toString())
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return count
    }

    companion object {
        val TABLE_BLUETOOTH = "BluetoothTable"

        private val COL_DEVICE_ADDRESS = "DEVICE_ADDRESS"

        private val COL_DEVICE_NAME = "DEVICE_NAME"

        val COL_VEHICLE_IDENTIFIER = "VEH_IDENTIFIER"

        private val COL_IS_SELECTED = "VEH_IS_SELECTED"

        private val COL_MEMBERSHIPID = "MEMBERSHIPID"

        /**
         * The table has no primary key or unique constraint, so one row per device address holds
         * only because insert tries update first. VEH_IDENTIFIER is the one column that allows
         * NULL.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_BLUETOOTH + " ( " + COL_DEVICE_ADDRESS + " TEXT NOT NULL   , " +
                COL_DEVICE_NAME + " TEXT NOT NULL   , " + COL_MEMBERSHIPID + " TEXT NOT NULL , " +
                COL_IS_SELECTED + " TEXT NOT NULL , " +
                COL_VEHICLE_IDENTIFIER + " TEXT )"

        val TABLE_DROP = "drop table if exists $TABLE_BLUETOOTH"

    }
}
