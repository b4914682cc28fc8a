/*
 * Runs a step-by-step signup form inside one fragment: the user enters an email, then a nickname,
 * then a PIN and its confirmation, and the collected values are handed to the hosting
 * UserLoginActivity. The current step is not kept in a field; onClick works it out from which
 * input is visible. Each step that passes hides its own field and shows the next one, either at
 * once or from onSuccess when the server replies. All web replies arrive through the
 * WebServiceCallBack methods, where onSuccess and onError choose a branch by matching substrings
 * of the request URL. Every handler depends on onAttach having set mContext and on the host being
 * a UserLoginActivity.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin.ValidateEmailResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validatenickname.kotlin.ValidateNicknameRequestDto
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.GetClientAccessTokenWebService
import com.tcs.mobility.gosafe.newui.activities.UserLoginActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEnterView
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEntryTwo
import com.tcs.mobility.gosafe.newui.activities.Utils.USERNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.PIN_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.NICKNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.hideKeyboard
import com.tcs.mobility.gosafe.newui.activities.Utils.checkPinValidity
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.LoginCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import retrofit2.Call

/**
 * The fragment itself handles CustomPinEnterView's PIN callback, while the two CustomPinEntryTwo
 * fields get anonymous listeners in onViewCreated and again in attemptLogin.
 */
class UserSignupFragment : Fragment(), WebServiceCallBack<Any>, View.OnClickListener,
  CustomPinEnterView.OnPinEnteredListener {


      companion object {
        @JvmStatic
        fun newInstance(): UserSignupFragment {
          val fragment = UserSignupFragment()
          val args = Bundle()
          fragment.arguments = args
          return fragment
        }
      }
  /**
   * Assigned in onAttach and used by every handler for preferences, alerts and the casts to
   * UserLoginActivity; because it is lateinit, any read before onAttach throws
   * UninitializedPropertyAccessException.
   */
  lateinit var mContext: Context
  private var fusedLocationClient: FusedLocationProviderClient? = null
  private val TWENTY_FOUR_HR_TIME = "twentyFourTime"
  private var expiryDate: Long = 0
  /**
   * Chooses which of the two password-grant token branches in onSuccess handles a token reply; the
   * true branch sets it back to false after saving the tokens.
   */
  private var GETREGISTEREDUSERTOKEN = false
  private var isEnrolled = false

  override fun onCallbackSuccess(tag: String) {

    TODO("not implemented")
  }

  /**
   * Dispatches on the request URL: validateEmail and validateNickName replies move the form
   * forward, and password-grant token replies save the tokens, with GETREGISTEREDUSERTOKEN
   * choosing between a follow-up user-details request and a plain session setup. A reply whose URL
   * matches none of the substrings does nothing.
   */
  override fun onSuccess(call: Call<Any>, responseModel: Any?) {


    if (call.request()?.url.toString().contains("enrollmentService/user/validateEmail")) {
      // The reply can arrive after the view is destroyed; returning here keeps the requireView
      // calls below from throwing IllegalStateException.
      if (view == null) return
      showProgress(false)
      // A missing status stays at ZERO, which sends the reply to the invalid-status alert below.
      var status: Int = AppConstants.ZERO
      var passwordStatus: Int = AppConstants.ZERO
      val responseDto = responseModel as ValidateEmailResponseDTO
      if (responseDto.data != null) {
        val data = responseDto.data

        if (data!!.passwordStatus != null) {
          passwordStatus = data.passwordStatus!!
        }
        if (data!!.userStatus != null) {
          status = data.userStatus!!
        }
        // Only positive statuses are recognised. PROVISIONED moves the form on to the nickname
        // step, ACTIVE and the two expired codes show an alert and stay on the email step, and any
        // other positive code shows nothing.
        if (status > AppConstants.ZERO) {
          if (status == GuiConstants.USERSTATUS_PROVISIONED) {
            // Stores the status, client id and region code for later steps, in the preferences
            // that onViewCreated cleared on entry.
            PreferencesManager.newInstance(mContext).setValue(FrameworkUtils.PREF_USERSTATUS, status.toLong())
            PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_CLIENT_ID, data.clientId)
            PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_REGION_CODE!!, data.regionCode)
            // Swapping visibility is what moves the form forward: the next btn_next click finds
            // email hidden and nickname visible, so it runs the nickname checks.
            val emailTXT : TextInputEditText = requireView().findViewById<TextInputEditText>(R.id.email)
            emailTXT.visibility = View.GONE
            val nickNameTxt = requireView().findViewById<TextInputEditText>(R.id.nickname)
            nickNameTxt.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.txt_errorhints).text =
              getString(R.string.prompt_nickname)
            val nicknamErrorString = requireView().findViewById<TextInputEditText>(
              R.id.nickname)
            nicknamErrorString.startAnimation(
              AnimationUtils.loadAnimation(
                mContext,
                R.anim.lefttorightanimation

              )
            )

            requireView().findViewById<TextInputEditText>(R.id.nickname).requestFocus()
          } else if (status == GuiConstants.USERSTATUS_ACTIVE) {
            val alreadySignupFlow = resources.getString(R.string.error_signup_member_already_registered)
            val alertDialog = GSAlert.showAlert(mContext, null, alreadySignupFlow)
            alertDialog!!.show()
          } else if (status == GuiConstants.USERSTATUS_EXPIRED || status == GuiConstants.USERSTATUS_PROVISIONED_EXPIRED) {
            val subscriptionExpireFlow = resources.getString(R.string.subscription_expired)
            val alertDialogSubscriptionFlow = GSAlert.showAlert(mContext, null, subscriptionExpireFlow)
            alertDialogSubscriptionFlow!!.show()
          }
          // Runs for every positive status, including ACTIVE and the expired ones, not only for
          // PROVISIONED.
          PreferencesManager(mContext).setStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT, data.serverEndPoint)

        } else {
          showProgress(false)
          val statusInValid = resources.getString(R.string.userstatus_invalid)
          val alertDialog = GSAlert.showAlert(mContext, null, statusInValid)
          alertDialog!!.show()
        }
      } else if (responseDto.errorCode != null && responseDto.errorCode.toString().length > 0 && responseDto.errorCode.toString() == "REG006") {
        val regCodeStatusNotActive = mContext!!.resources.getString(R.string.REG006)
        val alertDialog = GSAlert.showAlert(mContext, null, regCodeStatusNotActive)
        alertDialog!!.show()
      } else if (responseDto.errorCode != null && responseDto.errorCode.toString().length > 0) {
        val alertDialog = GSAlert.showAlert(mContext, null, responseDto.errorDesc.toString())
        alertDialog!!.show()
      } else {
        val statusInValid = resources.getString(R.string.userstatus_invalid)
        val alertDialog = GSAlert.showAlert(mContext, null, statusInValid)
        alertDialog!!.show()
      }


      //api for validate nickname
      return
    } else if (call.request()?.url.toString().contains("enrollmentService/user/validateNickName")) {
      // Only the URL is checked, not the reply body: any reply routed here hides the nickname
      // field and shows the PIN entry.
      if (view == null) return
      showProgress(false)
        requireView().findViewById<TextInputEditText>(R.id.nickname).visibility = View.GONE
        requireView().findViewById<CustomPinEntryTwo>(R.id.password).visibility = View.VISIBLE

      requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.prompt_password)

      requireView().findViewById<CustomPinEntryTwo>(R.id.password).startAnimation(
          AnimationUtils.loadAnimation(
              mContext,
              R.anim.lefttorightanimation
          ))

      requireView().findViewById<CustomPinEntryTwo>(R.id.password).requestFocus()

    } else if (call.request()?.url.toString().contains("userauth/oauth/token?grant_type=password") && !GETREGISTEREDUSERTOKEN) {
      // Both tokens are stored first; the user-details request below is only issued after that.
      val authTokenResponseModel = responseModel as AuthTokenResponse
      PreferencesManager(mContext).setStringValue(
          FrameworkUtils.USER_ACCESS_TOKEN,
          authTokenResponseModel.token
      )
      PreferencesManager(mContext).setStringValue(
          FrameworkUtils.KEY_REFRESH_TOKEN,
          authTokenResponseModel.refreshToken
      )
      PreferencesManager(mContext).setStringValue(
          FrameworkUtils.KEY_REFRESH_TOKEN,
          authTokenResponseModel.refreshToken
      )
      // The user-details request is sent only once a usable FCM token is stored. If one is saved
      // and is not the default placeholder text, the request goes out at once; otherwise it is
      // issued from the Firebase success listener after the fresh token is saved, so nothing is
      // sent if that lookup never succeeds.
      if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != "") {
        if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != GuiConstants.GCM_TOKEN_DEFAULT_TEXT) {
          LoginCalls.getInstance()!!.getUserDetailsService(this, mContext)

        } else {
          FirebaseInstanceId.getInstance().instanceId
              .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                  val newToken = instanceIdResult.token
                  PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.FCM_TOKEN, newToken)
                  // The qualified this is needed because a plain this here would be the anonymous
                  // listener, not the fragment acting as WebServiceCallBack.
                  LoginCalls.getInstance()!!.getUserDetailsService(this@UserSignupFragment, mContext)
                }
              })
        }
      } else {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
              override fun onSuccess(instanceIdResult: InstanceIdResult) {
                val newToken = instanceIdResult.token
                PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.FCM_TOKEN, newToken)
                LoginCalls.getInstance()!!.getUserDetailsService(this@UserSignupFragment, mContext)
              }
            })


      }

    } else if (call.request()?.url.toString().contains("userauth/oauth/token?grant_type=password") && GETREGISTEREDUSERTOKEN) {
      // Handles a token reply while GETREGISTEREDUSERTOKEN is true: it saves the tokens and
      // constructs a SessionManager, with no user-details request.
      showProgress(false)
      val authResponseModel = responseModel as AuthTokenResponse
      PreferencesManager(mContext).setStringValue(
          FrameworkUtils.USER_ACCESS_TOKEN,
          authResponseModel.token
      )
      PreferencesManager(mContext).setStringValue(
          FrameworkUtils.KEY_REFRESH_TOKEN,
          authResponseModel.refreshToken
      )

      SessionManager(mContext)

      // Reset so that the next token reply goes to the user-details branch above.
      GETREGISTEREDUSERTOKEN = false
    }
  }

  /**
   * Every failure hides the spinner and shows an alert with the server message, or with the
   * generic invalid-status text when the message is null or empty. The input for the failed step
   * is then cleared so the user types it again; the safe calls on view keep this from throwing if
   * the view is gone.
   */
  override fun onError(call: Call<Any>, errorMessage: String?) {
    showProgress(false)
    if (errorMessage != null && errorMessage.length > 0) {
      val alertDialog = GSAlert.showAlert(mContext, null, errorMessage)
      alertDialog!!.show()
    } else {
      val statusInValid = resources.getString(R.string.userstatus_invalid)
      val alertDialog = GSAlert.showAlert(mContext, null, statusInValid)
      alertDialog!!.show()
    }
    if (call.request()?.url.toString().contains("enrollmentService/user/validateEmail")) {
      view?.findViewById<TextInputEditText>(R.id.email)?.setText("")
    } else if (call.request()?.url.toString().contains("enrollmentService/user/validateNickName")) {
      view?.findViewById<TextInputEditText>(R.id.nickname)?.setText("")
    }
  }

  /**
   * Logs a screen-view analytics event once per fragment creation, before any view exists.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    GoogleAnalyticsHelper.getInstance(requireActivity().applicationContext)
        .trackEvent(
          AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
          AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
          AnalyticsConstants.ScreenNameConstants.SIGNUP_SCREEN!!
        )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_user_signup, container, false)

  }

  /**
   * Wipes the trial-user rows and all stored preferences, then starts the client access token
   * request with this fragment as the callback, and wires up the buttons, the email filter, the
   * fonts and the PIN listeners.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)


    // Clearing happens before any request is made, so the user status, client id and tokens that
    // onSuccess stores later are not erased by it.
    DbEngine.getInstance(mContext)!!.clearTrialUserData()
    PreferencesManager.newInstance(mContext).clear()

    GetClientAccessTokenWebService().getClientAccessToken(this, mContext)
    requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
    requireView().findViewById<ImageButton>(R.id.btn_signupback).setOnClickListener(this)

    fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)

    // This button and btn_signupback both pass the signuptag string to the host activity; the cast
    // requires the host to be a UserLoginActivity and throws ClassCastException otherwise.
    requireView().findViewById<Button>(R.id.show_signinview_button).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {

        (mContext as UserLoginActivity).changeFragment(getString(R.string.signuptag))
      }
    })

    requireView().findViewById<Button>(R.id.show_signinview_button).typeface = getMediumTypeface(mContext)
    // This button skips the step checks in onClick and goes straight to the PIN comparison in
    // attemptLogin.
    requireView().findViewById<Button>(R.id.email_sign_up_button).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        attemptLogin()
      }
    })

    // Runs on each insertion into the email field. For every inserted character it takes the
    // Character.getType category value and drops the character when that value is in the set.
    requireView().findViewById<TextInputEditText>(R.id.email).filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
      val setOfCharacters = HashSet<Int>(listOf(
          '['.toInt(),
          ']'.toInt(),
          '('.toInt(),
          '('.toInt(),
          '{'.toInt(),
          '}'.toInt(),
          ':'.toInt(),
          ';'.toInt(),
          '\''.toInt(),
          '~'.toInt(),
          '`'.toInt(),
          '٭'.toInt(),
          '#'.toInt(),
          '?'.toInt(),
          '<'.toInt(),
          '>'.toInt(),
          '.'.toInt()
      ));

      var keepOriginal = true;
      val sb = StringBuilder(end - start);
      // The range start to end-1 covers exactly the inserted span [start, end) of source.
      for (i in start..end-1) {
        var type = Character.getType(source[i])
        if (!setOfCharacters.contains(type))
          sb.append(source[i]);
        else
          keepOriginal = false;
      }

      // keepOriginal stays true only when nothing was dropped, and then the insertion is returned
      // unchanged. For plain text the kept characters are returned instead, so three inserted
      // characters with one dropped become the other two. Spanned input is replaced by an empty
      // SpannableString, which discards the whole insertion.
      if (keepOriginal)
        source
      else
      {
        // No point using a filtered charsequence if the input is a spanned, so return empty string here instead.
        if (source is Spanned) SpannableString("") else sb;
      }
    })

    requireView().findViewById<TextInputEditText>(R.id.email).typeface = getMediumTypeface(mContext)

    requireView().findViewById<Button>(R.id.email_sign_up_button).typeface = getboldtypeface(mContext)
    requireView().findViewById<TextInputEditText>(R.id.nickname).typeface = getMediumTypeface(mContext)

    // Once the PIN entry is full, pressing btn_next programmatically runs the PIN step checks in
    // onClick without a tap.
    requireView().findViewById<CustomPinEntryTwo>(R.id.password).setOnPinEnteredListener(object: CustomPinEntryTwo.OnPinEnteredListener{
      override fun onPinEntered(str: CharSequence) {
        if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).text!!.length == CustomPinEntryTwo.PIN_LENGTH) {

          requireView().findViewById<Button>(R.id.btn_next).performClick()
        }
      }
    })

    // Filling the confirmation only hides the keyboard; the user still presses a button to submit.
    requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).setOnPinEnteredListener(object: CustomPinEntryTwo.OnPinEnteredListener{
      override fun onPinEntered(str: CharSequence) {
        hideKeyboard(requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword) as View,mContext)
      }
    })
  }

  /**
   * mContext is set here, before onViewCreated and before any click or network callback that reads
   * it.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    mContext = context
  }


  override fun onDetach() {
    super.onDetach()

  }

  /**
   * Final step, which compares the PIN with its confirmation. On a mismatch it rewinds to the PIN
   * step and clears both entries. On a match it saves email, PIN and nickname through
   * SessionManager and passes them to the host in a Bundle under USERNAME_KEY, PIN_KEY and
   * NICKNAME_KEY. This works because the PIN step in onClick hides the password entry but keeps
   * its text.
   */
  private fun attemptLogin() {

    requireView().findViewById<TextInputEditText>(R.id.email).error = null

    var focusView: View? = null

    var isfoucedView = false

    // Example: PIN 1234 against confirmation 1243 differs as a string, so the mismatch branch
    // runs; an empty confirmation against a filled PIN also counts as a mismatch.
    if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).text.toString() != requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).text.toString()) {
      requireView().findViewById<TextView>(R.id.txt_errorhints).visibility = View.VISIBLE
      focusView=  requireView().findViewById<CustomPinEntryTwo>(R.id.password)

      requireView().findViewById<CustomPinEntryTwo>(R.id.password).setText("")
      requireView().findViewById<CustomPinEntryTwo>(R.id.password).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.password_mismatch) + " " + getString(R.string.prompt_password)
      requireView().findViewById<CustomPinEntryTwo>(R.id.password).startAnimation(
          AnimationUtils.loadAnimation(
              mContext!!,
              R.anim.lefttorightanimation
          ))
      // Hiding the confirmation while showing the password entry makes onClick treat the next tap
      // as the PIN step again.
      requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).visibility = View.GONE
      isfoucedView = true
      requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).setText("")
      requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
      requireView().findViewById<Button>(R.id.email_sign_up_button).visibility = View.GONE
      requireView().findViewById<CheckBox>(R.id.checkterms).visibility = View.GONE
    } else {
      showProgress(true)
      // savesignuptrails gets the confirmation text while the bundle gets the password text; the
      // check above guarantees they are equal here.
      SessionManager(mContext).savesignuptrails(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(), requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).text.toString(), requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString())
      val bundle = Bundle()
      bundle.putString(USERNAME_KEY, requireView().findViewById<TextInputEditText>(R.id.email).text.toString())
      bundle.putString(PIN_KEY, requireView().findViewById<CustomPinEntryTwo>(R.id.password).text.toString())
      bundle.putString(NICKNAME_KEY, requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString())
      (mContext as UserLoginActivity).changeFragment(bundle)

    }
    // Showing any error messages, and sets focus to the input view.

    if (isfoucedView && focusView != null) {
      // Focus is requested only in the mismatch case, on the password entry.
      focusView!!.requestFocus()
    }
    (requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword) as CustomPinEntryTwo).setOnPinEnteredListener(object : CustomPinEntryTwo.OnPinEnteredListener {
      // Same behaviour as the listeners installed in onViewCreated: a filled confirmation hides
      // the keyboard, and a full PIN presses btn_next.
      override fun onPinEntered(str: CharSequence) {
        hideKeyboard(requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword) as View, mContext)
      }
    })
    (requireView().findViewById<CustomPinEntryTwo>(R.id.password) as CustomPinEntryTwo).setOnPinEnteredListener(object : CustomPinEntryTwo.OnPinEnteredListener {
      override fun onPinEntered(str: CharSequence) {
        if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).text!!.length == CustomPinEntryTwo.PIN_LENGTH) requireView().findViewById<Button>(R.id.btn_next).performClick()
      }
    })
    (requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword) as CustomPinEntryTwo).setOnPinEnteredListener(object : CustomPinEntryTwo.OnPinEnteredListener {
      override fun onPinEntered(str: CharSequence) {
        hideKeyboard(requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword) as View, mContext)
      }
    })
    (requireView().findViewById<CustomPinEntryTwo>(R.id.password) as CustomPinEntryTwo).setOnPinEnteredListener(object : CustomPinEntryTwo.OnPinEnteredListener {
      override fun onPinEntered(str: CharSequence) {
        if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).text!!.length == CustomPinEntryTwo.PIN_LENGTH) requireView().findViewById<Button>(R.id.btn_next).performClick()
      }
    })
  }

  /**
   * Shows or hides the signup progress bar.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private fun showProgress(show: Boolean) {
    // Called from network callbacks that can run after the view is destroyed; checking view first
    // keeps requireView from throwing.
    if (view != null) {
      if (requireView().findViewById<ProgressBar>(R.id.signup_progress) != null) {
        requireView().findViewById<ProgressBar>(R.id.signup_progress).visibility = if (show) View.VISIBLE else View.GONE
      }
    }

  }

  /**
   * Ignores the message it is passed and always shows the fixed NO_NETWORK text, after hiding the
   * spinner so the form can be used again.
   */
  override fun onNetworkNotAvailable(message: String) {
    showProgress(false)

    val alertDialog = GSAlert.showAlert(mContext, null, AppConstants.NO_NETWORK)
    alertDialog!!.show()
  }

  /**
   * btn_next drives the form. The step is chosen by checking visibility in the order email,
   * nickname, password; when none of them is visible the confirmation step is assumed and
   * attemptLogin runs. A failed check sets focusView, which gets focus at the end.
   */
  override fun onClick(v: View?) {

    val viewId = v?.id

    var focusView: View? = null

    if (viewId != null && viewId == requireView().findViewById<Button>(R.id.btn_next).id) {
      if (requireView().findViewById<TextInputEditText>(R.id.email).visibility == View.VISIBLE) {
        // Empty input is rejected before the pattern check; input that fails the pattern, such as
        // text with no @ sign, is also cleared.
        if (TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.email).text)) {
          requireView().findViewById<TextInputEditText>(R.id.email).error = getString(R.string.username_empty)
          focusView = requireView().findViewById<TextInputEditText>(R.id.email)
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<TextInputEditText>(R.id.email).text.toString()).matches()) {
          requireView().findViewById<TextInputEditText>(R.id.email).error = getString(R.string.err_invalid_email)
          requireView().findViewById<TextInputEditText>(R.id.email).setText("")
          focusView = requireView().findViewById<TextInputEditText>(R.id.email)
        } else {
          showProgress(true)
          // The email check is sent at once in every branch. When the stored FCM token is empty or
          // the default placeholder, a Firebase lookup also starts, but its listener only saves
          // the new token and neither delays nor repeats the email request.
          if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != "") {
            if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != GuiConstants.GCM_TOKEN_DEFAULT_TEXT) {

              LoginCalls.getInstance()!!.authenticateUserEmailService(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(), this, mContext)
            } else {
              FirebaseInstanceId.getInstance().instanceId
                  .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                    override fun onSuccess(instanceIdResult: InstanceIdResult) {
                      val newToken = instanceIdResult.token
                      PreferencesManager.newInstance(mContext)
                          .setStringValue(UtilConstants.FCM_TOKEN, newToken)

                    }
                  })

              LoginCalls.getInstance()!!.authenticateUserEmailService(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(), this, mContext)
            }
          } else {
            FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                  override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val newToken = instanceIdResult.token
                    PreferencesManager.newInstance(mContext)
                        .setStringValue(UtilConstants.FCM_TOKEN, newToken)

                  }
                })

            LoginCalls.getInstance()!!.authenticateUserEmailService(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(), this, mContext)
          }


        }
      } else if (requireView().findViewById<TextInputEditText>(R.id.nickname).visibility == View.VISIBLE) {
        if (TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.nickname).text)) {
          requireView().findViewById<TextInputEditText>(R.id.nickname).error = getString(R.string.prompt_empty_nickname)
          focusView = requireView().findViewById<TextInputEditText>(R.id.nickname)
        } else if (requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString() != null && requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString().length > 0) {

          // The nickname may only contain letters and digits.
          var nicknameValidator = false
          var str: String = ""
          // nicknameValidator ends true only if the loop reaches the last character without a
          // break: ab12 passes, while ab_12 stops at the underscore and shows the format alert.
          // The check above ensures the loop runs at least once. Char.isLetterOrDigit accepts any
          // Unicode letter or digit, not only ASCII.
          for (i in 0..requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString().length - 1) {
            var c: Char = requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString()[i]
            if (c.isLetterOrDigit()) {
              nicknameValidator = true
              str = str + c
              if (i == requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString().length - 1) {
                nicknameValidator = true
              }
            } else {
              nicknameValidator = false
              break
            }
          }
          if (nicknameValidator) {
            showProgress(true)
            val validateNickNameRequestDto: ValidateNicknameRequestDto = ValidateNicknameRequestDto()
            validateNickNameRequestDto.nickName = requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString()
            // The reply comes back through onSuccess, which shows the PIN step, or through
            // onError, which clears the nickname.
            LoginCalls.getInstance()!!.validateNickName(validateNickNameRequestDto, this)

          } else {
            var nicknameErrorMessage = getString(R.string.invalidnicknameformat)
            val alertDialog = GSAlert.showAlert(mContext, "", nicknameErrorMessage)
            alertDialog!!.show()
          }
        }
      } else if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).visibility == View.VISIBLE) {

        // PIN checks run in this order: too short (fewer than CustomPinEntryTwo.PIN_LENGTH
        // characters), then checkPinValidity, then empty. The first two clear the entry.
        if (requireView().findViewById<CustomPinEntryTwo>(R.id.password).text.toString().length  < CustomPinEntryTwo.PIN_LENGTH) {
          requireView().findViewById<TextView>(R.id.txt_errorhints).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.pin_invalid)

          requireView().findViewById<CustomPinEntryTwo>(R.id.password).setText("")
          focusView = requireView().findViewById<CustomPinEntryTwo>(R.id.password);
        }else if (!checkPinValidity(requireView().findViewById<CustomPinEntryTwo>(R.id.password)?.text.toString())) {
          requireView().findViewById<TextView>(R.id.txt_errorhints).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.pin_repeat_error)

          requireView().findViewById<CustomPinEntryTwo>(R.id.password).setText("")
          focusView = requireView().findViewById<CustomPinEntryTwo>(R.id.password);
        } else if (TextUtils.isEmpty(requireView().findViewById<CustomPinEntryTwo>(R.id.password).text)) {
          requireView().findViewById<TextView>(R.id.txt_errorhints).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.confirm_pin)

          focusView = requireView().findViewById<CustomPinEntryTwo>(R.id.password);

        } else {
          // The PIN entry is hidden but not cleared, so attemptLogin can still read it. With the
          // sign-up button and the terms box hidden, the next btn_next press finds no step field
          // visible and falls through to attemptLogin.
          requireView().findViewById<CustomPinEntryTwo>(R.id.password).visibility = View.GONE
          requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).visibility = View.VISIBLE
          requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.txt_errorhints).text = getString(R.string.prompt_confirmpassword)

          requireView().findViewById<Button>(R.id.email_sign_up_button).visibility = View.GONE
          requireView().findViewById<CheckBox>(R.id.checkterms).visibility = View.GONE
          requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword).startAnimation(
              AnimationUtils.loadAnimation(
                  mContext,
                  R.anim.lefttorightanimation

              )
          )

          focusView = requireView().findViewById<CustomPinEntryTwo>(R.id.confirmpassword);
        }


      } else {

        attemptLogin()
      }
      if (focusView != null) {
        // Focus the form field that needs input.

        focusView.requestFocus()

      }
    } else if (viewId != null && viewId == requireView().findViewById<ImageButton>(R.id.btn_signupback).id) {
      (mContext as UserLoginActivity).changeFragment(getString(R.string.signuptag))
    }
  }

  /**
   * Callback from CustomPinEnterView: a PIN of exactly CustomPinEnterView.PIN_LENGTH characters
   * presses btn_next, and any other length is ignored.
   */
  override fun onPinEntered(pin: String) {
    if (pin.length == CustomPinEnterView.PIN_LENGTH) {

      requireView().findViewById<Button>(R.id.btn_next).performClick()
    }
  }

}
