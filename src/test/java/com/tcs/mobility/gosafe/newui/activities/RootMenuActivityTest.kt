package com.tcs.mobility.gosafe.newui.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenuItem
import com.tcs.mobility.gosafe.newui.activities.fragments.AchievementsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.TripsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.authentication.FingerprintAuthenticationFragment
import com.tcs.mobility.gosafe.ui.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main screen hosts the logged-in screens: the lock comes first, then home; the side menu and the
 * notification actions switch the hosted screen.
 */
@RunWith(RobolectricTestRunner::class)
class RootMenuActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    private fun RootMenuActivity.content() = supportFragmentManager.findFragmentById(R.id.rootmenu_content)

    private fun menuItem(root: View, title: String): View? {
        if (root is ResideMenuItem && root.findViewById<TextView>(R.id.txtitemtext).text == title) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) menuItem(root.getChildAt(i), title)?.let { return it }
        return null
    }

    @Test
    fun sideMenuSwitchesTheHostedScreen() {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        TestSupport.runUntil { activity.content() != null }
        // a stored PIN: the lock comes first, and its success opens home
        assertTrue(activity.content() is FingerprintAuthenticationFragment)
        activity.findViewById<android.widget.EditText>(R.id.etxt_enterpin).setText("1234")
        TestSupport.runUntil { activity.content() is AchievementsFragment }

        activity.findViewById<View>(R.id.commonsidemenu).performClick()
        assertTrue(activity.resideMenu.isOpened)
        menuItem(activity.window.decorView, activity.getString(R.string.nav_drawer_menu_my_trips))!!.performClick()
        TestSupport.runUntil { activity.content() is TripsFragment }
        assertTrue(activity.content() is TripsFragment)
        assertFalse(activity.resideMenu.isOpened)
    }
}
