/*
 * Launches AppwalkThroughActivity for a logged-in user and follows each branch chosen by the
 * isCallFromLoginPage extra: paging through the tour, closing it from Help, and the fingerprint
 * step. The current page is the first completely visible RecyclerView item. The fingerprint step
 * counts as shown once a UserLoginAuthFragment with a view sits in the content container.
 * Biometric outcomes are delivered through TestSupport or Robolectric's biometric prompt shadow,
 * and each test then checks the next started activity and the istouchidSaved preference.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.fragments.UserLoginAuthFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The app tour after registration or from Help, and the fingerprint opt-in that follows it after a
 * registration or a login.
 */
@RunWith(RobolectricTestRunner::class)
class AppwalkThroughActivityTest {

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
     * Every test starts here; the short wait lets work posted during setup run before the first
     * check.
     */
    private fun launch(fromLogin: Boolean): AppwalkThroughActivity {
        val intent = Intent(app, AppwalkThroughActivity::class.java).putExtra("isCallFromLoginPage", fromLogin)
        val activity = Robolectric.buildActivity(AppwalkThroughActivity::class.java, intent).setup().get()
        TestSupport.runUntil(500) { false }
        return activity
    }

    /**
     * Returns -1 while no item is fully visible, so a page check only passes once scrolling has
     * settled.
     */
    private fun AppwalkThroughActivity.page(): Int =
            (findViewById<RecyclerView>(R.id.recycler_appwalkthrough).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    /**
     * The safe cast gives null both for an empty container and for a container holding another
     * fragment.
     */
    private fun AppwalkThroughActivity.authFragment() =
            supportFragmentManager.findFragmentById(R.id.fragmentcontentlayout) as? UserLoginAuthFragment

    /** After a registration the tour pages through its five screens; Get started leads to the fingerprint step. */
    @Test
    fun tourLeadsToTheFingerprintStep() {
        // LOGIN set to false makes this the after-registration case; the other login-page tests
        // keep the logged-in value, where the tour is skipped.
        PreferencesManager(app).setBooleanValue(PreferencesManager.LOGIN, false)
        val tour = launch(fromLogin = true)
        assertEquals(0, tour.page())
        // Four Next clicks move from page 0 to page 4, the last of five, and each one waits for
        // its scroll before the next click.
        for (page in 1..4) {
            tour.findViewById<View>(R.id.btn_next_appwalkthru).performClick()
            assertTrue(TestSupport.runUntil { tour.page() == page })
        }
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // relies on page 4 being on screen after the loop.
        val start = tour.findViewById<RecyclerView>(R.id.recycler_appwalkthrough).findViewHolderForAdapterPosition(4)!!
                .itemView.findViewById<Button>(R.id.btn_getstarted)
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals("Get started", start.text.toString())
        start.performClick()
        assertTrue(TestSupport.runUntil { tour.authFragment()?.view != null })
        // Once the fingerprint step shows, the tour list is hidden with GONE, not removed.
        assertEquals(View.GONE, tour.findViewById<View>(R.id.recycler_appwalkthrough).visibility)
    }

    /** From Help the tour has a toolbar and no fingerprint step: its menu button closes it. */
    @Test
    fun tourFromHelpCloses() {
        val tour = launch(fromLogin = false)
        assertEquals(View.VISIBLE, tour.findViewById<View>(R.id.layout_toolbar).visibility)
        // The menu button finishes the activity within the click, so isFinishing is checked
        // without waiting, and no auth fragment is ever added.
        tour.findViewById<View>(R.id.appwalkthru_sidemenu).performClick()
        assertTrue(tour.isFinishing)
        assertEquals(null, tour.authFragment())
    }

    /** After a login the tour is skipped; a fingerprint match is remembered and opens the main screen. */
    @Test
    fun fingerprintOptInIsRemembered() {
        val tour = launch(fromLogin = true)
        assertTrue(TestSupport.runUntil { tour.authFragment()?.view != null })
        // Given no error code, biometricResult stands for a match in this test, as the saved-flag
        // check below expects.
        TestSupport.biometricResult(tour)
        assertTrue(TestSupport.runUntil { shadowOf(tour).peekNextStartedActivity() != null })
        // peekNextStartedActivity only looks at the intent; nextStartedActivity takes it.
        assertEquals(RootMenuActivity::class.java.name, shadowOf(tour).nextStartedActivity.component!!.className)
        assertTrue(PreferencesManager(app).getBooleanValue("istouchidSaved"))
        assertTrue(tour.isFinishing)
    }

    /** Denying the prompt opens the main screen without fingerprint unlock. */
    @Test
    fun deniedFingerprintIsNotRemembered() {
        val tour = launch(fromLogin = true)
        assertTrue(TestSupport.runUntil { tour.authFragment()?.view != null })
        // The negative button still leads to the main screen, but istouchidSaved must stay false.
        TestSupport.biometricResult(tour, BiometricPrompt.ERROR_NEGATIVE_BUTTON)
        assertTrue(TestSupport.runUntil { shadowOf(tour).peekNextStartedActivity() != null })
        assertEquals(RootMenuActivity::class.java.name, shadowOf(tour).nextStartedActivity.component!!.className)
        assertFalse(PreferencesManager(app).getBooleanValue("istouchidSaved"))
    }

    /** A dismissed prompt opens again from the proceed button. */
    @Test
    fun proceedOpensTheDismissedPromptAgain() {
        val tour = launch(fromLogin = true)
        // Waits for the prompt the activity opens on its own, then cancels it as the user would.
        assertTrue(TestSupport.runUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "")
        TestSupport.runUntil(1000) { false }
        // After the cancellation, the proceed button must bring a prompt up again.
        tour.findViewById<View>(R.id.btn_proceed).performClick()
        assertTrue(TestSupport.runUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
    }
}
