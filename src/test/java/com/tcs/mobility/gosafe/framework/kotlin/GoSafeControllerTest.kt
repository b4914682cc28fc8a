/*
 * Runs GoSafeController from detection to upload: TestSupport.Drive feeds GPS fixes, and a local
 * receiver adds every TRIP_STARTED, TRIP_STOPPED and TRIP_INVALID action to broadcasts, in the
 * order they arrive. Before each test, setUp clears the static recording flags, builds a fresh
 * database and singletons, starts the backend and logs in; tearDown stops the backend and resets
 * the singletons again. Each test creates the service, drives, then calls stopAndWait, which sends
 * the auto-stop and waits for a second broadcast. So broadcasts[0] is always the start and
 * broadcasts[1] the outcome of the trip.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.NetworkInfo
import android.os.Environment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BluetoothBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import java.io.File
import org.robolectric.util.ReflectionHelpers

/**
 * GoSafeController detects a drive from the GPS fixes fed to the location manager
 * (trip initiation, also noting the car's Bluetooth connection), records it through DrivingEngineFactory/
 * GPSDrivingEngine/TripRecorder with the events of the drive, scores, validates and stitches it at the end and
 * uploads it to the backend stand-in. (The fatigue alert needs 30 minutes of wall-clock time at speed.)
 */
@RunWith(RobolectricTestRunner::class)
class GoSafeControllerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Action names in the order they arrive; tests index into it, so a stray broadcast would shift
     * the positions.
     */
    private val broadcasts = ArrayList<String>()
    private val road = TestSupport.Drive(app)

    @Before
    fun setUp() {
        // These flags are static and outlive a test instance, so one test's recording state would
        // otherwise carry into the next.
        GoSafeController.isTripRecording = false
        UtilConstants.TRIP_IN_PROGRESS = false
        UtilConstants.tripStopped = false
        // The order matters: the database and singletons are fresh before the backend starts, and
        // the login needs that backend.
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        TestSupport.readyToDrive(app)
        val filter = IntentFilter(GsResultReceiver.TRIP_STARTED)
        filter.addAction(GsResultReceiver.TRIP_STOPPED)
        filter.addAction(GsResultReceiver.TRIP_INVALID)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // Only the action name is kept.
            override fun onReceive(c: Context, i: Intent) { broadcasts.add(i.action!!) }
        }, filter)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun aDriveIsRecordedScoredStoredAndUploaded() {
        // Creating the service is enough to start drive detection from the fed fixes.
        Robolectric.buildService(GoSafeController::class.java).create()
        road.drive(150, 20f)
        assertTrue(GoSafeController.isTripRecording)
        // Exactly one broadcast, so the drive was started and nothing ended it early.
        assertEquals(listOf(GsResultReceiver.TRIP_STARTED), broadcasts)

        stopAndWait()

        assertEquals(GsResultReceiver.TRIP_STOPPED, broadcasts[1])
        val db = DbEngine.getInstance(app)!!
        val trip = db.getLastTripBean()
        // The trip keeps at least 3 GPS trail rows.
        assertTrue(db.getGpsTrialCountOfTrip(trip.tripId!!) >= 3)
        // The message shows score and distance when the assertion fails.
        assertTrue("score " + trip.score + " distance " + trip.distance, trip.score > 0 && trip.distance > 2000)
        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // The upload runs asynchronously, so the test polls the backend account.
        assertTrue(TestSupport.runUntil { account.trips.containsKey(trip.tripId) })
        // the ended trip's engine no longer listens for a stop
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ActRegConstants.ACTIVITY_MANUAL_TRIP_STOP))
        // The condition never holds, so this waits out the span; the count must then still be 2.
        TestSupport.runUntil(2000) { false }
        assertEquals(2, broadcasts.size)
    }

    @Test
    fun aShortDriveIsInvalidAndNeitherKeptNorUploaded() {
        Robolectric.buildService(GoSafeController::class.java).create()
        // Only 20 fixes, too short a drive to be kept.
        road.drive(20, 20f)

        stopAndWait()

        assertEquals(GsResultReceiver.TRIP_INVALID, broadcasts[1])
        // An invalid trip leaves no row in the local database.
        assertEquals(0L, DbEngine.getInstance(app)!!.getTripsCount())
        assertTrue(TestSupport.backend!!.store.account("driver@example.com")!!.trips.isEmpty())
    }

    @Test
    fun aPhoneUnlockAndAHarshBrakeDuringTheDriveAreKeptWithTheTrip() {
        Robolectric.buildService(GoSafeController::class.java).create()
        road.drive(60, 20f)
        // ACTION_USER_PRESENT is the system broadcast sent when the phone is unlocked.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        road.drive(20, 20f)
        // One fix at each speed: from 20 m/s the speed falls by 6, 6 and 5 m/s.
        for (speed in listOf(14f, 8f, 3f)) road.drive(1, speed)
        road.drive(60, 20f)

        stopAndWait()

        val db = DbEngine.getInstance(app)!!
        val trip = db.getLastTripBean()
        val types = db.getEvents(trip.tripId!!)!!.map { it.eventType }
        assertTrue(types.toString(), GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_PHONE_UNLOCK in types)
        // The range test assumes the five braking type constants are consecutive numbers.
        assertTrue(types.toString(), types.any { it in GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1..GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5 })
        assertTrue(db.getTrip(trip.tripId!!)!!.isDistractedTrip)
    }

    @Test
    fun aDriveResumedWithinTheStitchingTimeIsStitchedToThePreviousOne() {
        // The trip-stitching duration is set to "5" in the stored generic config.
        val db = DbEngine.getInstance(app)!!
        // the stitching time as the daily config refresh stores it (the stand-in's 5 minutes)
        db.updateGenericConfig(db.retrieveGenericConfigBean()!!.apply { setTripstitchingduration("5") })
        // offline: an upload would run the daily task, whose account check (expired) turns detection off
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Both Wi-Fi and mobile are reported as disconnected.
        for (type in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) connectivity.setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        // With no active network, the upload is held back until connectivity returns.
        connectivity.setActiveNetworkInfo(null)
        Robolectric.buildService(GoSafeController::class.java).create()
        road.drive(80, 20f)
        for (speed in listOf(14f, 8f, 3f)) road.drive(1, speed)
        road.drive(70, 20f)
        stopAndWait()
        // The id of the first trip, which the stitched trip is built from.
        val first = db.getLastTripBean().tripId
        val firstEvents = db.getEvents(first!!)!!.size
        // Clearing restarts the indices, so broadcasts[1] refers to the second trip.
        broadcasts.clear()

        // The fix clock moves ahead by 60000 before the second drive, a gap meant to fall within
        // the stitching time.
        road.fixTime += 60000
        // A new controller instance detects the second drive.
        Robolectric.buildService(GoSafeController::class.java).create()
        road.drive(150, 20f)
        assertTrue(GoSafeController.isTripRecording)
        stopAndWait()

        assertEquals(GsResultReceiver.TRIP_STOPPED, broadcasts[1])
        // A value of 1 on the first trip marks it as stitched.
        assertEquals(1, db.getTrip(first)!!.hasStitchedTrip)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3) != null)
        // the stitched trip keeps both trips' events, each trip its own
        assertEquals(firstEvents, db.getEvents(first)!!.size)
        // The stitched trip's id is the first trip's id followed by "S".
        assertTrue(firstEvents > 0 && db.getEvents(first + "S")!!.size >= firstEvents)
        // online again, it is uploaded with them
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        connectivity.setActiveNetworkInfo(wifi)
        // The connectivity broadcast makes the app notice the network and send the held upload.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // Polls until the backend's copy carries as many events as the local stitched trip.
        assertTrue(TestSupport.runUntil { account.trips[first + "S"]?.events()?.size == db.getEvents(first + "S")!!.size })
    }

    @Test
    fun aCarPairedOverBluetoothIsNotedForTheTripItsConnectionStarts() {
        // The Bluetooth code needs this permission when it runs.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val car = "00:11:22:33:AA:BB"
        // A stored pairing for the logged-in customer, with address car and vehicle V1.
        DbEngine.getInstance(app)!!.insertBluetooth(BluetoothBean().apply {
            deviceName = "Car"; deviceAddress = car; memberShipID = DbEngine.getInstance(app)!!.customerId; vehicleIdentifier = "V1"
        })
        Robolectric.buildService(GoSafeController::class.java).create()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(car)
        // BluetoothClass has no public constructor, so one is built by reflection with the
        // car-audio device class.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)))
        // The ACL-connected broadcast tells the app that this device has connected.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))

        // Ten fixes are enough here for recording to be running by the next check.
        road.drive(10, 20f)

        assertTrue(GoSafeController.isTripRecording)
        // The stored preference under "BT" + RECORDINGTRIPID holds the car's address.
        assertEquals(car, PreferencesManager(app).getStringValue("BT" + UtilConstants.RECORDINGTRIPID))
        // the trip goes on and ends; its upload carries its data
        road.drive(140, 20f)
        stopAndWait()
        val trip = DbEngine.getInstance(app)!!.getLastTripBean().tripId
        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // The backend trip's distance must go above 1 mile.
        assertTrue(TestSupport.runUntil { (account.trips[trip]?.distanceMiles ?: 0.0) > 1 })
    }

    @Test
    fun withAllSensorsOnTheGravitySensorsOrientationIsWrittenToTheTripsRawData() {
        // Mounted storage, an accelerometer feature and two registered sensors are what the
        // recorder finds in this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        sensors.addSensor(gravity)
        // The flag is static, so it is saved here and restored in finally for the tests that
        // follow.
        val flag = FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG
        FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG = "3"
        try {
            Robolectric.buildService(GoSafeController::class.java).create()
            road.drive(150, 20f)
            // Polls until some listener is registered for the gravity sensor.
            assertTrue(TestSupport.runUntil { sensors.listeners.any { sensors.hasListener(it, gravity) } })
            // One gravity reading, (0, 9.8, 0) with timestamp 1, sent only to the gravity
            // listeners.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, floatArrayOf(0f, 9.8f, 0f)).setTimestamp(1).build(), gravity)

            // Reads every file under filesDir/.GoSafe/rawdata whose name starts with "GRAV".
            val rows = File(app.filesDir, ".GoSafe/rawdata").walk().filter { it.name.startsWith("GRAV") }.flatMap { it.readLines() }.toList()
            // Exactly two lines: the header and the one reading.
            assertEquals(2, rows.size)
            assertEquals("Time,Azimuth,Pitch,Roll", rows[0])
            // The stop runs inside try, so the flag is restored even if it fails.
            stopAndWait()
        } finally {
            FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG = flag
        }
    }

    /** The activity recognition's auto stop (still for a while), then the end-of-trip work. */
    private fun stopAndWait() {
        // Sent through LocalBroadcastManager, the same local channel the controller receives it
        // on.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ActRegConstants.TRIP_AUTO_STOP))
        // Done once a second action (stopped or invalid) arrives.
        val stopped = TestSupport.runUntil(20000) { broadcasts.size > 1 }
        // an uncaught exception in the end-of-trip work is reported to analytics (GoSafeExceptionReporter)
        assertTrue(GoogleAnalytics.getInstance(app).dispatchedHits.mapNotNull { it["&exd"] }.toString(), stopped)
        // The recording flag must be off after the end-of-trip work.
        assertFalse(GoSafeController.isTripRecording)
    }
}
