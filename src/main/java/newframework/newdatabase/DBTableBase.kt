package newframework.newdatabase

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import braroza.newutilities.FrameworkKeyGenerator

/**
 * Base for table classes. Subclasses implement the CRUD and cursor mapping and use the
 * encrypt/decrypt helpers, so field values are stored as strings.
 */
abstract class DBTableBase<T> {
    @JvmField
    protected var mContext: Context
    /**
     * Constant true, so encrypt and decrypt always go through FrameworkKeyGenerator.
     */
    private val IS_ENCYPTION_ENABLED = true

    constructor(context: Context) {
        mContext = context
    }

    protected fun getMContext(): Context = mContext

    fun showLog(TAG: String, message: String) {
        GSLogger.showLog(TAG, TAG + ":" + message)
    }

    /**
     * Insert the models to the sqlite database.
     * @param data Transport data
     * @return row id of inserted data
     */
    abstract fun insert(data: T): Long

    /**
     * Insert the models to the sqlite database.
     * @param list List of Transport data
     * @return row id of inserted data
     */
    abstract fun insert(list: List<T>): Long

    /**
     * Update raw in the table with transport data passed
     * @param data Transport data
     * @return Update status
     */
    abstract fun update(data: T): Int

    /**
     * Update raw in the table with the condition passed
     * @param data Transport data
     * @return Update status
     */
    abstract fun update(data: T, condition: String): Int

    /**
     * Delete all the rows in the table
     * @return Delete status
     */
    abstract fun deleteAll(): Int

    /**
     * Delete the specific transport data entries
     * @param data Transport data
     * @return Delete status
     */
    abstract fun delete(data: T): Int

    /**
     * Delete the specific transport data entries matching the condition
     * @param condition where clause SQL query
     * @return Delete status
     */
    abstract fun delete(condition: String): Int

    /**
     * Transform data from cursor to list of transport data
     * @param cursor Cursor containing data matching select query
     * @return List of transport data matching query
     */
    abstract fun getEntityListFromCursor(cursor: Cursor): List<T>

    /**
     * Get the list of transport data for the select query
     * @param sqlQuery SQL query string
     */
    abstract fun select(sqlQuery: String, selectionArgs: Array<String>): List<T>


    /**
     *  Fetch all the entries from the table
     */
    abstract fun selectAll(): List<T>

    /**
     * Get content value from a given model
     * @param model model of type [T]
     * @return Content value content
     */
    protected abstract fun getContentValues(model: T): ContentValues

    /**
     * Precondition: data must be non-null. With encryption on, a null input throws at the !!
     * before any encryption happens.
     */
    protected fun encrypt(data: String?): String? {
        var encrytedData = data
        if (IS_ENCYPTION_ENABLED) {
            encrytedData = FrameworkKeyGenerator.encrypt(mContext, data!!)
        }
        return encrytedData!!
    }

    /**
     * Non-string values are stored as their toString text, e.g. true becomes "true" and 1.5
     * becomes "1.5". Readers must parse the decrypted text back.
     */
    protected fun encrypt(data: Boolean): String {
        return encrypt(data.toString())!!
    }

    protected fun encrypt(data: Char): String {
        return encrypt(data.toString())!!
    }

    protected fun encrypt(data: Int): String {
        return encrypt(data.toString())!!
    }

    protected fun encrypt(data: Long): String {
        return encrypt(data.toString())!!
    }

    protected fun encrypt(data: Float): String {
        return encrypt(data.toString())!!
    }

    protected fun encrypt(data: Double): String {
        return encrypt(data.toString())!!
    }

    /**
     * Unlike encrypt, a null input is not rejected here but passed on to FrameworkKeyGenerator.
     */
    protected fun decrypt(data: String?): String? {
        var decryptData = data
        if (IS_ENCYPTION_ENABLED) {
            decryptData = FrameworkKeyGenerator.decrypt(mContext, data)
        }
        return decryptData
    }

    /**
     * Receiver forms of encrypt and decrypt; a value other than a String is stored as its
     * toString text, as the typed overloads above do.
     */
    protected fun Any?.encrypt(): String? = encrypt(this?.toString())

    @JvmName("decryptReceiver")
    protected fun String?.decrypt(): String? = decrypt(this)
}
