/*
 * Exercises the feedback screen against the test backend. An empty submit shows a dialog, and a
 * filled submit reaches the driver's account. The preview then shows the title and text joined by
 * a newline, and the title field is cleared. "more" opens FeedBackListFragment with the one item
 * sent. sent is read from the backend on each access, so it reflects feedback received after the
 * click.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Feedback: a title and a text go to submitFeedback; the screen then shows the latest feedback from
 * /getFeedbacks, and "more" lists them all. Without a title or text nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class FeedBackFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sent get() = TestSupport.backend!!.store.account("driver@example.com")!!.feedbacks

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun sendsFeedbackAndListsIt() {
        val activity = TestSupport.openScreen(R.string.feedback_report)
        // Nothing has been typed yet, so the latest dialog's message must be feedback_no_content.
        activity.findViewById<View>(R.id.btn_submitfeedback).performClick()
        assertEquals(activity.getString(R.string.feedback_no_content),
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        // Both hints are compared as one pair, so a failure message shows the two together.
        assertEquals("Subject" to "Your feedback", activity.findViewById<EditText>(R.id.etxt_feedbacktitle).hint.toString() to
                activity.findViewById<EditText>(R.id.etxt_feedbackdescription).hint.toString())
        activity.findViewById<EditText>(R.id.etxt_feedbacktitle).setText("Late trip")
        activity.findViewById<EditText>(R.id.etxt_feedbackdescription).setText("My trip to work is missing.")
        activity.findViewById<View>(R.id.btn_submitfeedback).performClick()
        val preview = activity.findViewById<TextView>(R.id.query)
        // The preview reads "title\ntext", e.g. "Late trip\nMy trip to work is missing."; waiting
        // on it gives the send time to finish before the count below.
        assertTrue(TestSupport.runUntil { preview.text.toString() == "Late trip\nMy trip to work is missing." })
        assertEquals(1, sent.size)
        assertEquals("", activity.findViewById<EditText>(R.id.etxt_feedbacktitle).text.toString())

        activity.findViewById<View>(R.id.loadmore).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is FeedBackListFragment })
        // One item: the single feedback sent in this test.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_feedbacklist).adapter!!.itemCount)
    }
}
