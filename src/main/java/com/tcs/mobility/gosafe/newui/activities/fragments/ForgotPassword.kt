/*
 * Checks the typed e-mail address, sends a ForgetPasswordRequestDTO through LoginCalls with the
 * fragment itself as the callback, and answers through the callbacks it receives. The submit tap
 * turns the progress bar on and the button off. onSuccess, onError and onNetworkNotAvailable turn
 * them back and show a GSAlert. onAttach must have run before any of this, since every alert and
 * navigation uses mContext.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.forgetpasswordservice.kotlin.ForgetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.newui.activities.UserLoginActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.hideKeyboard
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.LoginCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import retrofit2.Call

/**
 * Forgot PIN: sends the e-mail address to enrollmentService/user/forgetPassword, which mails the
 * user a way to reset the PIN. On success the user is told and taken back to the login screen.
 * UserLoginActivity hosts it under the forgot_password tag.
 */
class ForgotPassword : Fragment(), View.OnClickListener, WebServiceCallBack<Any> {

    /**
     * Set in onAttach. Navigation casts it to UserLoginActivity, so any other host makes the back
     * button and a successful send throw ClassCastException.
     */
    lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_forgotpassword_submit).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btn_forgotpassword_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_forgotpassword_submit -> {
                val emailView = requireView().findViewById<TextInputEditText>(R.id.forgotpassword_email)
                val email = emailView.text.toString().trim()
                // An address that fails the pattern puts the error on the field and focuses it,
                // and no request is sent.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailView.error = getString(R.string.error_invalid_email)
                    emailView.requestFocus()
                    return
                }
                hideKeyboard(emailView, mContext)
                // Submit stays disabled until a callback re-enables it, so repeated taps cannot
                // send duplicate requests.
                showProgress(true)
                val request = ForgetPasswordRequestDTO()
                request.mailId = email
                // The !! throws if getInstance returns null.
                LoginCalls.getInstance()!!.forgetPaswword(request, this)
            }
            R.id.btn_forgotpassword_back -> (mContext as UserLoginActivity).changeFragment(getString(R.string.signuptag))
        }
    }

    /**
     * The progress bar and the submit button always switch together: the button is disabled
     * exactly while the bar shows.
     */
    private fun showProgress(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.forgotpassword_progress).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_forgotpassword_submit).isEnabled = !show
    }

    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        // A null view means the view was destroyed while the request was running. showProgress
        // calls requireView and would throw, so the response is dropped.
        if (view == null) return
        showProgress(false)
        // The status is matched case-insensitively, so "SUCCESS" or "Request success" both count.
        // A null response takes the error branch.
        val response = responseModel as BaseResponseDTO?
        if (response != null && response.status.contains("Success", ignoreCase = true)) {
            GSAlert.showAlert(mContext, null, getString(R.string.forgot_password_mail_sent))!!.show()
            (mContext as UserLoginActivity).changeFragment(getString(R.string.signuptag))
        } else {
            // The server's errorDesc is shown when there is one, otherwise the generic
            // server_error text.
            GSAlert.showAlert(mContext, null, response?.errorDesc ?: getString(R.string.server_error))!!.show()
        }
    }

    override fun onError(call: Call<Any>, errorMessage: String?) {
        if (view == null) return
        showProgress(false)
        GSAlert.showAlert(mContext, null, errorMessage ?: getString(R.string.server_error))!!.show()
    }

    /**
     * Nothing happens here; the outcome is handled in onSuccess and onError.
     */
    override fun onCallbackSuccess(tag: String) {
    }

    override fun onNetworkNotAvailable(message: String) {
        showProgress(false)
        GSAlert.showAlert(mContext, null, AppConstants.NO_NETWORK)!!.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ForgotPassword = ForgotPassword().apply {
            // Takes no parameters; the bundle is empty.
            arguments = Bundle()
        }
    }
}
