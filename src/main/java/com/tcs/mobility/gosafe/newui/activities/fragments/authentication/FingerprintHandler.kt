/*
 * Runs a fingerprint check through the platform FingerprintManager and turns the outcome into
 * toasts or navigation. startAuth must run first, since it stores the context that every callback
 * uses. On success, the constructor flag chooses between the login path and switching fragments in
 * RootMenuActivity.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.authentication

import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat

import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

@RequiresApi(Build.VERSION_CODES.M)
class FingerprintHandler(callfromLogin: Boolean) : FingerprintManager.AuthenticationCallback() {

    private var cancellationSignal: CancellationSignal? = null
    lateinit var appContext: Context
    val callfromLogin = callfromLogin

    fun startAuth(manager: FingerprintManager,
                  cryptoObject: FingerprintManager.CryptoObject, mcontext: Context
    ) {

        cancellationSignal = CancellationSignal()
        appContext = mcontext
        // Without the USE_FINGERPRINT permission this returns before authenticate, so no callback
        // ever fires and the user sees nothing.
        if (ActivityCompat.checkSelfPermission(mcontext,
                android.Manifest.permission.USE_FINGERPRINT
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Flags are 0. A null handler delivers the callbacks on the main looper, which is where
        // the toasts below are shown.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
    }

    override fun onAuthenticationError(
        errMsgId: Int,
        errString: CharSequence
    ) {
        Toast.makeText(appContext,
            "Authentication error\n" + errString, Toast.LENGTH_LONG).show()
    }


    override fun onAuthenticationHelp(
        helpMsgId: Int,
        helpString: CharSequence
    ) {
        Toast.makeText(appContext,
            "Authentication help\n" + helpString, Toast.LENGTH_LONG).show()
    }


    /**
     * Called for a finger that was read but not recognised; the check keeps running, so the user
     * can try again.
     */
    override fun onAuthenticationFailed() {

        Toast.makeText(appContext,
            "Authentication failed.",
            Toast.LENGTH_LONG).show()
    }


    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult
    ) {

        // Calls that are not from login need startAuth to have been given a RootMenuActivity,
        // because the else branch casts appContext to it.
        if (callfromLogin) {

            (PreferencesManager.newInstance(appContext)
                .setBooleanValue("istouchidSaved", true))
            val intent = Intent(appContext, RootMenuActivity::class.java)
            appContext.startActivity(intent)
        } else {
            (appContext as RootMenuActivity).changeFragment(
                appContext.getString(R.string.authsuccess),
                null
            )
        }
    }

}
