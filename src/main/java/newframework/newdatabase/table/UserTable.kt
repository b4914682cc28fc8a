/*
 * Stores a user's profile, emergency contacts, policy and vehicle details as text columns of one
 * SQLite table, passing each value through encrypt on the way in and decrypt on the way out. Each
 * database method gets the shared DbEngine, opens the database, runs its statement and calls
 * closeDatabase before returning, so no connection is held between calls. Rows are matched on
 * MEMBERSHIP_ID by comparing against encrypt of the plain id, so lookups depend on encrypt giving
 * the same output for the same input. Full-row writes are built by getContentValues and rows are
 * rebuilt by getEntityListFromCursor, which also closes the cursor it receives.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.PolicyBean
import newframework.newdatamodel.UserBean
import newframework.newdatamodel.VehicleBean

class UserTable(context: Context) : DBTableBase<UserBean>(context) {


    /**
     * Acts as an upsert: a positive count from update means a row with this membership id already
     * exists and is returned as is. Otherwise, including update's -1 on SQLException, a new row is
     * inserted and its row id from SQLiteDatabase.insert is returned, which is -1 when the insert
     * fails.
     */
    override fun insert(data: UserBean): Long {
        //first, call update
        //insert only when no row was updated
        var toReturn = update(data).toLong()

        if (toReturn > 0) {
            showLog(TABLE_USER, "toReturn > 0,User Table Updated,No Insertion occured!!!")
            return toReturn
        }
        val values = getContentValues(data)
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            // Only SQLiteException is caught here; closeDatabase below still runs in that case
            // because the exception is swallowed.
            toReturn = db!!.insert(TABLE_USER, null, values)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun insert(data: List<UserBean>): Long {
        return 0
    }

    override fun update(data: UserBean, condition: String): Int {
        return 0
    }

    override fun selectAll(): List<UserBean> {
        // Reads every row, decrypting all columns; the cursor is closed inside
        // getEntityListFromCursor, and an empty table yields an empty list.
        val selectQuery = "SELECT * FROM " + TABLE_USER
        val dbEngine = DbEngine.getInstance(mContext)!!
        val db = dbEngine.openDataBase()
        val cursor = db!!.rawQuery(selectQuery, null)
        val toReturn = getEntityListFromCursor(cursor!!)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Reads only MEMBERSHIP_ID from all rows, so after the loop the bean carries the id of the
     * last row; it stays null when the table is empty.
     */
    fun selectDriverId(): UserBean? {
        val selectQuery = "SELECT * FROM $TABLE_USER"
        val dbEngine = DbEngine.getInstance(mContext)!!
        val db = dbEngine.openDataBase()
        val cursor = db!!.rawQuery(selectQuery, null)
        var userBean: UserBean? = null
        try {
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                userBean = UserBean()
                do {
                    // A null from decrypt makes the !! throw NullPointerException, which the
                    // SQLiteException handler does not catch.
                    userBean.membershipId = decrypt(cursor.getString(cursor.getColumnIndex(COL_MEMBERSHIPID)))!!

                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        cursor?.close()
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return userBean
    }

    /**
     * The condition is the plain membership id, not a SQL clause; it is encrypted and bound to the
     * placeholder, and the result is the deleted row count or -1 when SQLiteException is thrown.
     */
    override fun delete(condition: String): Int {
        // Delete the row with the given membership id
        var toReturn = -1
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            val args = arrayOf(encrypt(condition)!!)
            toReturn = db!!.delete(TABLE_USER, COL_MEMBERSHIPID + " = ?", args)
            GSLogger.showLog(TABLE_USER, "Deleted device count: $toReturn")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return toReturn
    }


    override fun delete(data: UserBean): Int {
        return 0
    }

    /**
     * Passes the plain id because select encrypts each argument before binding; returns the first
     * matching row or null when none match.
     */
    fun selectUserFromDB(memId: String): UserBean? {
        val query = "select * from $TABLE_USER where $COL_MEMBERSHIPID=?"
        val userBeanList = select(query, arrayOf(memId))
        var userBean: UserBean? = null
        if (!FrameworkUtils.isListEmpty(userBeanList)) {
            userBean = userBeanList[0]
        }
        return userBean
    }

    /**
     * Rewrites every column that getContentValues fills on the row whose MEMBERSHIP_ID equals the
     * encrypted id, which is written directly into the quoted where clause. It returns the
     * affected row count, 0 when no row matches, and -1 on SQLException, which insert treats as no
     * match.
     */
    override fun update(data: UserBean): Int {
        showLog(TABLE_USER, "Updating the user Table")
        val values = getContentValues(data)
        var toReturn = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            toReturn = db!!.update(TABLE_USER, values, COL_MEMBERSHIPID + "=" + "'" + encrypt(data.membershipId) + "'", null) // Affected Rows
            showLog(TABLE_USER, "ToReturn Update Value:$toReturn")
            showLog(TABLE_USER, "Transaction Successful")
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(TABLE_USER, sqle.toString())
            showLog(TABLE_USER, "Transaction Not Successful")
            toReturn = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    // #1 : Emergency Contact One
    // #2 : Emergency Contact Two
    // #3 : Emergency Contact Three
    // #11: Emergency Contact One
    // #12: Emergency Contact Two
    // #13: Emergency Contact Three
    fun updateEmergencyContacts(data: UserBean, contactFlag: Int) {
        val values = ContentValues()
        // Flags 1 and 11 write contact one, 2 and 12 contact two, 3 and 13 contact three; for
        // example, flag 12 puts only COL_EMERGENCY_CONTACT_TWO, and any other flag leaves values
        // empty.
        if (contactFlag == 1 || contactFlag == 11) {
            values.put(COL_EMERGENCY_CONTACT_ONE, encrypt(data.emergencyContactOne))
        }
        if (contactFlag == 2 || contactFlag == 12) {
            values.put(COL_EMERGENCY_CONTACT_TWO, encrypt(data.emergencyContactTwo))
        }
        if (contactFlag == 3 || contactFlag == 13) {
            values.put(COL_EMERGENCY_CONTACT_THREE, encrypt(data.emergencyContactThree))
        }

        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            // The affected row count is not returned, so callers cannot tell whether a row
            // matched.
            db!!.update(TABLE_USER, values, COL_MEMBERSHIPID + "=" + "'" + encrypt(data.membershipId) + "'", null) // Affected Rows
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(TABLE_USER, sqle.toString())
            showLog(TABLE_USER, "Transaction Not Successful")

        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove all rows; -1 signals that
     * SQLException was thrown.
     */
    override fun deleteAll(): Int {
        var toReturn = 0
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            showLog(TABLE_USER, "begin Transaction - user delete")
            toReturn = db!!.delete(TABLE_USER, null, null) // Affected Rows

            showLog(TABLE_USER, "ToReturn Update Value:$toReturn")

            showLog(TABLE_USER, "Transaction Successful")
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(TABLE_USER, sqle.toString())
            showLog(TABLE_USER, "Transaction Not Successful")
            toReturn = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    fun selectEmergencyContacts(memId: String): List<UserBean> {
        val emergencyContactList = ArrayList<UserBean>()

        // Only the three contact columns are requested, so each bean in the result has just those
        // fields set from the row.
        val columns = arrayOf(COL_EMERGENCY_CONTACT_ONE, COL_EMERGENCY_CONTACT_TWO, COL_EMERGENCY_CONTACT_THREE)
        val arguments = arrayOf(memId)

        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            // The arguments array is a local copy holding memId, so encrypting it in place leaves
            // the caller's string untouched.
            for (i in arguments.indices) {
                arguments[i] = encrypt(arguments[i])!!
            }

            val cursor = db!!.query(TABLE_USER,
                    columns, COL_MEMBERSHIPID + "=?",
                    arguments, null, null, null, null)

            cursor.moveToFirst()
            val emergencyContacts = UserBean()
            // When no row matches, the loop is skipped and the empty list is returned.
            if (cursor.count > 0) {
                do {
                    emergencyContacts.emergencyContactOne = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_ONE)))!!
                    emergencyContacts.emergencyContactTwo = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_TWO)))!!
                    emergencyContacts.emergencyContactThree = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_THREE)))!!
                    emergencyContactList.add(emergencyContacts)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: SQLException) {
            GSLogger.showLog(e.message)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return emergencyContactList
    }

    /**
     * Copies every row into a new UserBean with nested PolicyBean and VehicleBean, closes the
     * cursor whatever happens, and returns an empty list rather than null when the cursor has no
     * rows or SQLiteException is thrown.
     */
    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<UserBean> {
        var list: ArrayList<UserBean>? = null
        try {
            if (cursor.count > 0) {
                list = ArrayList()

                cursor.moveToFirst()
                do {
                    val userBean = UserBean()
                    userBean.membershipId = decrypt(cursor.getString(cursor.getColumnIndex(COL_MEMBERSHIPID)))!!
                    userBean.userName = decrypt(cursor.getString(cursor.getColumnIndex(COL_USERNAME)))!!
                    userBean.emergencyContactOne = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_ONE)))!!
                    userBean.emergencyContactTwo = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_TWO)))!!
                    userBean.emergencyContactThree = decrypt(cursor.getString(cursor.getColumnIndex(COL_EMERGENCY_CONTACT_THREE)))!!
                    // Each !! turns a null from decrypt into a NullPointerException that escapes
                    // this method, because only SQLiteException is caught.
                    userBean.score = decrypt(cursor.getString(cursor.getColumnIndex(COL_SCORE)))!!
                    userBean.expiryDate = decrypt(cursor.getString(cursor.getColumnIndex(COL_EXPIRY_DATE)))!!
                    userBean.setLastUpdatedTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_LAST_UPDATED_TIME))))
                    userBean.setLastUpdatedTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_LAST_UPDATED_TIME))))
                    // Kotlin's toBoolean gives true only for "true" with case ignored, so a null
                    // or any other decrypted text reads as false.
                    userBean.setBackUpStatus(decrypt(cursor.getString(cursor.getColumnIndex(COL_BACKUP))).toBoolean())
                    //Policy Details
                    val policyDetails = PolicyBean()
                    // Policy and vehicle columns are always read back into new objects, so rows
                    // saved without those details come back with the decrypted placeholder values
                    // that getContentValues wrote.
                    policyDetails.policyNo = decrypt(cursor.getString(cursor.getColumnIndex(COL_POLICY_NUMBER)))!!
                    policyDetails.termEnd = decrypt(cursor.getString(cursor.getColumnIndex(COL_TERM_END)))!!
                    policyDetails.termStart = decrypt(cursor.getString(cursor.getColumnIndex(COL_TERM_START)))!!
                    userBean.policyDetails = policyDetails
                    //Vehicle Details
                    val vehicleDetails = VehicleBean()
                    vehicleDetails.vehicleMake = decrypt(cursor.getString(cursor.getColumnIndex(COL_MAKE)))!!
                    vehicleDetails.vehicleModel = decrypt(cursor.getString(cursor.getColumnIndex(COL_MODEL)))!!
                    vehicleDetails.purchaseDate = decrypt(cursor.getString(cursor.getColumnIndex(COL_PURCHASE_DATE)))!!
                    vehicleDetails.vin = decrypt(cursor.getString(cursor.getColumnIndex(COL_VIN)))!!
                    userBean.vehicleDetails = vehicleDetails

                    list.add(userBean)
                } while (cursor.moveToNext())
            }
        } catch (sqle: SQLiteException) {
            GSLogger.showLog(sqle)
        }

        cursor.close()
        return list ?: ArrayList()
    }

    /**
     * Every element of args is replaced by its encrypted form before binding, so callers pass
     * plain values and their array is changed in place. The query text is run as given, and an
     * empty list is returned when SQLiteException is thrown.
     */
    override fun select(query: String, args: Array<String>): List<UserBean> {
        var userList: List<UserBean>? = null
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = db!!.rawQuery(query, args)
            userList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return userList ?: ArrayList()

    }

    /**
     * Builds the full column set written by update and insert; COL_LAST_UPDATED_TIME is left out,
     * so re-saving a user through update keeps the time set by updateLastUpdatedTime.
     */
    protected override fun getContentValues(data: UserBean): ContentValues {
        val values = ContentValues()
        values.put(COL_MEMBERSHIPID, encrypt(data.membershipId))
        values.put(COL_USERNAME, encrypt(data.userName))
        //emergency contacts
        values.put(COL_EMERGENCY_CONTACT_ONE, encrypt(data.emergencyContactOne))
        values.put(COL_EMERGENCY_CONTACT_TWO, encrypt(data.emergencyContactTwo))
        values.put(COL_EMERGENCY_CONTACT_THREE, encrypt(data.emergencyContactThree))
        values.put(COL_SCORE, encrypt(data.score))
        values.put(COL_EXPIRY_DATE, encrypt(data.expiryDate))
        // The backup flag is encrypted from a Boolean and is read back with toBoolean in
        // getEntityListFromCursor.
        values.put(COL_BACKUP, encrypt(data.hasDataBackUp()))
        //policydetails
        val policyDetails = data.policyDetails
        // Without policy details, each policy column gets encrypt(" ") rather than null, so all
        // three columns always hold a value.
        if (policyDetails != null) {
            values.put(COL_POLICY_NUMBER, encrypt(policyDetails.policyNo))
            values.put(COL_TERM_END, encrypt(policyDetails.termEnd))
            values.put(COL_TERM_START, encrypt(policyDetails.termStart))
        } else {
            values.put(COL_POLICY_NUMBER, encrypt(" "))
            values.put(COL_TERM_END, encrypt(" "))
            values.put(COL_TERM_START, encrypt(" "))
        }
        //vehicledetails
        val vehicleDetails = data.vehicleDetails
        // Without vehicle details, the four vehicle columns get encrypt(" ") in the same way.
        if (vehicleDetails != null) {
            values.put(COL_MAKE, encrypt(vehicleDetails.vehicleMake))
            values.put(COL_MODEL, encrypt(vehicleDetails.vehicleModel))
            values.put(COL_PURCHASE_DATE, encrypt(vehicleDetails.purchaseDate))
            values.put(COL_VIN, encrypt(vehicleDetails.vin))
        } else {
            values.put(COL_MAKE, encrypt(" "))
            values.put(COL_MODEL, encrypt(" "))
            values.put(COL_PURCHASE_DATE, encrypt(" "))
            values.put(COL_VIN, encrypt(" "))
        }
        return values
    }

    /**
     * Changes only COL_LAST_UPDATED_TIME on the row matching the encrypted driver id. It returns
     * the affected row count as Long, 0 when no row matches and -1 on SQLException.
     */
    fun updateLastUpdatedTime(driverId: String, lastUpdatedTime: Long): Long {
        showLog(TABLE_USER, "Update Last Updated Time")
        var toReturn: Long = -1
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            val newValues = ContentValues()
            // The time is passed to encrypt as a Long, and the stored result is read back through
            // setLastUpdatedTime after decrypt.
            newValues.put(COL_LAST_UPDATED_TIME, encrypt(lastUpdatedTime))
            val selection = "$COL_MEMBERSHIPID=?"
            val selectionArgs = arrayOf(encrypt(driverId)!!)
            toReturn = db!!.update(TABLE_USER, newValues, selection, selectionArgs).toLong()
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(TABLE_USER, sqle.toString())
            showLog(TABLE_USER, "Transaction Not Successful")
            toReturn = -1

        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Changes only COL_BACKUP on the row matching the encrypted driver id and returns the affected
     * row count, or -1 on SQLException.
     */
    fun updateBackupStatus(driverId: String, backUpStatus: Boolean): Long {
        showLog(TABLE_USER, "Update Last backup status")
        var toReturn: Long = -1
        try {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val db = dbEngine.openDataBase()
            val newValues = ContentValues()
            newValues.put(COL_BACKUP, encrypt(backUpStatus))
            val selection = "$COL_MEMBERSHIPID=?"
            val selectionArgs = arrayOf(encrypt(driverId)!!)
            toReturn = db!!.update(TABLE_USER, newValues, selection, selectionArgs).toLong()
        } catch (sqle: SQLException) {
            GSLogger.showLog(sqle)
            showLog(TABLE_USER, sqle.toString())
            showLog(TABLE_USER, "Transaction Not Successful")
            toReturn = -1

        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }


    /**
     * Every column is declared TEXT because stored values are the output of encrypt, including
     * numbers and booleans. MEMBERSHIP_ID is NOT NULL but has no unique constraint, so one row per
     * id holds only because insert tries update first.
     */
    companion object {
        //table
        val TABLE_USER = "UserTable"

        private val TAG = TABLE_USER


        // Table Columns
        val COL_MEMBERSHIPID = "MEMBERSHIP_ID"
        val COL_USERNAME = "USERNAME"

        val COL_EMERGENCY_CONTACT_ONE = "EMERGENCYCONTACTONE"
        val COL_EMERGENCY_CONTACT_TWO = "EMERGENCYCONTACTTWO"
        val COL_EMERGENCY_CONTACT_THREE = "EMERGENCYCONTACTTHREE"

        val COL_SCORE = "SCORE"
        val COL_EXPIRY_DATE = "EXPIRYDATE"
        val COL_LAST_UPDATED_TIME = "LASTUPDATEDTIME"

        val COL_POLICY_NUMBER = "POLICYNUMBER"
        val COL_TERM_END = "TERMEND"
        val COL_TERM_START = "TERMSTART"

        val COL_MAKE = "MAKE"
        val COL_MODEL = "MODEL"
        val COL_PURCHASE_DATE = "PURCHASEDATE"
        val COL_VIN = "VIN"


        // Backup column
        val COL_BACKUP = "BACKUP"

        // Table sql :
        val TABLE_CREATE = "CREATE TABLE " + TABLE_USER + " ( " +
                COL_MEMBERSHIPID + " TEXT NOT NULL , " +
                COL_USERNAME + " TEXT , " +
                COL_EMERGENCY_CONTACT_ONE + " TEXT default 'false', " +
                COL_EMERGENCY_CONTACT_TWO + " TEXT default 'false' , " +
                COL_EMERGENCY_CONTACT_THREE + " TEXT default 'false' , " +
                COL_EXPIRY_DATE + " TEXT , " +
                COL_LAST_UPDATED_TIME + " TEXT , " +
                COL_POLICY_NUMBER + " TEXT , " +
                COL_TERM_END + " TEXT , " +
                COL_TERM_START + " TEXT , " +
                COL_MAKE + " TEXT , " +
                COL_MODEL + " TEXT , " +
                COL_PURCHASE_DATE + " TEXT , " +
                COL_VIN + " TEXT , " +
                COL_SCORE + " TEXT , " +
                COL_BACKUP + " TEXT)"

        /**
         * IF EXISTS lets the drop run without error on a database where the table was never
         * created.
         */
        val TABLE_DROP = "drop table if exists $TABLE_USER"
        /**
         * Adds COL_BACKUP to a table that lacks it; on a table built from TABLE_CREATE, which
         * already has that column, SQLite rejects the duplicate column name.
         */
        val TABLE_ALTER = "ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COL_BACKUP + " TEXT"

    }
}
