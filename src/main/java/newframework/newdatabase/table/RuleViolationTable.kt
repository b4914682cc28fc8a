/*
 * Stores rule-violation records in a SQLite table, encrypting every field value on write and
 * decrypting on read. insert works as an upsert: it first calls update, which matches rows on the
 * encrypted trip ID, and inserts a new row only when no row matched. Each operation opens the
 * database through the DbEngine singleton and closes it before returning. Reads run a raw query
 * and turn the cursor into beans through getEntityListFromCursor, which also closes the cursor.
 * getContentValues is the one bean-to-column mapping that both insert and update use.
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
import newframework.newdatamodel.Violationdatabean

/**
 * Binds Violationdatabean to this table through the DBTableBase contract; mContext, encrypt,
 * decrypt and showLog are used here but not declared in this class.
 */
class RuleViolationTable(context: Context) : DBTableBase<Violationdatabean>(context) {

    companion object {

        /**
         * Serves both as the SQL table name and as the tag passed to showLog.
         */
        val TABLE_RULE_VIOLATION = "RuleViolationTable"

        private val COL_ID = "ID"

        private val COL_TRIP_ID = "TRIP_ID"

        private val COL_RULE_TYPE = "RULE_TYPE"

        private val COL_RULE_VIOLATION_TIME = "RULE_VIOLATION_TIME"

        private val COL_RULE_VIOLATION_LOCATION = "RULE_VIOLATION_LOCATION"

        private val COL_RULE_VIOLATION_SPEED = "RULE_VIOLATION_SPEED"

        private val COL_SECONDARY_DRIVER_ID = "SECONDARY_DRIVER_ID"

        private val COL_RULE_UNIT = "RULE_UNIT"

        /**
         * ID is the only integer column and is assigned by SQLite; every value column is TEXT,
         * matching the encrypted strings that getContentValues writes.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_RULE_VIOLATION + " ( " +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_RULE_TYPE + " TEXT ," +
                COL_RULE_UNIT + " TEXT ," +
                COL_SECONDARY_DRIVER_ID + " TEXT ," +
                COL_RULE_VIOLATION_LOCATION + " TEXT ," +
                COL_RULE_VIOLATION_SPEED + " TEXT ," +
                COL_TRIP_ID + " TEXT ," +
                COL_RULE_VIOLATION_TIME + " TEXT )"

        /**
         * The "if exists" clause lets this run even when the table was never created.
         */
        val TABLE_DROP = "drop table if exists $TABLE_RULE_VIOLATION"

    }

    override fun insert(data: Violationdatabean): Long {
        var toReturn: Long = 0
        // A positive count means a row with the same encrypted trip ID was overwritten, so that
        // count is returned instead of a row ID. A -1 from a failed update is not above zero, so
        // control falls through to a plain insert.
        toReturn = update(data).toLong()
        if (toReturn > 0L) {
            showLog(TABLE_RULE_VIOLATION, "toReturn > 0,Rules Table Updated,No Insertion occured!!!")
            return toReturn
        }
        showLog(TABLE_RULE_VIOLATION, "Inserting new Rules into RulesTable")

        val contentValues: ContentValues = getContentValues(data)
        val myEngine = DbEngine.getInstance(mContext)
        try {
            val mDb: SQLiteDatabase? = myEngine!!.openDataBase()
            showLog(TABLE_RULE_VIOLATION, "begin Transaction")

            // SQLiteDatabase.insert returns the new row ID, or -1 if the row could not be written.
            toReturn = mDb!!.insert(TABLE_RULE_VIOLATION, null, contentValues)
            showLog(TABLE_RULE_VIOLATION, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_RULE_VIOLATION, e.toString())
            showLog(TABLE_RULE_VIOLATION, "Transaction Not Successful")
            // Callers can tell a failure (-1) apart from a row ID.
            toReturn = -1
        }
        // The SQLException is caught above, so the database is closed whether or not the insert
        // succeeded.
        DbEngine.getInstance(mContext)!!.closeDatabase()
        showLog(TABLE_RULE_VIOLATION, "toReturn Value insert :$toReturn")
        return toReturn
    }

    /**
     * Returns 0 when every element is stored and -1 if any element fails, not row IDs. Each
     * element is upserted on its own and reopens the database. An empty list returns 0 without
     * touching the database.
     */
    override fun insert(dataList: List<Violationdatabean>): Long {
        var toReturn: Long = 0
        if (dataList.size > 0) {
            for (data in dataList) {
                if (insert(data) == -1L) {
                    toReturn = -1
                }
            }
        }
        return toReturn
    }

    override fun update(data: Violationdatabean): Int {
        showLog(TABLE_RULE_VIOLATION, "Updating the Rules Table")

        var toReturn = 0
        val contentValues: ContentValues = getContentValues(data)
        val myEngine = DbEngine.getInstance(mContext)
        try {
            val mDb: SQLiteDatabase? = myEngine!!.openDataBase()
            showLog(TABLE_RULE_VIOLATION, "begin Transaction")
            // The trip ID is encrypted before comparison because the column holds encrypted
            // values. A match therefore depends on encrypt giving the same output for the same
            // input.
            toReturn = mDb!!.update(TABLE_RULE_VIOLATION, contentValues, "$COL_TRIP_ID=?", arrayOf<String>(encrypt(data.tripId).toString()))
            showLog(TABLE_RULE_VIOLATION, "ToReturn Update Value:$toReturn")
            showLog(TABLE_RULE_VIOLATION, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_RULE_VIOLATION, e.toString())
            showLog(TABLE_RULE_VIOLATION, "Transaction Not Successful")
            // -1 separates a failed update from 0, which means no row has this trip ID. insert
            // relies on that 0 to decide whether to insert.
            toReturn = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun delete(data: Violationdatabean): Int {
        return 0
    }

    override fun deleteAll(): Int {
        var toReturn = 0
        val myEngine: DbEngine? = DbEngine.getInstance(mContext)
        try {
            val mDb: SQLiteDatabase? = myEngine!!.openDataBase()
            showLog(TABLE_RULE_VIOLATION, "begin Transaction")
            // A null where clause removes every row, and SQLiteDatabase.delete returns how many
            // rows were deleted.
            toReturn = mDb!!.delete(TABLE_RULE_VIOLATION, null, null)
            showLog(TABLE_RULE_VIOLATION, "ToReturn Update Value:$toReturn")
            showLog(TABLE_RULE_VIOLATION, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_RULE_VIOLATION, e.toString())
            showLog(TABLE_RULE_VIOLATION, "Transaction Not Successful")
            toReturn = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun delete(condition: String): Int {
        return 0
    }

    override fun update(data: Violationdatabean, condition: String): Int {
        return 0
    }

    override fun selectAll(): List<Violationdatabean> {
        val data: List<Violationdatabean> = mutableListOf()
        val query = "SELECT * FROM $TABLE_RULE_VIOLATION"
        val myEngine = DbEngine.getInstance(mContext)
        val mDb = myEngine!!.openDataBase()
        // The cursor is handed to getEntityListFromCursor, which reads it and closes it before the
        // database is closed.
        val cur = mDb.rawQuery(query, null)
        var violationList = getEntityListFromCursor(cur)
        GSLogger.showLog("Rules SelectAll count :" + violationList.size)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return violationList
    }

    fun selectdriverList(secondaryDriverId: String): List<Violationdatabean> {
        val data: List<Violationdatabean> = mutableListOf()
        // Filters on the encrypted secondary driver ID that getContentValues stored, so the
        // argument is encrypted the same way below.
        val query = "SELECT * FROM $TABLE_RULE_VIOLATION WHERE $COL_SECONDARY_DRIVER_ID= ?"
        val myEngine = DbEngine.getInstance(mContext)
        val mDb = myEngine!!.openDataBase()
        val cur = mDb.rawQuery(query, arrayOf<String>(encrypt(secondaryDriverId)!!))
        var violationList = getEntityListFromCursor(cur)
        GSLogger.showLog("Rules SelectAll count :" + violationList.size)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return violationList
    }

    override fun select(query: String, args: Array<String>): List<Violationdatabean> {
        return null!!
    }

    override fun getEntityListFromCursor(cursor: Cursor): MutableList<Violationdatabean> {
        val violationList: MutableList<Violationdatabean> = ArrayList()
        try {
            // An empty cursor skips the loop and yields an empty list.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    var violationdatabean: Violationdatabean? = null
                    violationdatabean = Violationdatabean()
                    // Columns are looked up by name and decrypted one by one. Only rule type, trip
                    // ID, time, location and speed are copied into the bean.
                    var rulestr = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_TYPE)))!!
                    violationdatabean.ruleType = rulestr
                    rulestr = decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ID)))!!
                    violationdatabean.tripId = rulestr
                    rulestr = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_VIOLATION_TIME)))!!
                    violationdatabean.violatedTime = rulestr
                    rulestr = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_VIOLATION_LOCATION)))!!
                    violationdatabean.location = rulestr
                    rulestr = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_VIOLATION_SPEED)))!!
                    violationdatabean.speed = rulestr

                    violationList.add(violationdatabean)
                } while (cursor.moveToNext())
            }

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // Closing here means a caller must not reuse the cursor after passing it in.
        cursor.close()
        return violationList
    }

    override fun getContentValues(data: Violationdatabean): ContentValues {
        // store field values from the model in a ContentValue object in order to save it in the Database
        showLog(TABLE_RULE_VIOLATION, "Rule Bean :$data")
        val aNewValues: ContentValues
        aNewValues = ContentValues()
        // Each field is encrypted before storage. The secondary driver ID is written here so that
        // selectdriverList can filter on it.
        aNewValues.put(COL_RULE_TYPE, encrypt(data.ruleType))
        aNewValues.put(COL_TRIP_ID, encrypt(data.tripId))
        aNewValues.put(COL_RULE_VIOLATION_LOCATION, encrypt(data.location))
        aNewValues.put(COL_RULE_VIOLATION_SPEED, encrypt(data.speed))
        aNewValues.put(COL_RULE_VIOLATION_TIME, encrypt(data.violatedTime))
        aNewValues.put(COL_SECONDARY_DRIVER_ID, encrypt(data.secondarydriverId))

        return aNewValues
    }


}
