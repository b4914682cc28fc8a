/*
 * Drives the My trips screen through Robolectric against the backend that TestSupport starts. Each
 * test seeds trips with TestSupport.addTrip, opens the screen from the side menu and presses row
 * buttons. It then polls with runUntil until the backend account and the local DbEngine table show
 * the result. A trip is made anomalous by writing its id into the shared preference file named
 * FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, under a key of the same name, before the list
 * opens.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.gui.R as GuiR
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * My trips: the list of recorded trips, tagging a trip and answering the anomalous-trip question of a row.
 */
@RunWith(RobolectricTestRunner::class)
class TripsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test starts from a logged-in session, and tearDown's TestSupport.finish closes it,
        // so no trips or preferences carry over between tests.
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    /**
     * Sends only an ACTION_DOWN at (1, 1) with no ACTION_UP after it, so these tests rely on the
     * row buttons acting on the down event alone.
     */
    private fun press(view: View) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    private fun rows(): RecyclerView {
        // Waits until the list has laid out at least one row; runUntil's result is ignored here,
        // so a caller still gets the list if no row appears and fails on its own checks.
        val activity = TestSupport.openScreen(R.string.nav_drawer_menu_my_trips)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_trips)
        TestSupport.runUntil { list.childCount > 0 }
        return list
    }

    @Test
    fun withoutTripsTheListSaysSo() {
        val activity = TestSupport.openScreen(R.string.nav_drawer_menu_my_trips)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txt_notrips).visibility)
        // a trip recorded while the list is open (the trip controller's TRIP_UPDATE) replaces the text
        TestSupport.addTrip(app, "T1")
        // The trip is stored first, then the TRIP_UPDATE local broadcast is sent, so the already
        // open list reloads from the table without being reopened.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(android.content.Intent("TRIP_UPDATE"))
        assertTrue(TestSupport.runUntil { activity.findViewById<RecyclerView>(R.id.recycler_trips).childCount > 0 })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txt_notrips).visibility)
    }

    @Test
    fun tagTypedOnARowReachesTheServer() {
        TestSupport.addTrip(app, "T1")
        val list = rows()
        val row = list.getChildAt(0)
        // rootView is used because txt_notrips lies outside the RecyclerView and the row's own
        // lookup would not reach it.
        assertEquals(View.GONE, list.rootView.findViewById<View>(R.id.txt_notrips).visibility)
        // a plain trip's row: no special-trip question; the edit field and save button show once edit is pressed
        assertEquals(listOf(false, false, false), listOf(GuiR.id.layout_stitchedouterlay, GuiR.id.etxt_triptitle, GuiR.id.imgbtn_savetriptag).map { row.findViewById<View>(it).isShown })
        press(row.findViewById(GuiR.id.imgbtn_edit))
        row.findViewById<EditText>(GuiR.id.etxt_triptitle).setText("Work")
        press(row.findViewById(GuiR.id.imgbtn_savetriptag))
        // The trip object from the backend store is read once and polled, so the check sees the
        // tag when the upload reaches the server.
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        assertTrue(TestSupport.runUntil { trip.tag == "Work" })
        // The local table must also hold the tag, not only the server.
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTripById("T1")!!.getTripTag() == "Work" })
    }

    @Test
    fun tagsTypedOfflineAreAllQueued() {
        TestSupport.addTrip(app, "T1")
        TestSupport.addTrip(app, "T2")
        val list = rows()
        // With the backend stopped the tag uploads fail, so both edits have to end up in the local
        // backup queue.
        TestSupport.backend!!.stop()
        for ((position, tag) in listOf(0 to "Work", 1 to "Home")) {
            // Scrolling comes first because the second row may have no view holder until it is
            // laid out.
            list.scrollToPosition(position)
            TestSupport.runUntil { list.findViewHolderForAdapterPosition(position) != null }
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            press(row.findViewById(GuiR.id.imgbtn_edit))
            row.findViewById<EditText>(GuiR.id.etxt_triptitle).setText(tag)
            press(row.findViewById(GuiR.id.imgbtn_savetriptag))
            // The condition never holds, so this only lets pending work run for the given time
            // before the next row is edited.
            TestSupport.runUntil(500) { false }
        }
        // single fails if the tripDetails entries are zero or more than one, so both offline edits
        // must be merged into one queued payload.
        val queued = DbEngine.getInstance(app)!!.selectBackupService()!!.single { it.backupPayload.contains("tripDetails") }.backupPayload
        // Each value is searched with its quotes, so it must appear as a JSON string; the payload
        // itself is the failure message.
        assertTrue(queued, listOf("T1", "T2", "Work", "Home").all { queued.contains("\"$it\"") })
    }

    @Test
    fun confirmingAnAnomalousTripRemovesIt() {
        TestSupport.addTrip(app, "T1")
        TestSupport.addTrip(app, "T2")
        // commit writes synchronously, so the anomalous id is in place before the list first reads
        // it.
        app.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "T2").commit()
        val list = rows()
        // Both trips are listed, the anomalous one included.
        assertEquals(2, list.adapter!!.itemCount)
        // the newest trip comes first; the anomalous one asks whether it was the user's own trip
        val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<View>(GuiR.id.layout_actionbuttons).visibility == View.VISIBLE }
        // "Yes" (confirm) on the anomalous row; the row is found by its visible action buttons,
        // not by position, so row order does not matter.
        press(row.findViewById(GuiR.id.btn_confirmstitching))
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T2"]!!
        // Confirming sets verifyReason to 1 at the server, the trip stops being counted, and only
        // T1 remains in the local table.
        assertTrue(TestSupport.runUntil { trip.verifyReason == 1 })
        assertFalse(trip.counted)
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTrips()!!.map { it.tripId } == listOf("T1") })
    }

    @Test
    fun drivenAnomalousTripStaysCounted() {
        TestSupport.addTrip(app, "T1")
        app.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "T1").commit()
        // "No, I drove"
        press(rows().getChildAt(0).findViewById(GuiR.id.btn_undostitching))
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        assertTrue(TestSupport.runUntil { trip.verifyReason == -1 })
        assertTrue(trip.counted)
    }
}
