/*
 * Keeps a table of pairs of data tag and JSON response, with both values passed through encrypt()
 * on the way in and decrypt() on the way out. Every working method takes the DbEngine instance,
 * opens the database, runs one statement and then calls closeDatabase. Writes build their column
 * values in getContentValues. Reads bind the encrypted tag and turn the cursor into models through
 * getEntityListFromCursor.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.ScoreOverViewModel

class ScoreOverviewTable(context: Context) : DBTableBase<ScoreOverViewModel>(context) {

    override fun selectAll(): List<ScoreOverViewModel> {
        return null!!
    }

    override fun deleteAll(): Int {
        // A null where clause removes every row, and delete returns how many rows it removed.
        val deleted = DbEngine.getInstance(mContext)!!.openDataBase().delete(TABLE_SCORE_OVERVIEW, null, null)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return deleted
    }


    override fun update(data: ScoreOverViewModel, condition: String): Int {
        return 0
    }

    override fun insert(data: List<ScoreOverViewModel>): Long {
        return 0
    }

    override fun update(model: ScoreOverViewModel): Int {
        return 0
    }


    override fun delete(condition: String): Int {
        val sd =
            DbEngine.getInstance(mContext)!!
                .openDataBase()
        // The tag is encrypted before binding because getContentValues stores tags in encrypted
        // form, so a plain tag would match nothing.
        val deleted = sd.delete(
            TABLE_SCORE_OVERVIEW, COL_DATA_TAG + "=? ",
            arrayOf(
                condition.encrypt()!!
            )
        )
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return deleted
    }


    override fun insert(data: ScoreOverViewModel): Long {
        val rowId: Long
        val value: ContentValues = getContentValues(data)
        // The result is SQLiteDatabase.insert's row id, which is -1 when that call reports
        // failure, or 0 when an SQLiteException is caught; the database is closed on both paths.
        rowId = try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()!!
            sd.insert(TABLE_SCORE_OVERVIEW, null, value)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
            0L
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowId
    }


    override fun delete(data: ScoreOverViewModel): Int {
        return 0
    }

    override fun select(query: String, args: Array<String>): List<ScoreOverViewModel> {

        var scoreOverviewList = mutableListOf<ScoreOverViewModel>()
        val sd =
            DbEngine.getInstance(mContext)!!
                .openDataBase()

        // Only the first argument is bound, encrypted like the stored values
        val cursor = sd.query(
            TABLE_SCORE_OVERVIEW, arrayOf(
                COL_DATA_TAG,
                COL_RESPONSE
            ), query, arrayOf(args[0].encrypt()!!), null, null, null
        )
        // The caller's query is only the WHERE clause and must hold one placeholder; the returned
        // list keeps the cursor's row order.
        scoreOverviewList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return scoreOverviewList
    }

    override fun getEntityListFromCursor(cursor: Cursor): MutableList<ScoreOverViewModel> {
        var scoreOverviewList = mutableListOf<ScoreOverViewModel>()
        try {
            // An empty cursor skips the loop and yields an empty list; otherwise moveToFirst
            // followed by do-while visits each row once.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val item = ScoreOverViewModel()
                    item.dataTag = cursor.getString(
                        cursor.getColumnIndex(
                            COL_DATA_TAG
                        )
                    ).decrypt()!!
                    item.jsonData =
                        cursor.getString(
                            cursor.getColumnIndex(
                                COL_RESPONSE
                            )
                        ).decrypt()!!
                    scoreOverviewList.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The cursor is closed even after a caught SQLiteException, and the list then holds only
        // the rows read before the failure.
        cursor.close()
        return scoreOverviewList
    }

    /**
     * Both values are stored encrypted, so any WHERE clause on these columns has to bind encrypted
     * values.
     */
    override fun getContentValues(data: ScoreOverViewModel): ContentValues {
        val values = ContentValues()
        values.put(
            COL_RESPONSE, data.jsonData.encrypt()
        )
        values.put(
            COL_DATA_TAG, data.dataTag.encrypt()
        )
        return values
    }


    companion object {
        val TABLE_SCORE_OVERVIEW = "ScoreOverviewTable"

        private val TAG = TABLE_SCORE_OVERVIEW

        private const val speedingTag = "speeding"
        private const val eventTag = "event"
        private const val timingTag = "timing"
        private const val COL_RESPONSE = "response"

        val COL_DATA_TAG = "datatag"
        /**
         * There is no key or unique constraint, so the same tag can appear in several rows, and
         * delete(condition) removes all of them.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_SCORE_OVERVIEW + " ( " +
                COL_RESPONSE + " TEXT NOT NULL, " + COL_DATA_TAG + " TEXT NOT NULL)"
    }

}
