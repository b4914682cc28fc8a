/*
 * Stores one driving-engine configuration row per driver ID in SQLite and converts between a
 * DrivingEngineConfigBean and a row of TEXT columns. Writes go through getContentValues, which
 * passes every field through encrypt. Reads go through getEntityListFromCursor, which passes every
 * column through decrypt and back into a fresh bean. insert first tries update, keyed on the
 * encrypted driver ID, and inserts only when no row changed, so saving the same driver twice
 * replaces the row instead of adding another. Each method that touches the database opens it
 * through the DbEngine singleton and calls closeDatabase when finished, so no connection is held
 * between calls.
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
import newframework.newdatamodel.DefaultDrivingEngineConfigBean
import newframework.newdatamodel.DrivingEngineConfigBean

/**
 * mcontext is handed to DBTableBase, and the methods below reach it as mContext whenever they ask
 * DbEngine for the database.
 */
class DrivingEngineConfigTable(mcontext: Context) : DBTableBase<DrivingEngineConfigBean>(mcontext) {

    /**
     * Column names live here so that TABLE_CREATE, getContentValues and the cursor reader all use
     * the same strings. Callers that build queries for select() can use them as well.
     */
    companion object {
        val TABLE_DE_CONFIG = "DEConfigTable"
        val COL_BRAKINGTHRESHOLDTYPE1 = "BRAKING_THRESHOLD_TYPE1"
        val COL_BRAKINGTHRESHOLDTYPE2 = "BRAKING_THRESHOLD_TYPE2"
        val COL_BRAKINGTHRESHOLDTYPE3 = "BRAKING_THRESHOLD_TYPE3"
        val COL_BRAKINGTHRESHOLDTYPE4 = "BRAKING_THRESHOLD_TYPE4"
        val COL_BRAKINGTHRESHOLDTYPE5 = "BRAKING_THRESHOLD_TYPE5"
        val COL_ACCTHRESHOLDTYPE1 = "ACC_THRESHOLD_TYPE1"
        val COL_ACCTHRESHOLDTYPE2 = "ACC_THRESHOLD_TYPE2"
        val COL_ACCTHRESHOLDTYPE3 = "ACC_THRESHOLD_TYPE3"
        val COL_ACCTHRESHOLDTYPE4 = "ACC_THRESHOLD_TYPE4"
        val COL_ACCTHRESHOLDTYPE5 = "ACC_THRESHOLD_TYPE5"
        val COL_CORNERINGTHRESHOLDTYPE1 = "CORNERING_THRESHOLD_TYPE1"
        val COL_CORNERINGTHRESHOLDTYPE2 = "CORNERING_THRESHOLD_TYPE2"
        val COL_CORNERINGTHRESHOLDTYPE3 = "CORNERING_THRESHOLD_TYPE3"
        val COL_CORNERINGTHRESHOLDTYPE4 = "CORNERING_THRESHOLD_TYPE4"
        val COL_CORNERINGTHRESHOLDTYPE5 = "CORNERING_THRESHOLD_TYPE5"
        val COL_SPEEDFORTRIGGERING = "SPEED_FOR_TRIGGERING"
        val COL_SPEEDFORTRIGGERING_WITH_ACT_RECOG = "SPEED_FOR_TRIGGERING_WITH_ACT_RECOG"
        val COL_AUTOSTOPDURATION = "AUTO_STOP_DURATION"
        val COL_AUTOSTOPDURATIONACTRECOGNTN = "AUTO_STOP_DURATION_ACTRECOGNTN"
        val COL_LOCATIONUPDATEDISTINTERVAL = "LOCATION_UPDATE_DISTINTERVAL"
        val COL_LOCATIONUPDATEDURATION = "LOCATION_UPDATE_DURATION"
        val COL_TRIP_SAVING_DISTANCE = "TRIP_SAVING_DISTANCE"
        val COL_EVENTDETECTIONWAITTIME = "EVENT_DETECTION_WAIT_TIME"
        val COL_OVER_SPEEDING_REF = "OVER_SPEEDING_REF"
        val COL_TRIP_MAX_DISTANCE = "TRIP_MAX_DISTANCE"
        val COL_CONSECUTIVE_BRAKE_EVENTS_SEPERATION = "CONSECUTIVE_BRAKE_EVENTS_SEPERATION"
        val COL_CONSECUTIVE_EVENTS_SEPERATION = "CONSECUTIVE_EVENTS_SEPERATION"
        val COL_REAL_TIME_ALERT_ENABLING = "REAL_TIME_ALERT_ENABLING"
        val COL_ALERT_SERVICECALL_DISTANCE = "ALERT_SERVICE_CALL_DISTANCE"
        val COL_SPEED_LIMIT_ENABLING = "SPEED_LIMIT_ENABLING"
        val COL_IDLE_TIME_SPEED = "IDLE_TIME_SPEED"
        val COL_DRIVERID = "DRIVERID"
        val COL_SPEED_LIMIT_SERVICECALL_DISTANCE = "SPEED_LIMIT_SERVICECALL_DISTANCE"
        /**
         * Every column is TEXT because each value is stored as the output of encrypt, and that
         * includes the numeric thresholds and the two boolean flags. Only DRIVERID is NOT NULL,
         * and there is no primary key or unique constraint. One row per driver therefore depends
         * on insert's update-first logic and not on the schema. The column order here differs from
         * the constant list, which does no harm because ContentValues and getColumnIndex work by
         * name.
         */
        val TABLE_CREATE: String = ("CREATE TABLE " + TABLE_DE_CONFIG + " ( " +
                COL_DRIVERID + " TEXT NOT NULL , " +
                COL_SPEEDFORTRIGGERING + " TEXT , " +
                COL_SPEEDFORTRIGGERING_WITH_ACT_RECOG + " TEXT , " +
                COL_IDLE_TIME_SPEED + " TEXT, " +
                COL_AUTOSTOPDURATION + " TEXT, " +
                COL_AUTOSTOPDURATIONACTRECOGNTN + " TEXT , " +
                COL_LOCATIONUPDATEDISTINTERVAL + " TEXT , " +
                COL_LOCATIONUPDATEDURATION + " TEXT , " +
                COL_TRIP_SAVING_DISTANCE + " TEXT , " +
                COL_EVENTDETECTIONWAITTIME + " TEXT , " +
                COL_OVER_SPEEDING_REF + " TEXT , " +
                COL_BRAKINGTHRESHOLDTYPE1 + " TEXT , " +
                COL_BRAKINGTHRESHOLDTYPE2 + " TEXT , " +
                COL_BRAKINGTHRESHOLDTYPE3 + " TEXT , " +
                COL_BRAKINGTHRESHOLDTYPE4 + " TEXT , " +
                COL_BRAKINGTHRESHOLDTYPE5 + " TEXT , " +
                COL_ACCTHRESHOLDTYPE1 + " TEXT , " +
                COL_ACCTHRESHOLDTYPE2 + " TEXT , " +
                COL_ACCTHRESHOLDTYPE3 + " TEXT , " +
                COL_ACCTHRESHOLDTYPE4 + " TEXT , " +
                COL_ACCTHRESHOLDTYPE5 + " TEXT , " +
                COL_CORNERINGTHRESHOLDTYPE1 + " TEXT , " +
                COL_CORNERINGTHRESHOLDTYPE2 + " TEXT , " +
                COL_CORNERINGTHRESHOLDTYPE3 + " TEXT , " +
                COL_CORNERINGTHRESHOLDTYPE4 + " TEXT , " +
                COL_CORNERINGTHRESHOLDTYPE5 + " TEXT , " +
                COL_TRIP_MAX_DISTANCE + " TEXT , " +
                COL_CONSECUTIVE_BRAKE_EVENTS_SEPERATION + " TEXT , " +
                COL_CONSECUTIVE_EVENTS_SEPERATION + " TEXT , " +
                COL_REAL_TIME_ALERT_ENABLING + " TEXT , " +
                COL_ALERT_SERVICECALL_DISTANCE + " TEXT , " +
                COL_SPEED_LIMIT_ENABLING + " TEXT , " +
                COL_SPEED_LIMIT_SERVICECALL_DISTANCE + " TEXT )")
        /**
         * "if exists" lets the drop run without error when the table has never been created.
         */
        val TABLE_DROP = "drop table if exists $TABLE_DE_CONFIG"
    }

    override fun insert(data: List<DrivingEngineConfigBean>): Long {
        return 0
    }

    /**
     * The result mixes two meanings. When update touches rows it is the affected-row count, for
     * example 1 for an existing driver. Otherwise it is the new row ID from SQLiteDatabase.insert,
     * for example 5, or -1 if the insert fails. If update itself failed and returned -1, control
     * still falls into the insert branch.
     */
    override fun insert(data: DrivingEngineConfigBean): Long {
        // update opens and closes its own connection before this method opens another one for the
        // insert. The two steps are therefore not inside a single transaction.
        var toReturn = update(data).toLong()
        if (toReturn > 0) {
            showLog(TABLE_DE_CONFIG, "toReturn > 0,User Table Updated,No Insertion occured!!!")
        } else {
            // now insert in the table
            val values = getContentValues(data)
            val database: SQLiteDatabase
            try {
                database = DbEngine.getInstance(mContext)!!.openDataBase()
                // A null nullColumnHack is enough here because getContentValues always puts
                // DRIVERID, so values is never empty.
                toReturn = database.insert(TABLE_DE_CONFIG, null, values)
            } catch (e: SQLiteException) {
                GSLogger.showLog(e)
            }
            // Closing after the try/catch means the database is also closed when insert throws
            // SQLiteException. In that case toReturn keeps update's 0 or -1.
            DbEngine.getInstance(mContext)!!.closeDatabase()
        }
        return toReturn
    }

    /**
     * There is no try/catch here, so a query failure reaches the caller. An empty table yields an
     * empty list.
     */
    override fun selectAll(): List<DrivingEngineConfigBean> {
        val allEntries = ArrayList<DrivingEngineConfigBean>()
        val selectAll = "SELECT * FROM $TABLE_DE_CONFIG"
        val database = DbEngine.getInstance(mContext)!!.openDataBase()
        val cursor = database.rawQuery(selectAll, null)
        // getEntityListFromCursor closes the cursor itself, so it must be finished before the
        // database is closed on the next line.
        val drivingConfigBeanList = getEntityListFromCursor(cursor)
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return drivingConfigBeanList
    }

    override fun delete(data: DrivingEngineConfigBean): Int {
        return 0
    }

    override fun deleteAll(): Int {
        return 0
    }

    /**
     * condition is a plain driver ID and not a SQL clause. It is encrypted so it matches the
     * stored form of DRIVERID. The method returns the number of deleted rows (0 when the driver
     * has none), or stays at -1 if SQLiteException is thrown.
     */
    override fun delete(condition: String): Int {
        var deleteRows = -1
        val database: SQLiteDatabase
        try {
            database = DbEngine.getInstance(mContext)!!.openDataBase()
            deleteRows = database.delete(TABLE_DE_CONFIG, COL_DRIVERID + " = ?", arrayOf(encrypt(condition)!!))
            GSLogger.showLog(TABLE_DE_CONFIG, "Deleted device count: $deleteRows")
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return deleteRows
    }

    override fun update(data: DrivingEngineConfigBean, condition: String): Int {
        return 0
    }

    /**
     * Returns the number of rows matched by the encrypted driver ID, or -1 when SQLException is
     * thrown. A result of 0 means the driver has no row yet, and insert relies on this to decide
     * whether to add one. Every column is rewritten from the bean, DRIVERID included, with the
     * same encrypted value.
     */
    override fun update(data: DrivingEngineConfigBean): Int {
        var toReturn = -1
        showLog(TABLE_DE_CONFIG, "Updating the config Table")
        val values = getContentValues(data)
        val database: SQLiteDatabase
        try {
            database = DbEngine.getInstance(mContext)!!.openDataBase()
            // The driver ID goes through the same encrypt used by getContentValues, so it can
            // equal the stored DRIVERID text.
            val driverID = encrypt(data.driverId).toString()
            toReturn = database.update(
                    TABLE_DE_CONFIG,
                    values,
                    COL_DRIVERID + "=?",
                    arrayOf(driverID)
            )
        } catch (se: SQLException) {
            GSLogger.showLog(se)
            showLog(TABLE_DE_CONFIG, se.toString())
            showLog(TABLE_DE_CONFIG, "Transaction Not Successful")
            toReturn = -1
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return toReturn
    }

    /**
     * Every "?" in query is bound to an encrypted argument. Placeholders should therefore only be
     * compared against columns written through encrypt. The query must also return every column
     * that getEntityListFromCursor reads by name, for example "SELECT * FROM DEConfigTable WHERE
     * DRIVERID = ?" with arrayOf("D1").
     */
    override fun select(query: String, args: Array<String>): List<DrivingEngineConfigBean> {
        var drivingConfigBeanList: List<DrivingEngineConfigBean> = ArrayList()
        val database: SQLiteDatabase
        try {
            database = DbEngine.getInstance(mContext)!!.openDataBase()
            // stored values are encrypted, so the arguments are encrypted before matching
            for (i in args.indices) {
                // args is overwritten in place. After the call, the caller's array holds the
                // encrypted strings, and passing the same array to select again would encrypt them
                // a second time.
                args[i] = encrypt(args[i])!!
            }
            val cursor = database.rawQuery(query, args)
            drivingConfigBeanList = getEntityListFromCursor(cursor)
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        DbEngine.getInstance(mContext)!!.closeDatabase()
        return drivingConfigBeanList
    }

    @Synchronized
    override fun getEntityListFromCursor(cursor: Cursor): List<DrivingEngineConfigBean> {
        val drivingConfigBeanList = ArrayList<DrivingEngineConfigBean>()
        try {
            // The count check stops the do/while from reading row 0 of an empty cursor. With no
            // rows the method returns an empty list.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val drivingEngineConfigBean = DrivingEngineConfigBean()
                    // The !! requires decrypt to give a non-null driver ID for every row, which
                    // fits the NOT NULL constraint on DRIVERID.
                    drivingEngineConfigBean.driverId = decrypt(cursor.getString(cursor.getColumnIndex(COL_DRIVERID)))!!
                    drivingEngineConfigBean.setSpeedForTriggeringAutoStop(decrypt(cursor.getString(cursor.getColumnIndex(COL_SPEEDFORTRIGGERING))))
                    drivingEngineConfigBean.setcSpeedForTriggeringAutoStopWithActRec(decrypt(cursor.getString(cursor.getColumnIndex(COL_SPEEDFORTRIGGERING_WITH_ACT_RECOG))))
                    drivingEngineConfigBean.setIdleTimeSpeed(decrypt(cursor.getString(cursor.getColumnIndex(COL_IDLE_TIME_SPEED))))
                    drivingEngineConfigBean.setAutoStopDuration(decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTOSTOPDURATION))))
                    drivingEngineConfigBean.setAutoStopDurationActRecogntn(decrypt(cursor.getString(cursor.getColumnIndex(COL_AUTOSTOPDURATIONACTRECOGNTN))))
                    drivingEngineConfigBean.setLocationUpdateDistInterval(decrypt(cursor.getString(cursor.getColumnIndex(COL_LOCATIONUPDATEDISTINTERVAL))))
                    drivingEngineConfigBean.setLocationUpdateDuration(decrypt(cursor.getString(cursor.getColumnIndex(COL_LOCATIONUPDATEDURATION))))
                    drivingEngineConfigBean.setTripSavingDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_SAVING_DISTANCE))))
                    drivingEngineConfigBean.setEventDetectionWaitTime(decrypt(cursor.getString(cursor.getColumnIndex(COL_EVENTDETECTIONWAITTIME))))
                    drivingEngineConfigBean.setOverSpeedingRef(decrypt(cursor.getString(cursor.getColumnIndex(COL_OVER_SPEEDING_REF))))
                    drivingEngineConfigBean.setBrakingThresholdType1(decrypt(cursor.getString(cursor.getColumnIndex(COL_BRAKINGTHRESHOLDTYPE1))))
                    drivingEngineConfigBean.setBrakingThresholdType2(decrypt(cursor.getString(cursor.getColumnIndex(COL_BRAKINGTHRESHOLDTYPE2))))
                    drivingEngineConfigBean.setBrakingThresholdType3(decrypt(cursor.getString(cursor.getColumnIndex(COL_BRAKINGTHRESHOLDTYPE3))))
                    drivingEngineConfigBean.setBrakingThresholdType4(decrypt(cursor.getString(cursor.getColumnIndex(COL_BRAKINGTHRESHOLDTYPE4))))
                    drivingEngineConfigBean.setBrakingThresholdType5(decrypt(cursor.getString(cursor.getColumnIndex(COL_BRAKINGTHRESHOLDTYPE5))))
                    drivingEngineConfigBean.setAccThresholdType1(decrypt(cursor.getString(cursor.getColumnIndex(COL_ACCTHRESHOLDTYPE1))))
                    drivingEngineConfigBean.setAccThresholdType2(decrypt(cursor.getString(cursor.getColumnIndex(COL_ACCTHRESHOLDTYPE2))))
                    drivingEngineConfigBean.setAccThresholdType3(decrypt(cursor.getString(cursor.getColumnIndex(COL_ACCTHRESHOLDTYPE3))))
                    drivingEngineConfigBean.setAccThresholdType4(decrypt(cursor.getString(cursor.getColumnIndex(COL_ACCTHRESHOLDTYPE4))))
                    drivingEngineConfigBean.setAccThresholdType5(decrypt(cursor.getString(cursor.getColumnIndex(COL_ACCTHRESHOLDTYPE5))))
                    drivingEngineConfigBean.setCorneringThreshold1(decrypt(cursor.getString(cursor.getColumnIndex(COL_CORNERINGTHRESHOLDTYPE1))))
                    drivingEngineConfigBean.setCorneringThreshold2(decrypt(cursor.getString(cursor.getColumnIndex(COL_CORNERINGTHRESHOLDTYPE2))))
                    drivingEngineConfigBean.setCorneringThreshold3(decrypt(cursor.getString(cursor.getColumnIndex(COL_CORNERINGTHRESHOLDTYPE3))))
                    drivingEngineConfigBean.setCorneringThreshold4(decrypt(cursor.getString(cursor.getColumnIndex(COL_CORNERINGTHRESHOLDTYPE4))))
                    drivingEngineConfigBean.setCorneringThreshold5(decrypt(cursor.getString(cursor.getColumnIndex(COL_CORNERINGTHRESHOLDTYPE5))))
                    drivingEngineConfigBean.setTripMaxDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_TRIP_MAX_DISTANCE))))
                    drivingEngineConfigBean.setConsecutiveBrakeEventsSeperation(decrypt(cursor.getString(cursor.getColumnIndex(COL_CONSECUTIVE_BRAKE_EVENTS_SEPERATION))))
                    drivingEngineConfigBean.setConsecutiveEventsSeperation(decrypt(cursor.getString(cursor.getColumnIndex(COL_CONSECUTIVE_EVENTS_SEPERATION))))
                    // The flag is stored by encrypting a Boolean and read back as decrypted text.
                    // Kotlin's toBoolean gives true only for "true" in any letter case, so "TRUE"
                    // becomes true while "1", any other text or null becomes false.
                    drivingEngineConfigBean.realTimeAlertEnabling = decrypt(cursor.getString(cursor.getColumnIndex(COL_REAL_TIME_ALERT_ENABLING))).toBoolean()
                    drivingEngineConfigBean.setAlertServiceCallDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_ALERT_SERVICECALL_DISTANCE))))
                    // The same text-to-Boolean rule applies here, so this round trip works only if
                    // the stored value decrypts to the text true.
                    drivingEngineConfigBean.speedLimitEnabling = decrypt(cursor.getString(cursor.getColumnIndex(COL_SPEED_LIMIT_ENABLING))).toBoolean()
                    drivingEngineConfigBean.setSpeedLimitServiceCallDistance(decrypt(cursor.getString(cursor.getColumnIndex(COL_SPEED_LIMIT_SERVICECALL_DISTANCE))))
                    drivingConfigBeanList.add(drivingEngineConfigBean)
                } while (cursor.moveToNext())
            }
        } catch (e: SQLiteException) {
            GSLogger.showLog(e)
        }
        // The cursor is closed here even after a caught SQLiteException, so callers must not use
        // it after this method returns.
        cursor.close()
        return drivingConfigBeanList
    }

    /**
     * Every column gets a value, which is why update overwrites the whole row rather than just the
     * changed fields. insert and update both build their row here, so stored values always pass
     * through encrypt.
     */
    override fun getContentValues(data: DrivingEngineConfigBean): ContentValues {
        val values = ContentValues()
        values.put(COL_DRIVERID, encrypt(data.driverId))
        values.put(COL_SPEEDFORTRIGGERING, encrypt(data.speedForTriggeringAutoStop))
        values.put(COL_SPEEDFORTRIGGERING_WITH_ACT_RECOG, encrypt(data.getcSpeedForTriggeringAutoStopWithActRec()))
        values.put(COL_IDLE_TIME_SPEED, encrypt(data.idleTimeSpeed))
        values.put(COL_AUTOSTOPDURATION, encrypt(data.autoStopDuration))
        values.put(COL_AUTOSTOPDURATIONACTRECOGNTN, encrypt(data.autoStopDurationActRecogntn))
        values.put(COL_LOCATIONUPDATEDISTINTERVAL, encrypt(data.locationUpdateDistInterval))
        values.put(COL_LOCATIONUPDATEDURATION, encrypt(data.locationUpdateDuration))
        values.put(COL_TRIP_SAVING_DISTANCE, encrypt(data.tripSavingDistance))
        values.put(COL_EVENTDETECTIONWAITTIME, encrypt(data.eventDetectionWaitTime))
        values.put(COL_OVER_SPEEDING_REF, encrypt(data.overSpeedingRef))
        values.put(COL_BRAKINGTHRESHOLDTYPE1, encrypt(data.brakingThresholdType1))
        values.put(COL_BRAKINGTHRESHOLDTYPE2, encrypt(data.brakingThresholdType2))
        values.put(COL_BRAKINGTHRESHOLDTYPE3, encrypt(data.brakingThresholdType3))
        values.put(COL_BRAKINGTHRESHOLDTYPE4, encrypt(data.brakingThresholdType4))
        values.put(COL_BRAKINGTHRESHOLDTYPE5, encrypt(data.brakingThresholdType5))
        values.put(COL_ACCTHRESHOLDTYPE1, encrypt(data.accThresholdType1))
        values.put(COL_ACCTHRESHOLDTYPE2, encrypt(data.accThresholdType2))
        values.put(COL_ACCTHRESHOLDTYPE3, encrypt(data.accThresholdType3))
        values.put(COL_ACCTHRESHOLDTYPE4, encrypt(data.accThresholdType4))
        values.put(COL_ACCTHRESHOLDTYPE5, encrypt(data.accThresholdType5))
        values.put(COL_CORNERINGTHRESHOLDTYPE1, encrypt(data.corneringThreshold1))
        values.put(COL_CORNERINGTHRESHOLDTYPE2, encrypt(data.corneringThreshold2))
        values.put(COL_CORNERINGTHRESHOLDTYPE3, encrypt(data.corneringThreshold3))
        values.put(COL_CORNERINGTHRESHOLDTYPE4, encrypt(data.corneringThreshold4))
        values.put(COL_CORNERINGTHRESHOLDTYPE5, encrypt(data.corneringThreshold5))
        values.put(COL_TRIP_MAX_DISTANCE, encrypt(data.tripMaxDistance))
        values.put(COL_CONSECUTIVE_BRAKE_EVENTS_SEPERATION, encrypt(data.consecutiveBrakeEventsSeperation))
        values.put(COL_CONSECUTIVE_EVENTS_SEPERATION, encrypt(data.consecutiveEventsSeperation))
        // This passes a Boolean to encrypt, unlike the String fields. getEntityListFromCursor
        // undoes it with decrypt followed by toBoolean.
        values.put(COL_REAL_TIME_ALERT_ENABLING, encrypt(data.realTimeAlertEnabling))
        values.put(COL_ALERT_SERVICECALL_DISTANCE, encrypt(data.alertServiceCallDistance))
        values.put(COL_SPEED_LIMIT_ENABLING, encrypt(data.speedLimitEnabling))
        values.put(COL_SPEED_LIMIT_SERVICECALL_DISTANCE, encrypt(data.speedLimitServiceCallDistance))
        return values
    }

    /**
     * insert updates first, so calling this for a driver who already has a row replaces their
     * stored settings with the defaults. The result of insert is discarded, so a failure shows up
     * only in the log.
     */
    fun populateDefaultValues(driverId: String) {
        val defaultValues = DefaultDrivingEngineConfigBean()
        defaultValues.driverId = driverId
        insert(defaultValues)
    }
}
