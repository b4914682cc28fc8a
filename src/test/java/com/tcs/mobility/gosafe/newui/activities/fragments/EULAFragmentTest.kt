/*
 * Drives the help screen to the licence agreement and back in Robolectric. It checks the screen's
 * title, waits for the agreement text to arrive, and checks the version stored in preferences and
 * that the accept button is gone. The side-menu control returns to HelpFragment. setUp starts a
 * logged-in session through TestSupport and tearDown finishes it, so each test begins and ends in
 * that shared state.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

/** Help's terms link shows the licence agreement from enrollmentService/user/getEULA, to read only. */
@RunWith(RobolectricTestRunner::class)
class EULAFragmentTest {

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
    fun showsTheAgreementWithoutAcceptButton() {
        val activity = TestSupport.openScreen(R.string.menu_help)
        // Waits until faq_list has at least one row, so the help screen has loaded before the
        // terms link is tapped.
        TestSupport.runUntil { activity.findViewById<RecyclerView>(R.id.faq_list).childCount > 0 }
        activity.findViewById<View>(R.id.txt_tnc).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is EULAFragment })

        assertEquals("End User License Agreement", activity.findViewById<TextView>(R.id.txt_eulafragmentitle).text.toString())
        val licence = activity.findViewById<TextView>(R.id.tvLicenseAgreement)
        // The licence text loads after the screen opens, so it is polled instead of read at once.
        assertTrue(TestSupport.runUntil { licence.text.contains("End user license agreement") })
        // The version is stored as a string under "Eula_Version", so the comparison is with "1",
        // not the number 1.
        assertEquals("1", PreferencesManager(app).getStringValue("Eula_Version"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_acceptterms).visibility)
        // back leads to help
        activity.findViewById<View>(R.id.eulasidemenu).performClick()
        // The EULA screen's side-menu control acts as back; the content container must switch to
        // HelpFragment.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is HelpFragment })
    }
}
