package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Intent
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * "I'm on public transport" from the notification shown during a trip: the trip leaves the public-transport
 * list and the answer reaches trips/verifyTrip.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {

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
    fun acceptedPublicTransportIsAnswered() {
        TestSupport.addTrip(app, "T1")
        PreferencesManager(app).setStringValue(UtilConstants.PUBLIC_TRANSPORT, "T0,T1")
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).setAction(UtilConstants.ACCEPT_PUBLICTRANSIT).putExtra("tripID", "T1"))
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        assertTrue(TestSupport.runUntil { trip.verifyReason == 1 })
        assertEquals("T0", PreferencesManager(app).getStringValue(UtilConstants.PUBLIC_TRANSPORT))
        assertTrue(UtilConstants.tripStopped)
    }
}
