package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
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
 * Heavy traffic on the usual route (a push naming the trip; getAlternateRoutes answers its alerts, which the
 * app passes on as ALTERNATE_ROUTE_DIALOG) brings up the alternate-route dialog on the main screen. The dialog
 * fetches the routes again once the map is ready, which needs Google Play services: the test ends at the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class HeavyTrafficNotificationDialogTest {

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
    fun pushedAlternateRouteOpensTheDialog() {
        // the trip's own route, held up in traffic at its third point
        val trail = JsonArray()
        listOf(30, 32, 4, 31, 0).forEachIndexed { i, speed ->
            trail.add(JsonObject().apply { addProperty("index", i); addProperty("location", "12.9${7 + i % 3},77.6${i}"); addProperty("speed", speed) })
        }
        TestSupport.addTrip(app, "T1", JsonObject().apply { add("gpsTrail", trail) })
        TestSupport.openScreen(R.string.achievementtag)
        val service = Robolectric.buildService(GoSafeFCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender"); putString("Tid", "T1"); putString("driverId", "D1")
            putString("startLocation", "12.97,77.59"); putString("endLocation", "12.99,77.61")
        }))
        // the main screen is started for the dialog (other screens the app starts meanwhile are passed over)
        var intent: Intent? = null
        assertTrue(TestSupport.runUntil {
            intent = shadowOf(app).nextStartedActivity ?: intent
            intent?.component?.className == RootMenuActivity::class.java.name
        })

        val activity = Robolectric.buildActivity(RootMenuActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etxt_enterpin).setText("1234")
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("alternateroute")?.isResumed == true })
        val dialog = activity.supportFragmentManager.findFragmentByTag("alternateroute") as HeavyTrafficNotificationDialog
        assertEquals("T1", dialog.requireArguments().getString("tripId"))
        dialog.requireView().findViewById<android.view.View>(R.id.doneButton).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("alternateroute") == null })
    }
}
