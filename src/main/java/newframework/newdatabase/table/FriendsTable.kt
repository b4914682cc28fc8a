/*
 * Keeps a friend list in the tbl_friends SQLite table, with the driverId and nickname stored
 * encrypted by the base class's encrypt and read back with decrypt. A single insert works as an
 * upsert: it first asks update to rename any row with the same encrypted driverId and inserts only
 * when nothing matched. Lookups pass SQL with '?' placeholders to select, which encrypts the
 * arguments so they compare against the stored ciphertext. Each method that touches the table
 * opens the database from the DbEngine singleton and calls closeDatabase before it returns.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.FriendBean

class FriendsTable(context: Context) : DBTableBase<FriendBean>(context) {

    override fun insert(data: FriendBean): Long {
        // A positive update count means the friend is already stored. That count is returned, not
        // a row id.
        val rowId = update(data)
        if (rowId > 0) {
            return rowId.toLong()
        }

        // Stays -1 if opening the database or the insert throws.
        var id: Long = -1
        val values = getContentValues(data)

        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            id = db!!.insert(TABLE_FRIENDS, null, values)
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return id
    }

    /**
     * The batch insert, deleteAll, the update with a condition and both delete overrides return 0
     * without accessing the table.
     */
    override fun insert(data: List<FriendBean>): Long {
        return 0
    }

    override fun update(data: FriendBean): Int {

        val values = ContentValues()
        var rowsUpdated = 0
        try {
            // Only the name column changes, and the row is found by its encrypted driverId. For
            // example, a friend stored as id D with name A ends up named B when insert is called
            // with D and B.
            values.put(COL_FRIEND_NAME, encrypt(data.nickName))
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // A thrown SQLException leaves rowsUpdated at 0, so insert then falls through to a
            // plain insert.
            rowsUpdated = db!!.update(TABLE_FRIENDS, values, COL_Friend_ID + "=?", arrayOf(encrypt(data.driverId).toString()))
        } catch (sqle: SQLException) {
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return rowsUpdated
    }

    override fun update(data: FriendBean, condition: String): Int {
        return 0
    }

    override fun delete(data: FriendBean): Int {
        return 0
    }

    override fun delete(condition: String): Int {
        return 0
    }

    override fun selectAll(): List<FriendBean> {
        // getEntityListFromCursor never returns null, so the !! on the size below does not fail on
        // its result.
        var friendBeanList: List<FriendBean>? = null
        val query = "SELECT * FROM " + TABLE_FRIENDS
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val cursor = db.rawQuery(query, null)
        friendBeanList = getEntityListFromCursor(cursor)
        GSLogger.showLog("Badge SelectAll count :" + friendBeanList!!.size)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return friendBeanList
    }

    override fun deleteAll(): Int {
        return 0
    }

    override fun select(query: String, args: Array<String>): List<FriendBean> {
        // Still the empty list if the query throws an SQLiteException.
        var resultList: List<FriendBean>? = ArrayList()
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // Stored values are encrypted, so the arguments are encrypted before matching
            for (i in args.indices) {
                // Overwrites the caller's array in place, so after the call it holds the encrypted
                // values instead of the originals.
                args[i] = encrypt(args[i])!!
            }

            val cursor = db!!.rawQuery(query, args)
            resultList = getEntityListFromCursor(cursor)
        } catch (sqle: SQLiteException) {
            GSLogger.showLog(sqle)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()

        return resultList!!
    }

    fun getFriendById(friendId: String): FriendBean? {

        // Returns only the first matching row, or null when no row has this driverId.
        val selectQuery = "SELECT * FROM " + TABLE_FRIENDS + " WHERE " + COL_Friend_ID + "= ?"
        val friendList = select(selectQuery, arrayOf(friendId))
        return if (friendList != null && friendList.size > 0) friendList[0] else null
    }

    /**
     * Select Query to get the Friend Id List
     *
     * @return driverIDList
     */
    fun getFriendIdList(): List<String> {
        // Reads only the driverId column and decrypts each value; an empty table yields an empty
        // list.
        val query = "SELECT $COL_Friend_ID FROM $TABLE_FRIENDS"
        val friendIdList: MutableList<String> = mutableListOf()
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val cursor = db!!.rawQuery(query, null)
            // The inner finally closes the cursor even if reading throws. The outer finally closes
            // the database in every case, including when openDataBase or rawQuery throws.
            try {
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        friendIdList.add(decrypt(cursor.getString(cursor.getColumnIndex(COL_Friend_ID)))!!)
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
        } catch (sqle: SQLiteException) {
            GSLogger.showLog(sqle)
        } finally {
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
        return friendIdList
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<FriendBean> {
        var friendBeanList: ArrayList<FriendBean>? = null
        try {
            if (cursor.count > 0) {
                friendBeanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val friendBean = FriendBean()
                    friendBean.driverId = decrypt(cursor.getString(cursor.getColumnIndex(COL_Friend_ID)))!!
                    friendBean.nickName = decrypt(cursor.getString(cursor.getColumnIndex(COL_FRIEND_NAME)))!!
                    // contains uses FriendBean's equality, so a row is skipped only when it equals
                    // one already collected; the first such row is kept.
                    if (!friendBeanList.contains(friendBean))
                        friendBeanList.add(friendBean)
                } while (cursor.moveToNext())
            }
        } catch (sqle: SQLiteException) {
            GSLogger.showLog(sqle)
        }
        cursor.close()
        // An empty cursor gives a new empty list, never null.
        return friendBeanList ?: ArrayList()
    }

    protected override fun getContentValues(data: FriendBean): ContentValues {
        val values = ContentValues()
        values.put(COL_Friend_ID, encrypt(data.driverId))
        values.put(COL_FRIEND_NAME, encrypt(data.nickName))
        return values
    }

    companion object {

        private val TAG = "FriendsTable"
        // Table Name
        val TABLE_FRIENDS = "tbl_friends"
        private val COL_ID = "_id"
        private val COL_Friend_ID = "driverId"
        private val COL_FRIEND_NAME = "name"
        private val COL_FRIEND_TYPE = "typeFlag"


        /**
         * IF NOT EXISTS leaves an existing table and its rows untouched. driverId has no unique
         * constraint, so keeping one row per friend depends on insert trying update first.
         */
        val TABLE_CREATE = ("CREATE TABLE IF NOT EXISTS " + TABLE_FRIENDS + " ( " + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_Friend_ID + " TEXT, " + COL_FRIEND_NAME + " TEXT, " + COL_FRIEND_TYPE + " TEXT" + ");")

        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_FRIENDS"

    }
}
