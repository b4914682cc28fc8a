/*
 * Keeps secondary drivers in the SecondaryDrivers SQLite table, passing each driver id and
 * nickname through encrypt before writing and through decrypt after reading. Each public operation
 * gets the database from the DbEngine singleton, runs one statement or query, and calls
 * closeDatabase before returning. Insert works as an upsert: it first calls update, matching the
 * stored encrypted id, and inserts only when no row changed. Reads turn cursor rows into
 * SecondaryDriverBean objects through getEntityListFromCursor, which also closes the cursor. Write
 * methods log a caught SQLException and return -1 instead of rethrowing it.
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
import newframework.newdatamodel.SecondaryDriverBean

class SecondaryDriversTable
/**
 * Constructor having the Context as its parameter,to perform database operation
 *
 * @param context Context passed as parameter
 */
(context: Context) : DBTableBase<SecondaryDriverBean>(context) {

    // Passes each bean to the single-item insert, so each one takes the update-or-insert path on
    // its own. The result is always 0, whatever happened to the rows, and an empty list does
    // nothing.
    override fun insert(dataList: List<SecondaryDriverBean>): Long {
        if (dataList.size > 0) {
            for (i in dataList.indices) {
                // A failed insert does not stop the remaining ones
                insert(dataList[i])
            }
        }
        return 0
    }

    /**
     * Method to insert the secondary driver data into database table SecondaryDrivers
     *
     * @param data [SecondaryDriverBean] having the inserted values
     * @return Number of updated rows if the driver already existed, otherwise Row Id of the inserted row
     */
    override fun insert(data: SecondaryDriverBean): Long {
        var updateRowId: Long = -1
        // A null driverId becomes the empty string, so the bean has a non-null id before it is
        // encrypted for both the match and the stored column.
        data.driverId ?: run { data.driverId = "" }

        // A positive count means rows with this encrypted id already existed and were overwritten,
        // so no duplicate is added. A -1 from a failed update is not positive, so an insert is
        // still attempted.
        updateRowId = update(data).toLong()

        // Returns the update count rather than a row id, so if two rows share the id, the result
        // is 2.
        if (updateRowId > 0) {
            showLog(TABLE_SECONDARY_DRIVERS, "toReturn > 0," +
                    "Secondary Drivers Table Updated,No Insertion occured!!!")
            return updateRowId
        }
        showLog(TABLE_SECONDARY_DRIVERS, "Inserting new Drivers into secondaryDriversTable")

        var toReturn : Long
        val cValues = getContentValues(data)
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_SECONDARY_DRIVERS, "begin Transaction")
            // SQLiteDatabase.insert returns the new row id, or -1 on error. EMAILID is the
            // null-column hack, although getContentValues always supplies both columns.
            toReturn = database!!.insert(TABLE_SECONDARY_DRIVERS, COL_SECONDARY_EMAILID, cValues)
            showLog(TABLE_SECONDARY_DRIVERS, "Transaction Successful")
        } catch (se: SQLException) {
            GSLogger.showLog(se)
            showLog(TABLE_SECONDARY_DRIVERS, se.toString())
            showLog(TABLE_SECONDARY_DRIVERS, "Transaction Not Successful")
            toReturn = -1
        }

        // Runs after the try/catch, so the database is closed on both the success and the failure
        // path.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        showLog(TABLE_SECONDARY_DRIVERS, "toReturn Value insert :$toReturn")

        return toReturn
    }


    /**
     * Method to get count of secondary drivers Present in the Table SecondaryDrivers
     *
     * @return Count of secondary drivers as Long
     */

    val count :Long
    get() {
    // The compiled COUNT(*) statement yields a single value read by simpleQueryForLong. The
    // statement is closed before the database is released.
    val database = DbEngine.getInstance(mContext)!!.openDataBase()
    val sQuery = "SELECT COUNT(*) FROM $TABLE_SECONDARY_DRIVERS"
    val statement = database!!.compileStatement(sQuery)
    val result = statement.simpleQueryForLong()
    statement.close()
    DbEngine.getInstance(mContext)!!.closeDatabase()
    return result
}


    /**
     * Method to update the secondary drivers detail into the table SecondaryDrivers
     *
     * @param data [SecondaryDriverBean] having the updating values
     * @return Number of rows updated
     */
    override fun update(data:  SecondaryDriverBean): Int{
    showLog(TABLE_SECONDARY_DRIVERS, "Updating the secondary Drivers Table")

     var toReturn = 0

     val cValues = getContentValues(data)

     try {

         val database = DbEngine.getInstance(mContext)!!.openDataBase()

         showLog(TABLE_SECONDARY_DRIVERS, "begin Transaction")

         // The where argument is encrypted in the same way getContentValues stores the id column,
         // so a plain id can never match. Both columns are rewritten, and the id keeps its same
         // value.
         toReturn = database!!.update(TABLE_SECONDARY_DRIVERS, cValues,
                 COL_SECONDARY_DRIVERID + "=?",
                 arrayOf(encrypt(data.driverId).toString()))
         showLog(TABLE_SECONDARY_DRIVERS, "ToReturn Update Value:$toReturn")
         showLog(TABLE_SECONDARY_DRIVERS, "Transaction Successful")
     } catch (se: SQLException) {
         GSLogger.showLog(se)
         showLog(TABLE_SECONDARY_DRIVERS, se.toString())
         showLog(TABLE_SECONDARY_DRIVERS, "Transaction Not Successful")
         toReturn = -1
     }
    DbEngine.getInstance(mContext)!!.closeDatabase()

     return toReturn
 }

    override fun update(data: SecondaryDriverBean, condition: String): Int {
    return 0
 }


    /**
     * Method to delete the secondary driver information from database
     *
     * @param condition Id of the driver which should be deleted
     * @return Number of rows deleted
     */
    override fun delete(condition: String): Int {
    // Stays 0 when no row matches, becomes the number of removed rows on success, and is -1 after
    // an SQLException.
    var iReturnValue = 0
    try {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        showLog(TABLE_SECONDARY_DRIVERS, "begin Transaction")

       // The condition is a plain driver id, encrypted here so that it compares against the stored
       // ciphertext.
       iReturnValue = database!!.delete(TABLE_SECONDARY_DRIVERS,
                COL_SECONDARY_DRIVERID + "=?",
                arrayOf(encrypt(condition)!!))
        showLog(TABLE_SECONDARY_DRIVERS, "Transaction Successful")
    } catch (se: SQLException) {
        GSLogger.showLog(se)
        showLog(TABLE_SECONDARY_DRIVERS, se.toString())
        showLog(TABLE_SECONDARY_DRIVERS, "Transaction Not Successful")
        iReturnValue = -1
    }
    DbEngine.getInstance(mContext)!!.closeDatabase()

    return iReturnValue
}

    override fun delete(data: SecondaryDriverBean): Int {
        return 0
    }


    override fun deleteAll(): Int {
    var iReturnValue = 0
    try {
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        showLog(TABLE_SECONDARY_DRIVERS, "begin Transaction")
        // A null where clause removes every row in the table.
        iReturnValue = database!!.delete(TABLE_SECONDARY_DRIVERS, null, null)
        showLog(TABLE_SECONDARY_DRIVERS, "Transaction Successful")
    } catch (se: SQLException) {
        GSLogger.showLog(se)
        showLog(TABLE_SECONDARY_DRIVERS, se.toString())
        showLog(TABLE_SECONDARY_DRIVERS, "Transaction Not Successful")
        iReturnValue = -1
    }
    DbEngine.getInstance(mContext)!!.closeDatabase()

    return iReturnValue
}


    /**
     * Method to get all the secondary driver information from table SecondaryDrivers
     *
     * @return [List] having the driver information
     */

    override fun selectAll(): List<SecondaryDriverBean> {
        lateinit var sDriverBeanList:  List<SecondaryDriverBean>
        val sQuery = "SELECT * FROM $TABLE_SECONDARY_DRIVERS"
        // The cursor is closed inside getEntityListFromCursor, and the database is closed here
        // after the list is built.
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(sQuery, null)

        sDriverBeanList = getEntityListFromCursor(cursor)

        GSLogger.showLog("SecondaryDriver SelectAll count :${sDriverBeanList.size}")
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return sDriverBeanList
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<SecondaryDriverBean> {
        lateinit var sDriversBeanList : ArrayList<SecondaryDriverBean>
        try {
            // An empty result produces an empty list, never null.
            if (cursor.count > 0) {
                sDriversBeanList =  ArrayList()
                cursor.moveToFirst()
                do {
                    val sDriverBean = SecondaryDriverBean()

                    sDriverBean?.let {

                        // The bean's nickName comes from the EMAILID column. The null assertions
                        // mean a null decrypt result throws instead of storing null, and only
                        // SQLiteException is caught below.
                        it.driverId = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_DRIVERID)))!!
                        it.nickName = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_EMAILID)))!!


                        sDriversBeanList.add(it)
                    }
                } while (cursor.moveToNext())

            } else{
              sDriversBeanList = ArrayList()
            }
        } catch (se: SQLiteException) {
            GSLogger.showLog(se)
        }
        // The cursor is closed here for every caller, so callers must not read from it afterwards.
        cursor.close()

        return sDriversBeanList
    }

    /**
     * Method to get all the secondary driver Ids, skipping blank ones
     *
     * @return [ArrayList] of the driver Ids
     */
    fun selectSecondaryDriverIds(): ArrayList<String> {
        val sDriverList = ArrayList<String>()
        val sQuery = "SELECT $COL_SECONDARY_DRIVERID FROM $TABLE_SECONDARY_DRIVERS"
        val cur = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(sQuery, null)
        try {
            if (cur != null && cur.count > 0) {
                cur.moveToFirst()
                do {

                    val s = decrypt(cur.getString(cur.getColumnIndex(COL_SECONDARY_DRIVERID)))
                    s?.let {
                        // Trimming every character up to the space character drops ids that are
                        // blank or whitespace-only. The untrimmed value is what gets added, so "
                        // " is skipped while "D1 " is kept with its trailing space.
                        if (it.trim { it <= ' ' }.length > 0)
                            sDriverList.add(s as String)
                    }
                } while (cur.moveToNext())
            }
        } catch (se: SQLiteException) {
            GSLogger.showLog(se)
        }

        // The cursor and then the database are released even when the loop hit an SQLiteException.
        cur?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return sDriverList
    }

    // Every argument is encrypted in place, which overwrites the caller's array. The query's
    // placeholders must therefore compare against encrypted columns.
    override fun select(query: String, args: Array<String>): List<SecondaryDriverBean> {
        var sDriverList :  List<SecondaryDriverBean> = ArrayList()
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            // For example, args ["D1"] becomes [encrypt("D1")] before rawQuery runs.
            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = database!!.rawQuery(query, args)
            sDriverList = getEntityListFromCursor(cursor)

        } catch (se: SQLiteException) {
            GSLogger.showLog(se)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return sDriverList
    }

    // Returns the decrypted EMAILID value of the first row whose encrypted id matches, or null
    // when nothing matches.
    fun getSecondaryDriverName(driverId: String): String? {
        var sSecondaryDriverName: String? = null
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val cursor = database!!.rawQuery("Select " + COL_SECONDARY_EMAILID + " from " + TABLE_SECONDARY_DRIVERS
                + " where " + COL_SECONDARY_DRIVERID + " = ? ", arrayOf(encrypt(driverId).toString()))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            sSecondaryDriverName = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_EMAILID)))
        }
        cursor?.close()

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return sSecondaryDriverName

    }

    /**
     * Method to return the content values for the specified data
     *
     * @param data [SecondaryDriverBean] having the driver data for which content value need to be populated
     * @return [ContentValues] holding the contentvalue for the specified data
     */

    override fun getContentValues(data: SecondaryDriverBean): ContentValues {

        showLog(TABLE_SECONDARY_DRIVERS, "secondary Drivers Bean :$data")
        val cValues = ContentValues()
        // The stored id ciphertext is the value that update, delete and the lookups match against,
        // so all of them must encrypt their input the same way.
        cValues.put(COL_SECONDARY_DRIVERID, encrypt(data.driverId))
        cValues.put(COL_SECONDARY_EMAILID, encrypt(data.nickName))
        return cValues
    }

    companion object {
        val TABLE_SECONDARY_DRIVERS = "SecondaryDrivers"

        private val COL_ID = "ID"
        private val COL_SECONDARY_DRIVERID = "DRIVERID"
        private val COL_SECONDARY_EMAILID = "EMAILID"


        /**
         * ID is assigned by SQLite and never read here. DRIVERID has no unique constraint, so one
         * row per driver depends on insert calling update first.
         */
        val TABLE_CREATE = "CREATE TABLE $TABLE_SECONDARY_DRIVERS ( "+
                COL_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_SECONDARY_DRIVERID+" TEXT ," + COL_SECONDARY_EMAILID +" TEXT" +
                ")"

        /**
         * Used to drop the table, and is a no-op when the table does not exist.
         */
        val TABLE_DROP = "drop table if exists $TABLE_SECONDARY_DRIVERS"

        val TABLE_ALTER_EMAILID_NULLSTATUS = "ALTER TABLE $TABLE_SECONDARY_DRIVERS MODIFY $COL_SECONDARY_EMAILID TEXT"
    }


}
