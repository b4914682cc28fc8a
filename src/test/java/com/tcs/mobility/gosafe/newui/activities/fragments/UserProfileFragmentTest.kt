/*
 * Tests the profile screen against a backend where a second account is linked to the logged-in
 * driver as a secondary driver. setUp clears the app state, starts the backend, logs in, then
 * creates and links that account, so the profile's family fetch finds one member. The test reads
 * the family list and its stored copy, and flips the privacy switch, checking both the local
 * preference and the backend account. It then taps the family row to open ProfileDetailFragment.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The profile shows the family (driver/getSecondaryDrivers), makes the profile private
 * (driver/updateNickName) and leads to a family member's page (its link to the PIN change is taken in
 * ChangePinFragmentTest).
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        // startBackend returns the backend, which is used below to add and link the account.
        val backend = TestSupport.startBackend()
        TestSupport.loginSession(app)
        backend.store.newAccount("teen@example.com", "2580", "Teen", System.currentTimeMillis())
        // Both accounts must exist before linkSecondary.
        backend.linkSecondary("driver@example.com", "teen@example.com")
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun showsTheFamilyAndMakesTheProfilePrivate() {
        val activity = TestSupport.openScreen(R.string.nav_drawer_menu_profile)
        val family = activity.findViewById<RecyclerView>(R.id.recycler_family)
        // Family rows appear only after the asynchronous fetch, so the test polls for them.
        assertTrue(TestSupport.runUntil { family.childCount > 0 })
        assertEquals("Teen", family.getChildAt(0).findViewById<TextView>(R.id.txt_secondary_name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_family).visibility)
        // The fetched family is also stored in the local table.
        assertEquals(listOf("Teen"), DbEngine.getInstance(app)!!.secondaryDriverDetails!!.map { it.nickName })

        // the switch makes the profile private when it is on, and says so
        assertEquals("Private profile", activity.findViewById<TextView>(R.id.switch_setprofilepublic).text.toString())
        activity.findViewById<View>(R.id.switch_setprofilepublic).performClick()
        // The preference is checked right after the click; the server update is asynchronous and
        // is polled next.
        assertEquals("1", PreferencesManager.newInstance(app).getStringValue(FrameworkUtils.IS_PROFILE_PRIVATE))
        assertTrue(TestSupport.runUntil { TestSupport.backend!!.store.account("driver@example.com")!!.isPrivate == 1 })

        TestSupport.tapRow(family, 0)
        // The member's page replaces the rootmenu_content container.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is ProfileDetailFragment })
    }
}
