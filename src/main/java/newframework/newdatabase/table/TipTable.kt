/*
 * Stores tip records in the tbl_tips SQLite table, passing every stored text column through the
 * inherited encrypt on write and decrypt on read. getContentValues builds each row for the insert
 * and update methods. For the ids TG001–TG004 and TC001–TC004 it wraps a score phrase in <b> tags,
 * with the phrase chosen by the current locale. getEntityListFromCursor turns query results back
 * into TipBean objects for selectAll, select and getTipsById. Each method that touches the
 * database gets it from the DbEngine singleton and calls closeDatabase on it before returning.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import android.text.TextUtils

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TipBean

/**
 * Only the inherited mContext is used as state, so several instances can share the one database
 * that DbEngine hands out.
 */
class TipTable(context: Context) : DBTableBase<TipBean>(context) {


    companion object {

        private val TAG = TipTable::class.java.simpleName
        /**
         * Left public, unlike the column names, so code outside the class can refer to the table
         * by name.
         */
        val TABLE_TIPS = "tbl_tips"

        /**
         * Local row key only; every lookup and update in this class matches on tip_id instead.
         */
        private val COL_ID = "_id"
        private val COL_TIP_ID = "tip_id"
        private val COL_TIPS_DESCRIPTION = "tip_description"
        private val COL_TIPS_TYPE = "tip_type"
        private val COL_TIPS_LANGUAGE = "tip_language"


        /**
         * Every data column is TEXT because it holds the output of encrypt rather than the raw
         * bean value.
         */
        val TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_TIPS + " ( " + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_TIP_ID + " TEXT, " +
                COL_TIPS_DESCRIPTION + " TEXT, " +
                COL_TIPS_TYPE + " TEXT, " +
                COL_TIPS_LANGUAGE + " TEXT );"

        val TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_TIPS

    }


    /**
     * Writes the whole list inside one transaction. If an SQLException reaches the catch,
     * setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
     * The returned id is that of the last row inserted, or -1 for an empty list.
     */
    override fun insert(dataList: List<TipBean>): Long {
        var rowId: Long = -1
        val arrayList: ArrayList<String> = ArrayList()
        val dbEngine = DbEngine.getInstance(mContext)
        val sqldb = dbEngine!!.openDataBase()
        sqldb!!.beginTransaction()
        try {
            for (data in dataList) {
                val cv = getContentValues(data)
                rowId = sqldb.insert(TABLE_TIPS, null, cv)
                // Remember the ids of the TG tips
                if (data.tipId!!.contains("TG")) {
                    // Plain, unencrypted ids are collected here, not the encrypted values that go
                    // into the table.
                    arrayList.add(data.tipId!!)
                }
            }
            sqldb.setTransactionSuccessful()
        } catch (e: SQLException) {
            GSLogger.savePseudoLog(TAG, LogConstants.FAQ_MODE, "FAQ insert failed : " + e.message, false)
        } finally {
            // Must run in finally so the transaction is closed even when an insert throws.
            sqldb.endTransaction()
        }
        dbEngine.closeDatabase()

        // This replaces any earlier cached list rather than merging with it. For example,
        // inserting TG001, TC001 and TG002 stores "TG001,TG002".
        PreferencesManager(mContext!!).setStringValue(FrameworkUtils.GET_CACHED_TIPS_LIST, TextUtils.join(",", arrayList))

        return rowId
    }


    /**
     * Single-row insert with no transaction. It returns the new row id, or -1 when the insert
     * fails or an exception is caught.
     */
    override fun insert(data: TipBean): Long {
        val cv: ContentValues = getContentValues(data)!!
        var rowId: Long = -1

        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqldb = dbEngine!!.openDataBase()
            rowId = sqldb!!.insert(TABLE_TIPS, null, cv)
        } catch (t: SQLException) {
            GSLogger.showLog(t)
        } catch (t: Exception) {
            GSLogger.showLog(t)
        }

        val dbEngine = DbEngine.getInstance(mContext)
        dbEngine!!.closeDatabase()

        return rowId
    }

    override fun delete(data: TipBean): Int {
        return 0
    }

    /**
     * condition is a plain tip id, and it is encrypted before being compared with the stored
     * tip_id. A match therefore depends on encrypt giving the same output for the same input as
     * when the row was written. Returns the number of rows removed, or -1 on SQLiteException.
     */
    override fun delete(condition: String): Int {
        var deleteStatus = 0

        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqldb = dbEngine!!.openDataBase()
            deleteStatus = sqldb!!.delete(TABLE_TIPS, COL_TIP_ID + " = ?", Array(1){encrypt(condition)!!} )
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
            deleteStatus = -1
        }

        GSLogger.showLog("Tip Delete ID " + condition + " ; Status = " + deleteStatus)

        val dbEngine = DbEngine.getInstance(mContext)
        dbEngine!!.closeDatabase()

        return deleteStatus
    }

    /**
     * Counts rows with a compiled COUNT(*) statement, without building a cursor over the rows.
     */
    fun getTipCount(): Long{
        val dbEngine = DbEngine.getInstance(mContext)
        val sqldb = dbEngine!!.openDataBase()
        val countQuery = "SELECT COUNT(*) FROM $TABLE_TIPS"
        val statement = sqldb!!.compileStatement(countQuery)
        val count = statement.simpleQueryForLong()
        statement.close()
        dbEngine.closeDatabase()
        return count
    }

    /**
     * Overwrites every data column of the rows whose stored tip_id matches the bean's id. The
     * description is reformatted and re-encrypted by getContentValues. Returns the number of rows
     * changed, or -1 on SQLException.
     */
    override fun update(data: TipBean): Int {
        val contentValues = getContentValues(data)
        var updateStatus = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqldb = dbEngine!!.openDataBase()
            updateStatus = sqldb!!.update(TABLE_TIPS, contentValues, COL_TIP_ID + "= ?", arrayOf(encrypt(data.tipId!!).toString()))
            GSLogger.showLog("Tip Update value :" + updateStatus)
        } catch (t: SQLException) {
            GSLogger.showLog(t)
            updateStatus = -1
        }
        val dbEngine = DbEngine.getInstance(mContext)
        dbEngine!!.closeDatabase()

        return updateStatus
    }

    override fun update(data: TipBean, condition: String): Int {
        return 0
    }

    /**
     * A null where clause targets every row in the table. deleteStatus stays 0 if an SQLException
     * is caught.
     */
    override fun deleteAll(): Int {


        var deleteStatus = 0

        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqldb = dbEngine!!.openDataBase()
            deleteStatus = sqldb!!.delete(TABLE_TIPS, null, null)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return deleteStatus
    }

    override fun selectAll(): List<TipBean> {
        val query = "SELECT * FROM " + TABLE_TIPS
        val dbEngine = DbEngine.getInstance(mContext)
        val sqlDb = dbEngine!!.openDataBase()
        val cursor = sqlDb!!.rawQuery(query, null)
        // getEntityListFromCursor closes the cursor, so it must not be used after this line.
        val tipList: List<TipBean> = getEntityListFromCursor(cursor)

        GSLogger.showLog("Tips SelectAll count :" + tipList.size)

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return tipList
    }

    /**
     * Callers pass plain values, and they are encrypted here to match the stored columns. The
     * query must return the tip columns the mapper reads. Returns an empty list when nothing
     * matches or when a SQLiteException is caught.
     */
    override fun select(query: String, args: Array<String>): List<TipBean> {
        var modelList: List<TipBean> = ArrayList<TipBean>()

        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqlDb = dbEngine!!.openDataBase()

            // The caller's array is changed in place. After getTipsById("TG001") runs, its
            // argument array holds the encrypted form of "TG001".
            for(i in 0 until args.size){
                args[i] = encrypt(args[i])!!
            }

            val cursor = sqlDb!!.rawQuery(query, args)
            modelList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        val dbEngine = DbEngine.getInstance(mContext)
        dbEngine!!.closeDatabase()

        return modelList
    }

    /**
     * Synchronized on the instance so two calls on the same TipTable cannot map cursors at the
     * same time. Each column is decrypted into the bean. If a SQLiteException interrupts the loop,
     * the rows already read are still returned. With no rows, the result is an empty list.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<TipBean> {
        var modelList: ArrayList<TipBean>? = null

        try {
            if (cursor.getCount() > 0) {
                modelList = ArrayList()
                // Needed before the do-while, which reads the current row before it advances.
                cursor.moveToFirst()
                do {
                    val tipBean = TipBean()
                    tipBean.tipId = decrypt(cursor.getString(cursor.getColumnIndex(COL_TIP_ID)))!!
                    tipBean.description = decrypt(cursor.getString(cursor.getColumnIndex(COL_TIPS_DESCRIPTION)))!!
                    tipBean.languageCode = decrypt(cursor.getString(cursor
                            .getColumnIndex(COL_TIPS_LANGUAGE)))!!
                    tipBean.type = decrypt(cursor.getString(cursor.getColumnIndex(COL_TIPS_TYPE)))!!

                    modelList!!.add(tipBean)
                } while (cursor.moveToNext())
            }
        } catch (t: SQLiteException) {
            GSLogger.showLog(t)
        }

        // The cursor is closed here in every case that does not throw, so callers never close it
        // themselves.
        cursor.close()
        return modelList ?: ArrayList()
    }

    /**
     * Encrypts all four bean fields, and each must be non-null or the !! throws.
     */
    override fun getContentValues(data: TipBean): ContentValues {
        val cv = ContentValues()
        cv.put(COL_TIP_ID, encrypt(data.tipId!!))
        var desc = data.description

        // Show the score name in bold, in the current locale
        if (data.tipId == "TG001" || data.tipId == "TG002" || data.tipId == "TG003" || data.tipId == "TG004") {
            // Any locale value other than "EN" falls through to the French phrases.
            if (GSUtil.getCurrentLocale(mContext!!) == "EN") {
                when {
                    data.description!!.contains("Acceleration Score") -> desc = data.description!!.replace("Acceleration Score", "<b>Acceleration Score</b>", false)
                    data.description!!.contains("Braking Score") -> desc = data.description!!.replace("Braking Score", "<b>Braking Score</b>", false)
                    data.description!!.contains("Cornering Score") -> desc = data.description!!.replace("Cornering Score", "<b>Cornering Score</b>", false)
                    data.description!!.contains("Speeding Score") -> desc = data.description!!.replace("Speeding Score", "<b>Speeding Score</b>", false)
                }
            } else {
                when {
                    data.description!!.contains("score d’accélération") -> desc = data.description!!.replace("score d’accélération", "<b>score d’accélération</b>", false)
                    data.description!!.contains("score de freinage") -> desc = data.description!!.replace("score de freinage", "<b>score de freinage</b>", false)
                    data.description!!.contains("score de virage") -> desc = data.description!!.replace("score de virage", "<b>score de virage</b>", false)
                    data.description!!.contains("score de vitesse") -> desc = data.description!!.replace("score de vitesse", "<b>score de vitesse</b>", false)
                }
            }

        }else if(data.tipId == "TC001" || data.tipId == "TC002" || data.tipId == "TC003" || data.tipId == "TC004"){
            if (GSUtil.getCurrentLocale(mContext!!) == "EN") {
                when {
                    data.description!!.contains("Overall Acceleration Score") -> desc = data.description!!.replace("Overall Acceleration Score", "<b>Overall Acceleration Score</b>", false)
                    data.description!!.contains("Overall Braking Score") -> desc = data.description!!.replace("Overall Braking Score", "<b>Overall Braking Score</b>", false)
                    data.description!!.contains("Overall Cornering Score") -> desc = data.description!!.replace("Overall Cornering Score", "<b>Overall Cornering Score</b>", false)
                    data.description!!.contains("Overall Speeding Score") -> desc = data.description!!.replace("Overall Speeding Score", "<b>Overall Speeding Score</b>", false)
                }
            } else {
                when {
                    data.description!!.contains("score global d’accélération") -> desc = data.description!!.replace("score global d’accélération", "<b>score global d’accélération</b>", false)
                    data.description!!.contains("score global de freinage") -> desc = data.description!!.replace("score global de freinage", "<b>score global de freinage</b>", false)
                    data.description!!.contains("score global de virage") -> desc = data.description!!.replace("score global de virage", "<b>score global de virage</b>", false)
                    data.description!!.contains("score global de vitesse") -> desc = data.description!!.replace("score global de vitesse", "<b>score global de vitesse</b>", false)
                }
            }
        }
        cv.put(COL_TIPS_DESCRIPTION, encrypt(desc!!))
        cv.put(COL_TIPS_LANGUAGE, encrypt(data.languageCode!!))
        cv.put(COL_TIPS_TYPE, encrypt(data.type!!))

        return cv
    }

    /**
     * Unlike update(TipBean), this method encrypts neither cv nor whereArgs. Values go in as
     * given, so callers must pass already-encrypted values for any encrypted column. Returns the
     * number of rows changed, or -1 on SQLException.
     */
    fun update(cv: ContentValues, where: String, whereArgs: Array<String>): Int {
        var updateStatus = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val sqldb = dbEngine!!.openDataBase()

            updateStatus = sqldb!!.update(TABLE_TIPS, cv, where, whereArgs)


            showLog(TAG, "ToReturn Update Value:$updateStatus")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TAG, e.toString())
            updateStatus = -1
        }

        val dbEngine = DbEngine.getInstance(mContext)
        dbEngine!!.closeDatabase()

        return updateStatus
    }

    /**
     * Takes a plain tip id, which select encrypts. Returns the first matching row, or null when
     * there is none.
     */
    fun getTipsById(tipId: String): TipBean? {
        val query = "SELECT * FROM $TABLE_TIPS WHERE $COL_TIP_ID= ?"
        val modelList = select(query, arrayOf(tipId))
        val tipBean: TipBean

        if (modelList.size > 0) {
            tipBean = modelList[0]
        } else {
            return null
        }

        return tipBean
    }

    /**
     * Gives the same count as getTipCount, but as an Int, and it gets it by opening a cursor over
     * every row.
     */
    fun getRowCount(): Int{
        val query = "SELECT * FROM $TABLE_TIPS"

        val dbEngine = DbEngine.getInstance(mContext)
        val sqlDb = dbEngine!!.openDataBase()
        val cursor = sqlDb!!.rawQuery(query, null)

        val cursorCount = cursor.count
        cursor.close()

        DbEngine.getInstance(mContext)!!.closeDatabase()

        return cursorCount
    }

}
