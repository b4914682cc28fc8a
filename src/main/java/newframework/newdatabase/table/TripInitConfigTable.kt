/*
 * Keeps per-driver trip start thresholds in SQLite, storing the driver id and both thresholds as
 * encrypted text. insert first calls update on the driver's row and adds a new row only when
 * nothing matched, which gives populateDefaultValues and other callers an upsert keyed on driver
 * id. select encrypts its bound arguments before running the caller's query, since every stored
 * value is encrypted. All reads pass through getEntityListFromCursor, which decrypts each column
 * back into a TripInitConfigBean and closes the cursor. Each database method opens the connection
 * through DbEngine and closes it once its statement and cursor work are finished.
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
import newframework.newdatamodel.DefaultTripInitConfigBean
import newframework.newdatamodel.TripInitConfigBean

class TripInitConfigTable(context: Context) : DBTableBase<TripInitConfigBean>(context) {

    override fun delete(data: TripInitConfigBean): Int {
        return 0
    }

    /**
     * The cursor is turned into beans and closed before the database is closed. There is no catch
     * here, so a SQLiteException from rawQuery reaches the caller and skips the close.
     */
    override fun selectAll(): List<TripInitConfigBean> {

        val tripInitConfigBeanList = ArrayList<TripInitConfigBean>()
        val tempdbquery = "SELECT * FROM $TABLE_TRIPINIT_CONFIG"
        val cursor =
                DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(tempdbquery, null)
        val retList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return retList

    }

    /**
     * condition is a plain driver id, and it is encrypted to match the stored column. Every row
     * for that driver is removed, and the result is their count, or -1 when a SQLiteException is
     * caught.
     */
    override fun delete(condition: String): Int {
        var i = -1
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            i = database!!.delete(
                    TABLE_TRIPINIT_CONFIG,
                    "$COL_DRIVERID = ?",
                    arrayOf(encrypt(condition)!!)
            )
            GSLogger.showLog(
                    TABLE_TRIPINIT_CONFIG,
                    "Deleted device count: " + i
            )

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return i
    }

    override fun deleteAll(): Int {
        return 0
    }


    override fun update(data: TripInitConfigBean, condition: String): Int {
        return 0
    }


    /**
     * Rewrites all three columns of the rows whose encrypted driver id equals data.driverId and
     * returns how many changed, or -1 on SQLException. A result of 0 means the driver has no row,
     * and insert relies on that to decide whether to add one.
     */
    override fun update(data: TripInitConfigBean): Int {

        var result: Int
        showLog(TABLE_TRIPINIT_CONFIG, "Updating the config Table")
        val deviceMasterContentValues = getContentValues(data)
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            result = database!!.update(
                    TABLE_TRIPINIT_CONFIG,
                    deviceMasterContentValues,
                    "$COL_DRIVERID = ?",
                    arrayOf(encrypt(data.driverId).toString())
            )
            showLog(TABLE_TRIPINIT_CONFIG, "ToReturn Update Value:$result")
            showLog(TABLE_TRIPINIT_CONFIG, "Transaction Successful")
        } catch (exp: SQLException) {
            GSLogger.showLog(exp)
            showLog(TABLE_TRIPINIT_CONFIG, exp.toString())
            showLog(TABLE_TRIPINIT_CONFIG, "Transaction Not Successful")
            result = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return result

    }


    // Updates the driver's existing row first and only inserts when nothing was updated.
    override fun insert(data: TripInitConfigBean): Long {
        var retValue: Long
        // For example, if update returns 1, that 1 is returned and nothing is inserted. If update
        // returns 0, or -1 after an error, the code falls through to a plain insert.
        val updateResult: Long = update(data).toLong()

        if (updateResult > 0) {
            showLog(
                    TABLE_TRIPINIT_CONFIG,
                    "toReturn > 0,User Table Updated,No Insertion occured!!!"
            )
            return updateResult;
        }

        val deviceMasterContentValues = getContentValues(data)
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            retValue =
                    database!!.insert(TABLE_TRIPINIT_CONFIG, null, deviceMasterContentValues)
        } catch (exp: SQLiteException) {
            // If the insert throws, the earlier update result (0 or -1) is returned in place of a
            // row id.
            retValue = updateResult
            GSLogger.showLog(exp)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return retValue
    }

    override fun insert(data: List<TripInitConfigBean>): Long {
        return 0
    }

    /**
     * The query must compare against encrypted columns, so each argument is encrypted in place,
     * which overwrites the caller's array. An empty list is returned when a SQLiteException is
     * caught.
     */
    override fun select(query: String, args: Array<String>): List<TripInitConfigBean> {
        var tripInitConfigBeanList: MutableList<TripInitConfigBean> = ArrayList()

        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = database!!.rawQuery(query, args)
            tripInitConfigBeanList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return tripInitConfigBeanList
    }

    /**
     * Reads three columns per row. The driver id must decrypt to a non-null value or the walk
     * throws, while either threshold may decrypt to null.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): MutableList<TripInitConfigBean> {

        var tripInitConfigBeanList: MutableList<TripInitConfigBean> = ArrayList()
        try {
            if (cursor.count > 0) {
                tripInitConfigBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val tripInitConfigBean = TripInitConfigBean()
                    tripInitConfigBean.driverId =
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_DRIVERID)))!!
                    tripInitConfigBean.setTripStartThreshold(
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIPSTARTTHRESHOLD))))
                    tripInitConfigBean.setcTripStartThresholdWithActivityRecognition(
                            decrypt(
                                    cursor.getString(
                                            cursor.getColumnIndex(
                                                    COL_TRIPSTARTTHRESHOLD_WITH_ACT_REG
                                            )
                                    )
                            ))
                    tripInitConfigBeanList.add(tripInitConfigBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        cursor.close()
        return tripInitConfigBeanList
    }

    /**
     * Every field is encrypted, under the same column constants that TABLE_CREATE and
     * getEntityListFromCursor use.
     */
    override fun getContentValues(data: TripInitConfigBean): ContentValues {
        val deviceContentValues = ContentValues()
        deviceContentValues.put(COL_DRIVERID, encrypt(data.driverId))
        deviceContentValues.put(COL_TRIPSTARTTHRESHOLD, encrypt(data.tripStartThreshold))
        deviceContentValues.put(
                COL_TRIPSTARTTHRESHOLD_WITH_ACT_REG,
                encrypt(data.cTripStartThresholdWithActivityRecognition)
        )
        return deviceContentValues
    }


    /**
     * The defaults come from DefaultTripInitConfigBean with only the driver id set here. Because
     * insert tries update first, calling this for a driver who already has a row overwrites that
     * row's thresholds rather than adding a second row.
     */
    fun populateDefaultValues(driverId: String) {

        val tripInitConfigBean = DefaultTripInitConfigBean()
        tripInitConfigBean.driverId = driverId

        insert(tripInitConfigBean)

    }


    companion object {
        val TABLE_TRIPINIT_CONFIG = "TripInitConfigTable"

        val COL_DRIVERID = "DRIVER_ID"
        val COL_TRIPSTARTTHRESHOLD = "TRIP_START_THRESHOLD"
        val COL_TRIPSTARTTHRESHOLD_WITH_ACT_REG =
                "TRIP_START_THRESHOLD_WITH_ACT_REG"

        /**
         * DRIVER_ID has no unique constraint, so keeping one row per driver depends on insert
         * running update before it inserts.
         */
        val TABLE_CREATE = "CREATE TABLE $TABLE_TRIPINIT_CONFIG" + " ( " +
                COL_DRIVERID + " TEXT NOT NULL , " +
                COL_TRIPSTARTTHRESHOLD + " TEXT, " +
                COL_TRIPSTARTTHRESHOLD_WITH_ACT_REG + " TEXT" +
                ")"

        val TABLE_DROP = "drop table if exists $TABLE_TRIPINIT_CONFIG"


    }
}
