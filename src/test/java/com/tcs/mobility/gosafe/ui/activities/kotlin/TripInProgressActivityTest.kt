/*
 * Checks that a trip start arriving while the main screen is open launches TripInProgressActivity,
 * and that its stop control ends the trip. The test opens the achievements screen, marks the trip
 * as started by a vehicle entry and sends TRIP_STARTED locally. It finds the trip screen's intent
 * among the started activities. It then listens for the manual-stop interrupt and builds the trip
 * screen from that intent. After the click it checks the interrupt, that the screen finishes, the
 * application's trip flag and the stored STOP_TRIP value.
 */
package com.tcs.mobility.gosafe.ui.activities.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.kotlin.InterruptsReceiver
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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

/**
 * A trip that starts while the app is open brings up the trip-in-progress screen; "End trip" stops the
 * recording through a manual-stop interrupt.
 */
@RunWith(RobolectricTestRunner::class)
class TripInProgressActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun endTripStopsTheRecording() {
        TestSupport.openScreen(R.string.achievementtag)
        // the trip was started by activity recognition (a vehicle entry)
        PreferencesManager(app).setBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED, true)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(GsResultReceiver.TRIP_STARTED))
        // Gives the broadcast 500 ms to be handled; nothing is asserted here.
        TestSupport.runUntil(500) { false }
        // Drains started activities until the trip screen's intent turns up. If it never started,
        // the sequence ends at null and first throws.
        val started = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == TripInProgressActivity::class.java.name }

        var manualStop = false
        // Registered before the click so that the interrupt cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { manualStop = true }
        }, IntentFilter(InterruptsReceiver.INTERRUPT_MANUAL_STOP))
        val screen = Robolectric.buildActivity(TripInProgressActivity::class.java, started).setup().get()
        screen.findViewById<View>(R.id.stopTripLyt).performClick()
        assertTrue(TestSupport.runUntil { manualStop })
        assertTrue(screen.isFinishing)
        assertFalse((app as GosafeApplication).isTripInProgress)
        assertEquals("1", PreferencesHandler.getInstance(app).getValue(GuiConstants.STOP_TRIP))
    }
}
