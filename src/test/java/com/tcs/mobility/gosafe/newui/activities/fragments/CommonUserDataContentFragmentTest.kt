/*
 * Robolectric tests for the home screen's dashboard header, on a logged-in app. The first test
 * waits for the trip sync to set alertopenedfromdashboard, then checks that the latest dialog is a
 * showing alert with the user_expired_message text. The second taps the score figure and the
 * notification bell, and checks which fragment then fills rootmenu_content.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
 * The dashboard header on the home screen: its trip sync with the server, which reports the account as
 * expired, and its links to the score and notification screens.
 */
@RunWith(RobolectricTestRunner::class)
class CommonUserDataContentFragmentTest {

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
    fun tripSyncOfAnExpiredAccountShowsTheExpiryAlert() {
        val activity = TestSupport.openScreen(R.string.achievementtag)
        assertTrue(TestSupport.runUntil { PreferencesManager(app).getBooleanValue("alertopenedfromdashboard") })
        // The condition is never true, so this runs pending work until the 1000 timeout and lets
        // the alert be shown.
        TestSupport.runUntil(1000) { false }
        val alert = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(activity.getString(R.string.user_expired_message),
                alert.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun scoreAndBellOpenTheirScreens() {
        val activity = TestSupport.openScreen(R.string.achievementtag)
        activity.findViewById<View>(R.id.txtprofile_score).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is DrivingAnalysisFragment })
        // Home is opened again because the score tap replaced it.
        TestSupport.openScreen(R.string.achievementtag).apply {
            findViewById<View>(R.id.imgbtn_notification).performClick()
            assertTrue(TestSupport.runUntil { supportFragmentManager.findFragmentById(R.id.rootmenu_content) is AlertsFragment })
        }
    }
}
