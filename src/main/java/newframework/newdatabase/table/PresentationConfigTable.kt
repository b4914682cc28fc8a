/*
 * Stores one presentation configuration row per driver in SQLite, passing every column value
 * through encrypt before it is written and through decrypt when it is read back. Each database
 * operation gets the database from the DbEngine singleton, runs one statement and then asks
 * DbEngine to close it. Rows are found by their encrypted driver id. insert works as an upsert: it
 * first calls update for that driver and adds a new row only when no existing row changed. Query
 * results are turned into beans by getEntityListFromCursor, which also closes the cursor.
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
import newframework.newdatamodel.DefaultPresentationConfigBean
import newframework.newdatamodel.PresentationConfigBean

class PresentationConfigTable(context: Context) : DBTableBase<PresentationConfigBean>(context) {

    companion object {
        val TABLE_PRESENTATION_CONFIG = "PresentationConfigTable"
        val COL_DRIVERID = "DRIVER_ID"
        val COL_BACKGROUND_COLOR_ID = "BACKGROUND_COLOR_ID"
        val COL_CONTACT_EMAIL_ID = "CONTACT_EMAIL_ID"
        val COL_LOGO_IMAGE = "LOGO_IMAGE"

        /**
         * Only DRIVER_ID is NOT NULL, and there is no primary key or unique constraint, so keeping
         * one row per driver depends on insert trying update first.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_PRESENTATION_CONFIG + " ( " +
                COL_DRIVERID + " TEXT NOT NULL , " +
                COL_BACKGROUND_COLOR_ID + " TEXT , " +
                COL_LOGO_IMAGE + " TEXT , " +
                COL_CONTACT_EMAIL_ID + " TEXT)"

        val TABLE_DROP = "drop table if exists $TABLE_PRESENTATION_CONFIG"
    }


    /**
     * The driver id is encrypted here as well, so the stored DRIVER_ID value is the encrypted form
     * that the where clauses in update and delete bind against.
     */
    override fun getContentValues(data: PresentationConfigBean): ContentValues {
        val values = ContentValues()
        values.put(COL_DRIVERID, data.getDriverId().encrypt())
        values.put(COL_BACKGROUND_COLOR_ID, data.getBackgroundColorId().encrypt())
        values.put(COL_CONTACT_EMAIL_ID, data.getContactEmailId().encrypt())
        values.put(COL_LOGO_IMAGE, data.getLogoImage().encrypt())
        return values
    }

    /**
     * Because insert updates first, calling this for a driver who already has a row resets that
     * row to the defaults instead of adding a second one.
     */
    fun populateDefaultValues(driverId : String)
    {
        var presentationConfigBean = DefaultPresentationConfigBean()
        presentationConfigBean.setDriverId(driverId)
        insert(presentationConfigBean)
    }
    /**
     * Returns the number of rows changed, or -1 when a SQLException is caught, since toReturn
     * keeps its starting value in that case.
     */
    override fun update(data: PresentationConfigBean): Int {
        showLog(TABLE_PRESENTATION_CONFIG, "Updating the config Table")
        val values = getContentValues(data)
        var toReturn = -1
        try {
            var db: SQLiteDatabase? = DbEngine.getInstance(mContext)!!.openDataBase()
            // If the driver has no row, update returns 0, and insert then goes on to add the row.
            toReturn = db!!.update(TABLE_PRESENTATION_CONFIG, values, "$COL_DRIVERID = ?", arrayOf(data.getDriverId().encrypt().toString()))
            showLog(TABLE_PRESENTATION_CONFIG, "ToReturn Update Value:" + toReturn)
            showLog(TABLE_PRESENTATION_CONFIG, "Transaction Successful")
        } catch (ex: SQLException) {
            GSLogger.showLog(ex)
            showLog(TABLE_PRESENTATION_CONFIG, ex.toString())
            showLog(TABLE_PRESENTATION_CONFIG, "Transaction Not Successful")
        }

        // This sits outside the try, so the database is closed after success and after a caught
        // SQLException.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun update(data: PresentationConfigBean, condition: String): Int = 0

    /**
     * Example: if update changes 1 row, this returns 1 and inserts nothing. If update returns 0 or
     * -1, the row is inserted, and the result is the new row id, or -1 if SQLiteDatabase.insert
     * fails.
     */
    override fun insert(data: PresentationConfigBean): Long {
        val upd = update(data).toLong()
        var toReturn: Long = upd
        if (upd > 0) {
            //Table Updated, No Insertion Occured
            showLog(TABLE_PRESENTATION_CONFIG, "toReturn > 0,User Table Updated,No Insertion occured!!!")
            return toReturn
        }
        val contentValues = getContentValues(data)
        try {
            val sqLiteDatabase = DbEngine.getInstance(mContext)!!.openDataBase()
            toReturn = sqLiteDatabase!!.insert(TABLE_PRESENTATION_CONFIG, null, contentValues)
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun insert(data: List<PresentationConfigBean>): Long = 0

    /**
     * Each bind argument is replaced in place in the caller's array with its encrypted form, so
     * placeholders compare against stored encrypted values. If a SQLiteException is caught, the
     * empty list is returned.
     */
    override fun select(query: String, args: Array<String>): List<PresentationConfigBean> {
        var presentationConfigList : List<PresentationConfigBean> = ArrayList()
        try {
            val sqLiteDatabase = DbEngine.getInstance(mContext)!!.openDataBase()
            val length = args.size
            for (i in 0 until length) {
                args[i] = args[i].encrypt()!!
            }

            val cursor = sqLiteDatabase!!.rawQuery(query, args)
            presentationConfigList = getEntityListFromCursor(cursor)
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return presentationConfigList
    }

    /**
     * Reads every row through the same decrypting conversion as select, with no encryption needed
     * because there are no bind arguments.
     */
    override fun selectAll(): List<PresentationConfigBean> {
        val selectTableSQL = "SELECT * FROM " + TABLE_PRESENTATION_CONFIG
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val cursor = database!!.rawQuery(selectTableSQL, null)
        val presentationConfigBeanList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return presentationConfigBeanList
    }

    override fun delete(data: PresentationConfigBean): Int = 0

    /**
     * The condition string is taken as a driver id and encrypted before binding. Returns the
     * deleted row count, or -1 when a SQLiteException is caught.
     */
    override fun delete(condition: String): Int {
        var row = -1
        try {
            val sqLiteDatabase = DbEngine.getInstance(mContext)!!.openDataBase()
            row = sqLiteDatabase!!.delete(TABLE_PRESENTATION_CONFIG,
                    "$COL_DRIVERID = ?", arrayOf(condition.encrypt()!!))
            GSLogger.showLog(TABLE_PRESENTATION_CONFIG, "Deleted device count: " + row)
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return row
    }

    override fun deleteAll(): Int = 0

    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<PresentationConfigBean> {
        var presentationConfigBeanList: ArrayList<PresentationConfigBean> = ArrayList()
        try {
            if (cursor.count > 0) {
                presentationConfigBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    //creating a presentation config bean from the current row
                    val presentationConfigBean = PresentationConfigBean()

                    // The background colour keeps a nullable decrypt result. The other three
                    // columns are asserted non-null and throw if decrypt returns null.
                    presentationConfigBean.setDriverId(cursor.getString(cursor.getColumnIndex(COL_DRIVERID)).decrypt()!!)
                    presentationConfigBean.setBackgroundColorId(cursor.getString(cursor.getColumnIndex(COL_BACKGROUND_COLOR_ID)).decrypt())
                    presentationConfigBean.setContactEmailId(cursor.getString(cursor.getColumnIndex(COL_CONTACT_EMAIL_ID)).decrypt()!!)
                    presentationConfigBean.setLogoImage(cursor.getString(cursor.getColumnIndex(COL_LOGO_IMAGE)).decrypt()!!)
                    //adding the bean to the list
                    presentationConfigBeanList.add(presentationConfigBean)
                } while (cursor.moveToNext())
            }
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }

        cursor.close()
        return presentationConfigBeanList
    }

}
