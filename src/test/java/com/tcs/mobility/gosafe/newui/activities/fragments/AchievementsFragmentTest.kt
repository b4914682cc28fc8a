/*
 * Robolectric tests for the home screen opened with the achievementtag key. Each test starts from
 * fresh app state, reset singletons, a running backend and a logged-in session. One test stores
 * trip T1 with a speeding event and waits for the update_scores local broadcast and the stored
 * event. One sets paused-tracking preferences and checks that the pause bar sends the resume
 * broadcast. One recreates the activity while the permission prompt is up and checks the prompt's
 * text. Receivers are registered before the screen opens, so broadcasts sent during startup are
 * not missed.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The home screen: the achievement tabs, the speeding events fetched for trips that lack them, and the bar
 * that resumes paused trip tracking.
 */
@RunWith(RobolectricTestRunner::class)
class AchievementsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun homeFetchesTheSpeedingEventsOfItsTrips() {
        // One event in the JSON form the trip carries; its type 4 is the value read back from the
        // database at the end.
        val event = JsonObject().apply {
            addProperty("id", 1); addProperty("type", 4); addProperty("startTime", 1); addProperty("endTime", 2)
            addProperty("startLocation", "12.97,77.59"); addProperty("endLocation", "12.98,77.59")
            for (name in listOf("speedSample", "speedSampleBfr", "speedSampleAft", "accSample", "accSampleBfr", "accSampleAft", "distance"))
                addProperty(name, 1.5)
            addProperty("duration", 12); addProperty("sensor", 1); addProperty("gpsStrength", 3)
        }
        // T1 carries that single event in its JSON, and the trailing block sets
        // postedSpeedLimitStatus on the added trip.
        TestSupport.addTrip(app, "T1", JsonObject().apply { add("events", JsonArray().apply { add(event) }) }) { postedSpeedLimitStatus = true }
        var scoresUpdated = false
        // The receiver is registered before the screen opens, so an update_scores sent during
        // startup still sets the flag.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) { scoresUpdated = true }
        }, IntentFilter("update_scores"))
        val activity = TestSupport.openScreen(R.string.achievementtag)
        val pager = activity.findViewById<ViewPager>(R.id.achievementpager)
        // The pager has three pages and starts on the middle one, index 1.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // the trip's speeding events arrive (trips/getspeedingdetails) and are stored: update_scores tells the screens
        assertTrue(TestSupport.runUntil { scoresUpdated })
        // The database now holds exactly one event for T1, of type 4.
        assertEquals(listOf(4), newframework.newdatabase.DbEngine.getInstance(app)!!.getEvents("T1")!!.map { it.eventType })
    }

    @Test
    fun pausedTrackingBarResumesTracking() {
        // tracking paused with no end, as the pause dialog's longest choice leaves it
        PreferencesHandler.getInstance(app).saveSharedPreferences(GuiConstants.STOP_TRIP, "1")
        // The stored pause text is the one-year choice.
        PreferencesManager(app).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, app.getString(R.string.pause_1_year))
        // 365L keeps the product in Long: 365 × 86,400,000 = 31,536,000,000 ms would overflow Int.
        // The wake time stays a year ahead, so the pause cannot end during the test.
        PreferencesManager(app).setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS, (System.currentTimeMillis() + 365L * 86_400_000).toString())
        var resumed = false
        // The receiver must exist before the click, since the resume broadcast is sent from it.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent) { resumed = true }
        }, IntentFilter(FrameworkConstants.COM_TCS_MOBILITY_GOSAFE_RESUME))
        val activity = TestSupport.openScreen(R.string.achievementtag)
        // The bar belongs to the AchievementsFragment hosted in rootmenu_content.
        val bar = (activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) as AchievementsFragment).requireView().findViewById<View>(R.id.pauseLayout)
        assertEquals(View.VISIBLE, bar.visibility)
        bar.performClick()
        assertTrue(TestSupport.runUntil { resumed })
        // After the click the bar hides and STOP_TRIP, set to "1" above, reads "0".
        assertEquals(View.GONE, bar.visibility)
        assertEquals("0", PreferencesHandler.getInstance(app).getValue(GuiConstants.STOP_TRIP))
    }

    @Test
    fun phoneStatePromptKeepsItsTextWhenTheScreenIsRecreated() {
        TestSupport.readyToDrive(app)
        val controller = Robolectric.buildActivity(RootMenuActivity::class.java).setup()
        // Navigating with the authsuccess key leads home to ask for the phone state under the
        // permission tag.
        controller.get().changeFragment(app.getString(R.string.authsuccess), null)
        assertTrue(TestSupport.runUntil { controller.get().supportFragmentManager.findFragmentByTag("permission")?.isResumed == true })
        // rotated while home asks for the phone state: the system puts the prompt back
        val activity = controller.recreate().get()
        // After recreate, a resumed prompt with the same tag must be back.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("permission")?.isResumed == true })
        // Every fragment tagged permission is checked, so each restored prompt must show the
        // phone-state text.
        for (prompt in activity.supportFragmentManager.fragments.filter { it.tag == "permission" })
            assertEquals(app.getString(R.string.get_phone_location_permission_state), prompt.requireView().findViewById<TextView>(R.id.txt_permissioncontent).text.toString())
    }
}
