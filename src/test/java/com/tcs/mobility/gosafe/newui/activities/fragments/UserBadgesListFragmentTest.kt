/*
 * Checks that the badges tab shows the badge unlocks the backend computes. A trip is written
 * straight into the backend account, and the badge set is fetched into DbEngine as the login does.
 * Opening the home fragment then marks BB001 unlocked in the local badge table. Next the test
 * opens the achievements tab, taps badge rows and reads BadgeDetailFragment, found by its "badge"
 * tag, for the points and the unlock text. setUp starts the backend, then clears the database and
 * singletons, then logs in, in that order.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.BadgesWebService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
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

/** The badges tab of the home screen marks the badges the server unlocked, and a badge opens its detail. */
@RunWith(RobolectricTestRunner::class)
class UserBadgesListFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun badgesAreUnlockedAndShownInDetail() {
        // an uploaded trip: the stand-in unlocks "First trip" (BB001) for it
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":20," +
                        "\"deviceScores\":{\"accScore\":90,\"brakeScore\":90,\"cornerScore\":90,\"speedScore\":90}}").asJsonObject)
        // the badge set, as the login fetches it
        val db = DbEngine.getInstance(app)!!
        // The fetch runs asynchronously; the test waits for all four badge rows before the home
        // screen opens.
        BadgesWebService().getAllBadges(app)
        assertTrue(TestSupport.runUntil { db.allBadges.size == 4 })
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        // Switching to the authsuccess fragment, the home screen, is what brings the unlock into
        // the table; unlockStatus is a string, and "1" marks an unlocked badge.
        activity.changeFragment(activity.getString(R.string.authsuccess), null)
        assertTrue(TestSupport.runUntil { db.getBadgeById("BB001")?.unlockStatus == "1" })

        // The achievementtag fragment holds the badges list.
        activity.changeFragment(activity.getString(R.string.achievementtag), null)
        var list: RecyclerView? = null
        assertTrue(TestSupport.runUntil {
            // Each poll takes the newest UserBadgesListFragment and stores its list in the outer
            // variable, so later taps use the one last found. Five items are one level header plus
            // the four badges, and row 1 must be laid out for tapRow to hit it.
            list = TestSupport.fragments(activity).filterIsInstance<UserBadgesListFragment>().last().view?.findViewById(R.id.recycler_view_badges_level1)
            (list?.adapter?.itemCount ?: 0) == 5 && list?.layoutManager?.findViewByPosition(1) != null
        })
        // row 0 is the level header, row 1 the first badge
        TestSupport.tapRow(list!!, 1)
        // The detail is shown as a fragment tagged "badge", so the test looks it up by that tag
        // and not by container.
        assertTrue(TestSupport.runUntil { TestSupport.fragments(activity).lastOrNull { it.tag == "badge" } is BadgeDetailFragment })
        val detail = TestSupport.fragments(activity).lastOrNull { it.tag == "badge" } as BadgeDetailFragment
        // Row 1 is the unlocked BB001, so its detail shows the badge's points.
        assertEquals("10 Points", detail.requireView().findViewById<TextView>(R.id.textview_badge_points).text.toString())
        // a locked badge tells how to unlock it
        detail.requireView().findViewById<android.view.View>(R.id.imageview_badge_close).performClick()
        // The test waits until the closed detail is gone, so the next lookup cannot return the old
        // fragment.
        assertTrue(TestSupport.runUntil { TestSupport.fragments(activity).lastOrNull { it.tag == "badge" } == null })
        TestSupport.tapRow(list!!, 2)
        // isResumed is required so that the detail's view exists before its text is read.
        assertTrue(TestSupport.runUntil { TestSupport.fragments(activity).lastOrNull { it.tag == "badge" }?.isResumed == true })
        assertEquals("To unlock: Drive 100 miles in total.", TestSupport.fragments(activity).lastOrNull { it.tag == "badge" }!!
                .requireView().findViewById<TextView>(R.id.textview_badge_desc).text.toString())
    }
}
