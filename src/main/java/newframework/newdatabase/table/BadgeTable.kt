/*
 * Stores badge records in one SQLite table, passing every written column value except the
 * autoincrement key through the inherited encrypt and every read value through decrypt. Each
 * method opens the database through the DbEngine singleton and calls closeDatabase afterwards, so
 * each call is a self-contained round trip. Reads go through select, which runs its arguments
 * through encrypt so they compare against the stored form, and then through
 * getEntityListFromCursor, which builds BadgeBean objects and closes the cursor. Writes either
 * build a full row with getContentValues (insert tries an update by badge id first) or pass a
 * small ContentValues to the three-argument update, whose where arguments callers must already
 * have encrypted. Badge status and shown flags are kept as the strings "1" and "0".
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean

class BadgeTable : DBTableBase<BadgeBean> {

    constructor(mContext: Context) : super(mContext)

    companion object {
        // TABLE_DROP and TABLE_CREATE are built from this value once, when the companion is
        // initialized, so reassigning it later does not change them.
        var TABLE_BADGE = "tbl_badge"
        private val COL_ID = "_id"
        private val COL_DRIVER_ID = "driver_id"
        private val COL_TRIP_ID = "trip_id"
        private val COL_BADGE_ID = "badge_id"
        private val COL_BADGE_NAME = "badge_name"
        private val COL_BADGE_DESC = "badge_desc"
        private val COL_BADGE_POINTS = "badge_points"
        private val COL_BADGE_STATUS = "badge_status"
        private val COL_BADGE_LEVEL_ID = "badge_level_id"
        private val COL_BADGE_UNLOCK_TIME = "badge_unlock_time"
        private val COL_BADGE_IMAGE = "badge_image"
        private val COL_BADGE_UNLOCK_MESSAGE = "badge_unlock_message"
        private val COL_BADGE_CHALLENGE_ID = "badge_challenge_id"
        private val COL_BADGE_IS_SHOWN = "badge_is_shown"

        val TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_BADGE

        // Every column except _id is TEXT because it holds encrypt output, so numeric-looking
        // fields such as points and level are stored and compared as strings.
        var TABLE_CREATE = "CREATE TABLE IF NOT EXISTS $TABLE_BADGE ( $COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COL_TRIP_ID TEXT, $COL_DRIVER_ID TEXT, $COL_BADGE_ID TEXT, $COL_BADGE_NAME TEXT, $COL_BADGE_DESC TEXT, $COL_BADGE_POINTS TEXT, $COL_BADGE_STATUS TEXT, $COL_BADGE_LEVEL_ID TEXT, $COL_BADGE_UNLOCK_TIME TEXT,$COL_BADGE_IMAGE TEXT,$COL_BADGE_UNLOCK_MESSAGE TEXT,$COL_BADGE_IS_SHOWN TEXT,$COL_BADGE_CHALLENGE_ID TEXT);"

        private val TAG = "BadgeTable"
    }

    override fun delete(data: BadgeBean): Int {
        return 0
    }

    override fun delete(condition: String): Int {
        var deleteStatus: Int = -1
        var db: SQLiteDatabase? = null
        try {
            db = DbEngine.getInstance(mContext!!)?.openDataBase()
            // The argument is treated as a badge id and encrypted so it can be compared with the
            // stored badge_id values.
            val selectArgs = arrayOf(encrypt(condition)!!)
            // Returns the number of rows removed; deleteStatus stays -1 only when a
            // SQLiteException is caught.
            deleteStatus = db!!.delete(TABLE_BADGE, COL_BADGE_ID + " = ?", selectArgs)

        } catch (pExceptions: SQLiteException) {
            GSLogger.showLog(pExceptions)
        }
        GSLogger.showLog("Badge Delete ID " + condition + " ; Status = " + deleteStatus)
        // Runs after a caught SQLiteException as well, so the database is closed whether or not
        // the delete succeeded.
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return deleteStatus
    }


    override fun getEntityListFromCursor(cursor: Cursor): List<BadgeBean> {
        // Locks on this table instance, so two threads sharing one BadgeTable cannot convert
        // cursors at the same time.
        synchronized(this) {
            var objList: MutableList<BadgeBean>? = null
            try {
                if (cursor.count > 0) {
                    objList = ArrayList<BadgeBean>()
                    cursor.moveToFirst()
                    var entity: BadgeBean
                    do {
                        entity = BadgeBean()
                        // Trip id is optional: a null decrypt result leaves the bean's default in
                        // place instead of failing.
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ID)))?.let { entity.tripID = it }
                        // A null column here throws NullPointerException, which the catch below
                        // logs, so the loop stops and only the rows already added are returned.
                        entity.badgeId = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_ID)))!!
                        entity.name = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_NAME)))!!
                        entity.description = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_DESC)))!!
                        entity.points = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_POINTS)))!!
                        entity.unlockStatus = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_STATUS)))!!
                        entity.levelId = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_LEVEL_ID)))!!
                        // Unlock time is optional in the same way as trip id.
                        decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_UNLOCK_TIME)))?.let { entity.setUnlockTime(it) }
                        entity.image = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_IMAGE)))!!
                        entity.unlockMessage = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_UNLOCK_MESSAGE)))!!
                        entity.challengeId = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_CHALLENGE_ID)))!!
                        entity.setIsShown(decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_IS_SHOWN)))!!)
                        objList.add(entity)
                    } while (cursor.moveToNext())
                }
            } catch (pExceptions: SQLiteException) {
                GSLogger.showLog(pExceptions)
            } catch (pExceptions: NullPointerException) {
                GSLogger.showLog(pExceptions)
            }

            // The cursor is closed here, so callers must not read it after this method returns.
            cursor.close()
            return objList!!
        }
    }

    override fun insert(data: BadgeBean): Long {
        // Works as an upsert: an existing row with the same badge id is overwritten first, and a
        // new row is inserted only when no row changed.
        val updatedRows = update(data)
        if (updatedRows > 0)
            // In the update case the result is the count of changed rows, not a row id.
            return updatedRows.toLong()

        var insertedID: Long = -1
        val cv = getContentValues(data)
        try {
            val db = DbEngine.getInstance(mContext!!)?.openDataBase()
            // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
            insertedID = db!!.insert(TABLE_BADGE, null, cv)
        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        GSLogger.showLog("Badge insert ID:" + insertedID)
        return insertedID
    }

    override fun insert(dataList: List<BadgeBean>): Long {
        // An empty list leaves this at -1; otherwise it holds the result for the last badge only.
        var success: Long = -1
        try {
            for (data in dataList) {
                success = insert(data)
            }

        } catch (sqlex: SQLException) {
            GSLogger.savePseudoLog(TAG, LogConstants.BADGE_TAG, " insert failed : " + sqlex.message,false)
        }

        return success
    }

    override fun select(query: String, args: Array<String>): List<BadgeBean> {
        var objList: List<BadgeBean> = ArrayList()

        try {
            val db = DbEngine.getInstance(mContext!!)!!.openDataBase()
            // The caller's array is overwritten in place with encrypted values, so the same array
            // cannot be reused with plain values afterwards.
            for (i in 0 until args.size) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = db!!.rawQuery(query, args)
            // Empty cursors are closed here; non-empty ones are closed inside
            // getEntityListFromCursor.
            if (cursor != null && cursor.count > 0) {
                objList = getEntityListFromCursor(cursor)
            } else {
                cursor?.close()
            }
        } catch (sqlex: SQLiteException) {
            GSLogger.showLog(sqlex)
        }

        DbEngine.getInstance(mContext!!)!!.closeDatabase()
        return objList
    }

    override fun selectAll(): List<BadgeBean> {
        val objLis: List<BadgeBean> = ArrayList()
        // Returns only badges whose level id is "1" or "2", not every row; select encrypts both
        // arguments.
        val selectArgs = arrayOf("1", "2")
        return select("select * from " + TABLE_BADGE + " where " + COL_BADGE_LEVEL_ID + "= ? or " + COL_BADGE_LEVEL_ID + " = ? ", selectArgs)
    }

    override fun deleteAll(): Int {
        var successStatus = 0
        try {
            val db = if (mContext != null) DbEngine.getInstance(mContext!!)?.openDataBase() else null
            if (db != null) {
                // A null where clause deletes every row, and the call returns how many were
                // removed.
                successStatus = db.delete(TABLE_BADGE, null, null)
            }
        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
        }
        if (mContext != null) DbEngine.getInstance(mContext!!)?.closeDatabase()
        return successStatus
    }

    protected override fun getContentValues(data: BadgeBean): ContentValues {
        val cv = ContentValues()
        // tripID is passed without a null check, unlike the other fields.
        cv.put(COL_TRIP_ID, encrypt(data.tripID))
        cv.put(COL_BADGE_ID, encrypt(data.badgeId!!))
        cv.put(COL_BADGE_NAME, encrypt(data.name!!))
        cv.put(COL_BADGE_DESC, encrypt(data.description!!))
        cv.put(COL_BADGE_POINTS, encrypt(data.points!!))
        // A missing unlock status is stored as "0", so getLockedBadges' "!=" filter still matches
        // the row.
        if (data.unlockStatus == null)
            cv.put(COL_BADGE_STATUS, encrypt("0"))
        else
            cv.put(COL_BADGE_STATUS, encrypt(data.unlockStatus!!))
        cv.put(COL_BADGE_LEVEL_ID, encrypt(data.levelId!!))
        cv.put(COL_BADGE_UNLOCK_TIME, encrypt(data.getUnlockTime()))
        cv.put(COL_BADGE_IMAGE, encrypt(data.image!!))
        cv.put(COL_BADGE_UNLOCK_MESSAGE, encrypt(data.unlockMessage!!))
        // Every full write stores the shown flag as "0", so an upsert through insert resets the
        // flag of an existing badge.
        cv.put(COL_BADGE_IS_SHOWN, encrypt("0"))
        cv.put(COL_BADGE_CHALLENGE_ID, encrypt(data.challengeId!!))
        return cv
    }


    override fun update(data: BadgeBean): Int {
        var success: Int = -1
        val cv = getContentValues(data)
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // Matches on the encrypted badge id placed directly in the where text; no selection
            // arguments are used.
            success = db!!.update(TABLE_BADGE, cv, COL_BADGE_ID + "='" + encrypt(data.badgeId!!) + "'", null)

            GSLogger.showLog("Badge Update value :" + success)

        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
        }

        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return success
    }

    override fun update(data: BadgeBean, condition: String): Int {
        return 0
    }

    /**
     * Applies caller-built values to rows selected by where; whereArgs are passed unchanged, so
     * callers must encrypt them to match stored columns. Returns rows changed, or -1 on
     * SQLException.
     */
    fun update(cv: ContentValues, where: String, whereArgs: Array<String>): Int {
        var status = -1
        var db: SQLiteDatabase? = null
        try {
            db = DbEngine.getInstance(mContext!!)?.openDataBase()
            status = db!!.update(TABLE_BADGE, cv, where, whereArgs)
            showLog(TAG, "ToReturn Update Value:" + status)
        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
            showLog(TAG, sqlex.toString())
            status = -1
        }
        DbEngine.getInstance(mContext!!)!!.closeDatabase()
        return status
    }

    fun selectBadgeByLevel(levelName: String): List<BadgeBean>? {
        val objLis = ArrayList<BadgeBean>()
        return select("select * from " + TABLE_BADGE + " where " + COL_BADGE_LEVEL_ID + "= ?", arrayOf(levelName))
    }

    fun getBadgeById(badgeId: String): BadgeBean? {
        // Returns the first match only; a missing badge, or a failed query that leaves select's
        // list empty, gives null.
        var badgeBeanList: List<BadgeBean>? = select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_ID + "= ?", arrayOf(badgeId))
        if (badgeBeanList != null && badgeBeanList.isNotEmpty()) {
            return badgeBeanList[0]
        }
        return null
    }

    fun getBadgeById(badgeId: Array<String>): List<BadgeBean>? {
        // The caller's array is encrypted in place by select.
        return select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_ID + "= ?", badgeId)
    }

    /*
     * Method selectBadgeShownStatus : tells whether the status of the badge is set (not "0")
     * @param badgeId   badge id of badge
     */
    fun selectBadgeShownStatus(badgeId: String): Boolean {
        var db: SQLiteDatabase? = null
        val mDb = DbEngine.getInstance(mContext!!)
        if (mDb != null) {
            db = mDb.openDataBase()
        }
        val queryBuilder = "Select " + COL_BADGE_STATUS + " from " + TABLE_BADGE + " WHERE " + COL_BADGE_ID + "= ?"
        var cursor: Cursor? = null
        // The query runs before the try block, so an exception here skips the finally and the
        // database stays open.
        cursor = db!!.rawQuery(queryBuilder, arrayOf(encrypt(badgeId)))
        val dataList = ArrayList<String>()
        try {
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                // Reads the status column, not the shown column.
                val rw_status = decrypt(cursor.getString(cursor.getColumnIndex(COL_BADGE_STATUS)))
                if (rw_status != null) {
                    // Any value other than "0" (ignoring case) counts as set; for example "1"
                    // gives true.
                    return !rw_status.equals("0", ignoreCase = true)
                }
                return false
            }
        } catch (pExceptions: SQLiteException) {
            GSLogger.showLog(pExceptions)

        } finally {
            // The finally also runs for the returns inside the try, so the cursor and database are
            // closed on every path through the block.
            cursor?.close()
            DbEngine.getInstance(mContext!!)?.closeDatabase()
        }

        return false
    }


    /**
     * method to get number of records in a TABLE
     */
    fun getRowCount(): Int {
        // Counts rows by loading them all into a cursor; getBadgeCount gets the same number with
        // COUNT(*).
        val selQuery = "SELECT * FROM " + TABLE_BADGE
        val db = DbEngine.getInstance(mContext!!)?.openDataBase()
        val cursor = db!!.rawQuery(selQuery, null)
        val count = cursor.count
        cursor.close()
        DbEngine.getInstance(mContext!!)?.closeDatabase()
        return count
    }


    /**
     * Updates the shown flag, trip and unlock time of each badge and marks a badge
     * as unlocked when it has an unlock time.
     *
     * @param badgeList badges to update
     * @return number of badges whose row was updated
     */
    fun updateUnlockedBadges(badgeList: ArrayList<BadgeBean>): Int {
        // Counts only badges whose update changed at least one row; an unknown id returns 0 and a
        // SQLException returns -1, and neither is counted.
        var count = 0
        for (badge in badgeList) {
            val cv = ContentValues()
            cv.put(COL_BADGE_ID, encrypt(badge.badgeId!!))
            cv.put(COL_BADGE_IS_SHOWN, encrypt(badge.getIsShown()!!))
            cv.put(COL_TRIP_ID, encrypt(badge.tripID!!))
            cv.put(COL_BADGE_UNLOCK_TIME, encrypt(badge.getUnlockTime()))
            // With no unlock time, or an empty one, the status column is left as it was.
            if (badge.getUnlockTime() != null && badge.getUnlockTime() != "") {
                cv.put(BadgeTable.COL_BADGE_STATUS, encrypt("1"))
            }
            val whereClause = COL_BADGE_ID + "=?"
            val whereArgs = arrayOf(encrypt(badge.badgeId.toString())!!)
            // Each badge gets its own database open and close through the three-argument update.
            val updateStatus = update(cv, whereClause, whereArgs)
            if (updateStatus > 0) {
                count++
            }
        }
        return count
    }


    fun updateSeenBadges(badge: BadgeBean): Int {
        val cv = ContentValues()
        // The badge id is written back unchanged, alongside the two flags.
        cv.put(COL_BADGE_ID, encrypt(badge.badgeId!!))
        // Sets both the status and the shown flag to "1", so the badge drops out of
        // getUnShownBadge.
        cv.put(COL_BADGE_STATUS, encrypt("1"))
        cv.put(COL_BADGE_IS_SHOWN, encrypt("1"))

        // Which row to update, based on the badge id
        val whereClause = COL_BADGE_ID + "=?"
        val whereArgs = arrayOf(encrypt(badge.badgeId.toString())!!)

        return update(cv, whereClause, whereArgs)
    }

    fun updateBadgeDescription(badge: BadgeBean): Int {
        val cv = ContentValues()
        cv.put(COL_BADGE_ID, encrypt(badge.badgeId!!))
        // Only the unlock message changes; the other columns keep their stored values.
        cv.put(COL_BADGE_UNLOCK_MESSAGE, encrypt(badge.unlockMessage!!))
        val whereClause = COL_BADGE_ID + "=?"
        val whereArgs = arrayOf(encrypt(badge.badgeId.toString())!!)
        return update(cv, whereClause, whereArgs)
    }

    fun isUnShownBadge(badgeId: String): Boolean {
        // select encrypts the badge id argument before the query runs.
        val bdgBeans = select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_ID + "=? ", arrayOf(badgeId))
        // Only the first matching row is checked, and a missing badge gives false.
        return bdgBeans != null && bdgBeans.isNotEmpty() && bdgBeans[0].getIsShown() == "0"
    }

    /*
   * Method getUnlockedBadges to fetch all unlocked badges
   * @return   returns  list of badgeBeans
   */
    fun getUnlockedBadges(): List<BadgeBean>? {
        // The "1" is encrypted by select, so it matches statuses written as encrypt("1").
        return select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_STATUS + "=? ", arrayOf("1"))
    }

    fun getLockedBadges(): List<BadgeBean>? {
        // SQL "!=" is never true for a NULL status, so rows without a status value are not
        // returned.
        return select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_STATUS + " !=? ", arrayOf("1"))
    }

    fun getBadgeCount(): Long {
        val statement = "SELECT COUNT(*) FROM " + TABLE_BADGE
        // compileStatement with simpleQueryForLong reads the single COUNT(*) value without
        // building a cursor.
        val db = DbEngine.getInstance(mContext)!!.openDataBase()
        val statm = db!!.compileStatement(statement)
        val count = statm.simpleQueryForLong()
        statm.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return count
    }

    fun getUnShownBadge(): List<BadgeBean>? {
        // Selects badges that are unlocked (status "1") but not yet shown (flag "0").
        return select("SELECT * FROM " + TABLE_BADGE + " WHERE " + COL_BADGE_STATUS + "=? AND " + COL_BADGE_IS_SHOWN + "=?", arrayOf("1", "0"))
    }


    /**
     * update an unseen badge as seen
     *
     * @param badgeId the badge whose seen status needs to be updated
     * @return number of affected rows
     */
    fun setBadgeAsShown(badgeId: String): Int {
        val cv = ContentValues()
        cv.put(COL_BADGE_IS_SHOWN, encrypt("1"))
        val whereClause = COL_BADGE_ID + "=?"
        // The id is encrypted here because the three-argument update uses its arguments as given.
        val whereArgs = arrayOf(encrypt(badgeId)!!)
        return update(cv, whereClause, whereArgs)
    }

    /**
     * mark all the pending unshown unlocked badges as shown except the given badge
     *
     * @param badgeId the badge id not to be updated
     * @return the rows effected
     */
    fun unLockAllUnshownBadgesExcept(badgeId: String): Int {
        val cv = ContentValues()
        cv.put(COL_BADGE_IS_SHOWN, encrypt("1"))

        // Only the shown flag changes: every other badge that is unlocked and not yet shown gets
        // flag "1", and the status column is left as it was.
        val whereClause = COL_BADGE_ID + "!=? AND " + COL_BADGE_STATUS + "=? AND " + COL_BADGE_IS_SHOWN + "=?"
        // All three arguments are encrypted to match the stored column values.
        val whereArgs = arrayOf(encrypt(badgeId)!!, encrypt("1")!!, encrypt("0")!!)
        return update(cv, whereClause, whereArgs)
    }


    fun convertToDate(date: String): Date? {
        // The pattern expects a four-digit year, month, day, a literal T, then hours, minutes and
        // seconds, read in the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        var convertedValue: Date? = null
        try {
            // Text that does not fit the pattern throws ParseException, which is logged, and the
            // method returns null.
            convertedValue = simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            GSLogger.showLog(e.message)
        }
        return convertedValue
    }

}
