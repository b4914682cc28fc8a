/*
 * Covers the missing-trip question from three sides. First, the Application reacts to a
 * MISSING_TRIP local broadcast by raising the main screen, which starts MissingTripActivity with
 * the trip ids. Second, answering yes with a second trip pending and then closing. Third,
 * answering after the activity is recreated. Trips are seeded locally as missed with status 0.
 * Answers are checked on the server's copy of each trip through missingAction and counted, and
 * locally through the trip table and the list of missed trips to submit.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.gui.R as GuiR
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import newframework.newdatabase.DbEngine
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
 * A trip the server found missing is put to the driver while the app is open; "not my trip" is acknowledged
 * (trips/ackmissingtrip) and the trip dropped.
 */
@RunWith(RobolectricTestRunner::class)
class MissingTripActivityTest {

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
    fun declinedMissingTripIsAcknowledgedAndDropped() {
        // setMissedTrip(1) with status 0 marks M1 as missed and unanswered, and M1 also goes into
        // the MISSING_TRIPIDS preference set.
        TestSupport.addTrip(app, "M1") { setMissedTrip(1); setMissedTripStatus(0) }
        app.getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(GSUtil.MISSING_TRIPIDS, setOf("M1")).commit()
        // The main screen is opened first and kept, since the question is started from it.
        val home = TestSupport.openScreen(R.string.achievementtag)
        // The ids travel as a String array under missingTrips.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(GsResultReceiver.MISSING_TRIP).putExtra("missingTrips", arrayOf("M1")))
        // the Application brings the main screen to the front, which puts the question
        assertTrue(TestSupport.runUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(RootMenuActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // it comes to the front again
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Unit>(home, "onResume")
        // Started intents are taken in order until the MissingTripActivity one; the sequence ends
        // at null, so first throws and fails the test if none is found.
        val question = generateSequence { shadowOf(home).nextStartedActivity }
                .first { it.component?.className == MissingTripActivity::class.java.name }
        assertEquals(listOf("M1"), question.getStringArrayExtra("tripIDs")!!.toList())

        val activity = Robolectric.buildActivity(MissingTripActivity::class.java, question).setup().get()
        // The result is ignored; if the button never appears, the click below fails on a null
        // view.
        TestSupport.runUntil { activity.findViewById<View>(GuiR.id.noBtn) != null }
        activity.findViewById<View>(GuiR.id.noBtn).performClick()
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["M1"]!!
        // N on the server records the decline, and counted staying false shows the trip was not
        // counted.
        assertTrue(TestSupport.runUntil { trip.missingAction == "N" })
        assertFalse(trip.counted)
        assertTrue(TestSupport.runUntil { activity.isFinishing })
        // Either a null trip or an empty tripId counts as dropped from the local table.
        assertTrue(DbEngine.getInstance(app)!!.getTripById("M1")?.tripId.isNullOrEmpty())
    }

    @Test
    fun yesToTheFirstOfTwoIsAcknowledgedAndClosingThenKeepsTheOtherAsNo() {
        // Each trip's end address has text after the comma, and the page shows only the part
        // before it, as the Office check confirms.
        for (id in listOf("M1", "M2")) TestSupport.addTrip(app, id) { setMissedTrip(1); setMissedTripStatus(0); endLocationAddress = "Office, Main St" }
        val question = Intent(app, MissingTripActivity::class.java).putExtra("tripIDs", arrayOf("M1", "M2"))
        val activity = Robolectric.buildActivity(MissingTripActivity::class.java, question).setup().get()
        TestSupport.runUntil { activity.supportFragmentManager.fragments.firstOrNull()?.view != null }
        val first = activity.supportFragmentManager.fragments[0].requireView()
        assertEquals("Office", first.findViewById<TextView>(R.id.txt_missingtripendaddress).text.toString())
        first.findViewById<View>(GuiR.id.yesBtn).performClick()
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["M1"]!!
        assertTrue(TestSupport.runUntil { trip.missingAction == "Y" })
        // the answer moves on to the second trip; the screen stays until it is closed
        assertFalse(TestSupport.runUntil(2000) { activity.isFinishing })
        // Item 1 is the second trip's page, reached without the driver paging.
        assertEquals(1, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.missingTripViewPager).currentItem)
        activity.findViewById<View>(R.id.close_btn).performClick()
        // Closing leaves M1 counted on the server and queues the unanswered M2 locally with N.
        assertTrue(trip.counted)
        assertEquals(listOf("N"), DbEngine.getInstance(app)!!.getMissedTripsToSubmit()!!.filter { it.tripID == "M2" }.map { it.missedTripFeed })
    }

    @Test
    fun anAnswerAfterTheScreenIsRecreatedIsAcknowledged() {
        TestSupport.addTrip(app, "M1") { setMissedTrip(1); setMissedTripStatus(0) }
        val question = Intent(app, MissingTripActivity::class.java).putExtra("tripIDs", arrayOf("M1"))
        val controller = Robolectric.buildActivity(MissingTripActivity::class.java, question).setup()
        TestSupport.runUntil { controller.get().findViewById<View>(GuiR.id.yesBtn) != null }
        // rotated while the question shows: the system puts its page back
        val activity = controller.recreate().get()
        TestSupport.runUntil { activity.findViewById<View>(GuiR.id.yesBtn) != null }
        activity.findViewById<View>(GuiR.id.yesBtn).performClick()
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["M1"]!!
        // Y reaching the server shows that the rebuilt page still sends its answer.
        assertTrue(TestSupport.runUntil { trip.missingAction == "Y" })
        assertTrue(TestSupport.runUntil { activity.isFinishing })
    }
}
