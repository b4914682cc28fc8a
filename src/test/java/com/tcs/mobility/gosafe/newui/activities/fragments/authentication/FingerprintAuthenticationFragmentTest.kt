/*
 * Checks the lock screen that the main screen opens on when a PIN was saved at login. setUp resets
 * the app state, starts the stub backend and logs in with PIN 2468. Each test builds the main
 * screen through lockedMainScreen, which waits for the lock fragment's view. One test types a
 * wrong PIN and then the right one; the other opts into the fingerprint before the screen is built
 * and feeds in a biometric result. Both treat reaching the achievements screen as proof of
 * unlocking.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.authentication

import android.widget.EditText
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.fragments.AchievementsFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The lock the main screen opens on when a PIN is stored, passed with the PIN or a fingerprint.
 */
@RunWith(RobolectricTestRunner::class)
class FingerprintAuthenticationFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        TestSupport.startBackend()
        TestSupport.loginSession(app, pin = "2468")
    }

    @After
    fun tearDown() {
        // Undoes what setUp started, so the next test begins with a fresh session.
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    private fun RootMenuActivity.content() = supportFragmentManager.findFragmentById(R.id.rootmenu_content)

    private fun lockedMainScreen(): RootMenuActivity {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        // The content fragment may not be in place right after setup, so this polls until it has a
        // view. The next line then fails at once if anything other than the lock came up.
        assertTrue(TestSupport.runUntil { activity.content()?.view != null })
        assertTrue(activity.content() is FingerprintAuthenticationFragment)
        return activity
    }

    /** A wrong PIN is refused and cleared; the stored PIN unlocks. */
    @Test
    fun pinUnlocks() {
        val activity = lockedMainScreen()
        val pin = activity.findViewById<EditText>(R.id.etxt_enterpin)
        // No button is pressed: four digits are enough for the fragment to check the text itself.
        // 1357 differs from the stored 2468.
        pin.setText("1357")
        assertEquals(activity.getString(R.string.pin_missmatch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("", pin.text.toString())
        assertTrue(activity.content() is FingerprintAuthenticationFragment)

        pin.setText("2468")
        assertTrue(TestSupport.runUntil { activity.content() is AchievementsFragment })
    }

    /** With the fingerprint opted in, the prompt opens with the lock and a match unlocks. */
    @Test
    fun fingerprintUnlocks() {
        // Set before the activity is built, since the prompt opens together with the lock.
        PreferencesManager(app).setBooleanValue("istouchidSaved", true)
        val activity = lockedMainScreen()
        TestSupport.biometricResult(activity)
        assertTrue(TestSupport.runUntil { activity.content() is AchievementsFragment })
    }
}
