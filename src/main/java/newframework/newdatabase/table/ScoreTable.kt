/*
 * Stores one score per trip and event type, with every column passed through encrypt() on write
 * and decrypt() on read. A single insert works as an upsert: it first calls update with the trip
 * id and event type as the key, and inserts a new row only when no existing row changed. Each
 * method fetches the DbEngine instance, opens the database, runs one statement and then calls
 * closeDatabase, including after a caught exception. Reads go through select, which encrypts the
 * bound arguments, and through getEntityListFromCursor, which decrypts each row.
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
import newframework.newdatamodel.ScoreBean

class ScoreTable(context: Context) : DBTableBase<ScoreBean>(context) {


    override fun selectAll(): List<ScoreBean> {
        return null!!
    }


    override fun update(data: ScoreBean, condition: String): Int {
        return 0
    }

    override fun insert(dataList: List<ScoreBean>): Long {
        // Each bean goes through the single-row upsert in order, and this call returns 0 whatever
        // the outcome for each row.
        if (dataList.size > 0) {
            for (bean in dataList) {
                insert(bean).equals(-1)
            }
        }
        return 0
    }

    override fun update(data: ScoreBean): Int {
        showLog(TABLE_SCORE, "Updating the Score Table")
        // The value stays -1 when an SQLException is caught; otherwise it holds the number of rows
        // whose trip id and event type matched.
        var rowsUpdated = -1
        val value = getContentValues(data)
        try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()!!
            // The key values are encrypted the same way getContentValues stores them, so the WHERE
            // clause compares encrypted text with encrypted text.
            rowsUpdated = sd.update(
                TABLE_SCORE, value,
                COL_SCORE_TRIPID + "=? AND " + COL_SCORE_EVENT_TYPE + "=?",
                arrayOf(data.tripId.encrypt().toString(), data.eventType.encrypt().toString())
            );
            showLog(TABLE_SCORE, "ToReturn Update Value:$rowsUpdated")
            showLog(TABLE_SCORE, "Transaction Successful")
        } catch (e: android.database.SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SCORE, e.toString())
            showLog(TABLE_SCORE, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowsUpdated
    }


    override fun insert(data: ScoreBean): Long {
        var rowId: Long = -1

        // An existing row for the same trip and event type is updated instead of inserted
        val numberOfUpdatedRows = update(data).toLong()
        // For example, if update changed 1 row, insert returns 1, which is a row count and not a
        // row id. A result of 0, or -1 from a caught exception, falls through to a real insert.
        if (numberOfUpdatedRows > 0)
            return numberOfUpdatedRows
        val value = getContentValues(data)

        // A caught SQLException gives -1, the same value SQLiteDatabase.insert returns when it
        // fails on its own.
        rowId = try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()!!
            sd.insert(
                TABLE_SCORE,
                null,
                value
            )

        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SCORE, e.toString())
            -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowId
    }


    /**
     * Only the score column changes, for rows matching both the trip id and the event type. If no
     * row matches, the method returns 0 and creates nothing; a caught exception gives -1.
     */
    fun updateTripAndSpeedingScores(tripID: String, eventType: String, eventScore: String): Int {
        var updatedRow = -1
        updatedRow = try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()
            val cv = ContentValues()
            cv.put(
                COL_SCORE_EVENT_SCORE, eventScore.encrypt()
            )
            sd!!.update(
                TABLE_SCORE,
                cv,
                COL_SCORE_TRIPID + "=? and " + COL_SCORE_EVENT_TYPE + "=?",
                arrayOf(tripID.encrypt()!!, eventType.encrypt()!!)
            )
        } catch (e: android.database.SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SCORE, e.toString())
            -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()


        return updatedRow
    }

    override fun delete(condition: String): Int {
        var rowsDeleted: Int = -1
        // The condition is treated as a trip id, so every event-type row of that trip is removed.
        rowsDeleted = try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()
            sd!!.delete(
                TABLE_SCORE,
                COL_SCORE_TRIPID + "=?",
                arrayOf(condition.encrypt()!!)
            )

        } catch (e: android.database.SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SCORE, e.toString())
            -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowsDeleted
    }

    override fun delete(data: ScoreBean): Int {
        return 0
    }

    override fun deleteAll(): Int {
        var result: Int = -1
        try {
            val sd = DbEngine.getInstance(mContext)!!.openDataBase()
            // The result stays -1 if openDataBase returns null or an SQLException is caught.
            if (sd != null) result = sd.delete(
                TABLE_SCORE, null,
                null
            )
        } catch (e: android.database.SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SCORE, e.toString())
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return result
    }

    override fun select(query: String, args: Array<String>): List<ScoreBean> {
        var sd: SQLiteDatabase? = null
        var scoreBeanList: List<ScoreBean>? = null

        try {
            sd = DbEngine.getInstance(mContext)?.openDataBase()

            // The arguments are encrypted in place, so the caller's array holds encrypted values
            // afterwards; getScores passes a new array for this reason.
            for (i in args.indices) {
                args[i] = args[i].encrypt()!!
            }
            val cursor = sd!!.rawQuery(query, args)
            scoreBeanList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        // If an SQLiteException left the list null, callers get an empty list instead.
        return scoreBeanList ?: ArrayList()
    }


    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<ScoreBean> {

        var scoreBeanList: MutableList<ScoreBean> = ArrayList<ScoreBean>()

        try {
            if (cursor.count > 0) {
                scoreBeanList = ArrayList<ScoreBean>()
                cursor.moveToFirst()
                do {

                    val scoreBean = ScoreBean()
                    scoreBean.tripId = cursor.getString(
                        cursor.getColumnIndex(
                            COL_SCORE_TRIPID
                        )
                    ).decrypt()!!
                    scoreBean.setEventType(cursor.getString(
                        cursor.getColumnIndex(
                            COL_SCORE_EVENT_TYPE
                        )
                    ).decrypt()!!)
                    scoreBean.setEventScore(cursor.getString(
                        cursor.getColumnIndex(
                            COL_SCORE_EVENT_SCORE
                        )
                    ).decrypt()!!)
                    scoreBeanList.add(scoreBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        // The cursor is closed after the loop or after a caught exception, so callers must not
        // reuse it.
        cursor.close()
        return scoreBeanList
    }

    /**
     * All three columns are encrypted here, which is the form the WHERE clauses in update, delete
     * and select expect.
     */
    override fun getContentValues(data: ScoreBean): ContentValues {
        showLog(TABLE_SCORE, "Score Bean :$data")
        val values = ContentValues()
        values.put(
            COL_SCORE_TRIPID, data.tripId.encrypt()
        )
        values.put(
            COL_SCORE_EVENT_TYPE, data.eventType.encrypt()
        )
        values.put(
            COL_SCORE_EVENT_SCORE, data.eventScore.encrypt()
        )
        return values
    }


    /**
     * Selecting all columns gives getEntityListFromCursor the trip id, event type and score
     * columns that it reads by name.
     */
    fun getScores(tripId: String): List<ScoreBean> {
        val query = "select * from " +
                TABLE_SCORE +
                " where " + COL_SCORE_TRIPID + "= ?"
        return select(query, arrayOf(tripId))
    }


    companion object {


        val TABLE_SCORE = "ScoreTable"


        private val COL_SCORE_TRIPID = "TRIPID"
        private val COL_SCORE_EVENT_TYPE = "EVENTTYPE"
        private val COL_SCORE_EVENT_SCORE = "SCORE"


        /**
         * There is no key, so one row per trip and event type is kept only through insert's
         * update-first path. The score column, unlike the other two, may be null.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_SCORE + " ( " +
                COL_SCORE_TRIPID + " TEXT NOT NULL," + COL_SCORE_EVENT_TYPE + " TEXT NOT NULL," + COL_SCORE_EVENT_SCORE + " TEXT)"

        /**
         * The drop statement succeeds even when the table does not exist.
         */
        val TABLE_DROP = "drop table if exists $TABLE_SCORE"

    }

}
