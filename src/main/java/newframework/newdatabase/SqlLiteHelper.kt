/*
 * Owns the app's SQLite database. On first open it creates every table from each table class's
 * TABLE_CREATE statement, and on a version bump it walks the stored schema forward one version at
 * a time. SQLiteOpenHelper calls onCreate or onUpgrade the first time the database is opened
 * through getWritableDatabase or getReadableDatabase. getData runs a raw query and returns a pair
 * of cursors, one with rows and one with a status message, so callers can show results or errors
 * without catching exceptions.
 */
package newframework.newdatabase

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList

import newframework.newdatabase.table.AlertTable
import newframework.newdatabase.table.AuthTable
import newframework.newdatabase.table.BackendConfigTable
import newframework.newdatabase.table.BadgeTable
import newframework.newdatabase.table.BluetoothTable
import newframework.newdatabase.table.ChallengeTable
import newframework.newdatabase.table.ContactTable
import newframework.newdatabase.table.DeviceActivityTable
import newframework.newdatabase.table.DrivingEngineConfigTable
import newframework.newdatabase.table.EventTable
import newframework.newdatabase.table.FaqTable
import newframework.newdatabase.table.FriendsTable
import newframework.newdatabase.table.GenericConfigTable
import newframework.newdatabase.table.GeofenceTable
import newframework.newdatabase.table.OBDTable
import newframework.newdatabase.table.ObjectDetection
import newframework.newdatabase.table.PresentationConfigTable
import newframework.newdatabase.table.RuleViolationTable
import newframework.newdatabase.table.RulesTable
import newframework.newdatabase.table.ScoreOverviewTable
import newframework.newdatabase.table.ScoreTable
import newframework.newdatabase.table.SecondaryDriversTable
import newframework.newdatabase.table.SecondaryLeaderboardTable
import newframework.newdatabase.table.SecurityQuestionTable
import newframework.newdatabase.table.TipTable
import newframework.newdatabase.table.TripBackUpTable
import newframework.newdatabase.table.TripInitConfigTable
import newframework.newdatabase.table.TripTable
import newframework.newdatabase.table.UserTable
import newframework.newdatabase.table.VehicleTable
import newframework.newdatabase.table.WebServiceBackUpTable

/**
 * The name and version come from the companion object; raising DATABASE_VERSION is what makes
 * Android call onUpgrade on existing installs.
 */
class SqlLiteHelper(context: Context) :
    SQLiteOpenHelper(context, SqlLiteHelper.Companion.DATABASE_NAME, null, SqlLiteHelper.Companion.DATABASE_VERSION) {
    /**
     * Runs only when no database file exists yet, so a fresh install gets the latest schema
     * directly and never passes through onUpgrade; a table added later must be created here as
     * well as in an upgrade step.
     */
    override fun onCreate(database: SQLiteDatabase) {
        GSLogger.showLog("TripTable", "Oncreate Called")
        database.execSQL(TripTable.TABLE_CREATE)
        database.execSQL(BluetoothTable.TABLE_CREATE)
        database.execSQL(TipTable.TABLE_CREATE)
        database.execSQL(AlertTable.TABLE_CREATE)
        database.execSQL(GeofenceTable.TABLE_CREATE)
        database.execSQL(EventTable.TABLE_CREATE)
        database.execSQL(UserTable.TABLE_CREATE)
        database.execSQL(BackendConfigTable.TABLE_CREATE)
        database.execSQL(DrivingEngineConfigTable.TABLE_CREATE)
        database.execSQL(GenericConfigTable.TABLE_CREATE)
        database.execSQL(PresentationConfigTable.TABLE_CREATE)
        database.execSQL(TripInitConfigTable.TABLE_CREATE)
        database.execSQL(ScoreTable.TABLE_CREATE)
        database.execSQL(SecondaryDriversTable.TABLE_CREATE)
        database.execSQL(RulesTable.TABLE_CREATE)
        database.execSQL(TripBackUpTable.TABLE_CREATE)
        database.execSQL(VehicleTable.TABLE_CREATE)
        database.execSQL(OBDTable.TABLE_CREATE)
        database.execSQL(WebServiceBackUpTable.TABLE_CREATE)
        database.execSQL(BadgeTable.TABLE_CREATE)
        database.execSQL(ScoreOverviewTable.TABLE_CREATE)
        database.execSQL(AuthTable.TABLE_CREATE)
        database.execSQL(ContactTable.TABLE_CREATE)
        database.execSQL(SecurityQuestionTable.TABLE_CREATE)
        database.execSQL(FaqTable.TABLE_CREATE)
        database.execSQL(ChallengeTable.TABLE_CREATE)
        database.execSQL(FriendsTable.TABLE_CREATE)
        database.execSQL(RuleViolationTable.TABLE_CREATE)
        database.execSQL(SecondaryLeaderboardTable.TABLE_CREATE)
        database.execSQL(DeviceActivityTable.TABLE_CREATE)
        database.execSQL(ObjectDetection.TABLE_CREATE)
    }

    /**
     * Each step checks the running version and then bumps it, so one call can apply several steps
     * in order; for example oldVersion 3 with newVersion 6 runs the version 3 step (device
     * activity table), then version 4 (trip and secondary driver alterations), then version 5
     * (object detection table).
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Steps through each schema migration from the installed version
        var version = oldVersion
        try {
            if (version != newVersion) {
                // For the package checked here, versions 1 and 2 are separate steps, so a database
                // at version 1 gets the route change and then falls into the version 2 changes in
                // the same call.
                if (UtilConstants.PACKAGE_NAME === "com.tcs.mobility.gosafe.ui") {
                    if (version == 1) {
                        database.execSQL(ChallengeTable.TABLE_UPDATE_ROUTE)
                        version++
                    }
                    if (version == 2) {
                        database.execSQL(ChallengeTable.TABLE_UPDATE_PEER_CHALLENGE_STATUS)
                        database.execSQL(TripTable.TABLE_ALTER_ABOVESPEEDLIMITTIME)
                        database.execSQL(SecondaryLeaderboardTable.TABLE_ALTER_FRIEND_NICKNAME)
                        version++
                    }
                } else if (UtilConstants.PACKAGE_NAME === "com.tcs.mobility.gosafe.ui") {
                    if (version == 1) {
                        database.execSQL(ChallengeTable.TABLE_UPDATE_ROUTE)
                        database.execSQL(ChallengeTable.TABLE_UPDATE_PEER_CHALLENGE_STATUS)
                        database.execSQL(TripTable.TABLE_ALTER_ABOVESPEEDLIMITTIME)
                        database.execSQL(SecondaryLeaderboardTable.TABLE_ALTER_FRIEND_NICKNAME)
                        version++
                    }
                }
                // The steps from version 3 onward do not depend on the package name.
                if (version == 3) {
                    database.execSQL(DeviceActivityTable.TABLE_CREATE)
                    version++
                }
                if (version == 4) {
                    database.execSQL(TripTable.TABLE_ALTER_ADDEVENTCOUNT)
                    database.execSQL(SecondaryDriversTable.TABLE_ALTER_EMAILID_NULLSTATUS)
                    version++
                }
                if (version == 5) {
                    database.execSQL(ObjectDetection.TABLE_CREATE)
                }
            }
        } catch (e: Exception) {
            // A failing statement skips the remaining steps. The error is only logged, so the
            // exception never reaches SQLiteOpenHelper, which then records the new version; the
            // skipped changes are not tried again on later opens.
            GSLogger.savePseudoLog("SqliteHelper", "onUpgrade", " Database upgradation failed " + e.message, false)
        }
    }

    /**
     * Always returns a two-element list. Index 0 holds the query cursor only when it has at least
     * one row, otherwise null. Index 1 holds a one-column cursor containing either "Success" or
     * the exception message. The query runs with no selection arguments, so the caller's string is
     * executed as given.
     */
    fun getData(Query: String): ArrayList<Cursor?> {
        //get writable database
        val db: SQLiteDatabase = getWritableDatabase()
        val columns = arrayOf("mesage")
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        val alc: ArrayList<Cursor?> = ArrayList<Cursor?>(2)
        // The status cursor is built up front so the success path and both error paths can each
        // fill it.
        val Cursor2 = MatrixCursor(columns)
        // Both slots start as null so the set calls below can place cursors by position.
        alc.add(null)
        alc.add(null)
        try {
            var Cursor1: Cursor = db.rawQuery(Query, null)

            //add value to cursor2
            Cursor2.addRow(arrayOf("Success"))

            alc.set(1, Cursor2)
            // An empty result leaves slot 0 null while slot 1 still says Success, so callers tell
            // "no rows" apart from rows by checking for null.
            if (null != Cursor1 && Cursor1.getCount() > 0) {

                alc.set(0, Cursor1)
                // Positions the cursor on its first row so the caller can read it without moving
                // it first.
                Cursor1.moveToFirst()
            }
            return alc
        } catch (sqlEx: SQLException) {

            // Prefixing an empty string turns a null message into the text "null" instead of a
            // null cell.
            Cursor2.addRow(arrayOf("" + sqlEx.message))
            alc.set(1, Cursor2)
            return alc
        } catch (ex: Exception) {

            Cursor2.addRow(arrayOf("" + ex.message))
            alc.set(1, Cursor2)
            return alc
        }
    }

    /**
     * Holds the database file name and the current schema version, 6, that onUpgrade migrates
     * toward.
     */
    companion object {
        private val DATABASE_VERSION: Int = 6
        private val DATABASE_NAME: String = "GoSafeNew"
    }
}
