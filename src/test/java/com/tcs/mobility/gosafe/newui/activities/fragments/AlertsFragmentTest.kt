/*
 * Robolectric tests for the notifications screen opened with the notifications_title key, on a
 * logged-in app. alert inserts a TripAlertBean into DbEngine with the given id, category and text,
 * stamped with the current time. The first test stores two alerts and sets newAlerts, then checks
 * the row order, the seen bookkeeping and what a tapped row opens. The second opens the screen
 * with no alerts and checks the title and the empty-list text.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripAlertBean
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
 * The notifications list shows the kept alerts, newest first, marks them seen, and a tapped alert
 * opens the screen of its kind (a feedback answer opens feedback).
 */
@RunWith(RobolectricTestRunner::class)
class AlertsFragmentTest {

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
     * alertDate is the current time in milliseconds as a string, so alerts inserted in order get
     * non-decreasing dates.
     */
    private fun alert(id: Int, category: String, text: String) = DbEngine.getInstance(app)!!.insertAlert(TripAlertBean().apply {
        alertId = id; alertCategory = category; alertDesc = text; alertDate = System.currentTimeMillis().toString()
    })

    @Test
    fun listsTheAlertsAndOpensTheTappedOnesScreen() {
        alert(1, GcmNotificationBuilder.FEEDBACK_RESPONSE, "You have received a response for your feedback")
        alert(2, GcmNotificationBuilder.GCM_ANOMALOUS_TRIP_NOTIFICATION, "Was this trip yours?")
        PreferencesManager.newInstance(app).setBooleanValue("newAlerts", true)

        val activity = TestSupport.openScreen(R.string.notifications_title)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_notifications)
        // Both inserted alerts must be bound before rows are read.
        assertTrue(TestSupport.runUntil { list.childCount == 2 })
        // Alert 2, inserted last, is the top row.
        assertEquals("Was this trip yours?", list.getChildAt(0).findViewById<TextView>(R.id.txt_description).text.toString())
        // Opening the list clears newAlerts and records 2 as lastseencount, one per shown alert.
        assertFalse(PreferencesManager.newInstance(app).getBooleanValue("newAlerts"))
        assertEquals(2L, PreferencesManager.newInstance(app).getValue("lastseencount"))

        // Row 1 is the FEEDBACK_RESPONSE alert, so the tap must replace the content with
        // FeedBackFragment.
        TestSupport.tapRow(list, 1)
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is FeedBackFragment })
    }

    @Test
    fun emptyListSaysThereAreNoAlerts() {
        val activity = TestSupport.openScreen(R.string.notifications_title)
        // With no alerts, the title reads Alerts and the empty text is shown.
        assertEquals("Alerts", activity.findViewById<TextView>(R.id.txt_fragment_title).text.toString())
        assertEquals("No alerts yet", activity.findViewById<TextView>(R.id.txt_no_notificationsfound).text.toString())
    }
}
