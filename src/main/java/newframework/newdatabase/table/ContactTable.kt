/*
 * Stores contact entries in a local SQLite table, passing each title, phone number, timing list
 * and language code through encrypt() on write and decrypt() on read. Each operation opens the
 * database through DbEngine, runs one statement and closes it again, so callers need no separate
 * open or close step. Writes build their columns in getContentValues, and reads turn cursor rows
 * back into ContactBean objects in getEntityListFromCursor. insert first tries update by _id and
 * inserts only when no row changed, so one call either updates or inserts.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.ContactBean

class ContactTable(context: Context) : DBTableBase<ContactBean>(context) {

    override fun insert(data: ContactBean): Long {

        // update returns the number of rows changed for this _id, so a positive count means the
        // row already exists and nothing is inserted; a count of 0, or -1 from a failed update,
        // falls through to the insert.
        var toReturn = update(data).toLong()
        if (toReturn > 0) {
            showLog(TABLE_CONTACT, "toReturn > 0,User Table Updated,No Insertion occured!!!")
        } else {
            val values = getContentValues(data)
            try {
                val db = DbEngine.getInstance(mContext)?.openDataBase()
                // Returns the new row id, or -1 if SQLiteDatabase.insert fails; if a
                // SQLiteException is thrown, toReturn keeps the update result.
                toReturn = db!!.insert(TABLE_CONTACT, null, values)
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
            // Placed outside the try so the database is closed whether or not the insert threw.
            DbEngine.getInstance(mContext)?.closeDatabase()
        }
        return toReturn
    }

    override fun insert(data: List<ContactBean>): Long {
        return 0
    }

    override fun selectAll(): List<ContactBean> {
        // Rows hold the language code in encrypted form, so the current locale is encrypted before
        // it is compared; a match needs encrypt() to give the same text for the same locale each
        // time.
        val selectQuery = "SELECT * FROM " + TABLE_CONTACT + " WHERE " + COL_LANGUAGE_CODE + " = '" + GSUtil.getCurrentLocale(mContext).encrypt() + "'"
        val db = DbEngine.getInstance(mContext)?.openDataBase()
        val cursor = db!!.rawQuery(selectQuery, null)
        val results = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)?.closeDatabase()

        return results
    }

    override fun delete(condition: String): Int {
        // Stays -1 when the delete throws, which tells a failure apart from zero rows removed.
        var rowsDeleted = -1
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // The condition is a driver id value; it is encrypted to match the stored form and
            // passed as a bound argument.
            val selectionArgs = arrayOf(condition.encrypt()!!)
            rowsDeleted = db!!.delete(TABLE_CONTACT, COL_DRIVERID + " = ?", selectionArgs)
            GSLogger.showLog(TABLE_CONTACT, "Deleted device count: $rowsDeleted")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)?.closeDatabase()

        return rowsDeleted
    }

    override fun deleteAll(): Int {
        var rowsDeleted = 0
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            if (db != null) {
                rowsDeleted = db.delete(TABLE_CONTACT, null, null)
            }
        } catch (e: SQLException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)?.closeDatabase()

        return rowsDeleted
    }

    override fun update(data: ContactBean): Int {
        var toReturn: Int
        showLog(TABLE_CONTACT, "Updating the config Table")
        val values = getContentValues(data)
        val user = DbEngine.getInstance(mContext)?.customerId
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // Rows are matched on _id, so a bean whose _id matches no row updates nothing and
            // returns 0.
            toReturn = db!!.update(TABLE_CONTACT, values, "$COL_ID=" + data._id, null)
            showLog(TABLE_CONTACT, "ToReturn Update Value:$toReturn")
            showLog(TABLE_CONTACT, "Transaction Successful")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_CONTACT, e.toString())
            showLog(TABLE_CONTACT, "Transaction Not Successful")
            // -1 marks a failure; insert treats it the same as 0 and goes on to insert.
            toReturn = -1
        }
        DbEngine.getInstance(mContext)?.closeDatabase()

        return toReturn
    }

    override fun update(data: ContactBean, condition: String): Int {
        return 0
    }

    override fun delete(data: ContactBean): Int {
        return 0
    }

    override fun select(query: String, args: Array<String>): List<ContactBean> {
        var toReturn: List<ContactBean>? = null
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // Arguments are encrypted in place, so the caller's array holds encrypted values after
            // this call.
            for (i in args.indices) {
                args[i] = args[i].encrypt()!!
            }
            val cursor = db!!.rawQuery(query, args)
            toReturn = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)?.closeDatabase()

        // Returns an empty list, never null, when the query throws.
        return toReturn ?: ArrayList()
    }

    @Synchronized override fun getEntityListFromCursor(cursor: Cursor): List<ContactBean> {
        var beanList: MutableList<ContactBean>? = null

        try {
            // An empty cursor yields an empty list without moving the cursor.
            if (cursor.count > 0) {
                beanList = ArrayList()
                cursor.moveToFirst()
                do {
                    val bean = ContactBean()
                    bean._id = cursor.getString(cursor.getColumnIndex(COL_ID))
                    bean.title = cursor.getString(cursor.getColumnIndex(COL_TITLE)).decrypt()!!
                    bean.phoneNumber = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER)).decrypt()!!
                    bean.languageCode = cursor.getString(cursor.getColumnIndex(COL_LANGUAGE_CODE)).decrypt()!!
                    // Timings are stored as contentToString() output such as "[9-5, 10-6]".
                    // Removing the brackets and splitting on commas gives "9-5" and " 10-6", with
                    // trailing empty pieces dropped, and the loop below trims the leading space.
                    val timings = cursor.getString(cursor.getColumnIndex(COL_TIMINGS)).decrypt()!!.removeSurrounding("[", "]").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Trim control characters and spaces from each stored timing entry
                    for (i in timings.indices) {
                        timings[i] = timings[i].trim { it <= ' ' }
                    }
                    bean.timings = timings

                    beanList.add(bean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        // The cursor is closed here, so callers must not use it after this call.
        cursor.close()
        return beanList ?: ArrayList()

    }

    override fun getContentValues(data: ContactBean): ContentValues {

        val values = ContentValues()
        values.put(COL_TITLE, data.title.encrypt())
        values.put(COL_PHONE_NUMBER, data.phoneNumber.encrypt())
        // The array is stored as one bracketed, comma-separated string that
        // getEntityListFromCursor splits apart again. An entry that itself contains a comma comes
        // back as two entries.
        values.put(COL_TIMINGS, data.timings.contentToString().encrypt())
        values.put(COL_LANGUAGE_CODE, data.languageCode.encrypt())
        return values
    }

    companion object {
    val TABLE_CONTACT="contactTable"
    val COL_ID="_ID";
    val COL_DRIVERID="DRIVER_ID"
    val COL_TITLE="TITLE"
    val COL_PHONE_NUMBER="PHONE_NUMBER"
    val COL_TIMINGS="TIMINGS"
    private val COL_LANGUAGE_CODE="LANGUAGE_CODE"
    /**
     * _ID is an autoincrement key, so getContentValues leaves it out and SQLite assigns it on
     * insert.
     */
    val TABLE_CREATE = "CREATE TABLE " + TABLE_CONTACT + " ( " +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
            COL_TITLE + " TEXT" + " , " +
            COL_PHONE_NUMBER + " TEXT" + " , " +
            COL_LANGUAGE_CODE + " TEXT" + " , " +
            COL_TIMINGS + " TEXT" + ")"
         val TABLE_DROP = "drop table if exists " + TABLE_CONTACT
        }
    }
