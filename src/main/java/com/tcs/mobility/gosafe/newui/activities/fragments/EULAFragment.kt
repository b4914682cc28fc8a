/*
 * Shows the license agreement text loaded from the server and, once the user accepts it, registers
 * the user, fetches a user access token and configuration data, then opens the walkthrough screen.
 * The view setup first makes sure a client auth token is stored (onCallbackSuccess repeats that
 * check) and then requests the agreement. Every network response comes back through onSuccess,
 * which picks a branch by matching the request URL. The getregisteredUserToken flag decides which
 * branch handles a password-grant token response. The TwentyFourHourTaskListener callbacks finish
 * the flow, and customProgressBar is shown and hidden across these asynchronous steps.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin.EulaResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.BadgesWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.ChallengesWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.FaqWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.GetClientAccessTokenWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.TipsWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.TwentyFourHourTaskWebService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.AppwalkThroughActivity
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.UserLoginActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.NICKNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.PIN_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.USERNAME_KEY
import com.tcs.mobility.gosafe.newui.activities.Utils.returnShortLocationAddress
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.LoginCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GSBuildSettings
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import kotlin.jvm.JvmStatic

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.VehicleBean

import retrofit2.Call

class EULAFragment : Fragment(), WebServiceCallBack<Any>, View.OnClickListener,TwentyFourHourTaskWebService.TwentyFourHourTaskListener {


    /**
     * Created in onCreateView and shown in onViewCreated before the first request. It is hidden by
     * the error callbacks, the agreement-text branch, the alert paths and onTaskCompleted, so it
     * stays visible while the registration chain runs.
     */
    var customProgressBar: CustomProgressBar?=null
    /**
     * True when the login flow hosts the screen: the notifications button is hidden, the accept
     * button stays visible and the side-menu button goes back. When false, the accept button is
     * removed and the side-menu button opens the help screen through RootMenuActivity.
     */
    var hideNotificationsIcon = false
    /**
     * Assigned in onAttach, so any method that reads it must run after the fragment is attached.
     */
    lateinit var mContext: Context
    /**
     * email, pin and nickname are only assigned by the three-argument factory or restored from
     * arguments in onCreate. Accepting the terms reads all three, so that path needs an instance
     * built with a credentials bundle.
     */
    private lateinit var email : String
    private var isEnrolled :Boolean = false
    /**
     * Taken from the user-status response data.
     */
    private var expiryDate: Long = 0;
    private lateinit var pin : String
    private lateinit var nickname : String
    /**
     * Created in onViewCreated and read later by locationresult, so location lookups depend on the
     * view having been created first.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Tells apart the two password-grant token responses. It is false for the token that leads to
     * the user-details request and true only between the registration response and the token
     * request that registration triggers.
     */
    private var getregisteredUserToken = false


    companion object {
        /**
         * Builds an instance without credentials. The flag is kept only in the field and not in
         * the arguments bundle, so an instance restored from its arguments starts with the field's
         * default of false.
         */
        fun newInstance(hideNotificationsIcon: Boolean): EULAFragment {
            val fragment = EULAFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.hideNotificationsIcon = hideNotificationsIcon
            return fragment
        }

        @JvmStatic
        fun newInstance(hideNotificationsIcon: Boolean, bndl:Bundle): EULAFragment {
            val fragment = EULAFragment()
            val args = Bundle()
            fragment.pin = bndl.getString(PIN_KEY) ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            fragment.email = bndl.getString(USERNAME_KEY) ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            fragment.nickname = bndl.getString(NICKNAME_KEY) ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            args.putString(PIN_KEY, fragment.pin)
            args.putString(USERNAME_KEY, fragment.email)
            args.putString(NICKNAME_KEY, fragment.nickname)
            args.putBoolean("hideNotificationsIcon", hideNotificationsIcon)
            fragment.arguments = args
            fragment.hideNotificationsIcon = hideNotificationsIcon
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a key is absent, the matching lateinit field is left unassigned. The flag falls
        // back to whatever the field already holds.
        arguments?.let { args ->
            hideNotificationsIcon = args.getBoolean("hideNotificationsIcon", hideNotificationsIcon)
            args.getString(PIN_KEY)?.let { value -> pin = value }
            args.getString(USERNAME_KEY)?.let { value -> email = value }
            args.getString(NICKNAME_KEY)?.let { value -> nickname = value }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This context is later used for preferences, dialogs and casts to RootMenuActivity or
        // UserLoginActivity.
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Sends the screen-load analytics event each time the view is created, which can happen
        // more than once per fragment instance.
        GoogleAnalyticsHelper.getInstance(mContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.TERMS_AND_CONDITIONS_SCREEN)
        // Requires an attached activity; the !! throws if the fragment is detached.
        customProgressBar= CustomProgressBar(activity!!)
        val view  = inflater.inflate(R.layout.fragment_eula, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shown before either request below is sent.
        customProgressBar!!.show()
        // The cast is nullable, so the listener is only attached when the layout contains this
        // button.
        val eulaChooseLayoutDrawer = requireView().findViewById(R.id.eulasidemenu) as ImageButton?
        if (eulaChooseLayoutDrawer != null) 
            eulaChooseLayoutDrawer.setOnClickListener(this)
        
        val title = requireView().findViewById(R.id.txt_eulafragmentitle) as TextView
        title.typeface = getboldtypeface(mContext)
        val license = requireView().findViewById(R.id.tvLicenseAgreement) as TextView
        license.typeface = getMediumTypeface(mContext)
        // Only one of the two controls is hidden: the notifications button in the login flow, or
        // the accept button otherwise.
        if (hideNotificationsIcon) {
            val imgbtn_eulanotificationnotification = requireView().findViewById(R.id.imgbtn_eulanotificationnotification) as ImageButton
            imgbtn_eulanotificationnotification.visibility = View.INVISIBLE
        } else {
            val btn_acceptterms = requireView().findViewById(R.id.btn_acceptterms) as Button
            btn_acceptterms.visibility = View.GONE
        }

        // The listener is attached even when the button is GONE; a GONE view receives no clicks.
        val btnProceed= requireView().findViewById(R.id.btn_acceptterms) as Button
        btnProceed.setOnClickListener(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        // A blank or whitespace-only token means no client token is stored yet. In that case the
        // callfromeula preference is set and a client token is requested with this fragment as
        // both callbacks, and its completion arrives in onCallbackSuccess. Otherwise the agreement
        // is requested directly.
        val token = PreferencesManager(mContext).getStringValue(FrameworkUtils.AUTH_TOKEN)
        if (token.trim().isEmpty()) {
            PreferencesManager.newInstance(mContext).setBooleanValue(getString(R.string.callfromeula), true)
            GetClientAccessTokenWebService().getClientAccessToken(this, this)
        } else
            LoginCalls.getInstance()!!.getEula(this)


    }

    /**
     * Runs the same check again after the client-token request completes. The agreement is
     * requested only once a non-blank token is stored; otherwise another token request is sent.
     */
    override fun onCallbackSuccess(tag: String) {
        val token = PreferencesManager(mContext).getStringValue(FrameworkUtils.AUTH_TOKEN)
        if (token.trim().isEmpty()) {
            PreferencesManager.newInstance(mContext).setBooleanValue(getString(R.string.callfromeula), true)
            GetClientAccessTokenWebService().getClientAccessToken(this, this)
        } else
            LoginCalls.getInstance()!!.getEula(this)
    }

    /**
     * On API 24 (N) and later it uses the legacy-mode flag; older releases use the single-argument
     * overload. Both return a Spanned that can be set on a TextView.
     */
    fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        // Stores the access and refresh tokens, then makes sure an FCM token exists before
        // requesting the user details.
        if (call.request()?.url.toString().contains("userauth/oauth/token?grant_type=password") && !getregisteredUserToken) {
            val authTokenResponse = responseModel as AuthTokenResponse
            PreferencesManager(mContext).setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, authTokenResponse.token)
            PreferencesManager(mContext).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, authTokenResponse.refreshToken)
            PreferencesManager(mContext).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, authTokenResponse.refreshToken)

            val token = PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN)
            // An empty value or the default placeholder text means no usable FCM token. The
            // Firebase lookup only has a success listener, so if it fails no user-details request
            // is sent.
            if (token != "" && token != GuiConstants.GCM_TOKEN_DEFAULT_TEXT) {
                LoginCalls.getInstance()!!.getUserDetailsService(this, mContext)
            } else {
                // No usable FCM token stored yet, fetch it before loading the user details
                FirebaseInstanceId.getInstance().instanceId
                        .addOnSuccessListener { instanceIdResult ->
                            PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.FCM_TOKEN, instanceIdResult.token)
                            LoginCalls.getInstance()!!.getUserDetailsService(this@EULAFragment, mContext)
                        }

            }
        } else if (call.request()?.url.toString().contains("enrollmentService/user/getUserStatus")) {
            // User-status response. A null data object skips everything and shows the generic
            // server error in the else below.
            val userStatusResponseDTO = responseModel as GetUserStatusResponseDTO
            val data = userStatusResponseDTO.data
            if (data != null) {
                expiryDate = data.expiryDate
                // A non-null errorCode is treated as a failure even when data is present: the
                // server's errorDesc is shown and nothing is stored.
                if (userStatusResponseDTO.errorCode != null) {
                    customProgressBar!!.hide()
                    val alertDialog = GSAlert.showAlert(mContext, null, userStatusResponseDTO.errorDesc.toString())
                    alertDialog!!.show()
                } else {
                    val vUserBean = GuiUtils.getUserBeanFromResponseBean(mContext, userStatusResponseDTO)

                    GSBuildSettings.initializeAppSettings(mContext)

                    val mdbHandler = DbEngine.getInstance(mContext)!!
                    // If the user is already enrolled in the local database, trial data and all
                    // preferences are cleared. The writes that follow must come after this clear,
                    // or they would be erased. isEnrolled is then computed again after the clear.
                    if (mdbHandler.checkIfUserIsEnrolled(vUserBean?.membershipId!!)) {
                        DbEngine.getInstance(mContext)!!.clearTrialUserData()
                        PreferencesManager.newInstance(mContext).clear()
                    }
                    isEnrolled = mdbHandler.checkIfUserIsEnrolled(vUserBean?.membershipId!!)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_EMAIL, email)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_PIN, pin)
                    // The stored endpoint is only replaced when the response carries one.
                    if (data.serverEndPoint != null)
                        PreferencesManager(mContext).setStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT, data.serverEndPoint)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_DRIVER_ID, data.appUserId)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.IS_PROFILE_PRIVATE, "" + data.isPrivate)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_SECURITY_QN_ID, data.securityQnId)
                    PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_SECURITY_QN_ANS, data.securityQnAnswer)
                    println("Driver ID " + data.appUserId)
                    // Inserts one local vehicle row per entry. Each copied field uses !!, so an
                    // entry with a null field throws and stops the loop partway through.
                    if (data.vehicleDetails != null && data.vehicleDetails!!.size > 0) {
                        for (vehicleDetail in data.vehicleDetails!!) {
                            val vVehicleBean = VehicleBean()
                            vVehicleBean.vin = vehicleDetail.vehicleUniqueId!!
                            vVehicleBean.ubiDriverId = vehicleDetail.driverId!!
                            vVehicleBean.userVehicleId = vehicleDetail.vehicleId!!
                            vVehicleBean.vehicleMake = vehicleDetail.vehicleMake!!
                            vVehicleBean.vehicleModel = vehicleDetail.vehicleModel!!
                            vVehicleBean.vehicleUniqueId = vehicleDetail.vehicleUniqueId!!
                            mdbHandler.insertVehicle(vVehicleBean)
                        }
                    }

                    // "P" marks a primary user; any other non-empty type marks a secondary user
                    // and stores the primary driver's ID. A null or empty type leaves the stored
                    // flag as it was.
                    if (data.userType != null)
                        if (data.userType!!.length > 0) {
                            if (data.userType == "P") {
                                PreferencesManager.newInstance(mContext).setBooleanValue(FrameworkUtils.ISPRIMARY, true)
                            } else {
                                PreferencesManager.newInstance(mContext).setBooleanValue(FrameworkUtils.ISPRIMARY, false)
                                PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PRIMARY_ID, data.primaryDriverId)
                            }

                        }

                    // The checks run in a fixed order: expired or provisioned-expired
                    // subscription, then blocked password, then a "New Device" status (matched
                    // ignoring case). Only the first match shows a message; if none match, this
                    // branch ends with no further UI change.
                    if (data.userStatus == GuiConstants.USERSTATUS_EXPIRED || data.userStatus == GuiConstants.USERSTATUS_PROVISIONED_EXPIRED) {
                        GSLogger.savePseudoLog(LogConstants.USER_NEW_SIGNIN, "executePinAuthenticateService", resources.getString(R.string.subscription_expired), false)
                        activity!!.runOnUiThread {
                            customProgressBar!!.hide()
                            val alertDialog = GSAlert.showAlert(mContext, null, resources.getString(R.string.subscription_expired))
                            alertDialog!!.show()
                        }
                    } else if (data.passwordStatus == GuiConstants.PASSWORD_BLOCKED_STATUS) {
                        customProgressBar!!.hide()
                        val alertDialog = GSAlert.showAlert(mContext, null, resources.getString(R.string.forget_pin))
                        alertDialog!!.show()
                        GSLogger.savePseudoLog(LogConstants.PINLOCK, LogConstants.PINLOCK, LogConstants.PINLOCK_ERROR, false)
                    } else if (data.deviceStatus != null && data.deviceStatus.equals("New Device", ignoreCase = true)) {
                        customProgressBar!!.hide()

                        activity!!.runOnUiThread {
                            // Confirm shows the progress bar and sends a token update for this
                            // device, first fetching the FCM token if none is stored; its response
                            // comes back to onSuccess. Cancel finishes the host activity.
                            val alertDialog = GSAlert(activity!!, "", resources.getString(R.string.another_device_active_message), resources.getString(R.string.confirm), DialogInterface.OnClickListener { _, _ ->
                                customProgressBar!!.show()
                                if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != "" && PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) != GuiConstants.GCM_TOKEN_DEFAULT_TEXT) {
                                    LoginCalls.getInstance()!!.updateTokenForOtherDevice(mContext, this)
                                } else {
                                    FirebaseInstanceId.getInstance().instanceId
                                            .addOnSuccessListener { instanceIdResult ->
                                                PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.FCM_TOKEN, instanceIdResult.token)
                                                LoginCalls.getInstance()!!.updateTokenForOtherDevice(mContext, this@EULAFragment)
                                            }
                                }
                                // This entry is logged when Confirm is pressed, while the one
                                // after the dialog is logged as soon as the dialog is shown.
                                GSLogger.savePseudoLog(LogConstants.USER_NEW_SIGNIN, "Already logged in another device.", "new device found", false)
                            }, resources.getString(R.string.cancel_login), DialogInterface.OnClickListener { _, _ -> activity!!.finish() })
                            alertDialog.show()
                        }
                        GSLogger.savePseudoLog(LogConstants.USER_NEW_SIGNIN, "executePinAuthenticateService", "new device found", false)
                    }
                }
            } else {
                customProgressBar!!.hide()
                val alertDialog = GSAlert.showAlert(mContext, null, AppConstants.SERVER_ERROR)
                alertDialog!!.show()
            }
        } else if (call.request()?.url.toString().contains("enrollmentService/user/registration")) {
            // Registration response. It checks local enrollment by appUserId, builds the user
            // bean, inserts the user only if they are not already stored and records the current
            // time as the last update. It then opens a login session and stores the role, expiry,
            // nickname and privacy values.
            val userRegistrationResponseDTO = responseModel as UserRegistrationResponseDTO
            if (userRegistrationResponseDTO.data != null) {
                val loginResponseDTO = userRegistrationResponseDTO.data!!.loginResponseDTO!!
                val appUserId = loginResponseDTO.appUserId
                val dbEngine = DbEngine.getInstance(mContext)
                val isUserAlreadyRegistered = dbEngine!!.checkIfUserIsEnrolled(appUserId!!)
                val vUserBean = GuiUtils.getUserBeanFromResponseBean(mContext, userRegistrationResponseDTO)
                //If user is not registered Insert user into data base
                if (vUserBean.membershipId != null) {
                    if (!isUserAlreadyRegistered) {
                        dbEngine.insertUser(vUserBean)
                    }
                    val currentDateTime = System.currentTimeMillis()
                    dbEngine.insertLastUpdateTime(vUserBean.membershipId!!, currentDateTime)
                }
                val manager = SessionManager(mContext)
                manager.createLoginSession(vUserBean.membershipId!!)
                if (loginResponseDTO.userType != null)
                    if (loginResponseDTO.userType!!.length > 0) {
                        if (loginResponseDTO.userType == "P") {
                            PreferencesManager.newInstance(mContext).setBooleanValue(FrameworkUtils.ISPRIMARY, true)
                        } else {
                            PreferencesManager.newInstance(mContext).setBooleanValue(FrameworkUtils.ISPRIMARY, false)
                            PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PRIMARY_ID, loginResponseDTO.primaryDriverId)
                        }
                    }
                // The expiry date must be present; !! throws otherwise.
                PreferencesManager.newInstance(mContext).setValue(FrameworkUtils.EXPIRY_DATE, loginResponseDTO.expiryDate!!)
                val nickName = userRegistrationResponseDTO.data?.loginResponseDTO?.nickName!!
                PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.USER_NAME, nickName)
                PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.IS_PROFILE_PRIVATE, loginResponseDTO.isPrivate.toString())
                // The flag must be set before the request, so that the response is routed to the
                // fourth branch instead of the first.
                getregisteredUserToken = true
                LoginCalls.getInstance()!!.getUserAccessToken(this, mContext)
            } else {
                customProgressBar!!.hide()
                val alertDialog = GSAlert.showAlert(mContext, null, AppConstants.SERVER_ERROR)
                alertDialog!!.show()
            }
        } else if (call.request()?.url.toString().contains("userauth/oauth/token?grant_type=password") && getregisteredUserToken) {
            // Second token response: stores the tokens using the activity as context, resets the
            // flag, then requests configuration data. The result arrives in onTaskCompleted or
            // onConfigError.
            val authTokenResponse = responseModel as AuthTokenResponse
            PreferencesManager(activity!!).setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, authTokenResponse.token)
            PreferencesManager(activity!!).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, authTokenResponse.refreshToken)


            SessionManager(mContext)
            getregisteredUserToken = false

            /***Gosafe twentyfour hour service */
            val twentyFourHourTaskWebService = TwentyFourHourTaskWebService(null)
            twentyFourHourTaskWebService.getConfigData(null, this)


        } else {
            // Fallback branch: the response is cast to EulaResponseDTO. The text is replaced only
            // when both data and webView are present. The version is stored as text, so a null
            // version is saved as "null".
            customProgressBar!!.hide()
            val eulaResponseDTO = responseModel as EulaResponseDTO
            if (eulaResponseDTO.data != null) {
                if (eulaResponseDTO.data?.webView != null) {
                    val licensess = requireView().findViewById(R.id.tvLicenseAgreement) as TextView
                    licensess.text = fromHtml(eulaResponseDTO.data?.webView!!)
                    PreferencesManager(mContext).setStringValue("Eula_Version", eulaResponseDTO.data?.version.toString())


                }
            }
        }
    }


    /**
     * errorMessage must be non-null because of the !!; the server's message is shown as is.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        customProgressBar!!.hide()
        val alertDialog = GSAlert.showAlert(activity!!, null, errorMessage!!)
        alertDialog!!.show()
    }

    /**
     * The message parameter is ignored and a fixed no-network text is shown instead.
     */
    override fun onNetworkNotAvailable(message: String) {
        customProgressBar!!.hide()
        val alertDialog = GSAlert.showAlert(mContext, null, AppConstants.NO_NETWORK)
        alertDialog!!.show()
    }

    /**
     * Compares the clicked view's id with ids looked up in the current layout. For the side-menu
     * button, the host is cast according to hideNotificationsIcon: RootMenuActivity opens help,
     * and UserLoginActivity goes back.
     */
    override fun onClick(v: View?) {
        if (v!!.id == requireView().findViewById<ImageButton>(R.id.eulasidemenu).id) {
            customProgressBar!!.hide()
            if (!hideNotificationsIcon)
                (mContext as RootMenuActivity).changeFragment(getString(R.string.menu_help), null)
            else
                (mContext as UserLoginActivity).onBackPressed()
        } else {
            // Accepting records consent, then hides the button so it cannot be tapped again while
            // registration is in progress.
            if (v.id == requireView().findViewById<Button>(R.id.btn_acceptterms).id) {
                SessionManager(mContext).acceptTermsAndConditions()
                requireView().findViewById<Button>(R.id.btn_acceptterms).visibility = View.GONE
                authenticateUserEmailService()


            } else if (v.id == requireView().findViewById<ImageButton>(R.id.helpimgbtn_notification).id) {
                val mainMenuActivity = activity as RootMenuActivity?
                mainMenuActivity!!.changeFragment(getString(R.string.notifications_title), null)
            }
        }
    }

    /**
     * Saves the credentials to preferences, then sends the registration request with this fragment
     * as callback. Its response is handled in the registration branch of onSuccess.
     */
    private fun authenticateUserEmailService() {
        customProgressBar!!.show()
        PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_EMAIL, email);
        PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_PIN, pin);
        PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.USER_NICK_NAME, nickname);
        LoginCalls.getInstance()!!.userRegistration(mContext, this, 1)
    }

    /**
     * Runs whether isSuccess is true or false. It starts the badge, challenge, tip and FAQ fetches
     * without waiting for them and saves the current time under the twenty-four-hour key using a
     * synchronous commit. It then starts the location lookup and marks the user as no longer new
     * but fresh. Finally it opens the walkthrough with isCallFromLoginPage set to true and
     * finishes the host, which must be a UserLoginActivity.
     */
    override fun onTaskCompleted(isSuccess: Boolean) {
        BadgesWebService().getAllBadges(mContext)
        ChallengesWebService().getChallenges(mContext)
        TipsWebService().getAllTips(mContext)

        FaqWebService().getFaqDetails(mContext)

        val sharedPref = mContext.getSharedPreferences(UtilConstants.PREF_NAME, 0)
        val spEditor = sharedPref.edit()
        spEditor.putLong(UtilConstants.TWENTY_FOUR_HR_TIME, System.currentTimeMillis())
        spEditor.commit()
        fetchcurrentlocation()
        PreferencesManager(mContext).setBooleanValue("newuser",false);

        val args = Bundle()
        args.putBoolean("isCallFromLoginPage", true)
        PreferencesManager.newInstance(mContext).setBooleanValue(PreferencesManager.FRESH_USER, true)
        customProgressBar?.hide()
        val intent = Intent(mContext, AppwalkThroughActivity::class.java)
        intent.putExtras(args)
        startActivity(intent)
        (mContext as UserLoginActivity).finish()
    }

    /**
     * A configuration failure only hides the progress bar, so the user stays on this screen with
     * no navigation.
     */
    override fun onConfigError(error: String) {
        customProgressBar?.hide()
    }
    /**
     * Without fine-location permission, it asks the UserLoginActivity host for it with
     * ACCESS_FINE_LOCATION_CODE and reads no location here. With permission, it reads the last
     * known location.
     */
    fun fetchcurrentlocation()
    {
       if (ActivityCompat.checkSelfPermission(
                       mContext,
                       Manifest.permission.ACCESS_FINE_LOCATION
               ) != PackageManager.PERMISSION_GRANTED
       ) {
           ActivityCompat.requestPermissions(
                   (mContext as UserLoginActivity),
                   arrayOf(
                           Manifest.permission.ACCESS_FINE_LOCATION
                   ),
                   UtilConstants.ACCESS_FINE_LOCATION_CODE
           )
       }
       else{
           locationresult()
       }


    }
    /**
     * Callers must already hold the permission; fetchcurrentlocation checks it first. A null
     * location stores nothing. Otherwise it saves a short address and "lat,lng" coordinates, for
     * example latitude 12.5 and longitude 77.3 give "12.5,77.3". In both cases the activity is
     * finished if the fragment is still attached.
     */
    @SuppressLint("MissingPermission")
    fun locationresult()
    {
               fusedLocationClient.lastLocation.addOnSuccessListener(
                       object :
                               OnSuccessListener<Location> {
                           override fun onSuccess(location: Location?) {
                               if (location != null) {
                                   PreferencesManager.newInstance(mContext).setStringValue("userlocation", returnShortLocationAddress(mContext,
                                           arrayOf(location.latitude.toString(), location.longitude.toString())))
                                   PreferencesManager.newInstance(mContext).setStringValue("location_coordinates", location.latitude.toString() + "," + location.longitude.toString())
                               }
                               (activity?.finish())
                           }
                       })
    }
    }
