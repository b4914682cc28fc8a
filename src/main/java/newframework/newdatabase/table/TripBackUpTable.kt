/*
 * Stores one backup record per trip in SQLite, holding the trip id and its sync status as
 * encrypted text. Values pass through encrypt on the way in and decrypt on the way out, so rows
 * never hold plain ids. The insert, delete and select methods each open the database through
 * DbEngine, run a single statement, and close it afterwards. A caught SQLite error is logged and
 * turned into -1, or into an empty list for reads, instead of being rethrown. Reads hand their
 * cursor to getEntityListFromCursor, which builds the beans and closes the cursor.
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
import newframework.newdatamodel.BackUpTripBean

class TripBackUpTable : DBTableBase<BackUpTripBean> {

    constructor(context: Context) : super(context) {

    }


    /**
     * Because the trip id column is the primary key, CONFLICT_REPLACE makes a second insert for
     * the same id overwrite the earlier row rather than fail. Returns the new row id, or -1 when
     * an SQLException is caught.
     */
    override fun insert(data: BackUpTripBean): Long {
        showLog(TAG, "Inserting new trip ID into TripBackUpTable")

        var toRetunInsertVlaue: Long
        val contentValues = getContentValues(data)

        try {

            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TAG, "begin Transaction")
            toRetunInsertVlaue = database!!.insertWithOnConflict(
                TABLE_TRIPBACKUP,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            showLog(TAG, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            toRetunInsertVlaue = -1
            showLog(TAG, e.toString())
            showLog(TAG, "Transaction Not Successful")
        }

        // Closing sits after the try so it runs on both success and a caught SQLException; any
        // other exception type skips it.
        DbEngine.getInstance(mContext)!!.closeDatabase()

        showLog(TAG, "toReturn Value insert :$toRetunInsertVlaue")
        return toRetunInsertVlaue
    }

    /**
     * Inserts the beans one at a time and stops at the first one whose insert returns -1. Rows
     * written before that point stay, since no transaction wraps the loop. The result is 0 whether
     * the list is empty or not.
     */
    override fun insert(dataList: List<BackUpTripBean>): Long {

        if (dataList.size > 0) {
            for (backUpDataBean: BackUpTripBean in dataList) {
                val resultInserting = insert(backUpDataBean)
                if (resultInserting == -1L) {
                    break
                }
            }
            return 0
        }
        return 0
    }

    override fun update(data: BackUpTripBean, condition: String): Int {

        return 0
    }

    override fun update(data: BackUpTripBean): Int {

        return 0
    }


    /**
     * Deletes by the bean's trip id through delete(condition), which encrypts it before matching;
     * a null tripId throws before any database work.
     */
    override fun delete(data: BackUpTripBean): Int {
        val id = data.tripId
        return delete(id!!)
    }


    /**
     * A null where clause removes every row. Returns the deleted count, or -1 when DbEngine yields
     * no database or the delete throws an SQLException.
     */
    override fun deleteAll(): Int {

        var toReturnUpdateValue: Int
        try {
            val database = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TABLE_TRIPBACKUP, "begin Transaction")
            toReturnUpdateValue = database?.delete(TABLE_TRIPBACKUP, null, null) ?: -1
            showLog(TABLE_TRIPBACKUP, "ToReturn Update Value:$toReturnUpdateValue")
            showLog(TABLE_TRIPBACKUP, "Transaction Successful")
        } catch (exp: SQLException) {
            GSLogger.showLog(exp)
            showLog(TABLE_TRIPBACKUP, exp.toString())
            showLog(TABLE_TRIPBACKUP, "Transaction Not Successful")
            toReturnUpdateValue = -1
        }

        DbEngine.getInstance(mContext)?.closeDatabase()

        return toReturnUpdateValue
    }

    override fun selectAll(): List<BackUpTripBean> {
        val backUpBeanList = ArrayList<BackUpTripBean>()

        val tempdbquery = "SELECT * FROM $TABLE_TRIPBACKUP"
        // The database is closed only after getEntityListFromCursor has read and closed the
        // cursor, because the cursor reads through the open connection.
        val database = DbEngine.getInstance(mContext)?.openDataBase()
        val cursor = database!!.rawQuery(tempdbquery, null)
        val backupTripList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)?.closeDatabase()

        return backupTripList

    }

    // Querying with a custom statement is not supported by this table.
    override fun select(query: String, args: Array<String>): List<BackUpTripBean> {

        return null!!
    }

    /**
     * Starts at the first row and decrypts each row's trip id and sync status into a new bean, so
     * an empty cursor yields an empty list. A SQLiteException partway through keeps the rows
     * already read, and the cursor is still closed afterwards.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): MutableList<BackUpTripBean> {
        var backUpBeanList: MutableList<BackUpTripBean> = arrayListOf()
        try {
            if (cursor.count > 0) {
                backUpBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val backUpDataBean = BackUpTripBean()
                    backUpDataBean.tripId =
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_BACKUP_TRIPID)))!!
                    backUpDataBean.setSynced(
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_BACKUP_SYNC_STATUS)))!!)
                    showLog(
                        TABLE_TRIPBACKUP,
                        "CURSOR : Trip Backup ID :$backUpDataBean"
                    )
                    backUpBeanList.add(backUpDataBean)
                } while (cursor.moveToNext())


            }

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        cursor.close()

        return backUpBeanList
    }

    /**
     * Both fields are encrypted so the stored text matches what getEntityListFromCursor decrypts
     * and what delete(condition) compares against.
     */
    override fun getContentValues(data: BackUpTripBean): ContentValues {
        showLog(TAG, "CONTENT VALUES\nTrip Backup ID :$data")
        val backupAlertValues = ContentValues()
        backupAlertValues.put(COL_BACKUP_TRIPID, encrypt(data.tripId))
        backupAlertValues.put(COL_BACKUP_SYNC_STATUS, encrypt(data.isSynced()))
        return backupAlertValues
    }


    /**
     * The plain trip id is encrypted before comparison because rows hold only encrypted ids, so a
     * match needs encrypt to give the same output for the same input. Returns the number of rows
     * deleted, or -1 if a SQLiteException is caught.
     */
    override fun delete(condition: String): Int {
        var database: SQLiteDatabase? = null
        var i = -1
        try {


            database = DbEngine.getInstance(mContext)?.openDataBase()
            i = database!!.delete(
                TABLE_TRIPBACKUP,
                "$COL_BACKUP_TRIPID = ?",
                arrayOf(encrypt(condition)!!)
            )
            GSLogger.showLog(
                TABLE_TRIPBACKUP,
                "Deleted device count: " + i
            )
        } catch (exp: SQLiteException) {
            GSLogger.showLog(exp)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return i
    }

    companion object {
        val TABLE_TRIPBACKUP = "TripBackUpTable"
        private val TAG = TABLE_TRIPBACKUP

        private val COL_BACKUP_TRIPID = "TRIPBACKUPID"

        private val COL_BACKUP_SYNC_STATUS = "SYNC_STATUS"

        /**
         * Making the trip id the primary key is what lets insert replace a row instead of adding a
         * duplicate. The sync status column is TEXT because it holds encrypted output.
         */
        val TABLE_CREATE = ("CREATE TABLE " + TABLE_TRIPBACKUP + " ( " +
                COL_BACKUP_TRIPID + " TEXT PRIMARY KEY NOT NULL ," +
                COL_BACKUP_SYNC_STATUS + " TEXT DEFAULT '" + "50" + "')")

        val TABLE_DROP = "drop table if exists $TABLE_TRIPBACKUP"

    }
}
