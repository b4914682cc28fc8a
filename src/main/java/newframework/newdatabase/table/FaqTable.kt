/*
 * Stores FAQ categories in the tbl_faq SQLite table and reads them back as FaqContent objects.
 * Writes go through getContentValues, which encrypts the category type and description and packs
 * the question list into one JSON-array text column. Reads reverse this in getEntityListFromCursor
 * with decrypt and Gson. Each method that touches the table opens the database from the DbEngine
 * singleton and calls closeDatabase before it returns. Only the inserts, the count, selectAll and
 * deleteAll act on the table; the update overrides and the delete overrides other than deleteAll
 * return 0.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.google.gson.Gson
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqContent
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqQuestions
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList
import java.util.Arrays

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class FaqTable(context: Context) : DBTableBase<FaqContent>(context) {

    override fun insert(data: FaqContent): Long {
        // update always returns 0 in this class, so this branch never returns and every call adds
        // a new row, even for a category that is already stored.
        val rowId = update(data)
        if (rowId > 0) {
            return rowId.toLong()
        }
        // Stays -1 if opening the database or the insert throws; the exception is logged and -1 is
        // returned.
        var id: Long = -1
        val values = getContentValues(data)

        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            id = db!!.insert(TABLE_FAQ, null, values)
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }
        // Sits outside the try so the database is closed whether or not the insert threw.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        GSLogger.showLog("FAQ insert ID:$id")

        return id
    }

    /**
     * All rows go into one transaction. A thrown SQLException skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch. The result is the id of the last row
     * inserted, or -1 for an empty list or a rolled-back batch.
     */
    override fun insert(dataList: List<FaqContent>): Long {
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        db.beginTransaction()
        var id: Long = -1
        try {
            for (data in dataList) {
                val values = getContentValues(data)
                id = db.insert(TABLE_FAQ, null, values)
            }
            db.setTransactionSuccessful()
        } catch (e: SQLException) {
            id = -1
            GSLogger.savePseudoLog(TAG, LogConstants.FAQ_MODE, "FAQ insert failed : " + e.message, false)
        } finally {
            db.endTransaction()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
        return id
    }

    /**
     * Counts every row with a compiled COUNT(*) statement. The count is returned from inside the
     * try, and the finally still closes the statement and the database, even when the query
     * throws.
     */
    fun getfaqCount(): Long {
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val sql = "SELECT COUNT(*) FROM $TABLE_FAQ"
        val statement = db!!.compileStatement(sql)
        try {
            return statement.simpleQueryForLong()
        } finally {
            statement.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
    }

    override fun deleteAll(): Int {
        // Stays 0 if the delete throws an SQLException. Passing a null where clause removes every
        // row and returns how many were removed.
        var rowsDeleted = 0
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            rowsDeleted = db!!.delete(TABLE_FAQ, null, null)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowsDeleted
    }

    override fun selectAll(): List<FaqContent> {
        var faqBeanList: List<FaqContent> = mutableListOf<FaqContent>()
        val query = "SELECT * FROM $TABLE_FAQ"
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        // getEntityListFromCursor reads and closes this cursor before the database is closed
        // below.
        val cursor = db.rawQuery(query, null)
        faqBeanList = getEntityListFromCursor(cursor)
        GSLogger.showLog("Badge SelectAll count :" + faqBeanList.size)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return faqBeanList
    }

    override fun select(query: String, args: Array<String>): List<FaqContent> {
        // Not supported for this table; always fails with a NullPointerException
        var faqBeanArrayList: ArrayList<FaqContent>? = null
        return faqBeanArrayList!!
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<FaqContent> {
        // Left null when the cursor has no rows; the return line then yields a new empty list, so
        // callers never get null.
        var faqBeanList: ArrayList<FaqContent>? = null
        try {
            if (cursor.count > 0) {
                faqBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val faqModel = FaqContent()
                    // The category fields were encrypted by getContentValues and are decrypted
                    // here; the !! throws if decrypt yields null.
                    faqModel.setCategoryDesc(decrypt(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_DESCRIPTION)))!!)
                    faqModel.setCategoryType(decrypt(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_TYPE)))!!)
                    val questionsJson = cursor.getString(cursor.getColumnIndex(COL_QUESTION))
                    // The column holds JSON array text such as [{...}, {...}], which Gson parses
                    // into a FaqQuestions array; Arrays.asList wraps it as a fixed-size list.
                    val questions = Arrays.asList(*Gson().fromJson(questionsJson, Array<FaqQuestions>::class.java))
                    faqModel.questions = questions
                    faqBeanList.add(faqModel)

                } while (cursor.moveToNext())
            }
        } catch (sqle: SQLiteException) {
            // Only SQLiteException is caught, and rows read before it stay in the list.
            GSLogger.showLog(sqle)
        }
        // Closed outside the try, so the cursor is released even after a caught exception.
        cursor.close()
        return faqBeanList ?: ArrayList()
    }


    protected override fun getContentValues(data: FaqContent): ContentValues {
        val values = ContentValues()
        // The category type and description are encrypted before storage; the question JSON is
        // stored as plain text.
        values.put(COL_CATEGORY_TYPE, encrypt(data.getCategoryType()))
        values.put(COL_CATEGORY_DESCRIPTION, encrypt(data.getCategoryDesc()))
        // Each question is serialized on its own, then List.toString joins them. Two questions
        // give "[{..}, {..}]", valid JSON array text, and no questions give "[]";
        // getEntityListFromCursor parses either form.
        val question: MutableList<String> = ArrayList()
        for (i in data.questions.indices) {
            question.add(Gson().toJson(data.questions[i]))
        }
        values.put(COL_QUESTION, question.toString())

        return values
    }

    /**
     * This method and the update and delete overrides after it do nothing and report 0 rows
     * affected.
     */
    override fun delete(condition: String): Int {
        return 0
    }

    override fun update(data: FaqContent): Int {
        return 0
    }

    override fun update(data: FaqContent, condition: String): Int {
        return 0
    }

    override fun delete(data: FaqContent): Int {
        return 0
    }

    companion object {
        private val TAG = "FaqTable"

        // Table Name
        val TABLE_FAQ = "tbl_faq"

        private val COL_ID = "_id"

        private val COL_CATEGORY_TYPE = "categoryType"
        private val COL_CATEGORY_DESCRIPTION = "categoryDesc"
        private val COL_QUESTION = "questionId"

        /**
         * IF NOT EXISTS lets this run against an existing database without touching its rows; the
         * autoincrement _id is never set or read by this class.
         */
        val TABLE_CREATE = ("CREATE TABLE IF NOT EXISTS " + TABLE_FAQ + " ( " + COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_CATEGORY_TYPE + " TEXT, "
                + COL_CATEGORY_DESCRIPTION + " TEXT, "
                + COL_QUESTION + " TEXT);")

        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_FAQ"

    }

}
