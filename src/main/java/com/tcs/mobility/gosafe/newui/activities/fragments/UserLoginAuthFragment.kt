/*
 * Offers biometric sign-in setup after login or sign-up, then moves on to RootMenuActivity and
 * finishes the host AppwalkThroughActivity. newInstance sets proceedinglogin, which picks the
 * welcome heading. onAttach keeps the context used for resources, casts and intents. onViewCreated
 * builds the BiometricPrompt and shows it at once. Success stores a flag in PreferencesManager
 * before leaving. The prompt's deny button and the skip text leave without storing it, and the
 * proceed button reopens the prompt.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.newui.activities.AppwalkThroughActivity
import com.tcs.mobility.gosafe.newui.activities.Interfaces.AuthCallBack
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.concurrent.Executors

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class UserLoginAuthFragment : Fragment(), View.OnClickListener {
    /**
     * Set only through newInstance and not kept in the fragment arguments, so after the fragment
     * is recreated it is false and the sign-up heading shows.
     */
    var proceedinglogin: Boolean = false
    /**
     * Assigned in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    lateinit var callback: AuthCallBack
    /**
     * Both prompt fields are assigned in onViewCreated, and onClick relies on them being set.
     */
    lateinit var biometricPrompt: BiometricPrompt
    lateinit var authDialog: BiometricPrompt.PromptInfo

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_login_auth, container, false)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun showProgress(show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            view!!.findViewById<ProgressBar>(R.id.progress_authlogin).visibility =
                if (show) View.VISIBLE else View.GONE
            view!!.findViewById<ProgressBar>(R.id.progress_authlogin).animate().setDuration(shortAnimTime)
                .alpha(if (show) 1f else 0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view!!.findViewById<ProgressBar>(R.id.progress_authlogin).visibility =
                            if (show) View.VISIBLE else View.GONE
                    }
                })
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            view!!.findViewById<ProgressBar>(R.id.progress_authlogin).visibility =
                if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment handles both clicks itself in onClick.
        view.findViewById<TextView>(R.id.txt_skiptouchid).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_proceed).setOnClickListener(this)



        view.findViewById<TextView>(R.id.txtwelcomes).typeface = getMediumTypeface(mContext)

        view.findViewById<TextView>(R.id.txt_skiptouchid).typeface = getMediumTypeface(mContext)

        view.findViewById<TextView>(R.id.txt_settouchid).typeface = getMediumTypeface(mContext)

        // true gives the welcome-back heading, false the sign-up heading.
        if (proceedinglogin) {

            view.findViewById<TextView>(R.id.txtwelcomes).text = getString(R.string.welcomeback)
        } else {
            view.findViewById<TextView>(R.id.txtwelcomes).text = getString(R.string.signUp)
        }

        // Prompt callbacks run on this executor's background thread, not the main thread, and each
        // new view gets a new executor.
        val executor = Executors.newSingleThreadExecutor()
        biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int,
                                                   errString: CharSequence) {
                    // Only the negative button leads on to the main screen; other errors leave
                    // this screen in place so the proceed button can retry.
                    super.onAuthenticationError(errorCode, errString)
                    // 13: the negative button was pressed
                    if(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON){
                        startActivity(Intent(mContext,RootMenuActivity::class.java))
                        (mContext as AppwalkThroughActivity).finish()

                    }
                }


                // A matching biometric is the only path that records the preference before
                // navigating.
                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    // Sets "istouchidSaved" to true in the app's preferences.
                    PreferencesManager.newInstance(mContext).setBooleanValue("istouchidSaved", true)
                    startActivity(Intent(mContext,RootMenuActivity::class.java))
                    (mContext as AppwalkThroughActivity).finish()


                }

                // Called for a biometric that does not match; the prompt stays open for another
                // try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }
            })

        // PromptInfo.Builder.build() needs negative button text when device credentials are not
        // allowed; here it is the deny string, and subtitle and description are empty.
        authDialog = BiometricPrompt.PromptInfo.Builder()
            .setTitle(mContext.getResources().getString(R.string.touch_description))
            .setSubtitle("")
            .setDescription("")
            .setNegativeButtonText(mContext.getResources().getString(R.string.deny)).build()
        // The prompt opens as soon as the view is created, without waiting for a tap.
        biometricPrompt.authenticate(authDialog)
    }


    companion object {

        /**
         * The flag is assigned on the new instance directly rather than passed through a Bundle.
         */
        @JvmStatic
        fun newInstance(
            proceedinglogin: Boolean
        ) = UserLoginAuthFragment().apply {
            this.proceedinglogin = proceedinglogin
        }
    }

    /**
     * The clicked view's id is matched against the ids of the current view's button and text; v!!
     * throws if the view is null.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {


            // The skip text moves on; the proceed button opens the prompt again, e.g. after it was
            // dismissed.
            view!!.findViewById<Button>(R.id.btn_proceed).id -> biometricPrompt.authenticate(authDialog)

            view!!.findViewById<TextView>(R.id.txt_skiptouchid).id -> {

                // Hides the skip text before the next activity starts and the host finishes.
                v.visibility = View.GONE
                startActivity(Intent(mContext,RootMenuActivity::class.java))
                (mContext as AppwalkThroughActivity).finish()


            }
        }
    }
}
