/*
 * Keeps per-driver backend settings (server endpoint, SSL host name and a real-time notification
 * flag) in one SQLite table keyed by driver id, and passes every column value through encrypt on
 * the way in and decrypt on the way out. Writes build their row with getContentValues, and reads
 * turn a cursor into beans with getEntityListFromCursor. Insert works as an upsert: it tries
 * update first and inserts only when no row matched. Each operation gets the DbEngine singleton,
 * opens the database and closes it when done, so calls never share an open handle.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackendConfigBean
import newframework.newdatamodel.DefaultBackendConfigBean

class BackendConfigTable(context: Context) : DBTableBase<BackendConfigBean>(context) {

    companion object {
        /**
         * Also used as the tag for every log line this class writes.
         */
        val TABLE_BACKEND_CONFIG: String = "BackendConfigTable"
        val COL_DRIVERID: String = "DRIVER_ID"
        val COL_SERVER_END_POINT: String = "SERVER_END_POINT"
        val COL_SSLHOSTNAME: String = "SSL_HOST_NAME"
        val COL_REALTIMENOTIFICATION: String = "REAL_TIME_NOTIFICATION"


        /**
         * DRIVER_ID is the only constrained column and there is no unique key, so one row per
         * driver holds only because insert tries update first.
         */
        val TABLE_CREATE: String = "CREATE TABLE " + TABLE_BACKEND_CONFIG + " ( " +
                COL_DRIVERID + " TEXT NOT NULL , "+
                COL_SERVER_END_POINT + " TEXT , "+
                COL_REALTIMENOTIFICATION + " TEXT , "+
                COL_SSLHOSTNAME + " TEXT)"

        val TABLE_DROP: String = "drop table if exists " + TABLE_BACKEND_CONFIG
    }


    override fun insert(data: List<BackendConfigBean>) = 0L

    /**
     * A driver id that already has a row is overwritten, and the matched row count is returned
     * instead of a row id. For example, an existing row for "D1" makes update return 1, so insert
     * also returns 1.
     */
    override fun insert(data: BackendConfigBean): Long {
        // update gives -1 after a caught exception and 0 when nothing matched, and both cases fall
        // through to a real insert.
        var toReturn: Long = update(data).toLong()
        if (toReturn > 0) {
            showLog(TABLE_BACKEND_CONFIG, "toReturn > 0,User Table Updated,No Insertion occured!!!")
            return toReturn
        }

        val values = getContentValues(data)

        try {

            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            toReturn = DbEngine.getInstance(mContext)!!.openDataBase().insert(TABLE_BACKEND_CONFIG, null, values)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

         // Runs after the catch as well, so a failed insert still closes the database.
         DbEngine.getInstance(mContext)!!.closeDatabase()

        return toReturn
    }

    override fun selectAll(): List<BackendConfigBean> {
      var  backendConfigList: List<BackendConfigBean> = ArrayList()
        val selectQuery = "SELECT * FROM $TABLE_BACKEND_CONFIG"
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(selectQuery, null)

        backendConfigList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return backendConfigList
    }

    override fun delete(data: BackendConfigBean): Int = 0

    /**
     * condition is a raw driver id, not an SQL clause. It is encrypted so it can be compared with
     * the stored form of the column. The result stays -1 when the delete throws.
     */
    override fun delete(condition: String): Int {
        var numberOfRowAffected = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val strWhere = "$COL_DRIVERID = ?"
            val whereArgs = arrayOf(encrypt(condition)!!)
            numberOfRowAffected = db.delete(TABLE_BACKEND_CONFIG, strWhere, whereArgs)
            GSLogger.showLog(TABLE_BACKEND_CONFIG, "Deleted device count: $numberOfRowAffected")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return numberOfRowAffected
    }

    override fun deleteAll(): Int = 0

    /**
     * The match uses the encrypted driver id, and all four columns are rewritten, including
     * DRIVER_ID with its own encrypted value.
     */
    override fun update(data: BackendConfigBean): Int {
        var toReturn = -1

        showLog(TABLE_BACKEND_CONFIG,"Updating the config Table")

        val values = getContentValues(data)

        try {

            toReturn = DbEngine.getInstance(mContext)!!.openDataBase().update(TABLE_BACKEND_CONFIG, values, "$COL_DRIVERID=?", arrayOf(encrypt(data.getDriverId()).toString()))
            showLog(TABLE_BACKEND_CONFIG, "ToReturn Update Value:$toReturn")
            showLog(TABLE_BACKEND_CONFIG, "Transaction Successful")

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_BACKEND_CONFIG, e.toString())
            showLog(TABLE_BACKEND_CONFIG, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun update(data: BackendConfigBean, condition: String) = 0


    /**
     * Each element of args is replaced in place with its encrypted value, so the caller's array is
     * changed. The placeholders in query must stand for stored column values.
     */
    override fun select(query: String, args: Array<String>): List<BackendConfigBean> {
        var backendConfigList: List<BackendConfigBean> = ArrayList()
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val length = args.size
            for (i in 0 until length) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = db.rawQuery(query, args)
            backendConfigList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return backendConfigList
    }

    /**
     * Guarded by this table instance's lock, so only one thread at a time can turn a cursor into
     * beans.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<BackendConfigBean> {
        // Stays empty for an empty cursor
        var backendConfigBeanList: MutableList<BackendConfigBean> = ArrayList()
        try {
            // An empty cursor skips moveToFirst, and the do-while needs at least one row.
            if (cursor.count > 0) {
                backendConfigBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val backendConfigBean = BackendConfigBean()
                    // Columns are found by name, so the column order in TABLE_CREATE does not
                    // matter here.
                    backendConfigBean.setDriverId(decrypt(cursor.getString(cursor.getColumnIndex(COL_DRIVERID)))!!)
                    backendConfigBean.setServerEndPoint(decrypt(cursor.getString(cursor.getColumnIndex(COL_SERVER_END_POINT)))!!)
                    backendConfigBean.sslHostName = decrypt(cursor.getString(cursor.getColumnIndex(COL_SSLHOSTNAME)))!!
                    // Only a decrypted "true", in any letter case, gives true. Any other text, or
                    // null, gives false.
                    backendConfigBean.realTimeNotification = (decrypt(cursor.getString(cursor.getColumnIndex(COL_REALTIMENOTIFICATION))).toBoolean())

                    backendConfigBeanList.add(backendConfigBean)

                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The cursor is closed here, so callers must not read from it afterward.
        cursor.close()
        return backendConfigBeanList
    }

    override fun getContentValues(data: BackendConfigBean): ContentValues {
        val values = ContentValues()
        values.put(COL_DRIVERID, encrypt(data.getDriverId()))
        values.put(COL_SERVER_END_POINT, encrypt(data.getServerEndPoint()))
        values.put(COL_SSLHOSTNAME, encrypt(data.sslHostName))
        // The flag is encrypted through the Boolean overload, and a null realTimeNotification
        // throws at the !! before any database work.
        values.put(COL_REALTIMENOTIFICATION, encrypt(data.realTimeNotification!!))

        return values
    }

    /**
     * Goes through insert, so an existing row for this driver is overwritten with whatever
     * DefaultBackendConfigBean holds.
     */
    fun populateDefaultValues(driverId: String){
        val data= DefaultBackendConfigBean()
        data.setDriverId(driverId)
        insert(data)
    }

    /**
     * Changes only the notification column. It returns the affected row count, 0 when the driver
     * has no row, or -1 after a caught SQLException.
     */
    fun updateRealTimeNotificationStatus(realTimeNotificationStatus: Boolean,driverId:String): Int {
        var toReturn = -1

        showLog(TABLE_BACKEND_CONFIG,"Update Submitted status As SUBMITTED")

        try {

            val values = ContentValues()
            values.put(COL_REALTIMENOTIFICATION, encrypt(realTimeNotificationStatus))

            val db = DbEngine.getInstance(mContext)!!.openDataBase()

            // Which row to update, based on the ID
            val selection = "$COL_DRIVERID=?"
            val selectionArgs = arrayOf(encrypt(driverId)!!)

            toReturn = db.update(TABLE_BACKEND_CONFIG,values,selection,selectionArgs)
            showLog(TABLE_BACKEND_CONFIG,"ToReturn Update Value:$toReturn")

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_BACKEND_CONFIG,e.toString())
            showLog(TABLE_BACKEND_CONFIG,"Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

}
