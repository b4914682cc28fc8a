/*
 * Keeps a leaderboard of friends in one SQLite table, encrypting each data column on write and
 * decrypting it on read. Writes build their values through getContentValues and reads turn rows
 * back into LeaderboardBean objects through getEntityListFromCursor, so the two must stay in step
 * column for column. Rows are located by the encrypted friendID in the friend-name column, which
 * only matches if encrypt gives the same output for the same input. Each operation opens the
 * database through the DbEngine singleton and calls closeDatabase once its query is done.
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
import newframework.newdatamodel.LeaderboardBean

class SecondaryLeaderboardTable(context: Context) : DBTableBase<LeaderboardBean>(context) {

    override fun insert(data: LeaderboardBean): Long {
        // An existing row for this friend is updated; a new row is inserted only when nothing was updated
        var toReturn: Long = update(data).toLong()
        // A positive value here is an update row count, not a row id; update's -1 for a caught
        // SQLException also falls through to the insert branch.
        if (toReturn > 0) {
            showLog(TABLE_SECONDARY_LEADERBOARD, "toReturn > 0,Secondary Leaderboard Table Updated,No Insertion occured!!!")
            return toReturn
        } else {
            showLog(TABLE_SECONDARY_LEADERBOARD, "Inserting new friends into secondary Leaderboard Table")
            val mContentValues = getContentValues(data)
            try {
                val database = DbEngine.getInstance(mContext)!!.openDataBase()
                showLog(TABLE_SECONDARY_LEADERBOARD, "begin Transaction")
                // The Android insert call returns the new row id, or -1 when the row could not be
                // written.
                toReturn = database!!.insert(TABLE_SECONDARY_LEADERBOARD, null, mContentValues)

                showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Successful")
            } catch (e: SQLException) {
                GSLogger.showLog(e)
                showLog(TABLE_SECONDARY_LEADERBOARD, "" + e.toString())
                toReturn = (-1).toLong()
                showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Not Successful")
            }
            // This close sits outside the try, so it runs after a successful write and after a
            // caught SQLException alike.
            DbEngine.getInstance(mContext)!!.closeDatabase()

        }
        showLog(TABLE_SECONDARY_LEADERBOARD, "toReturn Value insert :" + toReturn)

        return toReturn
    }

    /**
     * Each element is upserted on its own, opening and closing the database per row. Individual
     * results are discarded, so the method returns 0 for empty and non-empty lists alike.
     */
    override fun insert(dataList: List<LeaderboardBean>): Long {

        if (dataList.size > 0) {
            for (data: LeaderboardBean in dataList) {
                insert(data)
            }
            return 0
        }
        return 0
    }

    override fun update(data: LeaderboardBean): Int {
        var toReturn = 0

        showLog(TABLE_SECONDARY_LEADERBOARD, "Updating the secondary Leaderboard Table")
        val mContentValues = getContentValues(data)

        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_SECONDARY_LEADERBOARD, "begin Transaction")
            // All four columns are rewritten, including the friend name with its own value. Every
            // row holding that friend is changed, and their count is returned.
            toReturn = database!!.update(TABLE_SECONDARY_LEADERBOARD, mContentValues, COL_SECONDARY_FRIEND_NAME + "=?", arrayOf(encrypt(data.friendID).toString()))
            showLog(TABLE_SECONDARY_LEADERBOARD, "ToReturn Update Value:" + toReturn)
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SECONDARY_LEADERBOARD, "" + e.toString())
            toReturn = -1
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()


        return toReturn
    }

    override fun update(data: LeaderboardBean, condition: String): Int {
        return 0
    }

    override fun delete(data: LeaderboardBean): Int {
        return 0
    }

    /**
     * The condition is a plain friend ID. It is encrypted so that it matches the stored
     * friend-name value; the method returns the number of rows removed, or -1 on SQLException.
     */
    override fun delete(condition: String): Int {
        var toReturn = 0
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_SECONDARY_LEADERBOARD, "begin Transaction")
            toReturn = database!!
                    .delete(TABLE_SECONDARY_LEADERBOARD, COL_SECONDARY_FRIEND_NAME + "=?", arrayOf(encrypt(condition)!!))
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SECONDARY_LEADERBOARD, "" + e.toString())
            toReturn = -1
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun deleteAll(): Int {
        var toReturn = 0
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_SECONDARY_LEADERBOARD, "begin Transaction")
            // A null where-clause removes every row in the table.
            toReturn = database!!
                    .delete(TABLE_SECONDARY_LEADERBOARD, null, null)
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SECONDARY_LEADERBOARD, "" + e.toString())
            toReturn = -1
            showLog(TABLE_SECONDARY_LEADERBOARD, "Transaction Not Successful")
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun selectAll(): List<LeaderboardBean> {
        var toReturn: List<LeaderboardBean>
        // There is no try here; the cursor is closed inside getEntityListFromCursor.
        val selectQuery = "SELECT * FROM " + TABLE_SECONDARY_LEADERBOARD
        val cursor =
                DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(selectQuery, null)
        toReturn = getEntityListFromCursor(cursor)

        GSLogger.showLog("SecondaryDriver SelectAll count :" + toReturn.size)
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return toReturn
    }

    /**
     * The query's placeholders must all compare against encrypted columns, since every argument is
     * encrypted before binding. On SQLiteException an empty list is returned.
     */
    override fun select(query: String, args: Array<String>): List<LeaderboardBean> {
        var toReturn: List<LeaderboardBean>? = null
        try {
            val database = DbEngine.getInstance(mContext)!!.openDataBase()
            // Stored values are encrypted, so the arguments are encrypted before matching
            for (index in args.indices) {
                // This writes into the caller's array, so after the call it holds encrypted values
                // rather than the ones passed in.
                args[index] = encrypt(args[index])!!
            }
            val cursor = database!!.rawQuery(query, args)
            toReturn = getEntityListFromCursor(cursor)

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn ?: ArrayList()
    }

    /**
     * An empty cursor yields an empty list. The cursor is always closed here, so callers must not
     * read it afterwards.
     */
    override fun getEntityListFromCursor(cursor: Cursor): List<LeaderboardBean> {

        var lstSecondaryDriverBean: MutableList<LeaderboardBean>? = null
        var secondaryDriverBean: LeaderboardBean
        try {
            if (cursor.count > 0) {
                // The list is created before the loop, so if a SQLiteException stops decoding at
                // the third row, the two rows already read are still returned.
                lstSecondaryDriverBean = ArrayList<LeaderboardBean>()
                cursor.moveToFirst()
                do {
                    secondaryDriverBean = LeaderboardBean()

                    // The rank column holds the bean's id
                    secondaryDriverBean.id = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_FRIEND_RANK)))!!.toInt()
                    secondaryDriverBean.friendID = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_FRIEND_NAME)))!!
                    // Points are stored as encrypted text and parsed back to Int, so a stored
                    // "120" becomes 120.
                    secondaryDriverBean.totalPoints = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_FRIEND_POINTS)))!!.toInt()
                    secondaryDriverBean.nickName = decrypt(cursor.getString(cursor.getColumnIndex(COL_SECONDARY_FRIEND_NICK_NAME)))!!
                    lstSecondaryDriverBean.add(secondaryDriverBean)

                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        cursor.close()
        return lstSecondaryDriverBean ?: ArrayList()
    }

    override fun getContentValues(data: LeaderboardBean): ContentValues {
        showLog(TABLE_SECONDARY_LEADERBOARD, "secondary Drivers Bean :" + data)
        var mContentValues = ContentValues()

        // The ID primary key is not set here; AUTOINCREMENT assigns it, and the bean's id goes
        // into the rank column.
        mContentValues.put(COL_SECONDARY_FRIEND_RANK, encrypt(data.id))
        mContentValues.put(COL_SECONDARY_FRIEND_NAME, encrypt(data.friendID))
        mContentValues.put(COL_SECONDARY_FRIEND_POINTS, encrypt(data.totalPoints))
        mContentValues.put(COL_SECONDARY_FRIEND_NICK_NAME, encrypt(data.nickName))
        return mContentValues
    }

    /**
     * This returns the first row stored for the given friend. If there is no such row, list[0]
     * throws IndexOutOfBoundsException, so the friend must already exist.
     */
    fun getLeaderBoardData(driverID: String): LeaderboardBean {
        val sqLiteDatabase = DbEngine.getInstance(mContext)!!.openDataBase()
        val query = "Select * from " + TABLE_SECONDARY_LEADERBOARD + " where " + COL_SECONDARY_FRIEND_NAME + " = ? "
        // The encrypted ID is bound as an argument, matching how insert and update store the
        // friend name.
        val cursor = sqLiteDatabase!!.rawQuery(query, arrayOf(encrypt(driverID).toString()))
        val list: List<LeaderboardBean> = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return list[0]

    }


    companion object {
        val TABLE_SECONDARY_LEADERBOARD = "SecondaryLeaderboard"
        private val COL_ID = "ID"
        private val COL_SECONDARY_FRIEND_NAME = "FRIENDNAME"
        private val COL_SECONDARY_FRIEND_RANK = "FRIENDRANK"
        private val COL_SECONDARY_FRIEND_POINTS = "FRIENDPOINTS"
        private val COL_SECONDARY_FRIEND_NICK_NAME = "FRIENDNICKNAME"
        /**
         * All data columns are TEXT because they hold encrypted strings. Only the points column is
         * NOT NULL, so an insert whose encrypted points value is null fails.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_SECONDARY_LEADERBOARD + " ( " +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_SECONDARY_FRIEND_NAME + " TEXT ," +
                COL_SECONDARY_FRIEND_RANK + " TEXT ," +
                COL_SECONDARY_FRIEND_NICK_NAME + " TEXT ," +
                COL_SECONDARY_FRIEND_POINTS + " TEXT NOT NULL)"
        /**
         * This drop statement is safe to run whether or not the table exists.
         */
        val TABLE_DROP = "drop table if exists " + TABLE_SECONDARY_LEADERBOARD
        /**
         * This adds the nickname column to tables created before it existed; TABLE_CREATE already
         * includes it for new tables.
         */
        val TABLE_ALTER_FRIEND_NICKNAME = "ALTER TABLE $TABLE_SECONDARY_LEADERBOARD ADD COLUMN $COL_SECONDARY_FRIEND_NICK_NAME TEXT"
    }


}
