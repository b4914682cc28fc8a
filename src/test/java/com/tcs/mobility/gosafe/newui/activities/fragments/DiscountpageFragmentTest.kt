/*
 * A Robolectric test in which a score push leads the app to fetch and show the projected discount.
 * The backend starts before the database and singletons are reset. The test logs in and puts trip
 * T1 into the backend with 80 in each of the four device scores. It delivers an FCM message whose
 * params is score, waits for the PROJECTED_DISCOUNT preference, then opens the discount page and
 * reads the shown value.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.os.Bundle
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Trip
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

/** The discount page shows the projected discount that a score push has the app fetch (rewards/discount). */
@RunWith(RobolectricTestRunner::class)
class DiscountpageFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun scorePushFetchesTheProjectedDiscountThatThePageShows() {
        TestSupport.loginSession(app)
        // one trip scoring 80: the stand-in projects a tenth of the score, 8 %
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":10," +
                        "\"deviceScores\":{\"accScore\":80,\"brakeScore\":80,\"cornerScore\":80,\"speedScore\":80}}").asJsonObject)
        val prefs = PreferencesManager(app)

        // The message carries only from and params=score; that is enough to start the discount
        // fetch.
        Robolectric.setupService(GoSafeFCMService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("params", "score") }))

        // The preference is compared with 8L, a Long; the Int 8 would not equal it.
        assertTrue(TestSupport.runUntil { prefs.getValue(UtilConstants.PROJECTED_DISCOUNT) == 8L })
        // The activity is unlocked before navigating, so changeFragment reaches the page.
        val activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())
        activity.changeFragment(activity.getString(R.string.discount_page), null)
        // The condition is never true, so this only runs pending work until the 1000 timeout.
        TestSupport.runUntil(1000) { false }
        // The stored 8 is shown with a percent sign as "8%".
        assertEquals("8%", activity.findViewById<TextView>(R.id.txt_discountvalue).text.toString())
    }
}
