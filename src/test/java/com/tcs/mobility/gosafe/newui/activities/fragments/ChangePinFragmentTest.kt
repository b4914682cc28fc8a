/*
 * Robolectric tests for changing the PIN. Each test starts from fresh app state and a running
 * backend, with a session whose PIN is 1234. openChangePin reaches the screen through the
 * profile's security link. enter fills one field and presses the shared save button, so each PIN
 * step takes one enter call. storedPin reads the app's saved PIN and account reads the backend's
 * record, so each test can compare the two sides.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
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
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Change PIN (profile → security): the current PIN, the new one twice, then
 * enrollmentService/user/resetPassword; the app keeps the new PIN only when the server took it.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePinFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the current account from the backend store rather than a copy
     * taken at construction.
     */
    private val account get() = TestSupport.backend!!.store.account("driver@example.com")!!

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        TestSupport.startBackend()
        TestSupport.loginSession(app, pin = "1234")
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /**
     * Every step uses the same btn_pin_save, with a different field filled before the press.
     */
    private fun RootMenuActivity.enter(field: Int, pin: String) {
        findViewById<EditText>(field).setText(pin)
        findViewById<View>(R.id.btn_pin_save).performClick()
    }

    /** The profile's security link leads to the PIN change. */
    private fun openChangePin(): RootMenuActivity {
        val activity = TestSupport.openScreen(R.string.nav_drawer_menu_profile)
        activity.findViewById<View>(R.id.txt_security).performClick()
        // Waits until rootmenu_content holds a resumed ChangePinFragment, so its fields exist.
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content)?.isResumed == true &&
                activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is ChangePinFragment }
        return activity
    }

    private fun storedPin() = PreferencesManager.newInstance(app).getStringValue(FrameworkUtils.PREF_PIN)

    @Test
    fun changesThePinAtTheServer() {
        val activity = openChangePin()
        activity.enter(R.id.txt_current_pin, "1234")
        activity.enter(R.id.txt_pin, "2580")
        activity.enter(R.id.txt_confirmpin, "2580")

        // The app's saved PIN changes to 2580, and the backend's copy matches.
        assertTrue(TestSupport.runUntil { storedPin() == "2580" })
        assertEquals("2580", account.pin)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the success dialog returns to the profile screen.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is UserProfileFragment })
    }

    @Test
    fun keepsThePinWhenItIsRefused() {
        val activity = openChangePin()
        val hint = activity.findViewById<TextView>(R.id.txt_hints)
        // the current PIN is asked first
        assertEquals("Enter your current PIN", hint.text.toString())
        // a wrong current PIN goes no further
        activity.enter(R.id.txt_current_pin, "9999")
        // 9999 does not match 1234, so the hint shows pin_missmatch and the new-PIN field stays
        // hidden.
        assertEquals(activity.getString(R.string.pin_missmatch), hint.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txt_pin).visibility)
        // a run of digits is no PIN
        activity.enter(R.id.txt_current_pin, "1234")
        // 4567 is refused with pin_repeat_error even though the current PIN was right.
        activity.enter(R.id.txt_pin, "4567")
        assertEquals(activity.getString(R.string.pin_repeat_error), hint.text.toString())
        // the server refuses: the PIN was changed meanwhile on another device
        account.pin = "1357"
        // The backend's PIN is now 1357, so the reset with current PIN 1234 is refused.
        activity.enter(R.id.txt_pin, "2580")
        activity.enter(R.id.txt_confirmpin, "2580")
        // After the refusal the hint asks for a new PIN again.
        assertTrue(TestSupport.runUntil { hint.text.toString() == activity.getString(R.string.enter_new_pin) })
        // Neither side changed: the app keeps 1234, the server keeps 1357, and the new-PIN field
        // is shown for another try.
        assertEquals("1234", storedPin())
        assertEquals("1357", account.pin)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txt_pin).visibility)
    }
}
