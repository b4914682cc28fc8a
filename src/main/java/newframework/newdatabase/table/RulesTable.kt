/*
 * Keeps per-driver rule records in an SQLite table named "Rules", passing every column value
 * except ID through encrypt on write and through decrypt on read. Writes are upserts: insert first
 * tries update, which matches on encrypted rule type and secondary driver id, and adds a new row
 * only when nothing matched. getContentValues flattens the rule value into one string chosen by
 * rule type, and getEntityListFromCursor splits it back into a RuleValueBean. Each method that
 * reads or writes opens the database through DbEngine and calls closeDatabase on its normal path
 * before returning.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import com.google.gson.Gson
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.RuleValueBean
import org.json.JSONException
import org.json.JSONObject

class RulesTable(context: Context) : DBTableBase<RulesDTO>(context) {

    /**
     * Upserts each item in order, but only the last item's result is returned; an empty list
     * returns 0.
     */
    override fun insert(dataList: List<RulesDTO>): Long {
        var index: Long = 0
        if (dataList.size > 0) {
            for (i in 0 until dataList.size) {
                index = this.update(dataList[i]).toLong()
                if (index <= 0) {
                    index = this.insert(dataList[i])
                }
            }
        }
        return index
    }

    /**
     * Upsert keyed on rule type and secondary driver: the row is inserted only when update() matched nothing (0) or
     * failed (-1).
     */
    override fun insert(data: RulesDTO): Long {
        // A positive value here is the number of rows update() changed, not a row id; only the
        // insert path below returns a new row id.
        var index: Long = this.update(data).toLong()
        if (index > 0) {
            return index
        }
        val values = getContentValues(data)
        try {
            // SQLiteDatabase.insert returns -1 itself on a constraint failure, so -1 can come from
            // here as well as from the catch.
            index = DbEngine.getInstance(mContext)!!.openDataBase()!!.insert(TABLE_RULES, null, values)
        } catch (sqLiteException: SQLException) {
            GSLogger.showLog(sqLiteException)
            showLog(TABLE_RULES, sqLiteException.toString())
            index = -1L
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return index
    }

    /**
     * Removes every row (a null where clause) and returns the deleted count, or -1 if a
     * SQLException was thrown.
     */
    override fun deleteAll(): Int {
        var delStatus = -1
        try {
            val db = DbEngine.getInstance(mContext)!!.openDataBase()
            showLog(TABLE_RULES, "begin Transaction")
            delStatus = db!!.delete(TABLE_RULES, null, null)
            showLog(TABLE_RULES, "Transaction Successful")
        } catch (sqLiteException: SQLException) {
            GSLogger.showLog(sqLiteException)
            showLog(TABLE_RULES, sqLiteException.toString())
            showLog(TABLE_RULES, "Transaction Not Successful")
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return delStatus
    }

    val count: Long
        get() {
            val sqlCount = "SELECT COUNT(*) FROM " + TABLE_RULES
            // The statement is closed before closeDatabase so the compiled statement does not
            // outlive the handle it was built on.
            val statement = DbEngine.getInstance(mContext)!!.openDataBase()!!.compileStatement(sqlCount)
            val rowCount = statement.simpleQueryForLong()
            statement.close()
            DbEngine.getInstance(mContext)!!.closeDatabase()
            return rowCount
        }

    override fun delete(data: RulesDTO): Int {
        return 0
    }

    override fun delete(condition: String): Int {
        return 0
    }

    /**
     * Rows are matched by encrypted rule type and secondary driver, so only that driver's row of
     * that type is overwritten. Returns the number of rows changed, or -1 on a SQL error.
     */
    override fun update(data: RulesDTO): Int {
        var updateStatus: Int
        val values = getContentValues(data)
        try {
            // Matching compares stored ciphertext with freshly encrypted values, so it only finds
            // a row if encrypt gives the same output for the same input each time.
            updateStatus = DbEngine.getInstance(mContext)!!.openDataBase()!!.update(TABLE_RULES, values,
                    COL_RULE_TYPE + "='" + encrypt(data.ruleType!!) + "' AND " + COL_SECONDARY_DRIVER + "=?",
                    arrayOf(encrypt(data.getSecondaryDriverId())!!))
        } catch (sqLiteException: SQLException) {
            GSLogger.showLog(sqLiteException)
            updateStatus = -1
        }

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return updateStatus
    }

    override fun update(data: RulesDTO, condition: String): Int {
        return 0
    }

    override fun selectAll(): List<RulesDTO> {
        val query = "SELECT * FROM " + TABLE_RULES

        // Returns an empty list, not null, when the table has no rows, since
        // getEntityListFromCursor never returns null.
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(query, null)
        val list = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return list
    }


    fun selectdriverrules(secndryDriverId: String): List<RulesDTO>? {
        // LIKE without wildcards acts as an equality test unless the encrypted id contains % or _,
        // and in SQLite it ignores ASCII letter case.
        val query = "SELECT * FROM " + TABLE_RULES + " where "+ COL_SECONDARY_DRIVER+"  LIKE '" +encrypt(secndryDriverId)+"'"

        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(query, null)
        val list = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return list
    }

    fun selectteenregion(secndryDriverId: String): RulesDTO? {
        val query = "SELECT * FROM " + TABLE_RULES + " where "+ COL_SECONDARY_DRIVER+ " = '" +encrypt(secndryDriverId)+"' AND "+ COL_RULE_TYPE+" = '"+ encrypt(UtilConstants.SET_TEEN_REGION_RULE)+"'"

        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(query, null)
        val list = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)!!.closeDatabase()
        // Only the first matching row is returned; null when this driver has no teen-region rule.
        return if(list.size > 0) list.get(0) else  null
    }

    /**
     * The query must select the rule type, value, unit and inactive columns, because
     * getEntityListFromCursor looks each one up by name.
     */
    override fun select(query: String, args: Array<String>): List<RulesDTO> {
        var list: List<RulesDTO> = ArrayList()
        val cursor = DbEngine.getInstance(mContext)!!.openDataBase().rawQuery(query, args)
         list = getEntityListFromCursor(cursor)

        DbEngine.getInstance(mContext)!!.closeDatabase()
        return list
    }

    override fun getEntityListFromCursor(cursor: Cursor): List<RulesDTO> {
        var rulesList: MutableList<RulesDTO>? = null


        try {
            // An empty cursor leaves rulesList null, which the return below turns into an empty
            // list.
            if (cursor.getCount() > 0) {
                rulesList = ArrayList<RulesDTO>()

                cursor.moveToFirst()

                do {
                    val rulesDTO = RulesDTO()
                    val ruleTypeDecrypt = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_TYPE)))
                    // Rule type is stored as an encrypted decimal string, so it must decrypt to a
                    // parseable integer.
                    rulesDTO.ruleType = Integer.parseInt(ruleTypeDecrypt!!)
                    val ruleValueDecrypt = decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_VALUE)))
                    val ruleValueBean = RuleValueBean()
                    // Types 1 and 5 are split back into three parts; any type outside 1 to 5 keeps an
                    // empty RuleValueBean.
                    if (rulesDTO.ruleType == 1 || rulesDTO.ruleType == 5) {
                        // stored as "latitude,longitude,radius"
                        val rulesValues = ruleValueDecrypt!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // For example "12.97,77.59,500" gives latitude "12.97", longitude "77.59"
                        // and radius "500"; dropLastWhile only strips trailing empty pieces, so
                        // fewer than three pieces leaves an index out of range.
                        ruleValueBean.latitude = rulesValues[0]
                        ruleValueBean.longitude = rulesValues[1]
                        ruleValueBean.radius = rulesValues[2]
                    } else if (rulesDTO.ruleType == 2) {
                        ruleValueBean.time = ruleValueDecrypt!!
                    } else if (rulesDTO.ruleType == 3) {
                        ruleValueBean.speed = ruleValueDecrypt!!
                    } else if (rulesDTO.ruleType == 4) {
                        ruleValueBean.distance = ruleValueDecrypt!!
                    }
                    rulesDTO.setRuleValue(ruleValueBean)
                    rulesDTO.setRuleUnit(decrypt(cursor.getString(cursor.getColumnIndex(COL_RULE_UNIT)))!!)
                    rulesDTO.setIsInactive(decrypt(cursor.getString(cursor.getColumnIndex(
                            COL_RULE_INACTIVE)))!!)

                    rulesList.add(rulesDTO)
                } while (cursor.moveToNext())
            }
        } catch (sqLiteException: SQLiteException) {
            GSLogger.showLog(sqLiteException)
        }

        // If a SQLiteException stops the loop, the rows already added to rulesList are still
        // returned.
        cursor.close()
        return rulesList ?: ArrayList()
    }

    override fun getContentValues(data: RulesDTO): ContentValues {
        val values = ContentValues()
        // ID is never put, so AUTOINCREMENT assigns it on insert.
        values.put(COL_RULE_TYPE, encrypt(data.ruleType!!))

        values.put(COL_RULE_UNIT, encrypt(data.getRuleUnit()))

        values.put(COL_SECONDARY_DRIVER, encrypt(data.getSecondaryDriverId()))

        var ruleValue = ""
        val ruleValueJsonObject:JSONObject
        try {
             // The rule value is turned into JSON only so its field count can drive the loop
             // below.
             ruleValueJsonObject = JSONObject(Gson().toJson(data.getRuleValue()))
        }catch (e:JSONException){
            // A JSONException ends the method here, because null!! throws a NullPointerException.
            null!!
        }

        // Each pass writes the same string, so ruleValue ends up as that string if the JSON has at
        // least one field and as "" if it has none; a rule type outside 1 to 5 also leaves "".
        for (i in 0 until ruleValueJsonObject.length()) {
            when(data.ruleType){
                1, 5 ->
                    ruleValue = data.getRuleValue()!!.latitude + "," + data.getRuleValue()!!.longitude + "," + data.getRuleValue()!!.radius
                2 -> ruleValue = data.getRuleValue()!!.time
                3 -> ruleValue = data.getRuleValue()!!.speed
                4 -> ruleValue = data.getRuleValue()!!.distance
            }
        }
        values.put(COL_RULE_VALUE, encrypt(ruleValue))
        values.put(COL_RULE_INACTIVE, encrypt(data.getIsInactive()))

        return values
    }

    companion object {

        val TABLE_RULES = "Rules"
        private val COL_ID = "ID"
        private val COL_RULE_TYPE = "RULE_TYPE"
        private val COL_RULE_VALUE = "RULE_VALUE"
        private val COL_RULE_UNIT = "RULE_UNIT"
        private val COL_RULE_INACTIVE = "PUSH_INACTIVE"
        private val COL_SECONDARY_DRIVER = "SECONDARY_DRIVERID"

        /**
         * Each value column is TEXT and holds encrypt output that is read back with getString.
         */
        val TABLE_CREATE = "CREATE TABLE " + TABLE_RULES + " ( " + COL_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_RULE_TYPE + " TEXT ," +
                COL_RULE_UNIT + " TEXT ," +
                COL_SECONDARY_DRIVER + " TEXT ," +
                COL_RULE_INACTIVE + " TEXT ," +
                COL_RULE_VALUE + " TEXT )"

        /**
         * IF EXISTS lets this statement run without error when the table has not been created.
         */
        val TABLE_DROP = "drop table if exists " + TABLE_RULES
    }
}
