/*
 * Checks both ways an anomalous-trip answer reaches NotificationHandlerActivity. On the watch
 * path, WearDataLayerListenerService starts the activity from a message, and the test builds the
 * activity with that same intent. On the notification path, the test builds the activity with
 * tripID and isTheDriver extras and answers its feedback dialog. Each test seeds trip T1 both
 * locally and on the backend. It polls the server's copy for the reason and the counted flag, then
 * checks that the activity finishes.
 */
package com.tcs.mobility.gosafe.ui.activities.kotlin

import android.content.Intent
import android.widget.RadioButton
import com.google.android.gms.wearable.MessageEvent
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.wear.kotlin.WearDataLayerListenerService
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
 * The anomalous-trip question answered from the watch or from the notification's "not me" action:
 * trips/verifyTrip gets the answer, then the app opens its main screen.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationHandlerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        TestSupport.addTrip(app, "T1")
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /**
     * Looked up afresh on each call, so every poll reads the backend's current entry.
     */
    private fun serverTrip() = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!

    @Test
    fun watchAnswerWithAReasonDropsTheTrip() {
        val service = Robolectric.buildService(WearDataLayerListenerService::class.java).create().get()
        service.onMessageReceived(object : MessageEvent {
            // Fields are separated by '#': trip T1 and reason 3. The wear test shows them arriving
            // as the tripID and reason extras.
            override fun getPath() = "/anomalous#T1#3"
            override fun getData() = ByteArray(0)
            override fun getRequestId() = 1
            override fun getSourceNodeId() = "watch"
        })
        // The service's start is recorded on the application's shadow, so the intent is taken from
        // there and reused below.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NotificationHandlerActivity::class.java.name, started.component!!.className)

        val activity = Robolectric.buildActivity(NotificationHandlerActivity::class.java, started).setup().get()
        // the watch sends the not-the-driver reason chosen on it: the trip no longer counts
        assertTrue(TestSupport.runUntil { serverTrip().verifyReason == 3 })
        assertFalse(serverTrip().counted)
        assertTrue(TestSupport.runUntil { activity.isFinishing })
        // Once finished, the activity hands over to the main screen.
        assertEquals(RootMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun notTheDriverSendsTheChosenReason() {
        // isTheDriver false takes the not-the-driver branch, which asks for a reason in a dialog.
        val intent = Intent(app, NotificationHandlerActivity::class.java).putExtra("isTheDriver", false).putExtra("tripID", "T1")
        val activity = Robolectric.buildActivity(NotificationHandlerActivity::class.java, intent).setup().get()
        // The dialog is a platform fragment, reached through the deprecated fragmentManager.
        @Suppress("DEPRECATION")
        val dialog = activity.fragmentManager.findFragmentByTag("feedbackDialog")!!
        // The second reason button; the server records 1 for it.
        dialog.view!!.findViewById<RadioButton>(R.id.radio_notdriver_reason2).performClick()
        dialog.view!!.findViewById<android.view.View>(R.id.button_notdriver_send).performClick()
        // not the driver: the trip no longer counts for this driver
        assertTrue(TestSupport.runUntil { !serverTrip().counted })
        assertEquals(1, serverTrip().verifyReason)
        assertTrue(TestSupport.runUntil { activity.isFinishing })
    }
}
