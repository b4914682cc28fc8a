/*
 * Stores object-detection results (Classifier.Recognition) in a SQLite table, encrypting text
 * fields on the way in and decrypting them on the way out. Writes build their row in
 * getContentValues and then go to insert or update. Reads go through select, which encrypts the
 * bound arguments before rawQuery and turns the cursor into recognitions in
 * getEntityListFromCursor. Each operation opens the database from the DbEngine instance and calls
 * closeDatabase afterwards, also after a caught exception.
 */
package newframework.newdatabase.table

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.RectF

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.Classifier

import newframework.newdatabase.DBTableBase
import newframework.newdatabase.DbEngine

class ObjectDetection(context: Context) : DBTableBase<Classifier.Recognition>(context) {

    override fun delete(data: Classifier.Recognition): Int {
        return 0
    }

    override fun deleteAll(): Int {
        return 0
    }

    override fun selectAll(): List<Classifier.Recognition> {
        TODO("not implemented")
    }

    /**
     * Returns the new row id, or -1 when the insert throws SQLException; if building the values
     * fails, the exception is only logged and values stays null.
     */
    override fun insert(data: Classifier.Recognition): Long {
        var values: ContentValues? = null
        try {
            values = getContentValues(data)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        var toReturn: Long = -1
        toReturn = try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            db?.insert(TABLE_OBJECTS, null, values)!!


        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
            showLog(TAG, sqlex.toString())
            showLog(TAG, "Transaction Not Successful")
            -1
        }

        // Closing sits after the try, so the connection is released whether the insert succeeded
        // or failed.
        DbEngine.getInstance(mContext)?.closeDatabase()

        showLog(TAG, "toReturn Value insert :" + toReturn)
        return toReturn
    }

    override fun insert(data: List<Classifier.Recognition>): Long {
        return 0
    }

    /**
     * Finds the row by comparing the encrypted trip id and object id with the stored ones, so
     * encrypt must give the same output for the same input for any row to match; returns the
     * number of rows changed, or -1 on SQLException.
     */
    override fun update(data: Classifier.Recognition): Int {
        val values: ContentValues = getContentValues(data)
        var toReturn = -1

        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            showLog(TAG, "begin Transaction")
            toReturn = db?.update(TABLE_OBJECTS, values, "$COL_TRIP_ID='"+ encrypt(data.tripId) + "' AND $COL_OBJECT_ID='" + encrypt(data.id) +"'", null)!!


        } catch (sqlex: SQLException) {
            GSLogger.showLog(sqlex)
            showLog(TAG, sqlex.toString())
            showLog(TAG, "Transaction Not Successful")
            toReturn = -1
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return toReturn
    }

    override fun update(data: Classifier.Recognition, condition: String): Int {
        return 0
    }

    /**
     * The condition is used as a trip id, not as a WHERE clause: it is encrypted and bound to
     * trip_id=?, so every detection of that trip is removed; returns the count, or -1 on
     * SQLiteException.
     */
    override fun delete(condition: String): Int {
        var i = -1
        var db : SQLiteDatabase? = null

        try {
            db  = DbEngine.getInstance(mContext)?.openDataBase()
            i = db?.delete(TABLE_OBJECTS, "$COL_TRIP_ID=?", arrayOf(encrypt(condition)!!))!!
            GSLogger.showLog(TAG, "Deleted invalid trip count: $i")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return i
    }

    /**
     * Returns the trip's detections whose time lies within 10000 before timestamp, oldest first;
     * for example, timestamp 50000 selects detection_time 40000 through 50000, both ends included.
     */
    fun selectObjectDetectedForATrip(tripId: String, timestamp: Long) : List<Classifier.Recognition> {
        // The time bounds are written into the SQL as numbers rather than bound, because select
        // encrypts every argument while detection_time is stored in clear.
        return select("select * from $TABLE_OBJECTS where $COL_TRIP_ID =? AND "+
                "$COL_DETECTION_TIME BETWEEN ${timestamp - 10000} AND $timestamp " +
                "ORDER BY $COL_DETECTION_TIME ASC ",
                arrayOf(tripId+""));
    }

    override fun select(query: String, args: Array<String>): List<Classifier.Recognition> {
        var entityList: List<Classifier.Recognition>? = null
        try {
            val db = DbEngine.getInstance(mContext)?.openDataBase()
            // Arguments are encrypted in place, which changes the caller's array, so only
            // encrypted columns should be bound; with no rows or a SQLiteException the result is
            // an empty list.
            for (j in args.indices) args[j] = encrypt(args[j]) as String

            val cursor = db?.rawQuery(query, args)
            entityList = getEntityListFromCursor(cursor!!)

        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }

        DbEngine.getInstance(mContext)?.closeDatabase()
        return entityList ?: ArrayList()
    }

    /**
     * Builds one recognition per row and closes the cursor before returning. The box is not
     * stored, so each one gets an empty RectF, and confidence is divided by 100 to undo the
     * scaling in getContentValues: a stored 87.5 becomes 0.875.
     */
    override fun getEntityListFromCursor(cursor: Cursor): List<Classifier.Recognition> {
        var entityList: MutableList<Classifier.Recognition> = ArrayList()
        try {
            if (cursor.count > 0) {
                entityList = ArrayList()
                cursor.moveToFirst()
                do {
                    val recog = Classifier.Recognition(
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_OBJECT_ID))),
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_OBJECT_DESCRIPTION))),
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_CONFIDENCE)))!!.toFloat() / 100,
                            RectF(),
                            cursor.getString(cursor.getColumnIndex(COL_DETECTION_TIME)).toLong(),
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_ID)))!!,
                            decrypt(cursor.getString(cursor.getColumnIndex(COL_OBJECT_LOCATION)))!!)
                    // Distance is not a constructor parameter, so it is set once the object
                    // exists.
                    recog.setDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_OBJECT_DISTANCE)))!!.toFloat())
                    entityList.add(recog)
                } while (cursor.moveToNext())
            }
        } catch (sle: SQLiteException) {
            GSLogger.showLog(sle)
        }
        cursor.close()
        return entityList
    }


    /**
     * Confidence is multiplied by 100 before encryption, so 0.875 is stored as 87.5. Detection
     * time stays unencrypted, so BETWEEN and ORDER BY compare it as a number.
     */
    override fun getContentValues(data: Classifier.Recognition):  ContentValues {
        val values = ContentValues()
        values.put(COL_CONFIDENCE, encrypt(data.confidence!! * 100))
        values.put(COL_DETECTION_TIME, data.timeOfDetection)
        values.put(COL_OBJECT_LOCATION, encrypt(data.lctncordinates))
        values.put(COL_OBJECT_DESCRIPTION, encrypt(data.title))
        values.put(COL_TRIP_ID, encrypt(data.tripId))
        values.put(COL_OBJECT_ID, encrypt(data.id))
        values.put(COL_OBJECT_DISTANCE, encrypt(data.distanc))
        return values
    }

    companion object {


        private val TAG = "ObjectDetectionTable"

        val TABLE_OBJECTS = "tbl_objects"
        private val COL_ID = "_id"
        private val COL_OBJECT_ID = "object_id"
        private val COL_TRIP_ID = "trip_id"
        private val COL_DETECTION_TIME = "detection_time"
        private val COL_OBJECT_DESCRIPTION = "object_description"
        private val COL_OBJECT_DISTANCE = "object_distance"
        private val COL_OBJECT_LOCATION = "object_location"
        private val COL_CONFIDENCE = "detection_confidence"
        /**
         * Every data column is TEXT holding encrypted values except detection_time, an INTEGER
         * that defaults to 0; _id autoincrements and is never read here.
         */
        val TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_OBJECTS + " ( " +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_OBJECT_ID + " TEXT, " +
                COL_TRIP_ID + " TEXT, " +
                COL_DETECTION_TIME + " INTEGER default 0, " +
                COL_OBJECT_DESCRIPTION + " TEXT, " +
                COL_OBJECT_DISTANCE + " TEXT, " +
                COL_OBJECT_LOCATION + " TEXT, " +
                COL_CONFIDENCE + " TEXT );"
        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_OBJECTS"
    }


}
