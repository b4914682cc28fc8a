/*
 * Keeps authentication token data from AuthCodeResponse in a four-column text table, encrypting
 * each value on write and decrypting it on read. insert adds a row with the access token and token
 * type, plus the refresh token and expiry only when they are present. selectAuthDetails reads the
 * rows back into a single AuthCodeResponse, while deleteAll clears the table and getAuthRowsCount
 * counts its rows. Each of these calls opens the database through the DbEngine singleton and
 * closes it before returning.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.AuthCodeResponse
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class AuthTable(context: Context) : DBTableBase<AuthCodeResponse>(context) {

    companion object {
        val TABLE_AUTH = "AuthTable"
        val COL_AUTH_TOKEN = "AUTH_TOKEN"
        val COL_REFRESH_AUTH_TOKEN = "REFRESH_AUTH_TOKEN"
        val COL_AUTH_TYPE = "AUTH_TYPE"
        val COL_AUTH_EXPIRY_DATE = "EXPIRY_DATE"


        /**
         * There is no primary key, so each insert adds another row. All columns allow NULL, so the
         * optional refresh token and expiry can be left out.
         */
        val TABLE_CREATE = ("CREATE TABLE "
                + TABLE_AUTH
                + " ( "
                + COL_AUTH_TOKEN + " TEXT , "
                + COL_AUTH_TYPE + " TEXT , "
                + COL_REFRESH_AUTH_TOKEN + " TEXT , "
                + COL_AUTH_EXPIRY_DATE + " TEXT"
                + ")")

    }

    override fun getContentValues(data: AuthCodeResponse): ContentValues {
        return null!!

    }


    /**
     * Returns the new row ID, or -1 when an SQLException is caught and logged.
     */
    override fun insert(data: AuthCodeResponse): Long {
        showLog(TABLE_AUTH, "Update Last backup status")


        var status: Long = -1
        try {
            val db = DbEngine.getInstance(getMContext())!!.openDataBase()
            val initialValues = ContentValues()
            initialValues.put(COL_AUTH_TOKEN, encrypt(data.getAccess_token()))
            initialValues.put(COL_AUTH_TYPE, encrypt(data.getToken_type()))

            // The optional values are put only when they are non-null; otherwise their columns
            // stay NULL in the new row.
            data.getRefresh_token()?.let {
                initialValues.put(COL_REFRESH_AUTH_TOKEN, encrypt(it))
            }
            data.expires_in?.let {
                // The expiry is encrypted in its numeric form, and selectAuthDetails reads it back
                // with toLong.
                data.expires_in?.let { it1 -> initialValues.put(COL_AUTH_EXPIRY_DATE, encrypt(it1)) }
            }
            status = db!!.insert(TABLE_AUTH, null, initialValues)
        } catch (exception: SQLException) {
            GSLogger.showLog(exception)

            showLog(TABLE_AUTH, exception.toString())
            showLog(TABLE_AUTH, "Transaction Not Successful")
        }

        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<AuthCodeResponse> {
        return null!!
    }

    override fun insert(data: List<AuthCodeResponse>): Long {
        return 0
    }

    /**
     * Removes all token rows and returns the count deleted, or 0 if an SQLException is caught.
     */
    override fun deleteAll(): Int {
        var status = 0
        try {
            val db = DbEngine.getInstance(getMContext())!!.openDataBase()
            status = db!!.delete(TABLE_AUTH, null, null)
        } catch (exception: SQLException) {
            GSLogger.showLog(exception)
        }

        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return status
    }

    override fun selectAll(): List<AuthCodeResponse> {
        return null!!
    }

    override fun select(query: String, args: Array<String>): List<AuthCodeResponse> {
        return null!!
    }


    override fun delete(condition: String): Int {
        return 0
    }


    override fun delete(data: AuthCodeResponse): Int {
        return 0
    }

    override fun update(data: AuthCodeResponse): Int {
        return 0
    }

    override fun update(data: AuthCodeResponse, condition: String): Int {
        return 0
    }


    /**
     * The query passes no selection, so every row is read. Each row overwrites the same
     * AuthCodeResponse, which means the last row returned wins: with two stored rows, the second
     * row's tokens are the ones returned.
     */
    fun selectAuthDetails(memId: String): AuthCodeResponse {


        val data = AuthCodeResponse()
        val columns: Array<String> = arrayOf(
                COL_AUTH_TOKEN
                , COL_AUTH_TYPE
                , COL_REFRESH_AUTH_TOKEN
                , COL_AUTH_EXPIRY_DATE)

        val args: Array<String> = arrayOf(memId)
        try {


            val db = DbEngine.getInstance(getMContext())!!.openDataBase()

            for (i in args.indices) {
                args[i] = encrypt(args[i])!!
            }
            val cursor = db!!.query(
                    TABLE_AUTH
                    , columns
                    , null
                    , null
                    , null
                    , null
                    , null, null)

            // On an empty table the loop is skipped, and an AuthCodeResponse with no fields set is
            // returned.
            cursor.moveToFirst()



            if (cursor.count > 0) {
                do {
                    data.setAccess_token(decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTH_TOKEN)))!!)
                    data.setToken_type(decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTH_TYPE)))!!)

                    // The refresh token and expiry are read in their own try block. A
                    // NullPointerException there, such as when decrypt returns null for a missing
                    // refresh token, is swallowed, so the access token and type read earlier are
                    // kept, but the expiry read for that row is skipped.
                    try {
                        data.setRefresh_token(decrypt(cursor.getString(cursor.getColumnIndex(COL_REFRESH_AUTH_TOKEN)))!!)
                        val value = cursor.getString(cursor.getColumnIndex(COL_AUTH_EXPIRY_DATE))
                        // The raw column is checked for NULL before decrypting, because the expiry
                        // is optional when inserting.
                        if (value != null) data.expires_in =
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTH_EXPIRY_DATE)))!!.toLong()
                    } catch (e: NullPointerException) {
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()


        } catch (e: SQLException) {
            GSLogger.showLog(e.message)
        }

        DbEngine.getInstance(getMContext())!!.closeDatabase()
        return data
    }


    /**
     * The try/finally closes the statement and the database even when the count query throws.
     */
    fun getAuthRowsCount(): Long {
        val dbEngine = DbEngine.getInstance(getMContext())!!
        val db = dbEngine.openDataBase()
        val sqlCount = "SELECT COUNT(*) FROM $TABLE_AUTH"
        val statement = db!!.compileStatement(sqlCount)
        try {
            return statement.simpleQueryForLong()
        } finally {
            statement.close()
            dbEngine.closeDatabase()
        }
    }

}
