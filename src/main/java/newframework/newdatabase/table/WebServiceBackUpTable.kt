/*
 * Keeps backed-up web service requests in an SQLite table, encrypting every column value on write
 * and decrypting it on read. Where clauses compare encrypted arguments against stored text, so a
 * match depends on encrypt giving the same output for the same input. insert first tries update,
 * matching on URL and payload, and falls back to a plain insert when no row changed. A record
 * whose status is "tagging" is first merged with the tagging records already stored: their trip
 * details are folded into its payload and their rows deleted. Each method opens the database
 * through DbEngine and closes it when done.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebServiceBackUpTable(context: Context) : DBTableBase<BackupServiceBean>(context) {

    /**
     * Returns the update count when an existing row matched, otherwise the new rowid, or -1 when
     * an SQLException is caught.
     */
    override fun insert(data: BackupServiceBean): Long {
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()

            //Add this check if service we are storing in backup is a tripTag service.
            if (data.backupStatus.equals("tagging", true)) {
                //To access database for any trip tag completed service
                val selectQuery = "Select $COL_PAYLOAD from $TABLE_SERVICE_BACKUP where $COL_STATUS=?"
                // select fills only the payload of each bean, and the status argument is encrypted
                // so that it can match the stored column.
                val storedBackups = select(selectQuery, arrayOf(encrypt(data.backupStatus)!!))
                if (storedBackups.size > 0) {
                    val storedCount = storedBackups.size
                    try {
                        val backUpObject = JSONObject(data.backupPayload)
                        // A missing or non-array "tripDetails" throws JSONException. Rows already
                        // deleted in earlier loop rounds stay deleted, and data keeps its original
                        // payload.
                        val tripTagArray = backUpObject.getJSONArray("tripDetails")
                        for (i in 0 until storedCount) {
                            val storedPayload = JSONObject(storedBackups.get(i).backupPayload)
                            var jsonArray = storedPayload.getJSONArray("tripDetails")
                            val length = jsonArray.length()
                            var x = length
                            // Merge the stored trip details into the new payload, leaving out the entry of the same trip
                            for (index in 0 until length) {
                                if (index >= jsonArray.length()) break
                                // The reference trip is the first entry of the new array, compared
                                // case-insensitively. Example: stored [A, B, C] and new [B]. At
                                // index 0, A is appended. At index 1, B matches, so the stored
                                // array becomes [A, C] and C, now at index 1, is appended. At
                                // index 2 the break ends the loop, giving [B, A, C].
                                if (jsonArray.getJSONObject(index).getString("tripId").equals(tripTagArray.getJSONObject(0).getString("tripId"), true)) {
                                    val remaining = JSONArray()
                                    for (position in 0 until x) {
                                        if (position != index) {
                                            remaining.put(jsonArray.get(position))
                                        }
                                    }
                                    x = remaining.length()
                                    jsonArray = remaining
                                }

                                // After a removal the element at this index is the one that
                                // shifted down, so that element is appended instead of the removed
                                // entry.
                                if (index < jsonArray.length()) {
                                    tripTagArray.put(jsonArray.getJSONObject(index))
                                }
                            }

                            // The selected beans have no URL, service name or category, so the new
                            // record's are copied in before delete matches on them.
                            storedBackups[i].backupUrl = data.backupUrl
                            storedBackups[i].setBackupServiceName(data.getBackupServiceName())
                            storedBackups[i].setBackupServiceCategory(data.getBackupServiceCategory())
                            // The row is found by URL, name, category and its own decrypted
                            // payload, so the copied fields must match what that row stored.
                            delete(storedBackups[i])
                        }
                        val finalJsonObject = backUpObject.toString()
                        // The merged payload replaces data's payload only after every stored
                        // tagging row has been folded in and deleted.
                        data.backupPayload = finalJsonObject
                    } catch (e: JSONException) {
                        GSLogger.showLog(e.message)
                    }
                }
            }
            else{
                // Non-tagging records are always written with status "false".
                data.backupStatus = "false"
            }
            // update matches rows whose URL and payload equal the new ones, so a positive count
            // means an identical record already exists and no new row is inserted.
            toReturn = update(data).toLong()
            if (toReturn > 0)
                return toReturn

            val contentValues = getContentValues(data)
            toReturn = db!!.insert(TABLE_SERVICE_BACKUP, null, contentValues)
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SERVICE_BACKUP, e.toString())
            showLog(TABLE_SERVICE_BACKUP, "Transaction Not Successful")
            toReturn = -1
        }


        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Inserts each bean through the single-record insert and ignores each result. It always
     * returns 0.
     */
    override fun insert(data: List<BackupServiceBean>): Long {
        if (data.size > 0) {
            for (backupBean in data) {
                val recordInserted = insert(backupBean)
                if (recordInserted.equals(-1)) {

                }

            }
        }
        return 0
    }

    /**
     * Rewrites the payload of rows with the same URL and payload. Returns the number of rows
     * changed, or -1 when an SQLException is caught.
     */
    override fun update(data: BackupServiceBean): Int {

        var toReturn = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            val updateValues = ContentValues()
            updateValues.put(COL_PAYLOAD, encrypt(data.backupPayload))
            val where = "$COL_URL=? AND $COL_PAYLOAD=?"
            val whereArgs = arrayOf(encrypt(data.backupUrl)!!, encrypt(data.backupPayload)!!)
            toReturn = db!!.update(TABLE_SERVICE_BACKUP, updateValues, where, whereArgs)
        } catch (e: SQLException) {

        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Returns 0 without touching the database.
     */
    override fun update(data: BackupServiceBean, condition: String): Int {
        return 0
    }

    /**
     * Returns 0 without touching the database.
     */
    override fun delete(condition: String): Int {

        return 0
    }

    /**
     * All four compared values are encrypted first. Returns the number of deleted rows, or -1 when
     * an SQLiteException is caught.
     */
    override fun delete(bean: BackupServiceBean): Int {

        var toReturn: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            toReturn = db!!.delete(TABLE_SERVICE_BACKUP, "$COL_URL=? AND $COL_PAYLOAD =? AND $COL_SERVICE_NAME =? AND $COL_SERVICE_CATEGORY =? ",
                    arrayOf(encrypt(bean.backupUrl), encrypt(bean.backupPayload), encrypt(bean.getBackupServiceName().toString()), encrypt(bean.getBackupServiceCategory().toString())))
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
            toReturn = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun deleteAll(): Int {
        var toReturn: Int
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            // A null where clause deletes every row, and the returned count is the number removed.
            toReturn = db!!.delete(TABLE_SERVICE_BACKUP, null, null)
            showLog(TABLE_SERVICE_BACKUP, "ToReturn delete Value:$toReturn")
        } catch (e: SQLException) {
            GSLogger.showLog(e)
            showLog(TABLE_SERVICE_BACKUP, e.toString())
            toReturn = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    override fun selectAll(): List<BackupServiceBean> {
        var backupList: List<BackupServiceBean> = ArrayList()
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery("Select * from $TABLE_SERVICE_BACKUP", null)
        // use closes the cursor even if reading a row throws.
        backupList = cursor.use { getEntityListFromCursor(it) }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return backupList
    }

    override fun select(query: String, args: Array<String>): List<BackupServiceBean> {
        var backupList: List<BackupServiceBean> = ArrayList()
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase()!!.rawQuery(query, args)
        // Only the PAYLOAD column is read, so the query must select it. The other bean fields keep
        // their defaults.
        backupList = cursor.use { getPayloadListFromCursor(it) }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return backupList
    }


    override fun getEntityListFromCursor(cursor: Cursor): List<BackupServiceBean> {

        val list = ArrayList<BackupServiceBean>()
        if (!cursor.moveToFirst()) return list
        do {
            val backupBean = BackupServiceBean()
            // The !! throws if decrypt returns null, and valueOf below throws if the decrypted
            // text is not a constant name of the enum.
            backupBean.backupUrl = decrypt(cursor.getString(cursor.getColumnIndex(COL_URL)))!!

            backupBean.setBackupServiceCategory(ServiceCategory.valueOf(decrypt(cursor.getString(cursor.getColumnIndex(COL_SERVICE_CATEGORY)))!!))


            backupBean.setBackupServiceName(ServiceName.valueOf(decrypt(cursor.getString(cursor.getColumnIndex(COL_SERVICE_NAME)))!!))

            backupBean.backupPayload = decrypt(cursor.getString(cursor.getColumnIndex(COL_PAYLOAD)))!!

            backupBean.backupdateTime = decrypt(cursor.getString(cursor.getColumnIndex(COL_DATE_TIME)))!!

            list.add(backupBean)

        } while (cursor.moveToNext())

        return list
    }

    fun getPayloadListFromCursor(cursor: Cursor): List<BackupServiceBean> {

        val list = ArrayList<BackupServiceBean>()
        // An empty cursor yields an empty list, which makes insert skip the merge.
        if (!cursor.moveToFirst()) return list
        do {
            val backupBean = BackupServiceBean()

            backupBean.backupPayload = decrypt(cursor.getString(cursor.getColumnIndex(COL_PAYLOAD)))!!

            list.add(backupBean)

        } while (cursor.moveToNext())

        return list
    }


    /**
     * Returns 0 without touching the database.
     */
    fun updateFailedTripTags(bean: BackupServiceBean): Int {
        return 0
    }


    override fun getContentValues(data: BackupServiceBean): ContentValues {

        val cv = ContentValues()
        cv.put(COL_URL, encrypt(data.backupUrl))
        cv.put(COL_SERVICE_CATEGORY, encrypt(data.getBackupServiceCategory().toString()))
        cv.put(COL_SERVICE_NAME, encrypt(data.getBackupServiceName().toString()))
        cv.put(COL_PAYLOAD, encrypt(data.backupPayload))
        cv.put(COL_DATE_TIME, encrypt(data.backupdateTime))
        // Status is always put explicitly, so the column default in TABLE_CREATE does not apply to
        // rows written here.
        cv.put(COL_STATUS, encrypt(data.backupStatus))
        return cv
    }

    companion object {

        val TABLE_SERVICE_BACKUP = "ServiceBackupTable"
        private val COL_DATE_TIME = "DATETIME"
        private val COL_URL = "URL"
        private val COL_SERVICE_NAME = "SERVICENAME"
        private val COL_SERVICE_CATEGORY = "SERVICECATEGORY"
        private val COL_PAYLOAD = "PAYLOAD"
        private val COL_STATUS = "STATUS"
        /**
         * Six TEXT columns and no primary key or unique constraint, so duplicate rows are possible
         * unless insert's update check catches them.
         */
        val TABLE_CREATE = "CREATE TABLE " +
                TABLE_SERVICE_BACKUP + " ( " +
                COL_DATE_TIME + " TEXT , " +
                COL_URL + " TEXT , " +
                COL_SERVICE_CATEGORY + " TEXT , " +
                COL_SERVICE_NAME + " TEXT , " +
                COL_PAYLOAD + " TEXT , " +
                COL_STATUS + " TEXT default 'false' )"

        val TABLE_ALTER_BACKUP_SERVICE = "ALTER TABLE " +
                TABLE_SERVICE_BACKUP + " ADD COLUMN " +
                COL_SERVICE_CATEGORY + " TEXT, " +
                COL_SERVICE_NAME + " TEXT "

        /**
         * Lives in the companion, so every instance shares it. insert overwrites it on each call.
         */
        internal var toReturn: Long = 0

    }


}
