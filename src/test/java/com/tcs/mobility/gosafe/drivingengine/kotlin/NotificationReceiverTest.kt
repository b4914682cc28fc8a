package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.stubs.backend.Station
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The public-transport notice shown during a trip that stops at stations, and its "I'm on public transport":
 * the trip leaves the public-transport list and the answer reaches trips/verifyTrip.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val road = TestSupport.Drive(app)

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun acceptedPublicTransportIsAnswered() {
        TestSupport.addTrip(app, "T1")
        PreferencesManager(app).setStringValue(UtilConstants.PUBLIC_TRANSPORT, "T0,T1")
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).setAction(UtilConstants.ACCEPT_PUBLICTRANSIT).putExtra("tripID", "T1"))
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        assertTrue(TestSupport.runUntil { trip.verifyReason == 1 })
        assertTrue(TestSupport.runUntil { PreferencesManager(app).getStringValue(UtilConstants.PUBLIC_TRANSPORT) == "T0" })
        assertTrue(UtilConstants.tripStopped)
    }

    @Test
    fun aDriveThatStopsAtAStationBringsTheNotice() {
        // a station 2 km north of the start, as the places search knows it
        TestSupport.backend!!.store.stations.add(Station("North", "train_station", 12.9 + 2000 / 111190.0, 77.6))
        GoSafeController.isTripRecording = false
        UtilConstants.TRIP_IN_PROGRESS = false
        UtilConstants.tripStopped = false
        TestSupport.readyToDrive(app)
        Robolectric.buildService(GoSafeController::class.java).create()
        road.drive(30, 20f)
        assertTrue(GoSafeController.isTripRecording)
        // the places search answers the trip's first fix
        TestSupport.runUntil(2000) { false }
        road.drive(70, 20f)
        // it pulls in at the station (the fixes come each 5 m, as the app asks for them)
        road.drive(8, 4f)

        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2)!!
        assertEquals(app.getString(R.string.accepts), notice.actions[0].title.toString())
        // "Yes, passenger" ends the trip
        var ended = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { ended = true }
        }, IntentFilter(GsResultReceiver.TRIP_STOPPED).apply { addAction(GsResultReceiver.TRIP_INVALID) })
        notice.actions[0].actionIntent.send()
        assertTrue(TestSupport.runUntil(20000) { ended })
    }
}
