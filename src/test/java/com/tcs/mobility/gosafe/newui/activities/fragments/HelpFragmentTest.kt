/*
 * Checks the help screen's FAQ categories, which load from the test backend and are stored in
 * DbEngine. The phone's locale is saved under FAQ_LANGUAGE, and the stored categories are read
 * back once the backend is stopped. With no backend and nothing stored, a server-error dialog
 * shows and the list is hidden. The tests also follow the links to the tour, contact us and
 * alerts. Each test starts logged in through TestSupport and is finished afterwards.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.AppwalkThroughActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Help lists the FAQ categories (getFaq, kept in the Faq table for the phone's language, so a second
 * visit needs no server) and leads to the app tour.
 */
@RunWith(RobolectricTestRunner::class)
class HelpFragmentTest {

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
    fun listsTheFaqCategoriesAndOpensTheTour() {
        var activity = TestSupport.openScreen(R.string.menu_help)
        var categories = activity.findViewById<RecyclerView>(R.id.faq_list)
        // Two categories come from the seeded FAQ, and the database must hold the same two.
        assertTrue(TestSupport.runUntil { categories.childCount == 2 })
        assertEquals(2, DbEngine.getInstance(app)!!.allFaqs!!.size)
        // Records which locale the stored FAQ belongs to, taken from GSUtil.getCurrentLocale.
        assertEquals(GSUtil.getCurrentLocale(app), PreferencesManager.newInstance(app).getStringValue(FrameworkUtils.FAQ_LANGUAGE))

        activity.findViewById<View>(R.id.txt_tour).performClick()
        // The tour is an activity, not a fragment, so it is read from the shadow's started
        // intents.
        val tour = shadowOf(activity).nextStartedActivity
        assertEquals(AppwalkThroughActivity::class.java.name, tour.component!!.className)
        // The default passed is true, so this fails unless the extra is present and set to false.
        assertFalse(tour.getBooleanExtra("isCallFromLoginPage", true))

        // the next visit reads the kept FAQ, with the server gone
        TestSupport.stopBackend()
        // A fresh openScreen with the backend stopped, so the two rows can only come from
        // DbEngine.
        activity = TestSupport.openScreen(R.string.menu_help)
        categories = activity.findViewById(R.id.faq_list)
        assertTrue(TestSupport.runUntil { categories.childCount == 2 })
    }

    @Test
    fun withoutTheServerHelpSaysWhyTheListIsEmpty() {
        TestSupport.stopBackend()
        val activity = TestSupport.openScreen(R.string.menu_help)
        val error = app.getString(R.string.server_error)
        // All shown dialogs are searched, since others may be open; the match needs one still
        // showing whose message equals server_error.
        assertTrue(TestSupport.runUntil { ShadowDialog.getShownDialogs().any { it.isShowing && shadowOf(it as android.app.AlertDialog).message?.toString() == error } })
        // The list must be GONE, not just empty.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.faq_list).visibility)
    }

    @Test
    fun contactUsAndTheNotificationButtonOpenTheirScreens() {
        val activity = TestSupport.openScreen(R.string.menu_help)
        // A local function, so each check reads the current content fragment rather than one
        // captured earlier.
        fun content() = activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content)
        activity.findViewById<View>(R.id.txt_contactus).performClick()
        assertTrue(TestSupport.runUntil { content() is FeedBackFragment })
        activity.changeFragment(activity.getString(R.string.menu_help), null)
        // Waiting for HelpFragment to be resumed makes sure the notification button belongs to a
        // live screen before it is clicked.
        assertTrue(TestSupport.runUntil { content() is HelpFragment && content()!!.isResumed })
        activity.findViewById<View>(R.id.helpimgbtn_notification).performClick()
        assertTrue(TestSupport.runUntil { content() is AlertsFragment })
    }
}
