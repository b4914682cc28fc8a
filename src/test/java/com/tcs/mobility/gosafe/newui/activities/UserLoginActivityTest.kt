package com.tcs.mobility.gosafe.newui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.Utils.NICKNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.PIN_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.USERNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.fragments.ChangePinFragment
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

    /** E-mail, nickname and PIN are checked with the backend step by step and lead to the EULA. */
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

    /** A client token the backend no longer knows is renewed, and the EULA call is retried with the new one. */
    @Test
    fun staleClientTokenIsRenewedForTheEula() {
        // a client token kept from before, and no client token request pending
        PreferencesManager(activity).setStringValue(FrameworkUtils.AUTH_TOKEN, "stale-client-token")
        PreferencesManager(activity).setBooleanValue(UtilConstants.ISStaticAccesstoken_REQUESTED, false)
        activity.changeFragment(Bundle().apply { putString(USERNAME_KEY, "new.driver@example.com"); putString(PIN_KEY, "1357"); putString(NICKNAME_KEY, "NewDriver") })
        assertTrue(TestSupport.runUntil { content() is EULAFragment && view<TextView>(R.id.tvLicenseAgreement).text.isNotEmpty() })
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

    /** Accepting the EULA registers the account, logs the driver in and opens the app tour. */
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

    /** The login takes tokens and account details, and the backend's expired answer stops it there. */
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

    /**
     * "Forgot PIN?" sends the e-mail address to the backend, which mails a temporary PIN, and returns to
     * login; the login with that PIN learns of the reset, and the PIN screen then sets a new PIN.
     */
    @Test
    fun forgotPinMailsAReset() {
        val account = backend.store.newAccount("driver@example.com", "2468", "Driver", System.currentTimeMillis())
        TestSupport.fcmRegistration()
        openLogin()
        view<View>(R.id.txt_forgetpwd).performClick()
        assertTrue(TestSupport.runUntil { content() is ForgotPassword && content()!!.view != null })
        view<EditText>(R.id.forgotpassword_email).setText("driver@example.com")
        view<View>(R.id.btn_forgotpassword_submit).performClick()
        assertTrue(TestSupport.runUntil { alert() != null })
        assertEquals(activity.getString(R.string.forgot_password_mail_sent), alert())
        assertEquals(listOf("driver@example.com"), backend.resetMails)
        assertTrue(TestSupport.runUntil { content() is UserLoginFragment })

        // the login with the mailed PIN (it ends at the expired account, as the account check stays)
        val mailed = account.pin
        view<EditText>(R.id.loginemail).setText("driver@example.com")
        view<EditText>(R.id.loginpassword).setText(mailed)
        view<View>(R.id.btn_loginnext).performClick()
        assertTrue(TestSupport.runUntil { alert() == activity.getString(R.string.subscription_expired) })
        assertTrue(PreferencesManager(activity).getBooleanValue(activity.getString(R.string.forget_pin)))
        // behind that check: the PIN screen asks for the new PIN only, and the backend takes it in place of the mailed one
        TestSupport.loginSession(activity, pin = mailed)
        val root = TestSupport.openScreen(R.string.nav_drawer_menu_profile)
        root.findViewById<View>(R.id.txt_security).performClick()
        assertTrue(TestSupport.runUntil { root.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is ChangePinFragment })
        assertEquals(activity.getString(R.string.reset_temppassword), root.findViewById<TextView>(R.id.txt_hints).text.toString())
        for (field in listOf(R.id.txt_pin, R.id.txt_confirmpin)) {
            root.findViewById<EditText>(field).setText("2580")
            root.findViewById<View>(R.id.btn_pin_save).performClick()
        }
        assertTrue(TestSupport.runUntil { account.pin == "2580" })
        assertFalse(account.pinReset)
    }
}
