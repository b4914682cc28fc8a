/*
 * Sends the notification-button broadcasts directly, each carrying a "tripID" extra, and checks
 * both the backend's copy of the trip and the local database. Confirming public transport sets
 * verifyReason to 1, leaves the trip uncounted and clears the local trips; choosing "my own ride"
 * sets -1 and keeps the trip counted and stored. Undoing a stitched trip sends stitchAction "N"
 * and deletes the local copy. Accepting one only sets a preference flag and sends nothing.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.content.Intent
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The buttons of the public-transport and stitched-trip notifications, as their broadcasts reach the app.
 */
@RunWith(RobolectricTestRunner::class)
class ActionReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    /**
     * Reads the trip from the backend store's account; !! fails the test if the account or the
     * trip is missing.
     */
    private fun serverTrip(id: String) = TestSupport.backend!!.store.account("driver@example.com")!!.trips[id]!!

    /**
     * An implicit broadcast carrying only the action, so it reaches whichever receiver the app
     * registers for that action.
     */
    private fun press(action: String, tripId: String) = app.sendBroadcast(Intent(action).putExtra("tripID", tripId))

    @Test
    fun confirmedPublicTransportIsRemoved() {
        TestSupport.addTrip(app, "T1")
        press(ActionReceiver.ACTION_CONFIRM_PUBLIC_TRANSPORT, "T1")
        // The answer reaches the backend asynchronously, so the test polls for it.
        assertTrue(TestSupport.runUntil { serverTrip("T1").verifyReason == 1 })
        assertFalse(serverTrip("T1").counted)
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTrips()!!.isEmpty() })
    }

    @Test
    fun ownRideStaysTheDriversTrip() {
        TestSupport.addTrip(app, "T1")
        press(ActionReceiver.ACTION_MY_OWN_RIDE, "T1")
        assertTrue(TestSupport.runUntil { serverTrip("T1").verifyReason == -1 })
        assertTrue(serverTrip("T1").counted)
        assertEquals(listOf("T1"), DbEngine.getInstance(app)!!.getTrips()!!.map { it.tripId })
    }

    @Test
    fun undoneStitchedTripIsSentAndDeleted() {
        // The block configures the trip before it is stored, marking it stitched from "T0,T1".
        TestSupport.addTrip(app, "T2") { setIsStitchedTrip(true); setchildTripIds("T0,T1") }
        press(ActionReceiver.ACTION_UNDO_STITCHED_TRIP, "T2")
        assertTrue(TestSupport.runUntil { serverTrip("T2").stitchAction == "N" })
        // Once deleted, the lookup may give null or a bean with an empty id; isNullOrEmpty accepts
        // either.
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTripById("T2")?.tripId.isNullOrEmpty() })
    }

    @Test
    fun acceptedStitchedTripStaysLocal() {
        TestSupport.addTrip(app, "T2") { setIsStitchedTrip(true) }
        press(ActionReceiver.ACTION_ACCEPT_STITCHED_TRIP, "T2")
        // Nothing on the backend changes here to poll for, so the test waits a fixed span.
        TestSupport.runUntil(1000) { false }
        // The flag's key is "stitchedTripAccepted" followed by the trip id.
        assertTrue(PreferencesManager(app).getBooleanValue("stitchedTripAcceptedT2"))
        // A null stitchAction shows that no stitch answer was sent.
        assertNull(serverTrip("T2").stitchAction)
        assertEquals(listOf("T2"), DbEngine.getInstance(app)!!.getTrips()!!.map { it.tripId })
    }
}
