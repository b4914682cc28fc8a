/*
 * Drives RootMenuActivity under Robolectric from a logged-in app state and checks which fragment
 * fills the rootmenu_content container. The PIN lock comes first, then home
 * (AchievementsFragment), and the tests check what the side menu, notification intents, a pushed
 * badge, pending prompts and the back key put there. Each test builds the activity, polls with
 * TestSupport.runUntil until the expected fragment or tagged dialog appears, and then asserts.
 * setUp and tearDown bracket every test with TestSupport.startLoggedIn and TestSupport.finish.
 * Dialogs are found by their fragment tags: "newversion", "tripnotrecording", "badge" and
 * "Battery".
 */
package com.tcs.mobility.gosafe.newui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.newui.activities.dialogs.BadgeUnlockedDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.TripNotRecordingBottomDialog
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenuItem
import com.tcs.mobility.gosafe.newui.activities.fragments.AchievementsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.TripsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserSettingsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.authentication.FingerprintAuthenticationFragment
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import detection.fragments.CameraFragment
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean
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
 * The main screen hosts the logged-in screens: the lock comes first, then home; the side menu and the
 * notification actions switch the hosted screen.
 */
@RunWith(RobolectricTestRunner::class)
class RootMenuActivityTest {

    /**
     * The Robolectric application context, used for the session, application and database state
     * that the tests arrange.
     */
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
     * Returns the fragment now in the main container, or null while it is still empty; the tests
     * poll this rather than the back stack.
     */
    private fun RootMenuActivity.content() = supportFragmentManager.findFragmentById(R.id.rootmenu_content)

    /**
     * Depth-first search of the view tree for the ResideMenuItem whose txtitemtext label equals
     * title exactly. It returns the first match in child order, or null if there is none, so
     * callers use !! to fail at once when an item is missing.
     */
    private fun menuItem(root: View, title: String): View? {
        if (root is ResideMenuItem && root.findViewById<TextView>(R.id.txtitemtext).text == title) return root
        // Recurses into each child in order; the first non-null result returns straight away and
        // ends the walk.
        if (root is ViewGroup) for (i in 0 until root.childCount) menuItem(root.getChildAt(i), title)?.let { return it }
        return null
    }

    /** Starts the main screen from [intent] and types the right PIN on its lock. */
    private fun startAndUnlock(intent: Intent? = null): RootMenuActivity {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java, intent).setup().get()
        // The container can still be empty right after setup(), so this waits until some fragment,
        // here the lock, is in it.
        TestSupport.runUntil { activity.content() != null }
        // No button is pressed after the text is set; callers then wait for the screen they expect
        // to follow.
        activity.findViewById<android.widget.EditText>(R.id.etxt_enterpin).setText("1234")
        return activity
    }

    @Test
    fun sideMenuSwitchesTheHostedScreen() {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        TestSupport.runUntil { activity.content() != null }
        // a stored PIN: the lock comes first, and its success opens home
        assertTrue(activity.content() is FingerprintAuthenticationFragment)
        activity.findViewById<android.widget.EditText>(R.id.etxt_enterpin).setText("1234")
        TestSupport.runUntil { activity.content() is AchievementsFragment }

        // The menu button opens the reside menu at once, so the next assertion does not wait.
        activity.findViewById<View>(R.id.commonsidemenu).performClick()
        assertTrue(activity.resideMenu.isOpened)
        // The item is found by its localized label, so a change to that string resource changes
        // what gets clicked.
        menuItem(activity.window.decorView, activity.getString(R.string.nav_drawer_menu_my_trips))!!.performClick()
        TestSupport.runUntil { activity.content() is TripsFragment }
        assertTrue(activity.content() is TripsFragment)
        assertFalse(activity.resideMenu.isOpened)
    }

    @Test
    fun lockHoldsUntilThePin() {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        TestSupport.runUntil { activity.content() != null }
        // the lock screen's own menu button opens nothing
        activity.findViewById<View>(R.id.pinsidemenu).performClick()
        // A condition that never holds makes runUntil use its full 500 limit, which gives posted
        // work time to run before the check.
        TestSupport.runUntil(500) { false }
        assertTrue(activity.content() is FingerprintAuthenticationFragment)
    }

    @Test
    fun notificationThatStartsTheAppOpensItsScreenAfterThePin() {
        // The intent action names the screen to show, and startAndUnlock has already typed the PIN
        // on the lock.
        val activity = startAndUnlock(Intent("public_transport_found"))
        // isResumed is also required, so a TripsFragment that has only been added and is about to
        // be replaced does not end the wait.
        assertTrue(TestSupport.runUntil { activity.content() is TripsFragment && activity.content()!!.isResumed })
        // A second settle shows that nothing replaces Trips afterwards, such as home arriving late
        // over it.
        TestSupport.runUntil(500) { false }
        assertTrue(activity.content() is TripsFragment)
    }

    @Test
    fun notificationWhoseScreenIsHomeOpensOneHomeAfterThePin() {
        val activity = startAndUnlock(Intent("challenge_arrived"))
        assertTrue(TestSupport.runUntil { activity.content() is AchievementsFragment })
        TestSupport.runUntil(500) { false }
        // one home, and its battery prompt once
        val fragments = activity.supportFragmentManager.fragments
        // This counts over every fragment in the manager, not only the container, so a second home
        // or a duplicate Battery dialog still held there fails the test.
        assertEquals(1, fragments.count { it is AchievementsFragment })
        assertEquals(1, fragments.count { it.tag == "Battery" })
    }

    @Test
    fun updatePromptAndMissingTripsComeRightAfterThePin() {
        // Both flags are set before the activity is built, so they are already pending when the
        // lock is passed.
        SessionManager(app).setAppUpdateDialogToBeShown(true)
        (app as GosafeApplication).setIsMissingTripReceived(true)
        val activity = startAndUnlock()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("newversion") != null })
        // nextStartedActivity takes the earliest recorded start, so MissingTripActivity must be
        // the first activity started.
        assertEquals(MissingTripActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun checklistShowsOnAFreshInstallNotReadyToRecordTrips() {
        val activity = startAndUnlock()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("tripnotrecording") is TripNotRecordingBottomDialog })
    }

    @Test
    fun badgePushedWhileTheAppIsOpenShowsThePopup() {
        val activity = startAndUnlock()
        TestSupport.runUntil { activity.content() is AchievementsFragment }
        // The catalogue row BB001 whose name the popup must show.
        DbEngine.getInstance(app)!!.insertBadgeList(arrayListOf(BadgeBean().apply {
            badgeId = "BB001"; name = "First trip"; description = "Complete your first trip."; points = "10"; unlockStatus = "0"; levelId = "1"
        }))
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":5," +
                        "\"deviceScores\":{\"accScore\":90,\"brakeScore\":90,\"cornerScore\":90,\"speedScore\":90}}").asJsonObject)
        // Calls onMessageReceived directly and skips Firebase delivery; "from" becomes the sender
        // and BU=true is the message data.
        Robolectric.setupService(GoSafeFCMService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("BU", "true") }))
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("badge") is BadgeUnlockedDialog })
    }

    @Test
    fun backLeavesTheObjectDetectionCamera() {
        // Starts from the settings screen, reached through its menu label.
        val activity = TestSupport.openScreen(R.string.menu_settings)
        // Turning on object detection puts the camera in the main container.
        activity.findViewById<View>(R.id.switch_enable_objectdetection).performClick()
        assertTrue(TestSupport.runUntil { activity.content() is CameraFragment })
        // Back must take the camera away and return to settings, not leave the activity.
        activity.onBackPressed()
        TestSupport.runUntil(1000) { false }
        assertTrue(activity.content() is UserSettingsFragment)
    }
}
