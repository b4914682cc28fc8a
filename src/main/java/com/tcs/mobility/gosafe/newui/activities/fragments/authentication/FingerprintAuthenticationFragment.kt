/*
 * Runs the PIN-or-fingerprint unlock screen, and either path ends by asking the hosting
 * RootMenuActivity to switch to the fragment tagged by the authsuccess string. When the
 * "istouchidSaved" preference is true, onViewCreated shows the fingerprint layout and starts a
 * BiometricPrompt at once. Otherwise it forces the soft keyboard up on the PIN field. The PIN
 * field reports a completed entry through onPinEntered, which checks it against the stored PIN.
 * Several steps only manage the keyboard, hiding it on success, failure, the fourth typed digit
 * and pause. mContext, set in onAttach, is the context every step uses.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEntryTwo
import com.tcs.mobility.gosafe.newui.activities.Utils.hideKeyboard
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.GSAlert
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.fragment_fingerprint_authentication.*

@SuppressLint("ValidFragment")
class FingerprintAuthenticationFragment : Fragment(), CustomPinEntryTwo.OnPinEnteredListener, View.OnClickListener {

    // Assigned in onAttach, so any use before the fragment is attached throws
    // UninitializedPropertyAccessException.
    lateinit var mContext: Context


    override fun onPinEntered(str: CharSequence?) {
        // Acts only on a four-character entry, and a null argument throws here. The comparison
        // reads the field's own text rather than str, against the PIN string saved under
        // FrameworkUtils.PREF_PIN.
        if (str!!.length == 4) {

            //then compare with setpincode
            if (PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_PIN) == etxt_enterpin.text.toString()) {
                (mContext as RootMenuActivity).changeFragment(mContext.getString(R.string.authsuccess), null)


            } else {

                // Wiping the field lets the user type a fresh four digits, which triggers
                // onPinEntered again.
                etxt_enterpin.text!!.clear()

                GSAlert.showAlert(mContext, "", getString(R.string.pin_missmatch)).show()
            }


            // Runs after both the match and the mismatch branch, so the keyboard closes whatever
            // the result.
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etxt_enterpin.windowToken, 0)


        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fingerprint_authentication, container, false)
    }

    @SuppressLint("FocusableInTouchMode")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pinsidemenu.setOnClickListener(this)

        super.onViewCreated(view, savedInstanceState)
        // The same flag is checked again below to decide whether to start the biometric prompt, so
        // fingerprint users see the prompt instead of a forced keyboard.
        if (PreferencesManager.newInstance(mContext).getBooleanValue("istouchidSaved")) {
            layout_fingerprint.visibility = View.VISIBLE
        } else {
            var imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            etxt_enterpin.focus()
        }
        txt_fingerprinthint.typeface = getMediumTypeface(mContext)
        etxt_enterpin.setOnPinEnteredListener(this)


        txt_fingerprinthint.typeface = getMediumTypeface(mContext)

        if (PreferencesManager.newInstance(mContext).getBooleanValue("istouchidSaved")) {

            val executor = ContextCompat.getMainExecutor(mContext)
            // Callbacks run on the main executor, so they may touch views and switch fragments
            // directly.
            val biometricPrompt = BiometricPrompt(this, executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int,
                                                           errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            // Only the negative ("deny") button hides the keyboard, leaving the
                            // PIN field usable without it. Other error codes get only the base
                            // behaviour.
                            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                hideKeyboard(etxt_enterpin, mContext)
                            }
                        }

                        override fun onAuthenticationSucceeded(
                                result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            // Success skips the PIN check entirely and goes to the same
                            // destination as a matching PIN.
                            hideKeyboard(etxt_enterpin, mContext)
                            (mContext as RootMenuActivity).changeFragment(mContext.getString(R.string.authsuccess), null)

                        }

                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            hideKeyboard(etxt_enterpin, mContext)
                        }
                    })

            // The negative button text must be non-empty, because BiometricPrompt refuses to build
            // prompt info without it when device credentials are not enabled.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(mContext.resources.getString(R.string.usefingerprint_prompt))
                    .setSubtitle("")
                    .setDescription("")
                    .setNegativeButtonText(mContext.resources.getString(R.string.deny))
                    .build()


            // Starts authentication as soon as the view is created, with no user action needed.
            this.let {
                biometricPrompt.authenticate(promptInfo)
            }
        }

        etxt_enterpin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start is the index where the change begins. Typing the fourth digit gives start
                // 3, and 3 + 1 == 4 hides the keyboard through the activity's currently focused
                // view.
                if (start + 1 == 4) {
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                }

            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Keeps the keyboard from staying open over whatever screen follows.
        hideKeyboard(etxt_enterpin, mContext)

    }

    companion object {


        /**
         * Builds the fragment with an empty arguments bundle, since nothing here reads arguments.
         */
        @JvmStatic
        fun newInstance() =
                FingerprintAuthenticationFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The id comes from the gui R class, while the target tag string comes from the ui R
            // class.
            com.tcs.mobility.gosafe.gui.R.id.pinsidemenu -> {
                (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
            }
        }
    }
}
