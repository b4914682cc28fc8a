/*
 * Stores device activity records, each an activity name, a disabled time and an enabled time, in
 * one SQLite table, encrypting every column value on write and decrypting it on read. Each
 * operation gets the database from the DbEngine singleton, runs one statement and then calls
 * closeDatabase, so no connection is held between calls. Writes build their row through
 * getContentValues, and reads turn rows into beans through getEntityListFromCursor, which also
 * closes the cursor. A row whose enabled time equals the encrypted "not_updated" marker is the one
 * that getActivityBean returns and update overwrites.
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
import newframework.newdatamodel.DeviceActivityBean

class DeviceActivityTable : DBTableBase<DeviceActivityBean> {
    constructor(context: Context) : super(context)

    companion object {
        val TABLE_DEVICE_ACTIVITY = "device_activity"
        private val COL_ACTIVITY_NAME = "ACTIVITY_NAME"
        private val COL_ACTIVITY_DISABLED_TIME = "ACTIVITY_DISABLED_TIME"
        private val COL_ACTIVITY_ENABLED_TIME = "ACTIVITY_ENABLED_TIME"

        // There is no primary key or unique constraint, so several rows may share one activity
        // name; only the enabled time may be NULL.
        val TABLE_CREATE = "CREATE TABLE " + TABLE_DEVICE_ACTIVITY + " ( " +
                COL_ACTIVITY_NAME + " TEXT NOT NULL," +
                COL_ACTIVITY_DISABLED_TIME + " TEXT NOT NULL," +
                COL_ACTIVITY_ENABLED_TIME + " TEXT)"

        // "if exists" lets the drop run on a database where the table was never created without
        // raising an error.
        val TABLE_DROP = "drop table if exists " + TABLE_DEVICE_ACTIVITY
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when that call reports failure or
     * an SQLException is caught.
     */
    override fun insert(data: DeviceActivityBean): Long {
        showLog(TABLE_DEVICE_ACTIVITY, "Inserting new Scores into ScoreTable")
        var toReturn: Long = -1
        var values = getContentValues(data)
        try {
            var database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_DEVICE_ACTIVITY, "begin Transaction")
            toReturn = database!!.insert(TABLE_DEVICE_ACTIVITY, null, values)
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_DEVICE_ACTIVITY, e.toString())
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Not Successful")

        }
        // Sits after the catch, so the database is also closed when an SQLException was handled;
        // any other exception skips it.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        showLog(TABLE_DEVICE_ACTIVITY, "toReturn Value insert :" + toReturn)
        return toReturn
    }


    /**
     * Each item goes through the single-row insert, so every item opens and closes the database on
     * its own; per-item results are not gathered, and 0 is returned.
     */
    override fun insert(dataList: List<DeviceActivityBean>): Long {
        if (dataList.size > 0) {
            for (item in dataList) {
                insert(item).equals(-1)
            }
        }
        return (0).toLong()
    }

    override fun delete(data: DeviceActivityBean): Int {
        return 0
    }

    /**
     * Returns the number of rows changed, 0 when no row matches, or -1 after a caught
     * SQLException.
     */
    override fun update(data: DeviceActivityBean): Int {
        showLog(TABLE_DEVICE_ACTIVITY, "Updating the Score Table")
        var toReturn: Int = -1
        var values = getContentValues(data)
        try {
            var database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_DEVICE_ACTIVITY, "begin Transaction")
            // Only the open entry of this activity, i.e. the one not yet re-enabled
            toReturn = database!!.update(TABLE_DEVICE_ACTIVITY, values, COL_ACTIVITY_NAME + "='" + encrypt(data.deviceActivityName) + "' AND " + COL_ACTIVITY_ENABLED_TIME + "='" + encrypt("not_updated") + "'", null)
            showLog(TABLE_DEVICE_ACTIVITY, "ToReturn Update Value:" + toReturn)
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_DEVICE_ACTIVITY, e.toString())
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Not Successful")

        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * The condition is treated as an activity name. Every row with that encrypted name is deleted,
     * and the method returns the count, or -1 after a caught SQLException.
     */
    override fun delete(condition: String): Int {
        var toReturn = -1
        try {
            var database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_DEVICE_ACTIVITY, "begin Transaction")
            var whereArgs: Array<String?> = arrayOfNulls(1)
            whereArgs.set(0, encrypt(condition)!!)
            toReturn = database!!.delete(TABLE_DEVICE_ACTIVITY, COL_ACTIVITY_NAME + "=?", whereArgs)
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_DEVICE_ACTIVITY, e.toString())
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Not Successful")

        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun deleteAll(): Int {
        var toReturn: Int = -1
        try {
            var database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_DEVICE_ACTIVITY, "begin Transaction")
            // A null where clause makes SQLiteDatabase.delete remove every row and return how many
            // were removed.
            toReturn = database!!.delete(TABLE_DEVICE_ACTIVITY, null, null)
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_DEVICE_ACTIVITY, e.toString())
            showLog(TABLE_DEVICE_ACTIVITY, "Transaction Not Successful")

        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * There is no try block here, so a query exception propagates and closeDatabase is not
     * reached.
     */
    override fun selectAll(): List<DeviceActivityBean> {
        var toReturn: List<DeviceActivityBean> = ArrayList<DeviceActivityBean>()
        var query = "SELECT * FROM " + TABLE_DEVICE_ACTIVITY
        var cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(query, null)
        toReturn = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Returns the first row with this name whose enabled time is still the marker, or null if
     * there is none; with no ORDER BY, which row comes first is not fixed.
     */
    fun getActivityBean(activityName: String): DeviceActivityBean? {
        var cursor: Cursor? = null
        var activityList: List<DeviceActivityBean> = ArrayList<DeviceActivityBean>()
        var query: String = "SELECT * FROM " + TABLE_DEVICE_ACTIVITY + " WHERE " + COL_ACTIVITY_NAME + " = " + "'" + encrypt(activityName) + "'" + " AND " + COL_ACTIVITY_ENABLED_TIME + "='" + encrypt("not_updated") + "'"
        var db = DbEngine.getInstance(mContext)!!.openDataBase()
        cursor = db!!.rawQuery(query, null)
        var activityBean: DeviceActivityBean? = null
        activityList = getEntityListFromCursor(cursor!!)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        if (activityList.size > 0) {
            activityBean = activityList.get(0)
        }
        return activityBean
    }

    /**
     * Returns every row for the name, whether or not it has been re-enabled, and an empty list if
     * none match.
     */
    fun getSpecificActivityData(activityName: String): List<DeviceActivityBean> {
        var cursor: Cursor? = null
        var activityList: List<DeviceActivityBean> = ArrayList<DeviceActivityBean>()
        var query: String = "SELECT * FROM " + TABLE_DEVICE_ACTIVITY + " WHERE " + COL_ACTIVITY_NAME + " = " + "'" + encrypt(activityName) + "'"
        var db = DbEngine.getInstance(mContext)!!.openDataBase()
        cursor = db!!.rawQuery(query, null)
        activityList = getEntityListFromCursor(cursor!!)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return activityList
    }

    /**
     * The query must use ? placeholders against stored columns. Only SQLiteException is caught,
     * and in that case an empty list is returned.
     */
    override fun select(query: String, args: Array<String>): List<DeviceActivityBean> {

        var activityList: List<DeviceActivityBean> = ArrayList<DeviceActivityBean>()
        try {
            var db = DbEngine.getInstance(mContext)!!.openDataBase()
            // Stored values are encrypted, so the arguments are encrypted before matching
            for (position in 0 until args.size) {
                // Writes back into the caller's array, so after the call it holds encrypted
                // values; for example ["wifi"] becomes [encrypt("wifi")].
                args.set(position, encrypt(args.get(position))!!)
            }
            val cursor = db!!.rawQuery(query, args)
            activityList = getEntityListFromCursor(cursor)

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return activityList

    }

    override fun getEntityListFromCursor(cursor: Cursor): List<DeviceActivityBean> {
        var activityList: MutableList<DeviceActivityBean> = ArrayList<DeviceActivityBean>()
        try {
            // An empty cursor skips the loop and yields an empty list; otherwise every row is
            // read, starting from the first.
            if (cursor.count > 0) {
                activityList = ArrayList<DeviceActivityBean>()
                cursor.moveToFirst()
                do {
                    var activityBean = DeviceActivityBean()
                    // Each value is decrypted and asserted non-null, so a null from decrypt throws
                    // a NullPointerException that the SQLiteException catch does not handle.
                    activityBean.deviceActivityName = decrypt(cursor.getString(
                            cursor.getColumnIndex(COL_ACTIVITY_NAME)))!!
                    activityBean.activityDisabledTime = decrypt(cursor.getString(
                            cursor.getColumnIndex(COL_ACTIVITY_DISABLED_TIME)))!!
                    activityBean.activityEnabledTime = decrypt(cursor.getString(
                            cursor.getColumnIndex(COL_ACTIVITY_ENABLED_TIME)))!!
                    activityList.add(activityBean)

                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The cursor is closed here, so callers must not use it after this returns.
        cursor.close()

        return activityList

    }

    /**
     * Used by both insert and update, so whatever is put here is what both write; every field, the
     * name included, is stored encrypted.
     */
    override protected fun getContentValues(data: DeviceActivityBean): ContentValues {
        showLog(TABLE_DEVICE_ACTIVITY, "Score Bean :" + data.toString())
        var values: ContentValues = ContentValues()
        values.put(COL_ACTIVITY_NAME, encrypt(data.deviceActivityName))
        values.put(COL_ACTIVITY_DISABLED_TIME, encrypt(data.activityDisabledTime))
        values.put(COL_ACTIVITY_ENABLED_TIME, encrypt(data.activityEnabledTime))
        return values
    }

    override fun update(data: DeviceActivityBean, condition: String): Int {
        return 0
    }
}
