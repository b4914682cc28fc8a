/*
 * Adds a trip locally through TestSupport.addTrip and opens the last-ride screen with it under
 * "tripBean", checking which panels show for stitched and plain trips. The undo test watches the
 * backend's copy of the trip until its stitchAction is "N", and the local table until the trip is
 * removed. The last test builds RootMenuActivity itself so it can recreate it, then reads each
 * trip page's text from the restored fragments.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.gui.R as GuiR
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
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

/**
 * A trip's details: a stitched trip offers to undo the stitching, which goes to stitchedTripsAction and
 * drops the stitched trip. (The map itself needs Google Play services, which this host lacks.)
 */
@RunWith(RobolectricTestRunner::class)
class TripDetailFragmentTest {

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
    fun undoingAStitchedTripReachesTheServer() {
        // The trip is marked stitched with two child ids, C1 and C2, so the action panel is
        // expected to show.
        val bean = TestSupport.addTrip(app, "S1") { setIsStitchedTrip(true); setchildTripIds("C1,C2") }
        val activity = TestSupport.openScreen(R.string.last_ride_info, Bundle().apply { putSerializable("tripBean", bean) })
        val panel = activity.findViewById<View>(GuiR.id.layout_actionbuttons)
        assertEquals(View.VISIBLE, panel.visibility)
        activity.findViewById<View>(GuiR.id.btn_undostitching).performClick()
        // The server's trip record is read once here, and its stitchAction is polled below.
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["S1"]!!
        assertTrue(TestSupport.runUntil { trip.stitchAction == "N" })
        // isNullOrEmpty covers both a null result and a trip whose id is empty.
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTripById("S1")?.tripId.isNullOrEmpty() })
    }

    @Test
    fun aPlainTripShowsNoSpecialTripPanelOrDndBanner() {
        val bean = TestSupport.addTrip(app, "T1")
        val activity = TestSupport.openScreen(R.string.last_ride_info, Bundle().apply { putSerializable("tripBean", bean) })
        // All three panels are checked as GONE: special trip, action buttons and the distraction
        // notifier.
        for (id in listOf(GuiR.id.layout_specialtriplayout, GuiR.id.layout_actionbuttons, GuiR.id.layout_notifierdistraction)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun theTripPagesStillShowTheTripAfterTheScreenIsRecreated() {
        // The two 8046.7 m entries make 16093.4 m, which matches the expected "10 Mi"; the 71.3
        // acceleration score is expected to show as "71.0".
        val bean = TestSupport.addTrip(app, "T1") { accelerationScore = 71.3; setArrTripMilesTime(doubleArrayOf(0.0, 0.0, 0.0, 8046.7, 8046.7)) }
        TestSupport.readyToDrive(app)
        // Built here rather than through openScreen, so the controller is kept for recreate.
        val controller = Robolectric.buildActivity(RootMenuActivity::class.java).setup()
        TestSupport.unlock(controller.get()).changeFragment(app.getString(R.string.last_ride_info), Bundle().apply { putSerializable("tripBean", bean) })
        // Waits until the trip's event page has a view, so recreation happens with the pages in
        // place.
        assertTrue(TestSupport.runUntil { TestSupport.fragments(controller.get()).filterIsInstance<TripEventDetailsFragment>().any { it.view != null } })
        // rotated on the trip's details: the system puts the screen and its three pages back
        val activity = controller.recreate().get()
        assertTrue(TestSupport.runUntil { TestSupport.fragments(activity).filterIsInstance<TripEventDetailsFragment>().any { it.view != null } })
        // single() fails if recreation left two copies of a page, or none.
        fun page(type: Class<*>, id: Int) = TestSupport.fragments(activity).single { type.isInstance(it) }.requireView().findViewById<TextView>(id).text.toString()
        assertEquals("71.0", page(TripSubScoreDetailsFragment::class.java, R.id.txt_acceleration))
        assertEquals("10 Mi", page(TripPrimeDetailsFragment::class.java, R.id.txt_distance))
        // The event page shows "0" for acceleration, apart from the sub-score page's "71.0".
        assertEquals("0", page(TripEventDetailsFragment::class.java, R.id.txt_acceleration))
    }
}
