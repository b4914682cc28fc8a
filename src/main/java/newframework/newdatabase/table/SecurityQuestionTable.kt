/*
 * Stores security questions in a SQLite table. The question id and text are encrypted on the way
 * in through getContentValues and decrypted when cursor rows are turned back into QuestionDatum
 * objects. Every operation opens the database through the DbEngine singleton and closes it again
 * before returning. Inserting a question first tries an update keyed on the encrypted question id
 * and only inserts when no row matched, so rows added through insert keep one row per question id.
 * Queries passed to select must compare against stored encrypted values, because their arguments
 * are encrypted before binding.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin.QuestionDatum
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class SecurityQuestionTable(context: Context) : DBTableBase<QuestionDatum>(context) {

    companion object {
        val TABLE_SECURITY_QUESTION = "SecurityQuestionTable"
        val COL_ID = "_ID"
        val COL_QN_ID = "QN_ID"
        val COL_QUESTION = "QUESTION"

        /**
         * _ID is an autoincrement surrogate key, while QN_ID and QUESTION hold encrypted text with
         * no uniqueness constraint, so one row per id is kept only by the update-first path in
         * insert.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_SECURITY_QUESTION + " ( " +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_QN_ID + " TEXT , " +
                COL_QUESTION + " TEXT )"

        val TABLE_DROP = "drop table if exists $TABLE_SECURITY_QUESTION"
    }

    override fun selectAll(): MutableList<QuestionDatum> {
        var questionList: MutableList<QuestionDatum> = ArrayList()
        val selectquery = "SELECT * FROM " + TABLE_SECURITY_QUESTION
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val cursor = database.rawQuery(selectquery, null)
        // getEntityListFromCursor closes the cursor itself, so the rows are read before the
        // database is closed.
        questionList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return questionList
    }

    /**
     * Counts only items whose single insert returned a positive value, and an update of an
     * existing row counts too; for example, three items where one insert yields -1 give 2.
     */
    override fun insert(data: List<QuestionDatum>): Long {
        var count: Long = 0
        for (d in data) {
            val r = insert(d as QuestionDatum)
            if (r > 0) {
                count++
            }

        }

        return count
    }

    override fun delete(data: QuestionDatum): Int {
        return 0
    }

    /**
     * The condition is a plain question id, not an SQL clause; it is encrypted and matched against
     * QN_ID, and -1 is returned if an SQLiteException is caught.
     */
    override fun delete(condition: String): Int {
        var affectedRows = -1
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            val whereClause = "$COL_QN_ID = ?"
            val encCon = encrypt(condition)!!
            affectedRows = database.delete(TABLE_SECURITY_QUESTION, whereClause, arrayOf<String>(encCon))
            GSLogger.showLog(TABLE_SECURITY_QUESTION, "Deleted question : "+affectedRows)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return affectedRows
    }

    override fun deleteAll(): Int {
        var affectedRows = 0
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            // A null where clause removes every row, and the result is the number of rows removed,
            // or 0 when the delete throws.
            affectedRows = database.delete(TABLE_SECURITY_QUESTION, null, null)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return affectedRows
    }

    override fun insert(data: QuestionDatum): Long {
        // An existing row with the same question id is updated instead of inserting a new one
        var toReturn = update(data).toLong()
        // update gives -1 on failure and 0 when no row matched, so both cases fall through to a
        // fresh insert; if that insert then throws, update's value is returned unchanged.
        if (toReturn > 0) {
            showLog(TABLE_SECURITY_QUESTION, "toReturn > 0,User Table Updated,No Insertion occured!!!")
            return toReturn
        }

        val values = getContentValues(data)
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            toReturn = database.insert(TABLE_SECURITY_QUESTION, null, values)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }


    override fun update(data: QuestionDatum): Int {
        showLog(TABLE_SECURITY_QUESTION, "Updating the config Table")
        var toReturn = -1

        val values = getContentValues(data)
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            // The match compares encrypted text, so it finds the row only when encrypt yields the
            // same output for the same id each time.
            toReturn = database.update(TABLE_SECURITY_QUESTION, values, "$COL_QN_ID=?", arrayOf(encrypt(data.getQuestionId())!!))
            showLog(TABLE_SECURITY_QUESTION, "ToReturn Update Value:" + toReturn)
            showLog(TABLE_SECURITY_QUESTION, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SECURITY_QUESTION, e.toString())
            showLog(TABLE_SECURITY_QUESTION, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn

    }


    override fun update(data: QuestionDatum, condition: String): Int {

        return 0

    }


    override fun select(query: String, args: Array<String>): MutableList<QuestionDatum> {
        var retObj: MutableList<QuestionDatum> = ArrayList()

        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val len = args.size
            // Stored values are encrypted, so the arguments are encrypted before matching
            for (i in 0 until len) {
                // The caller's array is overwritten in place, so it holds encrypted values after
                // the call returns.
                args[i] = encrypt(args[i])!!
            }
            val cursor = db.rawQuery(query, args)
            retObj = getEntityListFromCursor(cursor)
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return retObj
    }

    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): MutableList<QuestionDatum> {
        var list: ArrayList<QuestionDatum> = ArrayList()
        try {
            // An empty cursor gives an empty list; otherwise moveToFirst followed by the do-while
            // loop reads each row exactly once.
            if (cursor.count > 0) {
                list = ArrayList()
                cursor.moveToFirst()

                do{
                    val question = QuestionDatum()
                    question.setQuestionId(decrypt(cursor.getString(cursor.getColumnIndex(COL_QN_ID)))!!)
                    question.setQuestionDesc(decrypt(cursor.getString(cursor.getColumnIndex(COL_QUESTION)))!!)

                    list.add(question)
                }while (cursor.moveToNext())

            }
        } catch (ex: SQLiteException) {
            GSLogger.showLog(ex)
        }

        // The cursor is closed here whether reading succeeded or not, so callers must not use it
        // afterwards.
        cursor.close()
        return list
    }


    /**
     * _ID is left out, so SQLite assigns it on insert and an update leaves it unchanged.
     */
    override fun getContentValues(data: QuestionDatum): ContentValues {

        val values = ContentValues()
        values.put(COL_QN_ID, encrypt(data.getQuestionId()))
        values.put(COL_QUESTION, encrypt(data.getQuestionDesc()))

        return values
    }

}
