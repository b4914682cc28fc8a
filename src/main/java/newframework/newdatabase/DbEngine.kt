/*
 * Gives the rest of the app one entry point to its SQLite tables. Each public method builds a
 * fresh table helper from the stored Context and forwards the call. Most methods catch any
 * Exception, log its message through writeStackTrace and return a fallback such as null, 0, -1 or
 * an empty list. openDataBase and closeDatabase share one writable SQLiteDatabase under a
 * reference count, so callers must pair them. Trip reads can be enriched by setEvents and
 * setScores, which attach event rows and spread score rows over per-category fields; insertScore
 * writes the reverse mapping. The companion getInstance lazily creates one shared instance and
 * returns it on every later call.
 */
package newframework.newdatabase

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import android.text.TextUtils

import com.google.android.gms.maps.model.LatLng
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.datamodel.kotlin.MissedTripBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin.QuestionDatum
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkDateTimeUtils
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.AuthCodeResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqContent
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig
import com.tcs.mobility.gosafe.utilities.newutils.Classifier

import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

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
import newframework.newdatabase.table.GPSTrialsTable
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
import newframework.newdatamodel.BackUpTripBean
import newframework.newdatamodel.BackendConfigBean
import newframework.newdatamodel.BackupServiceBean
import newframework.newdatamodel.BadgeBean
import newframework.newdatamodel.BluetoothBean
import newframework.newdatamodel.ContactBean
import newframework.newdatamodel.DeviceActivityBean
import newframework.newdatamodel.DrivingEngineConfigBean
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.FriendBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.GenericConfigBean
import newframework.newdatamodel.GeofenceBean
import newframework.newdatamodel.LeaderboardBean
import newframework.newdatamodel.PresentationConfigBean
import newframework.newdatamodel.ScoreBean
import newframework.newdatamodel.ScoreOverViewModel
import newframework.newdatamodel.SecondaryDriverBean
import newframework.newdatamodel.TipBean
import newframework.newdatamodel.TripAlertBean
import newframework.newdatamodel.TripBean
import newframework.newdatamodel.TripInitConfigBean
import newframework.newdatamodel.UserBean
import newframework.newdatamodel.VehicleBean
import newframework.newdatamodel.Violationdatabean
import newframework.newwebservice.newrequestmodels.ChallengeBean

import braroza.newutilities.FrameworkKeyGenerator

/**
 * The Context given here is reused by every table helper the methods build, and the companion
 * keeps this instance for the life of the process, so that Context is held for as long as the
 * singleton lives.
 */
class DbEngine(private val context: Context) {

    /**
     * Used as both the tag and the method name in pseudo logs from writeStackTrace, and as the
     * prefix of every showLog message.
     */
    private val TAG = "DwDatabaseHandler"
    /**
     * Created once in init and only read afterwards; openDataBase gets its writable database from
     * this helper.
     */
    private
    @Volatile
    var _sqlHelper: SqlLiteHelper? = null
    /**
     * Shared handle returned by openDataBase. It is assigned only when the counter moves from 0 to
     * 1, and closed only when it falls back to 0.
     */
    @Volatile
    private var mDatabase: SQLiteDatabase? = null
    /**
     * Number of openDataBase calls not yet matched by closeDatabase. It is never reset, so it is
     * correct only while every open is paired with exactly one close.
     */
    private var mDBCounter: AtomicInteger? = null

    val UPDATE_TRIP_IN_PROGRESS_CALL = "updateTripInProgressAsTerminated"
    val GET_TRIP_ID = "getTripId"
    val INSERT_OR_UPDATE_TRIP = "insertOrUpdateTrip"

    init {
        mDBCounter = AtomicInteger()
        _sqlHelper = SqlLiteHelper(context)
    }

    @Synchronized
    fun openDataBase(): SQLiteDatabase {

        if (_sqlHelper != null && mDBCounter!!.incrementAndGet() === 1) {
            // Opening new database
            mDatabase = _sqlHelper!!.writableDatabase
        }
        // Throws NullPointerException if no database has ever been assigned, for example when the
        // helper is missing.
        return mDatabase!!
    }

    /**
     * Only the call that brings the counter to 0 closes the handle. Example: two opens then two
     * closes give 2→1→0, and only the second close calls close(). The counter is not clamped, so a
     * close without a matching open drives it below zero and the next open no longer sees 1.
     */
    @Synchronized
    fun closeDatabase() {
        if (mDBCounter != null && mDBCounter!!.decrementAndGet() === 0) {
            // Closing database
            if (mDatabase != null)
                mDatabase!!.close()

        }

    }

    /**
     * Returns the membership ID of the first row from UserTable.selectAll. It returns "" when the
     * table has no rows or when anything throws, including a null membershipId, which the !! turns
     * into a caught NullPointerException.
     */
    val customerId: String
        get() {
            var customerID = ""

            try {

                val userTable = UserTable(context)
                val beans = userTable.selectAll()

                if (!FrameworkUtils.isListEmpty(beans)) {
                    // Only index 0 is read; any other user rows are ignored.
                    customerID = beans[0].membershipId!!

                }

            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return customerID
        }

    /**
     * IDs come straight from SecondaryDriversTable.selectSecondaryDriverIds. The result is null
     * only when that call throws, so callers must check for null as well as for an empty list.
     */
    val secondaryDriverId: ArrayList<String>?
        get() {

            try {
                val secondaryDriverTable = SecondaryDriversTable(context)

                return secondaryDriverTable.selectSecondaryDriverIds()

            } catch (e: Exception) {

                writeStackTrace(e)
            }

            return null
        }

    /**
     * Trims old trips. It asks TripTable how many trips to delete, selects that many trip IDs,
     * adds up their distances, deletes each trip row and drops its GPS trail table, and finally
     * passes the sum to setPriorTotalDistances. Example: two trips of 3.5 and 1.2 give a stored
     * prior total of 4.7. Event and score rows are not touched here, unlike deleteTrip.
     */
    fun removePriorTripsFromTripTable() {

        try {

            val tripTable = TripTable(context)

            val tripCountToDelete = tripTable.getTripCountToDelete()
            var priorTripDistances = 0.0
            // A count of zero or less returns before any row is deleted, so setPriorTotalDistances
            // is not called at all.
            if (tripCountToDelete <= 0)
                return

            val priorTrips = tripTable.selectTripIdsToRemove(tripCountToDelete)
            for (i in priorTrips.indices) {

                val distance = tripTable.getTotalDistanceForTrip(priorTrips[i])
                // If converting the distance to Double throws, that trip adds nothing to the sum
                // but is still deleted below.
                try {
                    priorTripDistances += distance.toDouble()
                } catch (e: Exception) {
                }

                // Each trip row is deleted first, then its per-trip GPS trail table is dropped.
                // The trip ID names both.
                tripTable.delete(priorTrips[i])
                dropGPSTrailTable(priorTrips[i])
            }

            // Reached only if every deletion succeeded. An exception inside the loop jumps to the
            // catch, so trips already deleted in this call are not added to the stored total.
            tripTable.setPriorTotalDistances(priorTripDistances)

        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    // get the serial number
    val serialNumber: Int
        get() {

            // Serial number from TripTable, used by getTripId for the last part of the ID. It
            // falls back to 0 when the lookup throws.
            try {
                val tripTable = TripTable(context)


                return tripTable.getSerialNumber()

            } catch (e: Exception) {

                writeStackTrace(e)


                return 0
            }

        }

    // Bluetooth Calls
    fun insertBluetooth(bluetoothBean: BluetoothBean): Long {
        // Returns the row ID from BluetoothTable.insert, or 0 if the insert throws.
        var newRowId: Long = 0
        try {
            newRowId = BluetoothTable(context).insert(bluetoothBean)
        } catch (e: Exception) {
            writeStackTrace(e)

        }

        return newRowId
    }

    // Bluetooth Calls
    fun checkBluetoothDevice(deviceAddress: String): Boolean {
        // Not wrapped in try, so table exceptions reach the caller instead of becoming false.
        return BluetoothTable(context).checkIfDeviceExist(deviceAddress)
    }

    fun removeBlueTooth(deviceAddress: String) {
        try {
            BluetoothTable(context).delete(deviceAddress)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }


    // new trips ids for inserting trops into Database
    fun getTripId(timeInMillis: Long?): String {

        // Builds a trip ID as "GS" + GMT time in TRIP_ID_FORMAT + customerId + serial number.
        // Example: serial 7 gives the suffix "007". When there is no user row, customerId is ""
        // and the ID holds only the prefix, time and serial. A null timeInMillis fails at the !!,
        // is logged, and the method returns "".
        var tripId = ""

        try {
            val customerID = customerId

            val serialNumber = serialNumber

            // Pads to at least three digits and never truncates, so 1234 stays "1234". Locale.US
            // forces ASCII digits whatever the device locale.
            val serialNumString = String.format(Locale.US, "%03d", serialNumber)

            tripId = "GS" + FrameworkDateTimeUtils.getGmtTime(timeInMillis!!, FrameworkDateTimeUtils.TRIP_ID_FORMAT) + customerID + serialNumString

            showLog("Generated CurrentTrip ID is : " + tripId)


        } catch (e: Exception) {
            writeStackTrace(e)
        }


        return tripId
    }

    /* ************* User Table Calls ************* */

    fun insertUser(userBean: UserBean): Long {

        // Returns the new row ID, or 0 if the insert throws. The message is sent to showLog and
        // the pseudo log.
        var newRowId: Long = 0

        try {
            newRowId = UserTable(context).insert(userBean)
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
            writeStackTrace(e)


        }

        return newRowId
    }

    /**
     * Overwrites the caller's membershipId with the stored customerId before updating, so the bean
     * is changed in place. There is no try, so table errors propagate.
     */
    fun updateEmergencyContacts(userBean: UserBean, contactFlag: Int) {
        userBean.membershipId = customerId

        UserTable(context).updateEmergencyContacts(userBean, contactFlag)
    }


    /* ************* Geo Fence Table Calls ************* */

    fun insertGeoFence(geofenceBean: GeofenceBean): Long {

        var newRowId: Long = 0

        try {
            newRowId = GeofenceTable(context).insert(geofenceBean)
        } catch (e: Exception) {
            writeStackTrace(e)


        }


        return newRowId
    }


    /* ************* Friends Table Calls ************* */

    fun updateFriends(bean: FriendBean): Long {
        try {
            return FriendsTable(context).insert(bean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * The delete count is widened to Long. -1 marks an exception, which keeps it apart from 0 rows
     * deleted.
     */
    fun deleteFriend(bean: FriendBean): Long {
        try {
            return FriendsTable(context).delete(bean).toLong()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Returns null only on exception. An empty table yields whatever FriendsTable.selectAll
     * returns for no rows.
     */
    fun getFriends(): List<FriendBean>? {
        try {
            return FriendsTable(context).selectAll()
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null

    }

    fun getFriendIds(): List<String>? {
        try {
            return FriendsTable(context).getFriendIdList()
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null

    }

    /**
     * Returns the table's result for the ID, or null if the lookup throws. Callers cannot tell
     * "not found" from "failed" unless the table returns something other than null for a miss.
     */
    fun getFriendById(friendId: String): FriendBean? {
        try {
            return FriendsTable(context).getFriendById(friendId)
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null
    }


    /* ************* Bluetooth Table Calls ************* */

    fun updateBluetooth(bluetoothBean: BluetoothBean) {

        try {
            BluetoothTable(context).update(bluetoothBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }


    /**
     * Writes the given OBD device configuration into OBDTable. Failures are only logged.
     */
    fun updateWifi(obdDeviceConfig: OBDDeviceConfig) {
        try {
            OBDTable(context).update(obdDeviceConfig)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }


    /**
     * Keeps at most one auth row: if any rows exist, the table is emptied before the new response
     * is inserted. Nothing is caught here, so a failing insert after the truncate leaves the table
     * empty and the exception propagates.
     */
    fun updateAuthDetails(cntxt: Context, userBean: AuthCodeResponse): Long {
        val authTable = AuthTable(context)
        if (authTable.getAuthRowsCount() > 0) {
            truncateAuthTable()
        }
        return authTable.insert(userBean)
    }


    /**
     * Looks up auth details by the current customerId, which is "" when no user row exists.
     * Exceptions from the table propagate.
     */
    val authDetails: AuthCodeResponse
        get() {
            val authTable = AuthTable(context)
            return authTable.selectAuthDetails(customerId)
        }

    fun truncateAuthTable(): Int {

        return AuthTable(context).deleteAll()
    }

    fun insertVehicle(vehBean: VehicleBean): Long {

        var newRowId: Long = 0

        try {
            newRowId = VehicleTable(context).insert(vehBean)
        } catch (e: Exception) {
            writeStackTrace(e)


        }

        return newRowId
    }


    /* ************* Getter methods to get BD Element ************* */

    val pairedBluetooth: List<BluetoothBean>?
        get() {

            try {


                val bluetoothTable = BluetoothTable(context)


                return bluetoothTable.selectAll()

            } catch (e: Exception) {

                writeStackTrace(e)
            }

            return null
        }

    val secondaryDriverDetails: List<SecondaryDriverBean>?
        get() {
            try {

                val secondaryDriverTable = SecondaryDriversTable(context)


                return secondaryDriverTable.selectAll()

            } catch (e: Exception) {

                writeStackTrace(e)
            }

            return null
        }

    /**
     * Every row of RulesTable, or null if the query throws.
     */
    val rules: List<RulesDTO>?
        get() {
            try {
                val rulesTable = RulesTable(context)
                return rulesTable.selectAll()
            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return null
        }
    /**
     * Returns the table's result for that secondary driver ID, or null on exception.
     */
    fun getTeenRegion(secondarydriverid:String):RulesDTO?
    {
        try
        {

            val rulesTable = RulesTable(context)
            return rulesTable.selectteenregion(secondarydriverid)
        }
        catch (e: Exception) {
            writeStackTrace(e)
        }
        return null

    }


    /**
     * Rules for a single secondary driver, as opposed to the rules property, which returns every
     * row.
     */
    fun getRules(secondarydriverid:String): List<RulesDTO>?
    {
        try
        {
            val rulesTable = RulesTable(context)
            return rulesTable.selectdriverrules(secondarydriverid)
        }
        catch (e: Exception) {
            writeStackTrace(e)
        }
        return null
    }

    /**
     * Exact lookup by customer ID, not the first-row rule used by customerId. It returns null on
     * exception.
     */
    fun getUser(customerID: String): UserBean? {
        try {
            val userTable = UserTable(context)


            return userTable.selectUserFromDB(customerID)

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Takes element 0 of the table's list. An empty list throws IndexOutOfBounds, which is
     * swallowed without logging, and null is returned.
     */
    fun getUserEmergencyContacts(userId: String): UserBean? {
        try {
            val userTable = UserTable(context)
            return userTable.selectEmergencyContacts(userId)[0]
        } catch (e: Exception) {

        }

        return null
    }

    /**
     * Enrolled means getUser returned non-null. A table exception inside getUser therefore also
     * reads as "not enrolled".
     */
    fun checkIfUserIsEnrolled(customerID: String): Boolean {


        return getUser(customerID) != null
    }


    /**
     * Removes everything stored for one trip, in order: the trip row, its events, its score rows
     * and its GPS trail table. deleteEvents and deleteEventScores catch their own errors, so a
     * failure there does not stop the later steps. A throw from the trip delete or the table drop
     * makes the method return 0.
     */
    fun deleteTrip(tripID: String): Int {
        try {

            val noOfRecords = TripTable(context).delete(tripID)
            showLog("Deleted Trip Count:$noOfRecords")
            deleteEvents(tripID)
            deleteEventScores(tripID)
            dropGPSTrailTable(tripID)

            return noOfRecords
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * GPSTrialsTable is built per trip ID, since each trip's trail lives in its own table. No try
     * here, so errors propagate.
     */
    fun getFirstGPSTrail(tripID: String): GPSTrailDBBean? {
        return GPSTrialsTable(context, tripID).selectFirstTrail()
    }

    fun getGpsTrialCountOfTrip(tripID: String): Int {
        return GPSTrialsTable(context, tripID).getGpsTrailCountOfTrip()
    }

    /**
     * Public so callers can clear a trip's events without deleting the trip. It only logs the
     * count.
     */
    fun deleteEvents(tripID: String) {
        try {
            val eventTable = EventTable(context)
            val noOfRecords = eventTable.delete(tripID)
            showLog("Deleted Event Count:$noOfRecords")

        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Deletes the trip's score rows, which setScores reads and insertScore writes.
     */
    private fun deleteEventScores(tripID: String) {
        try {
            val scoreTable = ScoreTable(context)
            val noOfRecords = scoreTable.delete(tripID)
            showLog("Deleted Event Count:$noOfRecords")

        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    fun deleteGeoFenceData(geoFenceId: String) {
        try {
            val geoFenceTable = GeofenceTable(context)
            val noOfRecords = geoFenceTable.delete(geoFenceId)
            showLog("Deleted GeoFence Count:$noOfRecords")

        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    fun insertLastUpdateTime(driverId: String, lastUpdateTime: Long) {
        try {
            UserTable(context).updateLastUpdatedTime(driverId, lastUpdateTime)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Delegates the whole selection and update of qualifying trips to TripTable. It returns the
     * affected count as Long, or 0 on exception.
     */
    fun updateTripInProgressAsTerminated(): Long {


        try {


            return TripTable(context).updateTerminationParametersOfTripsWhichMeetMinimumCriteria().toLong()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * Counts by loading every trip through allTrips, including events and scores for each.
     * getTripsCount asks TripTable for the count directly. It returns 0 when the load throws or
     * yields null.
     */
    fun getTripCount(): Int {
        try {

            val tripbeans = allTrips

            if (tripbeans != null)
                return tripbeans.size
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * True only when getBadgeById returns non-null. An exception gives false.
     */
    fun isBadgePresent(badgeId: String): Boolean {
        try {
            val badge = BadgeTable(context).getBadgeById(badgeId)
            return badge != null
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return false
    }

    /**
     * Every geofence row, or null on exception. updateGeoFenceDataInGeoFenceTable reads geofences
     * through this property.
     */
    val allGeoFences: List<GeofenceBean>?
        get() {

            try {


                val geofenceTable = GeofenceTable(context)
                return geofenceTable.selectAll()

            } catch (e: Exception) {

                writeStackTrace(e)
            }

            return null
        }

    /**
     * Resolves a vehicle in two steps. First it finds the Bluetooth row whose deviceAddress equals
     * btDevAddress, ignoring case, and takes its vehicleIdentifier. Then it finds the vehicle
     * whose vin equals that identifier, ignoring case. Example: device "aa:bb" stored with
     * identifier " VIN1 " is trimmed to "VIN1" and matches a vehicle with vin "vin1". It returns
     * null when no device matches, the identifier is blank, or no vehicle has that VIN. Nothing is
     * caught: a null deviceAddress or identifier, or a null vehicle list, throws.
     */
    fun getVehicleForBluetoothDevice(btDevAddress: String): VehicleBean? {

        val allBluetoothBean = allBlueToothDevices

        var vehicleIdentifier = ""

        var vehicleBean: VehicleBean? = null

        if (allBluetoothBean != null)
            for (bluetoothBean in allBluetoothBean) {

                // The first matching device wins; later rows with the same address are not
                // checked.
                if (bluetoothBean.deviceAddress!!.equals(btDevAddress, ignoreCase = true)) {
                    vehicleIdentifier = bluetoothBean.vehicleIdentifier!!
                    break
                }

            }

        // Trims every character up to and including space at both ends, the same set String.trim()
        // in Java removes.
        vehicleIdentifier = vehicleIdentifier.trim { it <= ' ' }

        if (vehicleIdentifier.length > 0) {

            // getAllVehicles returns null on exception, and the !! then throws a
            // NullPointerException out of this method.
            for (bean in getAllVehicles()!!) {

                if (bean.vin.equals(vehicleIdentifier, ignoreCase = true)) {
                    vehicleBean = bean
                    break
                }
            }
        }


        return vehicleBean

    }


    fun getAllVehicles(): List<VehicleBean>? {
        try {
            val vehicleTable = VehicleTable(context)
            return vehicleTable.selectAll()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null

    }

    /**
     * Returns the table's result, or -1 if the call throws.
     */
    fun selectUserVehicle(select: String, serialNum: String): Int {
        try {
            val vehicleTable = VehicleTable(context)
            return vehicleTable.selectVehicle(select, serialNum)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }


    /**
     * The result of the table update, or -1 when it throws.
     */
    fun updateUserVehicleId(userVehicleId: Int, serialNum: String): Int {
        var i: Int
        try {
            i = VehicleTable(context).updateUserVehicleId(userVehicleId, serialNum)


        } catch (e: Exception) {
            i = -1

            writeStackTrace(e)
        }

        return i
    }

    /**
     * Filters in memory on the bean's bluetooth flag. It returns an empty list when no vehicle has
     * the flag, and null only on exception.
     */
    fun getAllVehiclesWithBluetooth(): List<VehicleBean>? {
        try {
            val vehicleTable = VehicleTable(context)
            val list = vehicleTable.selectAll()
            val filtered = ArrayList<VehicleBean>()
            for (bean in list) {
                if (bean.bluetooth) {
                    filtered.add(bean)
                }
            }
            return filtered
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null

    }

    /**
     * First vehicle from getSelectedVehicle. It returns null when that list is null or empty, or
     * when the query throws.
     */
    val userVehicleDetails: VehicleBean?
        get() {
            try {

                val list = VehicleTable(context).getSelectedVehicle()


                return if (list != null && !list.isEmpty()) {
                    list[0]
                } else null

            } catch (e: Exception) {
                writeStackTrace(e)
            }
            return null

        }

    /**
     * True only when one Bluetooth row matches both the vehicle identifier s and the address, each
     * ignoring case. Example: a row (vehicle "V1", address "AA") matches ("aa", "v1") but not
     * ("aa", "V2"). A null s always gives false. A null deviceAddress on a row whose identifier
     * matches throws, and nothing here catches it.
     */
    fun isBluetoothDeviceInVehicle(bluetoothAddress: String, s: String?): Boolean {

        GSLogger.showLog("BTS Vehicle id " + s + "deviceAddress " + bluetoothAddress)
        val allBluetoothBean = allBlueToothDevices
        if (allBluetoothBean != null) {

            for (bluetoothBean in allBluetoothBean) {
                if (s != null && bluetoothBean.vehicleIdentifier != null && bluetoothBean.vehicleIdentifier!!.equals(s, ignoreCase = true)) {
                    if (bluetoothBean.deviceAddress!!.equals(bluetoothAddress, ignoreCase = true)) {
                        return true
                    }
                }
            }

        }
        return false

    }


    /**
     * From here through updateBadgeAsSeen, the badge calls have no try, so table exceptions reach
     * the caller.
     */
    fun insertBadgeList(badgeList: ArrayList<BadgeBean>): Long {
        return BadgeTable(context).insert(badgeList)
    }

    fun getTeenName(teenDriverId: String): String? {
        return SecondaryDriversTable(context).getSecondaryDriverName(teenDriverId)
    }


    fun insertBadgeBean(badgeBean: BadgeBean): Long {
        return BadgeTable(context).insert(badgeBean)
    }

    fun truncateBadgeTable(): Int {
        return BadgeTable(context).deleteAll()
    }

    fun updateUnlockedBadges(badgeList: ArrayList<BadgeBean>): Long {
        return BadgeTable(context).updateUnlockedBadges(badgeList).toLong()
    }

    fun selectbadgeShownStatus(badgeId: String): Boolean {
        return BadgeTable(context).selectBadgeShownStatus(badgeId)
    }

    /**
     * Reports success as "more than zero rows updated". A result of 0 gives false.
     */
    fun updatebadgeDescription(badge: BadgeBean): Boolean {
        return BadgeTable(context).updateBadgeDescription(badge) > 0
    }

    val allBadges: List<BadgeBean>
        get() = BadgeTable(context).selectAll()

    /**
     * The !! turns a null result from selectBadgeByLevel into a NullPointerException for the
     * caller.
     */
    fun selectBadgesBasedOnLevel(levelName: String): List<BadgeBean> {

        return BadgeTable(context).selectBadgeByLevel(levelName)!!
    }

    fun updateBadgeAsSeen(badge: BadgeBean) {
        BadgeTable(context).updateSeenBadges(badge)
    }

    //Bluetooth functions
    val allBlueToothDevices: List<BluetoothBean>?
        get() {
            try {
                val bluetoothTable = BluetoothTable(context)
                return bluetoothTable.selectAll()

            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return null

        }

    /**
     * Takes the first device stored for the VIN. It returns null when none exists or the query
     * throws.
     */
    fun getBlueToothDeviceByVin(vin: String): BluetoothBean? {

        try {

            val beans = BluetoothTable(context).selectBluetoothDeviceByVIN(vin)
            return if (beans.size > 0) {
                beans[0]
            } else null

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    //Obd functions
    val allOBDDevices: List<OBDDeviceConfig>?
        get() {

            try {

                return OBDTable(context).selectAll()

            } catch (e: Exception) {

                writeStackTrace(e)
            }

            return null
        }

    /**
     * Keeps only the devices flagged isOBDSelected. It returns null when there are no devices at
     * all or the query failed, but an empty list when devices exist and none is selected.
     */
    val allSelectedOBDDevices: List<OBDDeviceConfig>?
        get() {


            val beans = allOBDDevices

            try {
                if (!FrameworkUtils.isListEmpty(beans)) {
                    val filteredList = ArrayList<OBDDeviceConfig>()

                    for (bean in beans!!) {
                        if (bean.isOBDSelected) {
                            filteredList.add(bean)
                        }
                    }

                    return filteredList
                }
            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return null
        }

    /**
     * Returns the row ID from OBDTable.insert, or 0 if it throws.
     */
    fun insertObd(obdBean: OBDDeviceConfig): Long {

        var newRowId: Long = 0

        try {
            newRowId = OBDTable(context).insert(obdBean)
        } catch (e: Exception) {
            writeStackTrace(e)

        }

        return newRowId
    }


    //Secondary Driver Calls

    fun insertSecondaryDriverDetails(bean: ArrayList<SecondaryDriverBean>): Long {
        var newRowId: Long = 0
        try {
            newRowId = SecondaryDriversTable(context).insert(bean)
        } catch (e: Exception) {
            writeStackTrace(e)

        }

        return newRowId
    }


    //Rules Classes
    fun insertRules(bean: ArrayList<RulesDTO>?): Long {
        var newRowId: Long = 0
        try {
            val ruleTable = RulesTable(context)
            newRowId = ruleTable.insert(bean!!)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return newRowId
    }


    /**
     * Removes the OBD entry by device address. Failures are only logged.
     */
    fun removeOBD(deviceAddress: String) {
        try {

            OBDTable(context).delete(deviceAddress)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Loads every trip and attaches its events and scores. setEvents and setScores catch their own
     * errors, so a trip whose events cannot be read keeps its previous event list. It returns null
     * only when selectAll throws.
     */
    val allTrips: List<TripBean>?
        get() {

            try {

                val beans = TripTable(context).selectAll()

                if (!FrameworkUtils.isListEmpty(beans)) {
                    val size = beans.size
                    for (i in 0..size - 1) {
                        val bean = beans[i]


                        setEvents(bean)
                        setScores(bean)


                    }
                }

                return beans
            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return null
        }

    /**
     * Passes straight through to TripTable. No try, so errors propagate.
     */
    fun isTripSubmitted(tripId: String): Boolean {
        return TripTable(context).isStitchedTripSubmitted(tripId)
    }

    /**
     * Returns the rows as TripTable gives them, without attaching events or scores.
     */
    fun getLast10Trips(): List<TripBean>? {
        try {
            return TripTable(context).selectLast10Trips()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Selects trips whose status is NOT_SUBMITTED and attaches events and scores to each, mutating
     * the returned beans. It returns null on exception.
     */
    fun getUnSubmittedTrips(): List<TripBean>? {
        try {
            val beans = ArrayList<TripBean>()

            val tripBeans = TripTable(context).selectTripDetails(DEConstants.TripStatusConstants.NOT_SUBMITTED)
            GSLogger.showLog("tripbean list unsubmitteed" + tripBeans)
            if (!FrameworkUtils.isListEmpty(tripBeans)) {
                val size = tripBeans!!.size
                for (i in 0..size - 1) {
                    val bean = tripBeans!![i]


                    setEvents(bean)
                    setScores(bean)


                }
            }

            return tripBeans
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Returns TripTable's undeleted trips as they are, without events or scores; null on
     * exception.
     */
    fun getUnDeletedTrips(): List<TripBean>? {
        try {
            val beans = ArrayList<TripBean>()
            return TripTable(context).selectUndeletedTrips()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Returns the bare row from selectTripbyId, without events or scores, and prints it to
     * standard output.
     */
    fun getTripById(tripId: String): TripBean? {
        try {

            val bean = TripBean()
            var trip: TripBean = TripTable(context).selectTripbyId(tripId)
            println("missing trip selecting " + tripId + " size " + trip)
            return trip
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Returns selectMyTrips as is; null if it throws.
     */
    fun getMyTrips(): List<TripBean>? {
        try {
            var beans = ArrayList<TripBean>()
            return TripTable(context).selectMyTrips()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }


    /**
     * Returns selectMyTripsWithEvents as is; null if it throws.
     */
    fun getTrips(): List<TripBean>? {
        try {
            var beans = ArrayList<TripBean>()
            return TripTable(context).selectMyTripsWithEvents()

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Enriches the caller's beans in place with events and scores and returns the same list
     * object.
     */
    fun getUnDeletedTripsWithEvents(tripList: List<TripBean>): List<TripBean>? {
        try {
            for (i in tripList.indices) {
                setEvents(tripList[i])
                setScores(tripList[i])
            }
            return tripList
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Attaches only the per-category scores, not events, to the last ten trips TripTable returns.
     */
    fun getSubScoresOfTrips(): List<TripBean>? {
        try {
            var beans: List<TripBean> = ArrayList<TripBean>()
            beans = TripTable(context).selectLastTenTrips()

            if (!FrameworkUtils.isListEmpty(beans)) {
                val size = beans.size
                for (i in 0..size - 1) {
                    val bean = beans[i]

                    setScores(bean)
                }
            }
            return beans
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Mutates the given bean's event list and returns the same bean. Because setEvents catches its
     * own errors, the catch here is rarely reached.
     */
    fun getEventsOfTrip(tripBean: TripBean): TripBean? {
        try {
            setEvents(tripBean)
            return tripBean
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Loads one trip's details and attaches scores only.
     */
    fun getSubScoresOfTrip(tripId: String): TripBean? {
        try {
            val bean = TripTable(context).selecTripDetails(tripId)
            setScores(bean)
            return bean
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Trips TripTable reports as deleted, without events or scores; null on exception.
     */
    fun getDeletedTrips(): List<TripBean>? {
        try {
            val beans = ArrayList<TripBean>()
            return TripTable(context).selectdeletedTrips()
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null

    }

    /**
     * Returns the table's update result, or -1 on exception.
     */
    fun updateTripSubmittedStatus(submittedStatus: Int, tripID: String): Int {
        try {
            return TripTable(context).updateTripSubmittedStatus(submittedStatus, tripID)
        } catch (e: Exception) {
            writeStackTrace(e)
        }


        return -1
    }

    /**
     * Always sets the dummy flag to true for the given trip.
     */
    fun undoStitchingSetDummyFlag(tripID: String): Int {
        try {
            return TripTable(context).updateDummyFlagOnUndoStitching(true, tripID)
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return -1
    }

    /**
     * Reads the parent trip and splits its childTripIds on commas, dropping trailing empty
     * entries. It then updates the stitched flag on each child and returns the result of the last
     * update only. Example: "T1,T2," gives [T1, T2], two updates, and the return value of the T2
     * update. A missing trip or null childTripIds throws and returns -1. Empty entries in the
     * middle, as in "T1,,T2", are still passed to the update.
     */
    fun undoStitchingResetChildTrips(tripID: String): Int {
        var updatedRecord = -1
        try {
            val trip = getTripById(tripID)
            val childIdList = trip!!.getchildTripIds()!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }

            val array = childIdList.toTypedArray()
            val table = TripTable(context)
            for (id in array) {
                updatedRecord = table.updateHasStitchedFlagForChildTrips(id)
            }

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return updatedRecord
    }

    /**
     * Returns the table's update result, or -1 on exception.
     */
    fun updateTripRemovalStatus(removalStatus: Boolean, tripID: String, reason: String): Int {
        try {
            return TripTable(context).updateTripRemovalStatus(removalStatus, tripID, reason)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Full view of one trip: the details row plus events plus per-category scores.
     */
    fun getTrip(tripId: String): TripBean? {

        try {
            val bean = TripTable(context).selecTripDetails(tripId)

            setEvents(bean)
            setScores(bean)
            return bean
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }


    /**
     * Element 0 of lastTrip. An empty list throws, is logged, and gives null.
     */
    fun getLastTrip(): TripBean? {
        try {
            return TripTable(context).lastTrip[0]
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null
    }

    /**
     * Count query in EventTable. getTripEventCount instead loads every event and measures the
     * list. No try here.
     */
    fun getEventCountOfTrip(tripId: String): Long {
        return EventTable(context).getEventCount(tripId)
    }

    /**
     * Returns the trip's events from EventTable, or null on exception. setEvents relies on that
     * null to leave a bean unchanged.
     */
    fun getEvents(tripID: String): List<EventBean>? {
        try {
            val eventTable = EventTable(context)
            return eventTable.getEvents(tripID)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Replaces the bean's event list with the stored events. A null bean, a null tripId or a null
     * from getEvents throws at a !!, is caught, and leaves the bean as it was.
     */
    fun setEvents(tripBean: TripBean?) {
        try {
            tripBean!!.eventList = getEvents(tripBean.tripId!!)!!
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Returns whatever EventTable.updateLocationAddress returns. When that throws, it returns the
     * START_ADDRESS constant.
     */
    fun updateEventLocationAddress(tripId: String, startLoc: String, endLoc: String): String {

        var eventLocations: String = FrameworkConstants.START_ADDRESS
        try {

            eventLocations = EventTable(context).updateLocationAddress(tripId, startLoc, endLoc)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return eventLocations
    }

    /**
     * Loads the events to count them. It returns 0 when they are unavailable.
     */
    fun getTripEventCount(tripID: String): Int {

        try {
            val beans = getEvents(tripID)

            if (beans != null)
                return beans.size

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * Returns the trip's score rows from ScoreTable, or null on exception.
     */
    fun getScores(tripID: String): List<ScoreBean>? {
        try {
            val scoreTable = ScoreTable(context)
            return scoreTable.getScores(tripID)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null
    }

    /**
     * Copies each score row onto the trip field for its event type: acceleration, braking,
     * cornering, speeding or risky route. Rows of any other type, including the EVENT_TYPE_TOTAL
     * row that insertScore writes, are ignored, so trip.score is not set here. If two rows share a
     * type, the later one wins. Fields with no matching row keep their previous values.
     */
    fun setScores(tripBean: TripBean?) {
        try {
            val scores = getScores(tripBean!!.tripId!!)
            if (!FrameworkUtils.isListEmpty(scores)) {
                for (i in scores!!.indices) {
                    val bean = scores[i]
                    val eventType = bean.eventType
                    if (eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_ACCELERATION) {
                        tripBean.accelerationScore = bean.eventScore
                    } else if (eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_BRAKING) {
                        tripBean.brakingScore = bean.eventScore
                    } else if (eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_CORNERING) {
                        tripBean.corneringScore = bean.eventScore
                    } else if (eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_SPEEDING) {
                        tripBean.speedViolationScore = bean.eventScore
                    } else if (eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_RISKY_ROUTE) {
                        tripBean.riskyRouteScore = bean.eventScore
                    }
                }
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Writes the trip, then its events, then its six score rows, in that order. newRowId is
     * overwritten at each step, so the return value comes from insertScore alone: 0 when the score
     * insert fails, whatever the event step returned. If the trip insert throws, events and scores
     * are skipped and -1 is returned.
     */
    fun insertOrUpdateTrip(tripBean: TripBean): Long {
        val tripTable = TripTable(context)


        var newRowId: Long = -1

        try {
            newRowId = tripTable.insert(tripBean)
            newRowId = insertEvents(tripBean)
            newRowId = insertScore(tripBean)
            showLog("Trip Bean insert trip dbengine :" + tripBean.toString())

        } catch (e: Exception) {

            writeStackTrace(e)
        }


        return newRowId
    }

    /**
     * Inserts the trip rows only. Events and scores of these beans are not written, unlike
     * insertOrUpdateTrip.
     */
    fun insertOrUpdateTripList(tripBean: ArrayList<TripBean>): Long {
        showLog(" insert or update db Trip Bean :" + tripBean.toString())
        val tripTable = TripTable(context)

        var newRowId: Long = -1

        try {
            newRowId = tripTable.insert(tripBean)
            showLog("trips count in trip table" + tripTable.getTripCount())

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return newRowId
    }

    val badgeCount: Long
        get() = BadgeTable(context).getBadgeCount()


    val tipCount: Long
        get() = TipTable(context).getTipCount()


    /**
     * Returns EventTable's insert result, or 0 if it throws.
     */
    fun insertEvents(dataList: List<EventBean>): Long {
        try {
            return EventTable(context).insert(dataList)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * Returns -1 when the trip has no events, whether the list is null or empty, so nothing is
     * written. An exception inside the list overload comes back as that overload's 0.
     */
    fun insertEvents(tripBean: TripBean): Long {

        try {
            val eventList = tripBean.eventList

            if (!FrameworkUtils.isListEmpty(eventList))
                return insertEvents(eventList!!)

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Builds six score rows for the trip, all carrying its ID: acceleration, braking, cornering,
     * speeding, risky route, and total, which takes trip.score. It inserts them in one call. A
     * null tripId fails at the first !!, then both the stack log and a TRIP_INSERTION_FAILED
     * pseudo log are written and 0 is returned. This is the reverse of setScores, except that
     * setScores ignores the total row.
     */
    fun insertScore(tripBean: TripBean): Long {


        try {

            val scoreTable = ScoreTable(context)
            val eventList = ArrayList<ScoreBean>()


            var scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_ACCELERATION
            scoreBean.eventScore = tripBean.accelerationScore
            eventList.add(scoreBean)

            scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_BRAKING
            scoreBean.eventScore = tripBean.brakingScore
            eventList.add(scoreBean)

            scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_CORNERING
            scoreBean.eventScore = tripBean.corneringScore
            eventList.add(scoreBean)

            scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_SPEEDING
            scoreBean.eventScore = tripBean.speedViolationScore
            eventList.add(scoreBean)

            scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_RISKY_ROUTE
            scoreBean.eventScore = tripBean.riskyRouteScore
            eventList.add(scoreBean)

            scoreBean = ScoreBean()
            scoreBean.tripId = tripBean.tripId!!
            scoreBean.eventType = FrameworkConstants.EventScoreConstants.EVENT_TYPE_TOTAL
            scoreBean.eventScore = tripBean.score
            eventList.add(scoreBean)

            return scoreTable.insert(eventList)
        } catch (e: Exception) {
            writeStackTrace(e)
            GSLogger.savePseudoLog("GOSAFECONTROLLER", "insertScore ", LogConstants.TRIP_INSERTION_FAILED.toString() + tripBean.tripId, true)
        }

        return 0
    }

    /**
     * For each geofence whose address equals START_ADDRESS or END_ADDRESS, ignoring case, it looks
     * up an address from the stored latitude and longitude. The row is written back only when that
     * lookup returns non-empty text. Geofences are read through the shared singleton, not this
     * instance. An exception stops the loop, leaving later geofences unchanged.
     */
    fun updateGeoFenceDataInGeoFenceTable() {
        try {
            val geoFenceTable = GeofenceTable(context)

            val geofencebeans = DbEngine.getInstance(context)!!.allGeoFences

            if (FrameworkUtils.isListEmpty(geofencebeans)) {
                return
            }


            for (bean in geofencebeans!!) {

                var isAddressChanged = false
                var geoFenceAddress: String? = null

                if (bean.getAddress().equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)||bean.getAddress().equals(FrameworkConstants.END_ADDRESS, ignoreCase = true)) {


                        // Passes [latitude, longitude] as strings, the same two-element form the
                        // trip code builds by splitting "lat,lng".
                        geoFenceAddress = FrameworkUtils.returnLocationAddress(context, arrayOf(bean.latitude.toString() + "", bean.longitude.toString() + ""))

                }



                if (!TextUtils.isEmpty(geoFenceAddress)) {
                    bean.setAddress(geoFenceAddress!!)
                    isAddressChanged = true
                }

                if (isAddressChanged) {
                    geoFenceTable.update(bean)
                }
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * For trips that selectUnUpdatedGeoFenceDataInTripTable returns, it resolves the start address
     * only while it equals START_ADDRESS and the end address only while it equals END_ADDRESS,
     * both ignoring case. It updates the row when at least one lookup returned non-empty text.
     * Example: startLocation "12.9,77.6" is split into ["12.9", "77.6"] for the lookup. A null
     * location on a trip that needs resolving throws and stops the remaining trips.
     */
    fun updateGeoFenceDataInTripTable() {
        try {
            val tripTable = TripTable(context)

            val beans = tripTable.selectUnUpdatedGeoFenceDataInTripTable()
            if (FrameworkUtils.isListEmpty(beans)) {
                return
            }

            for (bean in beans!!) {
                // Both start as "", so a side that is not looked up stays empty and
                // TextUtils.isEmpty skips it below.
                var startAddress: String? = ""
                var endAddress: String? = ""
                var isAddressChanged = false
                if (bean.startLocationAddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)) {
                    startAddress = FrameworkUtils.returnLocationAddress(context, bean.startLocation!!.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray())
                }
                if (bean.endLocationAddress.equals(FrameworkConstants.END_ADDRESS, ignoreCase = true)) {
                    endAddress = FrameworkUtils.returnLocationAddress(context, bean.endLocation!!.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray())
                }
                if (!TextUtils.isEmpty(startAddress)) {
                    bean.startLocationAddress = startAddress!!
                    isAddressChanged = true
                }

                if (!TextUtils.isEmpty(endAddress)) {
                    bean.endLocationAddress = endAddress!!
                    isAddressChanged = true
                }
                if (isAddressChanged) {
                    tripTable.updateTripAddress(bean)
                }
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }


    /**
     * Every new backup entry starts with its flag set to false. It returns -1 on exception.
     */
    fun addTobackupTable(tripId: String): Long {
        try {
            return TripBackUpTable(context).insert(BackUpTripBean(tripId, false))
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return -1
    }

    /**
     * Reverses the table's order in place before returning. A failing query, or a result that is
     * not an ArrayList, yields an empty list rather than null.
     */
    fun getAllBackUpTrips(customerId: String): ArrayList<BackUpTripBean> {
        try {
            val beans = TripBackUpTable(context).selectAll() as ArrayList<BackUpTripBean>
            Collections.reverse(beans)
            return beans
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return ArrayList()
    }


    /**
     * Passes straight through to TripTable, with no try.
     */
    fun getTripScores(): List<Double>? {
        return TripTable(context).tripScores
    }

    fun getTotalTripDistance(): Double {
        return TripTable(context).totalDistance
    }

    /**
     * Seeds the five configuration tables for one driver, in the order shown. Nothing is caught,
     * so a failure in one table leaves the later tables unseeded.
     */
    fun populateConfigTablesWithDefaultValues(driverId: String) {
        TripInitConfigTable(context).populateDefaultValues(driverId)
        PresentationConfigTable(context).populateDefaultValues(driverId)
        GenericConfigTable(context).populateDefaultValues(driverId)
        BackendConfigTable(context).populateDefaultValues(driverId)
        DrivingEngineConfigTable(context).populateDefaultValues(driverId)
    }

    /**
     * Records only the exception message, not the stack. A null or empty message is replaced by a
     * fixed text so that a line is still written.
     */
    private fun writeStackTrace(e: Throwable) {
        if (e.message == null || e.message!!.length == 0) {
            GSLogger.savePseudoLog(TAG, TAG, "error occured", false)
        } else {
            GSLogger.savePseudoLog(TAG, TAG, e.message!!, false)
        }
    }

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

    /**
     * First row of the table, or null when it is empty or the query throws. The retrieve*Bean
     * methods below follow the same rule.
     */
    fun retrieveTripInitConfigBean(): TripInitConfigBean? {
        var tripInitConfigBean: TripInitConfigBean? = null

        try {
            val tripInitConfigTable = TripInitConfigTable(context)
            val tripInitConfigBeans = tripInitConfigTable.selectAll()
            if (tripInitConfigBeans != null && tripInitConfigBeans.size > 0) {
                tripInitConfigBean = tripInitConfigBeans[0]
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return tripInitConfigBean
    }

    fun retrieveDrivingEngineConfigBean(): DrivingEngineConfigBean? {
        var drivingEngineConfigBean: DrivingEngineConfigBean? = null

        try {
            val drivingEngineConfigTable = DrivingEngineConfigTable(context)
            val drivingEngineConfigBeans = drivingEngineConfigTable.selectAll()
            if (drivingEngineConfigBeans != null && drivingEngineConfigBeans.size > 0) {
                drivingEngineConfigBean = drivingEngineConfigBeans[0]
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return drivingEngineConfigBean
    }

    fun retrieveGenericConfigBean(): GenericConfigBean? {
        var genericConfigBean: GenericConfigBean? = null

        try {
            val genericConfigTable = GenericConfigTable(context)
            val genericConfigBeans = genericConfigTable.selectAll()
            if (genericConfigBeans != null && genericConfigBeans.size > 0) {
                genericConfigBean = genericConfigBeans[0]
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return genericConfigBean
    }

    /**
     * Falls back to DIST_IN_KMS only when the query throws. A null returned by the table reaches
     * the caller as null.
     */
    fun retrieveDistanceUnit(): String? {
        try {
            return GenericConfigTable(context).selectDistanceUnit()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return UtilConstants.DIST_IN_KMS
    }

    /**
     * Null when the query throws or the table returns null. No default is applied here.
     */
    fun retrieveTripStitchingDuration(): String? {

        var stitchingDuration: String? = null

        try {
            val genericConfigTable = GenericConfigTable(context)
            stitchingDuration = genericConfigTable.selectStitchingDuration()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return stitchingDuration
    }

    fun retrievePresentationConfigBean(): PresentationConfigBean? {
        var presentationConfigBean: PresentationConfigBean? = null

        try {
            val presentationConfigTable = PresentationConfigTable(context)
            val presentationConfigBeans = presentationConfigTable.selectAll()
            if (presentationConfigBeans != null && presentationConfigBeans.size > 0) {
                presentationConfigBean = presentationConfigBeans[0]
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return presentationConfigBean
    }

    fun retrieveBackendConfigBean(): BackendConfigBean? {
        var backendConfigBean: BackendConfigBean? = null

        try {
            val backendConfigTable = BackendConfigTable(context)
            val backendConfigBeans = backendConfigTable.selectAll()
            if (backendConfigBeans != null && backendConfigBeans.size > 0) {
                backendConfigBean = backendConfigBeans[0]
            }
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return backendConfigBean
    }

    /**
     * Writes through insert, not update, and returns the row ID, or 0 on exception. The driving
     * engine, generic and backend updates below do the same.
     */
    fun updateTripInitConfig(tripInitBean: TripInitConfigBean): Long {
        try {

            val tripInitConfigTable = TripInitConfigTable(context)
            return tripInitConfigTable.insert(tripInitBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    fun updateDrivingEngineConfig(drivingEngineConfigBean: DrivingEngineConfigBean): Long {
        try {
            val drivingEngineConfigTable = DrivingEngineConfigTable(context)
            return drivingEngineConfigTable.insert(drivingEngineConfigBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    fun updateGenericConfig(genericConfigBean: GenericConfigBean): Long {
        try {
            val genericConfigTable = GenericConfigTable(context)
            return genericConfigTable.insert(genericConfigBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * Unlike the other config writes, this uses the table's update and widens its affected-row
     * count to Long.
     */
    fun updatePresentationConfig(presentationConfigBean: PresentationConfigBean): Long {
        try {
            val presentationConfigTable = PresentationConfigTable(context)
            return presentationConfigTable.update(presentationConfigBean).toLong()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    fun updateBackendConfig(backendConfigBean: BackendConfigBean): Long {
        try {
            val backendConfigTable = BackendConfigTable(context)
            return backendConfigTable.insert(backendConfigBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * Returns the update count, or 0 on exception, which callers cannot tell apart from "no row
     * matched".
     */
    fun updateRealTimeNotification(realTimeNotification: Boolean, driverId: String): Int {
        try {
            val backendConfigTable = BackendConfigTable(context)
            return backendConfigTable.updateRealTimeNotificationStatus(realTimeNotification, driverId)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return 0
    }

    /**
     * The !! turns an empty result into a NullPointerException for the caller. getLatestTripBean
     * does the same with selectLatestTrip.
     */
    fun getLastTripBean(): TripBean {

        return TripTable(context).selectLastTrip()!!
    }

    fun getLatestTripBean(): TripBean {

        return TripTable(context).selectLatestTrip()!!
    }

    /**
     * Count from TripTable itself, without loading any trip rows.
     */
    fun getTripsCount(): Long {
        return TripTable(context).getTripCount()
    }

    //get all GPS Trails

    fun getAllGPSTrails(tripID: String): List<GPSTrailDBBean>? {

        // Returns null rather than an empty list when the trip's trail holds no rows.
        val gpsTrialsTable = GPSTrialsTable(context, tripID)

        return if (gpsTrialsTable.checkifGpsTrailsArePresent() > 0) gpsTrialsTable.selectAll() else null
    }

    //returns map list to draw
    fun getAllGPSTrailsForMap(tripID: String, loctnlist: MutableList<LatLng>): List<GPSTrailDBBean>? {

        // The caller's mutable list is passed through to selectDataForMap along with the trip's
        // trail table.
        val gpsTrialsTable = GPSTrialsTable(context, tripID)

        return gpsTrialsTable.selectDataForMap(loctnlist)
    }


    /**
     * Calls createTable on every insert, so a trip's trail table is set up before its first write.
     * It returns the table's insert result. Nothing is caught.
     */
    fun insertGPSTrails(gpsTrails: List<GPSTrailDBBean>, tripID: String): Long {

        val gpsTrialsTable = GPSTrialsTable(context, tripID)

        gpsTrialsTable.createTable()

        return gpsTrialsTable.insert(gpsTrails)
    }

    /**
     * Single-point version of insertGPSTrails, with the same createTable step first.
     */
    fun insertGPSTrail(gpsTrail: GPSTrailDBBean, tripID: String) {

        val gpsTrialsTable = GPSTrialsTable(context, tripID)
        gpsTrialsTable.createTable()
        gpsTrialsTable.insert(gpsTrail)
    }


    /**
     * Drops the trip's whole trail table. deleteTrip and removePriorTripsFromTripTable both call
     * this.
     */
    fun dropGPSTrailTable(tripID: String) {

        GPSTrialsTable(context, tripID).dropTable()
    }


    /**
     * Challenge calls from here through getChallengeDataCount have no try, so table errors
     * propagate.
     */
    fun insertChallenges(backUpChallengeBeans: List<ChallengeBean>) {

        ChallengeTable(context).insert(backUpChallengeBeans)
    }

    val challenges: List<ChallengeBean>?
        get() = ChallengeTable(context).selectAll()


    fun updateChallenges(backUpChallengeBean: ArrayList<ChallengeBean>) {

        ChallengeTable(context).update(backUpChallengeBean)
    }

    val activeChallenges: List<ChallengeBean>?
        get() = ChallengeTable(context).selectActiveChallenge()

    fun removeChallenge(challengeID: String) {
        ChallengeTable(context).delete(challengeID)
    }

    fun getChallengeByID(challengeID: String): ChallengeBean? {
        return ChallengeTable(context).getChallengebyID(challengeID)
    }

    fun getChallengeDescriptionByID(challengeBean: ChallengeBean): ChallengeBean? {
        return ChallengeTable(context).getChallengeDescription(challengeBean)
    }

    fun getChallengeDataCount(): Long {
        return ChallengeTable(context).getChallengeCount()
    }


    /**
     * Applies a score update across tables in order: the trip row's trip score, the speeding and
     * total rows in ScoreTable, the posted speed limit status, and then the user's overall score.
     * It returns only the first step's result. The middle steps catch their own errors. The first
     * step and updateOverAllScore can throw out of this method.
     */
    fun updateScores(overAllScore: String, tripID: String, tripScore: String, speedingScore: String, postedSpeedLimitStatus: Int): Int {
        val updateTripAndSpeedingScores = TripTable(context).updateTripAndSpeedingScores(tripID, tripScore)
        updateSpeedingScore(tripID, speedingScore)
        updateTotalScore(tripID, tripScore)
        updateTripPostedSpeedLimitStatus(postedSpeedLimitStatus, tripID)

        updateOverAllScore(overAllScore)


        return updateTripAndSpeedingScores
    }

    /**
     * Loads the user by the current customerId, sets score and writes the bean back with
     * insertUser. A null overAllScore returns 0 and changes nothing. A missing user throws at the
     * !!, uncaught.
     */
    fun updateOverAllScore(overAllScore: String?): Long {
        return if (overAllScore != null) {
            val userBean = getUser(customerId)
            userBean!!.score = overAllScore
            insertUser(userBean)
        } else 0

    }

    /**
     * The score rows are keyed by the event type constant as a string, matching the
     * EVENT_TYPE_TOTAL row that insertScore writes.
     */
    private fun updateTotalScore(tripID: String, tripScore: String): Int {

        try {

            val updateTripAndSpeedingScores = ScoreTable(context).updateTripAndSpeedingScores(tripID, FrameworkConstants.EventScoreConstants.EVENT_TYPE_TOTAL.toString(), tripScore)

            return updateTripAndSpeedingScores
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Same update as updateTotalScore, but on the speeding row. It returns -1 on exception.
     */
    fun updateSpeedingScore(tripID: String, speedingScore: String): Int {

        try {

            val updateTripAndSpeedingScores = ScoreTable(context).updateTripAndSpeedingScores(tripID, FrameworkConstants.EventScoreConstants.EVENT_TYPE_SPEEDING.toString(), speedingScore)

            return updateTripAndSpeedingScores
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Returns the table's update result, or -1 on exception.
     */
    fun updateTripPostedSpeedLimitStatus(speedLimitStatus: Int, tripID: String): Int {

        try {

            return TripTable(context).updateTripPostedSpeedLimitStatus(speedLimitStatus, tripID)

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Returns an empty list, not null, when the query throws. The error goes to showLog only.
     */
    val allPostedSpeedLimitResponseNotReceivedTripIDs: List<String>
        get() {
            var tripList: List<String> = ArrayList()
            try {
                tripList = TripTable(context).selectPostedSpeedLimitResponseNotReceivedTripIds()
            } catch (e: Exception) {
                GSLogger.showLog(e.message)
            }

            return tripList
        }

    // Backup Service calls


    fun deleteBackupService(bean: BackupServiceBean): Int {
        var delStatus = 0
        try {

            delStatus = WebServiceBackUpTable(context).delete(bean)
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }

        return delStatus
    }

    fun insertBackupService(bean: BackupServiceBean) {
        try {
            WebServiceBackUpTable(context).insert(bean)
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }

    }

    /**
     * Null when the query throws, so callers must check for null as well as for empty.
     */
    fun selectBackupService(): List<BackupServiceBean>? {
        var list: List<BackupServiceBean>? = null
        try {
            list = WebServiceBackUpTable(context).selectAll()
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }

        return list
    }


    /**
     * 0 on failure, which reads the same as "no row updated".
     */
    fun updateTripTag(tripID: String, tripTagName: String, isUserTag: Boolean): Int {
        var tagStatus = 0
        try {
            tagStatus = TripTable(context).updateTripTagName(tripID, tripTagName, isUserTag)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return tagStatus
    }


    /**
     * Returns the table's update result, or -1 on exception. updateMissedTripFeed follows the same
     * rule.
     */
    fun updateMissedTripStatus(status: Int, tripID: String, feedback: String): Int {
        try {
            return TripTable(context).updateMissedTripStatus(status, tripID, feedback)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return -1
    }

    fun updateMissedTripFeed(feed: String, tripID: String): Int {
        try {
            return TripTable(context).updateMissedTripFeed(feed, tripID)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return -1
    }

    /**
     * Missed trips as TripTable selects them for display; null on exception.
     */
    fun getMissedTripsToShow(): List<MissedTripBean>? {
        var list: List<MissedTripBean>? = null
        try {
            list = TripTable(context).selectMissedTrips()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return list
    }

    /**
     * Missed trips TripTable selects for submission; null on exception.
     */
    fun getMissedTripsToSubmit(): List<MissedTripBean>? {
        var list: List<MissedTripBean>? = null
        try {
            list = TripTable(context).selectMissedSubmissionTrips()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return list
    }

    /**
     * Returns an empty list when the query throws.
     */
    fun getUnTaggedTripIDs(): ArrayList<String> {
        var myList: ArrayList<String> = ArrayList()
        try {
            myList = TripTable(context).getUnTaggedTripIDs()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

        return myList
    }


    val badgesCount: Int
        get() = BadgeTable(context).getRowCount()

    /**
     * The badge lookups here and below have no try. getUnlockedBadges, getLockedBadges and
     * getUnShownBadgeForPopup throw when the table returns null.
     */
    fun getUnlockedBadges(): List<BadgeBean> {

        return BadgeTable(context).getUnlockedBadges()!!
    }

    fun getLockedBadges(): List<BadgeBean> {

        return BadgeTable(context).getLockedBadges()!!
    }

    /**
     * Despite the update name, this inserts the contact.
     */
    fun updateContactDetails(contact: ContactBean) {
        ContactTable(context).insert(contact)
    }


    fun getBadgeById(badgeId: String): BadgeBean? {
        return BadgeTable(context).getBadgeById(badgeId)
    }

    fun setBadgeAsShown(badgeId: String): Int {
        return BadgeTable(context).setBadgeAsShown(badgeId)
    }

    fun getUnShownBadgeForPopup(): List<BadgeBean> {
        return BadgeTable(context).getUnShownBadge()!!
    }

    fun unLockUnshownBadgesExcept(badgeId: String): Int {
        return BadgeTable(context).unLockAllUnshownBadgesExcept(badgeId)
    }

    /**
     * Stores a raw JSON string under a tag. selectScoreOverviewData reads rows back by the same
     * tag.
     */
    fun insertScoreOverviewData(tag: String, data: String): Long {
        val table = ScoreOverviewTable(context)
        val bean = ScoreOverViewModel()
        bean.jsonData = data
        bean.dataTag = tag
        return table.insert(bean)
    }

    /**
     * The tag is passed as a bound argument for the ? placeholder, not joined into the SQL text.
     */
    fun selectScoreOverviewData(dataTag: String): List<ScoreOverViewModel> {
        val table = ScoreOverviewTable(context)
        return table.select(ScoreOverviewTable.COL_DATA_TAG + "=?", arrayOf(dataTag))

    }

    fun deleteScoreOverviewData(tag: String) {
        val table = ScoreOverviewTable(context)
        table.delete(tag)
    }

    fun updateBackupStatus(driverId: String, status: Boolean) {
        UserTable(context).updateBackupStatus(driverId, status)
    }

    /**
     * Inserts the whole question list in one call. No try.
     */
    fun insertSecurityQnList(qnList: ArrayList<QuestionDatum>): Long {
        return SecurityQuestionTable(context).insert(qnList)
    }


    fun truncateQuestions(): Long {
        return SecurityQuestionTable(context).deleteAll().toLong()
    }

    val securityQuestions: List<QuestionDatum>
        get() = SecurityQuestionTable(context).selectAll()


    /**
     * Returns the affected count as Long, or -1 on exception.
     */
    fun upDateTripAddress(tripBean: TripBean): Long {
        showLog("Trip Bean udate trip address  db:" + tripBean.toString())
        val tripTable = TripTable(context)

        var newRowId: Long = -1

        try {

            newRowId = tripTable.updateTripAddress(tripBean).toLong()

        } catch (e: Exception) {

            writeStackTrace(e)
        }


        return newRowId
    }

    /**
     * Returns the table's result, or -1 on exception.
     */
    fun upDateTripTip(tripBean: TripBean): Long {
        showLog("Trip Bean trip tip :" + tripBean.toString())
        val tripTable = TripTable(context)

        var newRowId: Long = -1

        try {

            newRowId = tripTable.updateTripTip(tripBean)

        } catch (e: Exception) {

            writeStackTrace(e)
        }


        return newRowId
    }

    /**
     * Returns "" when the lookup throws.
     */
    fun getTripTip(tripId: String): String {
        val tripTable = TripTable(context)

        var tripTip = ""


        try {

            tripTip = tripTable.getTripTip(tripId)
        } catch (e: Exception) {

            writeStackTrace(e)
        }


        return tripTip
    }

    /**
     * Same query updateGeoFenceDataInTripTable uses to find trips still carrying unresolved
     * addresses; null on exception.
     */
    fun getTripsWithoutAddress(): List<TripBean>? {
        val tripTable = TripTable(context)

        try {
            return tripTable.selectUnUpdatedGeoFenceDataInTripTable()

        } catch (e: Exception) {

            writeStackTrace(e)
            return null
        }

    }

    /**
     * Every tip row, or null if the query throws.
     */
    fun getAllTips(): List<TipBean>? {

        try {

            val tipTable = TipTable(context)
            return tipTable.selectAll()
        } catch (e: Exception) {
            writeStackTrace(e)
        }


        return null
    }

    fun getTipById(tipId: String): TipBean? {
        val tipTable = TipTable(context)
        return tipTable.getTipsById(tipId)
    }

    fun insertTipList(tipsList: ArrayList<TipBean>): Long {
        return TipTable(context).insert(tipsList)
    }

    fun truncateTipTable(): Int {
        return TipTable(context).deleteAll()
    }

    /**
     * Uses the Context passed in, not the stored one.
     */
    fun getFaqCount(context: Context): Long {
        return FaqTable(context).getfaqCount()
    }

    val secondaryDriversCount: Long
        get() = SecondaryDriversTable(context).count

    val rulesCount: Long
        get() = RulesTable(context).count

    val vehiclesCount: Long
        get() = VehicleTable(context).getCount()

    val notificationsCount: Long
        get() = AlertTable(context).count

    fun truncateFaqTable(): Int {
        return FaqTable(context).deleteAll()
    }

    fun insertFaqList(faqData: List<FaqContent>): Long {
        return FaqTable(context).insert(faqData)
    }

    /**
     * Every FAQ row, or null on exception.
     */
    val allFaqs: List<FaqContent>?
        get() {

            try {

                val faqTable = FaqTable(context)
                return faqTable.selectAll()
            } catch (e: Exception) {
                writeStackTrace(e)
            }


            return null
        }

    /**
     * Passes straight through to TripTable, with no try.
     */
    fun getPostedSpeedFlag(tripId: String): Boolean {
        return TripTable(context).checkIfTripIsInPostedSpeedLimit(tripId)
    }

    fun getTripIdList(): List<TripBean> {
        return TripTable(context).selectAllTripids()
    }

    // clear table for trial user
    @SuppressLint("NewApi")
    fun clearTrialUserData() {
        val tripTable = TripTable(context)
        val tripbackupTable = TripBackUpTable(context)
        val eventTable = EventTable(context)
        val scoreTable = ScoreTable(context)
        val userTable = UserTable(context)
        val vehicleTable = VehicleTable(context)
        val badgeTable = BadgeTable(context)
        val contactTable = ContactTable(context)
        val challengeTable = ChallengeTable(context)
        val secondaryDriversTable = SecondaryDriversTable(context)
        val ruleViolationTable = RuleViolationTable(context)

        userTable.deleteAll()
        tripTable.deleteAll()
        tripbackupTable.deleteAll()
        eventTable.deleteAll()
        scoreTable.deleteAll()
        vehicleTable.deleteAll()
        badgeTable.deleteAll()
        contactTable.deleteAll()
        challengeTable.deleteAll()

        SecondaryDriversTable(context).deleteAll()
        // In the default preferences, only the listed keys are removed; the rest of that file is
        // kept.
        val appPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = appPreferences.edit()
        editor.remove(UtilConstants.PROJECTED_SCORE)
        editor.remove(UtilConstants.PROJECTED_DISCOUNT)
        editor.remove(AppSettings.REAL_TIME_KEY)
        editor.remove(AppSettings.SPEED_FETCH_KEY)
        editor.remove(FrameworkUtils.PREF_KEY_BADGES_TOTAL_COUNT)
        editor.apply()

        // In this file the single key is removed, then the whole file is cleared and committed
        // synchronously.
        val tripBackupEditor = context.getSharedPreferences("tripbackupCount", Context.MODE_PRIVATE).edit()
        tripBackupEditor.remove("tripbackup")
        tripBackupEditor.clear()
        tripBackupEditor.commit()
        tripBackupEditor.apply()

        // Keys here are removed under their encrypted names, each with its own commit, and then
        // clear() empties the whole file before apply.
        val preferences = context
                .getSharedPreferences(FrameworkUtils.PREF_NAME, Context.MODE_PRIVATE)
        val pref = preferences.edit()
        removeData(pref, UtilConstants.TRIP_BACKUP_STATUS)

        removeData(pref, FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT)
        removeData(pref, FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME)
        removeData(pref, UtilConstants.RESET_PIN_RECEIVED)
        removeData(pref, FrameworkUtils.PREF_PIN)
        removeData(pref, FrameworkUtils.PREF_EMAIL)

        pref.clear()
        pref.apply()


        // This file is cleared entirely and committed synchronously.
        val dataPreferences = context?.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
        val dataPreferenceStorage = dataPreferences!!.edit()
        removeData(dataPreferenceStorage, UtilConstants.TWENTY_FOUR_HR_TIME)
        dataPreferenceStorage.clear()
        dataPreferenceStorage.commit()


        // The anomalous-trips, public-transport and not-updated-trips files are each cleared
        // entirely and applied asynchronously.
        val anomolousTripsPreferenceStorage = context.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        anomolousTripsPreferenceStorage.remove(UtilConstants.ANOMALOUS_TRANSPORT)
        anomolousTripsPreferenceStorage.remove(UtilConstants.TWENTY_FOUR_HR_TIME)
        anomolousTripsPreferenceStorage.clear()
        anomolousTripsPreferenceStorage.apply()

        val publicTransportPreferenceStorage = context.getSharedPreferences(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        publicTransportPreferenceStorage.remove(UtilConstants.PUBLIC_TRANSPORT)
        publicTransportPreferenceStorage.clear()
        publicTransportPreferenceStorage.apply()

        val editUpdatedTrips = context.getSharedPreferences(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        editUpdatedTrips.remove(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_KEY)
        editUpdatedTrips.clear()
        editUpdatedTrips.apply()

    }

    /**
     * Removes the entry named by the encrypted form of key, so it is used only for files whose
     * keys are stored that way. Each call commits synchronously.
     */
    private fun removeData(editor: SharedPreferences.Editor, key: String) {
        editor.remove(FrameworkKeyGenerator.encrypt(context, key))
        editor.commit()
    }

    /**
     * Returns null both for an empty table and on exception, never an empty list.
     */
    fun getAllRuleViolations(): List<Violationdatabean>? {

        try {

            val table = RuleViolationTable(context)
            val list = table.selectAll()

            return if (!FrameworkUtils.isListEmpty(list)) list else null

        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null

    }

    /**
     * Violations for one secondary driver. It returns null both when there are none and when the
     * query throws.
     */
    fun getdriverViolations(secondarydriverId: String): List<Violationdatabean>? {
        try {
            val table = RuleViolationTable(context)
            val list = table.selectdriverList(secondarydriverId)

            return if (FrameworkUtils.isListEmpty(list)) null else list

        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return null

    }

    /**
     * Returns the row ID, or 0 if the insert throws.
     */
    fun insertRuleViolation(violationBean: Violationdatabean): Long {

        var newRowId: Long = 0

        try {
            newRowId = RuleViolationTable(context).insert(violationBean)
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return newRowId
    }

    fun truncateRuleViolationTable(): Int {
        return RuleViolationTable(context).deleteAll()
    }


    /**
     * Every secondary leaderboard row, or null on exception.
     */
    val secondaryLeaderboardDetails: List<LeaderboardBean>?
        get() {
            try {

                val secondaryFriendTable = SecondaryLeaderboardTable(context)
                return secondaryFriendTable.selectAll()

            } catch (e: Exception) {
                writeStackTrace(e)
            }

            return null
        }

    /**
     * Empties the secondary leaderboard table and returns the deleted count, or -1 on exception.
     */
    fun deleteAllFriendFromSecondary(): Int {
        try {
            val secondaryFriendTable = SecondaryLeaderboardTable(context)
            return secondaryFriendTable.deleteAll()

        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return -1
    }


    /**
     * Returns the table's row for that driver, or null on exception.
     */
    fun getLeaderBoardData(driverID: String): LeaderboardBean? {
        try {
            return SecondaryLeaderboardTable(context).getLeaderBoardData(driverID)
        } catch (e: Exception) {
            writeStackTrace(e)
        }
        return null
    }


    /**
     * The delete count is widened to Long. -1 marks an exception.
     */
    fun deleteFriendFromSecondary(bean: LeaderboardBean): Long {
        try {
            return SecondaryLeaderboardTable(context).delete(bean).toLong()
        } catch (e: Exception) {
            writeStackTrace(e)
        }

        return -1
    }

    /**
     * Inserts the whole list in one call. It returns 0 on exception.
     */
    fun insertSecondaryLeaderboard(bean: ArrayList<LeaderboardBean>): Long {
        var newRowId: Long = 0
        try {
            newRowId = SecondaryLeaderboardTable(context).insert(bean)
        } catch (e: Exception) {
            writeStackTrace(e)

        }

        return newRowId
    }


    /**
     * Device activity calls from here through getActivityByName have no try, so table errors
     * propagate.
     */
    fun getActivityBean(activityName: String): DeviceActivityBean? {
        return DeviceActivityTable(context).getActivityBean(activityName)
    }

    fun getAllActivityList(): List<DeviceActivityBean> {

        return DeviceActivityTable(context).selectAll()
    }

    fun deleteActivityTable(): Int {
        return DeviceActivityTable(context).deleteAll()
    }

    fun insertDeviceActivity(deviceActivityBean: DeviceActivityBean): Long {
        return DeviceActivityTable(context).insert(deviceActivityBean)
    }

    fun updateActivityBean(deviceActivityBean: DeviceActivityBean): Int {
        return DeviceActivityTable(context).update(deviceActivityBean)
    }


    fun getActivityByName(activityName: String): List<DeviceActivityBean> {
        return DeviceActivityTable(context).getSpecificActivityData(activityName)
    }
    
    
    /**
     * Alert reads and inserts have no try. deleteAlert only logs failures.
     */
    fun getalerts(): List<TripAlertBean> {
        return AlertTable(context).selectAll()
    }

    fun insertAlert(alertBean: TripAlertBean): Long {
        return AlertTable(context).insert(alertBean)
    }

    fun deleteAlert(alertID: String) {
        try {
            val noOfRecords = AlertTable(context).delete(alertID)
            showLog("Deleted Event Count:$noOfRecords")

        } catch (e: Exception) {
            writeStackTrace(e)
        }

    }

    /**
     * Stores one recognition result in the ObjectDetection table and returns its result.
     */
    fun insertobject(classifierobject : Classifier.Recognition):Long{
        return ObjectDetection(context).insert(classifierobject);
    }

    /**
     * Reads the objects recorded for a trip, filtered by the given timestamp inside the table
     * class.
     */
    fun selectObjectsOfTrip(tripId: String,timestamp:Long): List<Classifier.Recognition> {
        return ObjectDetection(context).selectObjectDetectedForATrip(tripId,timestamp);
    }


    fun deleteOldTrip(){

    }

    fun removeTrip(tripID: String, removalCode: Char): Int {
        return 1000
    }

    fun updateTripRemovedStatus(tripId: String){

    }

    companion object {

        /**
         * The single shared instance. Once set, it is never cleared.
         */
        private var _dbEngine: DbEngine? = null

        /**
         * Creates the instance on the first call and returns it from then on. Later calls ignore
         * their context argument, so the first Context stays in use. A null context fails at the
         * !! only on that first call.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context?): DbEngine? {

            if (_dbEngine == null) {
                synchronized(DbEngine::class.java) {

                    if (_dbEngine == null) {

                        _dbEngine = DbEngine(context!!)
                    }
                }
            }
            return _dbEngine
        }
    }
}
