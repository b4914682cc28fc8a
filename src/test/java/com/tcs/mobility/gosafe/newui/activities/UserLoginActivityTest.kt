package com.tcs.mobility.gosafe.newui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.Utils.NICKNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.PIN_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.USERNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.fragments.EULAFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.ForgotPassword
import com.tcs.mobility.gosafe.newui.activities.fragments.UserLoginFragment
import com.tcs.mobility.gosafe.stubs.backend.BackendStandIn
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The logged-out screens: sign-up (e-mail, nickname, PIN twice), the EULA that registers the account, the
 * login with e-mail and PIN, and the forgotten PIN, each against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UserLoginActivityTest {

    private lateinit var backend: BackendStandIn
    private lateinit var activity: UserLoginActivity

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        backend = TestSupport.startBackend()
        activity = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        // the sign-up screen asks for the client token first
        assertTrue(TestSupport.runUntil { PreferencesManager(activity).getStringValue(FrameworkUtils.AUTH_TOKEN).isNotEmpty() })
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    private fun content() = activity.supportFragmentManager.findFragmentById(R.id.loginfragmentcontentlayout)

    private fun <T : View> view(id: Int): T = content()!!.requireView().findViewById(id)

    private fun alert(): String? = ShadowAlertDialog.getLatestAlertDialog()
            ?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }

    /** The activity [name] among those started so far (the others, e.g. permission requests, are passed over). */
    private fun started(name: String): Intent? =
            generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == name }

    /** Job 1: e-mail, nickname and PIN are checked with the backend step by step and lead to the EULA. */
    @Test
    fun signUpStepsLeadToTheEula() {
        view<EditText>(R.id.email).setText("new.driver@example.com")
        view<View>(R.id.btn_next).performClick()
        assertTrue(TestSupport.runUntil { view<View>(R.id.nickname).visibility == View.VISIBLE })
        assertTrue(backend.store.pendingDevices.containsKey("new.driver@example.com"))

        view<EditText>(R.id.nickname).setText("NewDriver")
        view<View>(R.id.btn_next).performClick()
        assertTrue(TestSupport.runUntil { view<View>(R.id.password).visibility == View.VISIBLE })

        // a run of digits is refused; four good digits move on by themselves, the confirmation is sent with Next
        view<EditText>(R.id.password).setText("1234")
        assertEquals(activity.getString(R.string.pin_repeat_error), view<TextView>(R.id.txt_errorhints).text.toString())
        view<EditText>(R.id.password).setText("1357")
        assertEquals(View.VISIBLE, view<View>(R.id.confirmpassword).visibility)
        view<EditText>(R.id.confirmpassword).setText("1357")
        view<View>(R.id.btn_next).performClick()
        assertTrue(TestSupport.runUntil { content() is EULAFragment })
        assertEquals("new.driver@example.com", SessionManager(activity).getSignupTrails(activity.getString(R.string.username)))
    }

    /** An e-mail whose account the backend reports expired stops sign-up at the expired message. */
    @Test
    fun signUpWithAnExpiredAccountShowsTheExpiredMessage() {
        backend.store.newAccount("old.driver@example.com", "2468", "OldDriver", System.currentTimeMillis())
        view<EditText>(R.id.email).setText("old.driver@example.com")
        view<View>(R.id.btn_next).performClick()
        assertTrue(TestSupport.runUntil { alert() != null })
        assertEquals(activity.getString(R.string.subscription_expired), alert())
        assertEquals(View.VISIBLE, view<View>(R.id.email).visibility)
    }

    /** Job 2: accepting the EULA registers the account, logs the driver in and opens the app tour. */
    @Test
    fun acceptingTheEulaRegistersAndOpensTheTour() {
        val details = Bundle()
        details.putString(USERNAME_KEY, "new.driver@example.com")
        details.putString(PIN_KEY, "1357")
        details.putString(NICKNAME_KEY, "NewDriver")
        activity.changeFragment(details)
        assertTrue(TestSupport.runUntil { content() is EULAFragment && view<TextView>(R.id.tvLicenseAgreement).text.isNotEmpty() })

        view<View>(R.id.btn_acceptterms).performClick()
        assertTrue(TestSupport.runUntil(20000) { activity.isFinishing })
        val tour = started(AppwalkThroughActivity::class.java.name)!!
        assertTrue(tour.getBooleanExtra("isCallFromLoginPage", false))
        val account = backend.store.account("new.driver@example.com")!!
        assertEquals("NewDriver", account.nickName)
        assertEquals(1, account.eulaId)
        assertTrue(SessionManager(activity).isLoggedIn)
        assertEquals(account.driverId, SessionManager(activity).customerId)
        assertTrue(DbEngine.getInstance(activity)!!.checkIfUserIsEnrolled(account.driverId))
    }

    private fun openLogin() {
        view<View>(R.id.show_signinview_button).performClick()
        assertTrue(TestSupport.runUntil { content() is UserLoginFragment && content()!!.view != null })
    }

    /** Job 3: the login takes tokens and account details, and the backend's expired answer stops it there. */
    @Test
    fun loginEndsAtTheExpiredMessage() {
        val account = backend.store.newAccount("driver@example.com", "2468", "Driver", System.currentTimeMillis())
        TestSupport.fcmRegistration()
        openLogin()
        assertEquals("E-mail address" to "PIN", view<EditText>(R.id.loginemail).hint.toString() to view<EditText>(R.id.loginpassword).hint.toString())
        view<EditText>(R.id.loginemail).setText("driver@example.com")
        view<EditText>(R.id.loginpassword).setText("2468")
        view<View>(R.id.btn_loginnext).performClick()
        assertTrue(TestSupport.runUntil { alert() != null })
        assertEquals(activity.getString(R.string.subscription_expired), alert())
        val prefs = PreferencesManager(activity)
        assertTrue(prefs.getStringValue(FrameworkUtils.USER_ACCESS_TOKEN).isNotEmpty())
        assertEquals(account.driverId, prefs.getStringValue(FrameworkUtils.PREF_DRIVER_ID))
        assertFalse(SessionManager(activity).isLoggedIn)
        assertNull(started(AppwalkThroughActivity::class.java.name))
    }

    /** A wrong PIN is refused by the token service and the form is emptied. */
    @Test
    fun wrongPinIsRefused() {
        backend.store.newAccount("driver@example.com", "2468", "Driver", System.currentTimeMillis())
        openLogin()
        view<EditText>(R.id.loginemail).setText("driver@example.com")
        view<EditText>(R.id.loginpassword).setText("1111")
        view<View>(R.id.btn_loginnext).performClick()
        assertTrue(TestSupport.runUntil { alert() != null })
        assertEquals("Invalid Username or password", alert())
        assertEquals("", view<EditText>(R.id.loginpassword).text.toString())
        assertTrue(PreferencesManager(activity).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN).isEmpty())
    }

    /** Job 4: "Forgot PIN?" sends the e-mail address to the backend, which mails a reset, and returns to login. */
    @Test
    fun forgotPinMailsAReset() {
        backend.store.newAccount("driver@example.com", "2468", "Driver", System.currentTimeMillis())
        openLogin()
        view<View>(R.id.txt_forgetpwd).performClick()
        assertTrue(TestSupport.runUntil { content() is ForgotPassword && content()!!.view != null })
        view<EditText>(R.id.forgotpassword_email).setText("driver@example.com")
        view<View>(R.id.btn_forgotpassword_submit).performClick()
        assertTrue(TestSupport.runUntil { alert() != null })
        assertEquals(activity.getString(R.string.forgot_password_mail_sent), alert())
        assertEquals(listOf("driver@example.com"), backend.resetMails)
        assertTrue(TestSupport.runUntil { content() is UserLoginFragment })
    }
}
