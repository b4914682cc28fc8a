/*
 * Hosts the sign-in, sign-up, forgot-password and terms screens as fragments in one container and
 * switches between them when a fragment asks through FragmentInteractionListener. The first screen
 * is UserSignupFragment, tagged with signintag, while signuptag shows UserLoginFragment. onCreate
 * also stores the Firebase instance token in preferences when it arrives. onBackPressed maps each
 * shown fragment to the screen to go back to, or closes the activity.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.newui.activities.Interfaces.FragmentInteractionListener
import com.tcs.mobility.gosafe.newui.activities.Utils.setTNC_REVERTED
import com.tcs.mobility.gosafe.newui.activities.fragments.EULAFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.ForgotPassword
import com.tcs.mobility.gosafe.newui.activities.fragments.UserLoginFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserSignupFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class UserLoginActivity : AppCompatActivity(), FragmentInteractionListener {
    /**
     * Shows EULAFragment with the given bundle and, unlike the string-based switches, puts it on
     * the back stack.
     */
    override fun changeFragment(tag: Bundle) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.loginfragmentcontentlayout,
            EULAFragment.newInstance(true, tag),
            getString(R.string.termsandcondns_title)
        )
        fragmentTransaction.addToBackStack(getString(R.string.termsandcondns_title))
        fragmentTransaction.commit()
    }

    /**
     * Resets the TNC_REVERTED flag on every switch; a tag matching none of the three branches
     * commits an empty transaction, so the screen stays as it is.
     */
    override fun changeFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        setTNC_REVERTED(false)
        if (tag == getString(R.string.signintag)) {

            fragmentTransaction.replace(
                R.id.loginfragmentcontentlayout,
                UserSignupFragment.newInstance(),
                getString(R.string.signintag)
            )
        } else if (tag == getString(R.string.signuptag)) {
            fragmentTransaction.replace(
                R.id.loginfragmentcontentlayout,
                UserLoginFragment.newInstance(),
                getString(R.string.signuptag)
            )
        } else if (tag == getString(R.string.forgot_password)) {
            fragmentTransaction.replace(R.id.loginfragmentcontentlayout, ForgotPassword.newInstance(), tag)
        }
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_login)
        setTNC_REVERTED(false)
        GuiUtils.changeStatusBarcolor(this)
        // The token is saved asynchronously and only on success, possibly after the first fragment
        // is shown; on failure nothing is written.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                // Store the FCM token in the preferences
                PreferencesManager.newInstance(applicationContext).setStringValue(
                    UtilConstants.FCM_TOKEN,
                    instanceIdResult.token
                )
            }
        // On recreation the fragment manager restores the fragment that was shown, so the first
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.loginfragmentcontentlayout, UserSignupFragment.newInstance(),
                    getString(R.string.signintag)
                )
                .commit()
        }
    }

    /**
     * super is never called, so the default back behaviour does not run. UserSignupFragment
     * finishes the activity, UserLoginFragment and EULAFragment go to UserSignupFragment,
     * ForgotPassword goes to UserLoginFragment, and any other fragment ignores back.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.loginfragmentcontentlayout) is UserLoginFragment) {
            val sessionManager = SessionManager(applicationContext)
            // Each branch except the EULA one calls clearsignuptrails before switching or
            // finishing.
            sessionManager.clearsignuptrails()
            changeFragment(getString(R.string.signintag))
        }
        // commit is asynchronous, so this check still sees the fragment shown when back was
        // pressed; coming from UserLoginFragment therefore does not also finish here.
        if (supportFragmentManager.findFragmentById(R.id.loginfragmentcontentlayout) is UserSignupFragment) {
            val sessionManager = SessionManager(applicationContext)
            sessionManager.clearsignuptrails()
            finish()
        } else if (supportFragmentManager.findFragmentById(R.id.loginfragmentcontentlayout) is ForgotPassword) {
            val sessionManager = SessionManager(applicationContext)
            sessionManager.clearsignuptrails()
            changeFragment(getString(R.string.signuptag))
        }
        if (supportFragmentManager.findFragmentById(R.id.loginfragmentcontentlayout) is EULAFragment) {
            changeFragment(getString(R.string.signintag))
        }
    }
}
