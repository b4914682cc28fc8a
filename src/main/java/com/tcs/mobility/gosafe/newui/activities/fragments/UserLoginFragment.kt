/*
 * Runs the email-and-PIN sign-in screen: it checks the entered credentials, starts the login
 * request through LoginCalls, and sends each web service reply through the one onSuccess callback,
 * which picks a branch by matching a substring of the request URL. The chain goes from the token
 * request to user status (after making sure an FCM token is stored), then an optional device-token
 * update, then recent trips. After that, credentials and the session are saved and a 24-hour
 * config task starts. When that task reports back through onTaskCompleted, the fragment reads the
 * last location, starts badge, challenge, tip and FAQ downloads, marks the user as logged in and
 * opens the walkthrough activity. The fields userBean, isEnrolled and expiryDate carry data from
 * the user-status reply to the recent-trips step, and mContext must be set by onAttach before any
 * of this runs.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin.GetRecentTripsIDsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusResponseDTO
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
import com.tcs.mobility.gosafe.newui.activities.UserLoginActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEntryTwo
import com.tcs.mobility.gosafe.newui.activities.Utils.hideKeyboard
import com.tcs.mobility.gosafe.newui.activities.Utils.returnShortLocationAddress
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.LoginCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GSBuildSettings
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.UserBean
import newframework.newdatamodel.VehicleBean
import retrofit2.Call

/**
 * Acts as the listener for login calls, the client access token service and the 24-hour config
 * task, so every network result for this screen comes back into this one instance. Several paths
 * cast mContext to UserLoginActivity, so the host activity must be that class.
 */
class UserLoginFragment : Fragment(), WebServiceCallBack<Any>,
    TwentyFourHourTaskWebService.TwentyFourHourTaskListener,View.OnClickListener {

    /**
     * Assigned only in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * Starts as an empty bean and is replaced only when GuiUtils builds a non-null bean from the
     * user-status reply; the recent-trips step and saveCredentials read it later.
     */
    var userBean: UserBean = UserBean()
    /**
     * Created in onViewCreated; locationresult reads it, so location lookups must come after the
     * view is set up.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set in the user-status step after any clearing of local data; saveCredentials inserts the
     * user into the database only when this is false.
     */
    private var isEnrolled: Boolean? = false
    /**
     * Copied from the user-status data and stored under EXPIRY_DATE by saveCredentials; it stays 0
     * if no user-status reply has been handled.
     */
    private var expiryDate: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records one screen-view analytics event each time the fragment is created, before any
        // view exists.
        GoogleAnalyticsHelper.getInstance(requireActivity().applicationContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
            AnalyticsConstants.ScreenNameConstants.LOGIN_SIGNUP_SCREEN);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater!!.inflate(R.layout.fragment_user_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client access token is requested as soon as the view exists, and this fragment is
        // passed as the callback for its reply.
        val clientAccessTokenWebService = GetClientAccessTokenWebService()
        clientAccessTokenWebService.getClientAccessToken(this, mContext)

        // Reads the email and PIN text at the moment of the tap, so the validation in
        // userLoginServiceCall always sees the current field contents.
        requireView().findViewById<Button>(R.id.btn_loginnext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userLoginServiceCall(requireView().findViewById<TextInputEditText>(R.id.loginemail).text.toString(), requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).text.toString())
            }

        })

        // Asks the host activity to swap to the fragment registered under the signintag string.
        requireView().findViewById<Button>(R.id.show_signupview_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               (mContext as UserLoginActivity).changeFragment(getString(R.string.signintag))
            }
        })


        val signup = requireView().findViewById<Button>(R.id.show_signupview_button)
        val btn_nextlogin = requireView().findViewById<Button>(R.id.btn_loginnext)
        val edt_lgnemail = requireView().findViewById<TextInputEditText>(R.id.loginemail)
        val txt_welcome = requireView().findViewById<TextView>(R.id.txtwelcome)


        // Medium and bold typefaces are applied in code to the sign-up button, next button, email
        // field and welcome text.
        signup.setTypeface(getMediumTypeface(mContext))
        btn_nextlogin.setTypeface(getboldtypeface(mContext))
        edt_lgnemail.setTypeface(getMediumTypeface(mContext))
        txt_welcome.setTypeface(getboldtypeface(mContext))
        // The location client is built here so that locationresult, which is reached after login
        // completes, has a client to query.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)

        // The PIN field is made visible before its slide-in animation starts, so the animation can
        // be seen.
        requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.btn_signinback).setOnClickListener(this)

        requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).startAnimation(
            AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation)
        );
            // The email field gets focus first, so the user starts typing there.
            requireView().findViewById<TextInputEditText>(R.id.loginemail).requestFocus();
            requireView().findViewById<TextView>(R.id.txt_forgetpwd).setOnClickListener(this);
            // When the full PIN has been entered, only the keyboard is hidden; the login request
            // still waits for the next button.
            requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).setOnPinEnteredListener(object : CustomPinEntryTwo.OnPinEnteredListener{
                override fun onPinEntered(pin: CharSequence?) {
                   hideKeyboard(requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword),mContext);
                }
            })

    }


    /**
     * Picks a branch by checking which known path the request URL contains, then casts
     * responseModel to the type that branch expects; a reply of another type would throw
     * ClassCastException. Order of the chain: token, user status, optional device-token update,
     * recent trips.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        if (call.request().url.toString().contains("userauth/oauth/token?grant_type=password")) {

            // The access and refresh tokens from the password-grant reply are saved to preferences
            // before the user-details request is started.
            var authTokenResponse = (responseModel as AuthTokenResponse)
            PreferencesManager(mContext).setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, authTokenResponse.token)
            PreferencesManager(mContext).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, authTokenResponse.refreshToken)
            PreferencesManager(mContext).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, authTokenResponse.refreshToken)

            // An existing FCM token is reused only when it is neither empty nor the default
            // placeholder text; otherwise a token is fetched first, so the user-details request
            // goes out only after a token has been saved.
            if (PreferencesManager.newInstance(mContext)!!.getStringValue(UtilConstants.FCM_TOKEN) != "" && PreferencesManager.newInstance(mContext)!!.getStringValue(UtilConstants.FCM_TOKEN) != GuiConstants.GCM_TOKEN_DEFAULT_TEXT) {
                LoginCalls.getInstance()!!.getUserDetailsService(this, mContext)
            } else {
                // The fetch is asynchronous and has only a success listener, so the user-details
                // call is made only once the instance ID lookup succeeds.
                FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                        override fun onSuccess(result: InstanceIdResult?) {
                            val deviceToken = result!!.getToken()
                            PreferencesManager.newInstance(mContext)!!.setStringValue(UtilConstants.FCM_TOKEN, deviceToken)

                          // The explicit label is needed because inside the anonymous listener
                          // object a plain this would refer to the listener, not the fragment.
                          LoginCalls.getInstance()!!.getUserDetailsService(this@UserLoginFragment, mContext)
                        }

                    })
            }

        } else if (call.request().url.toString().contains("enrollmentService/user/getUserStatus")) {
            // The spinner is hidden as soon as the status reply arrives; the new-device confirm
            // button and the later chain may show it again.
            showProgress(false);
            val getUserStatusResponseDTO = responseModel as GetUserStatusResponseDTO

            // With data present, the user is processed below; without data, the checks at the end
            // of this branch pick an error message instead.
            if (getUserStatusResponseDTO!!.data != null) {

                // The flag is set only when resetPassword is exactly the string "true"; any other
                // value leaves the preference untouched.
                if (getUserStatusResponseDTO.data!!.resetPassword == "true") {
                    PreferencesManager.newInstance(mContext)!!.setBooleanValue(getString(R.string.forget_pin), true)

                }

                expiryDate = getUserStatusResponseDTO.data!!.expiryDate
                // An error code alongside data shows the server's errorDesc text and ends
                // handling, so nothing below is stored.
                if (getUserStatusResponseDTO.errorCode != null) {
                    val alertDialogBuilder = GSAlert.showAlert(
                        mContext,
                        null,
                        getUserStatusResponseDTO.errorDesc.toString()
                    )
                    alertDialogBuilder!!.show()
                } else {
                    var userBeanTemp = GuiUtils.getUserBeanFromResponseBean(
                        mContext.applicationContext,
                        getUserStatusResponseDTO
                    )
                    // If no bean can be built, handling stops here with the spinner already hidden
                    // and nothing saved.
                    if (userBeanTemp == null) return
                    else userBean = userBeanTemp


                    GSBuildSettings.initializeAppSettings(mContext.applicationContext)
                    // When this membership is already in the local database, the trial data and
                    // every preference are wiped; the preference writes below come after this
                    // clear, so they survive it.
                    val alreadyEnrolled =
                        DbEngine.getInstance(mContext.applicationContext)!!.checkIfUserIsEnrolled(
                            userBean.membershipId!!
                        )

                    if (alreadyEnrolled) {
                        DbEngine.getInstance(mContext)!!.clearTrialUserData()
                        PreferencesManager.newInstance(mContext)!!.clear()
                    }

                    // Checked again after the possible clear, so isEnrolled reflects the database
                    // as it is at this point rather than before the wipe.
                    isEnrolled =
                        DbEngine.getInstance(mContext.applicationContext)!!.checkIfUserIsEnrolled(
                            userBean.membershipId!!
                        )
                    // Email and PIN are taken from the input fields now; saveCredentials writes
                    // the same two keys again later.
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_EMAIL,requireView().findViewById<TextInputEditText>(R.id.loginemail).text.toString())
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_PIN,requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).text.toString())
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.USER_NICK_NAME, getUserStatusResponseDTO.data!!.nickName)
                    PreferencesManager(mContext).setStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT, getUserStatusResponseDTO.data!!.serverEndPoint)
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_DRIVER_ID, getUserStatusResponseDTO.data!!.appUserId)
                    // The driver id is stored under both the PREF_DRIVER_ID constant and the
                    // literal key "driverId".
                    PreferencesManager.newInstance(mContext)!!.setStringValue("driverId", getUserStatusResponseDTO.data!!.appUserId)
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_CLIENT_ID, getUserStatusResponseDTO.data!!.clientId)
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_REGION_CODE!!, getUserStatusResponseDTO.data!!.regionCode)
                    // isPrivate is turned into an integer and saved as its decimal text, so a
                    // value of 1 is stored as "1".
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.IS_PROFILE_PRIVATE, getUserStatusResponseDTO.data!!.isPrivate.toInt().toString() + "")
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_SECURITY_QN_ID, getUserStatusResponseDTO.data!!.securityQnId)
                    PreferencesManager.newInstance(mContext)!!
                        .setStringValue(FrameworkUtils.PREF_SECURITY_QN_ANS, getUserStatusResponseDTO.data!!.securityQnAnswer)
                    println("Driver ID " + getUserStatusResponseDTO.data!!.appUserId)
                    val databaseEngine = DbEngine.getInstance(mContext)
                    val vehicleDetailsList = getUserStatusResponseDTO.data!!.vehicleDetails

                    // Each vehicle becomes a VehicleBean row; if any field used here is null, the
                    // !! throws and the rest of this handler does not run.
                    if (vehicleDetailsList != null && vehicleDetailsList.size > 0) {
                        for (vehicleDetails in vehicleDetailsList.iterator()) {
                            val vehicleBean = VehicleBean()
                            vehicleBean.vin = vehicleDetails.vehicleUniqueId!!
                            vehicleBean.purchaseDate = vehicleDetails.purchaseDate!!
                            vehicleBean.ubiDriverId = vehicleDetails.driverId!!
                            vehicleBean.userVehicleId = vehicleDetails.vehicleId!!
                            vehicleBean.vehicleMake = vehicleDetails.vehicleMake!!
                            vehicleBean.vehicleModel = vehicleDetails.vehicleModel!!
                            vehicleBean.vehicleUniqueId = vehicleDetails.vehicleUniqueId!!
                            databaseEngine!!.insertVehicle(vehicleBean)
                        }
                    }

                    // userType "P" marks the user as primary; any other non-empty value marks them
                    // as secondary and stores primaryDriverId; a null or empty type leaves
                    // ISPRIMARY unset.
                    if (getUserStatusResponseDTO.data!!.userType != null && getUserStatusResponseDTO.data!!.userType!!.length > 0) {
                        if (getUserStatusResponseDTO.data!!.userType.equals("P")) {
                            PreferencesManager.newInstance(mContext)!!
                                .setBooleanValue(FrameworkUtils.ISPRIMARY, true)
                        } else {
                            PreferencesManager.newInstance(mContext)!!
                                .setBooleanValue(FrameworkUtils.ISPRIMARY, false)
                            PreferencesManager.newInstance(mContext)!!
                                .setStringValue(FrameworkUtils.PRIMARY_ID, getUserStatusResponseDTO.data!!.primaryDriverId)
                        }
                    }

                    // The checks are ordered: expiry first, then a blocked PIN, then a new device,
                    // and only if none applies does the chain go straight on to recent trips.
                    if (getUserStatusResponseDTO.data!!.userStatus == GuiConstants.USERSTATUS_EXPIRED
                        || getUserStatusResponseDTO.data!!.userStatus == GuiConstants.USERSTATUS_PROVISIONED_EXPIRED
                    ) {
                        // The expiry is logged before the alert is shown, so the log entry is
                        // written even if the alert fails to appear.
                        GSLogger.savePseudoLog(
                            LogConstants.USER_NEW_SIGNIN,
                            "executePinAuthenticateService",
                            resources.getString(R.string.subscription_expired),
                            false
                        )
                        // Posting to the UI thread keeps the dialog and spinner changes on the
                        // main thread; the chain stops here for expired users.
                        requireActivity().runOnUiThread(object : Runnable {
                            override fun run() {
                                showProgress(false);
                                val alertDialogBuilder = GSAlert.showAlert(
                                    mContext,
                                    null,
                                    resources.getString(R.string.subscription_expired)
                                )
                                alertDialogBuilder!!.show()
                            }

                        })

                    } else if (getUserStatusResponseDTO.data!!.passwordStatus == GuiConstants.PASSWORD_BLOCKED_STATUS) {


                        // A blocked PIN shows the forget-PIN message and ends the chain; the user
                        // has to take the forgot-password path.
                        val alertDialogBuilder = GSAlert.showAlert(
                            mContext,
                            null,
                            resources.getString(R.string.forget_pin)
                        )
                        alertDialogBuilder!!.show()
                        GSLogger.savePseudoLog(
                            LogConstants.PINLOCK,
                            LogConstants.PINLOCK,
                            LogConstants.PINLOCK_ERROR,
                            false
                        )
                    } else if (getUserStatusResponseDTO.data!!.deviceStatus != null && getUserStatusResponseDTO.data!!.deviceStatus.equals(
                            "New Device",
                            ignoreCase = true
                        )
                    ) {
                        // Confirm shows the spinner and asks the server to move the token to this
                        // device; that reply lands in the updateToken branch, which continues to
                        // recent trips. Cancel finishes the whole login activity.
                        AlertDialog.Builder(mContext)
                            .setTitle("")
                            .setMessage(getString(R.string.another_device_active_message))
                            .setPositiveButton(getString(R.string.confirm),
                                DialogInterface.OnClickListener { di, i ->
                                    showProgress(true)
                                    // Inside the click lambda, this still means the fragment, so
                                    // the reply comes back to onSuccess.
                                    LoginCalls.getInstance()!!
                                        .updateTokenForOtherDevice(this, mContext)
                                    GSLogger.savePseudoLog(
                                        LogConstants.USER_NEW_SIGNIN,
                                        "Already logged in another device." + "",
                                        "new device found",
                                        false
                                    );
                                })
                            .setNegativeButton(getString(R.string.cancel_login),
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    requireActivity().finish()

                                })
                            .create().show();

                        GSLogger.savePseudoLog(
                            LogConstants.USER_NEW_SIGNIN,
                            "executePinAuthenticateService" + "",
                            "new device found",
                            false
                        );
                    } else {
                            // The normal path: the user has been stored, so the chain moves on to
                            // recent trips.
                            LoginCalls.getInstance()!!.getRecentTrips(this)
                    }
                }
            } else if (getUserStatusResponseDTO!!.errorDesc != null && getUserStatusResponseDTO!!.errorDesc!!.length > 0) {
                val alertDialogBuilder =
                    GSAlert.showAlert(mContext, null, getUserStatusResponseDTO!!.errorDesc!!)
                alertDialogBuilder!!.show()
            } else if (getUserStatusResponseDTO!!.errorCode != null && getUserStatusResponseDTO!!.errorCode!!.length > 0) {
                val alertDialogBuilder = GSAlert.showAlert(
                    mContext,
                    null,
                    GSUtil.returnErrorMessage(mContext, getUserStatusResponseDTO!!.errorCode!!)
                )
                alertDialogBuilder!!.show()
            } else {
                val alertDialogBuilder =
                    GSAlert.showAlert(mContext, null, AppConstants.SERVER_ERROR)
                alertDialogBuilder!!.show()
            }


        } else if (call.request().url.toString().contains("driver/updateToken")) {

            // After the token moves to this device, the chain continues exactly as in the normal
            // user-status path.
            LoginCalls.getInstance()!!.getRecentTrips(this)

        } else if (call.request().url.toString().contains("trips/getRecentTrips")) {
            // The reply counts as successful when its status text contains "Success"; a null
            // status throws here.
            var getRecentTripsIDsResponseDTO= (responseModel as GetRecentTripsIDsResponseDTO?)!!
            if(getRecentTripsIDsResponseDTO.status!!.contains("Success")) {
                // Every returned trip id is added to the backup table before the user is marked as
                // backed up.
                updateTripIdsInDB(getRecentTripsIDsResponseDTO.data?.tripIds)
                userBean.setBackUpStatus(true);
                // The cast requires membershipId to be a non-null String, or it throws.
                updateUserBackupBool(userBean.membershipId as String, true);

                // TRIP_BACKUP_STATUS is set to 1 only when at least one id came back; for example,
                // three ids set it, while a null or empty list leaves it unset.
                if ((getRecentTripsIDsResponseDTO.data?.tripIds?.size ?: 0) > 0) {
                    PreferencesManager(mContext).setValue(UtilConstants.TRIP_BACKUP_STATUS, 1L)
                }
            }else{
                userBean.setBackUpStatus(false);
                updateUserBackupBool(userBean.membershipId.toString(), false)


            }

            // Credentials are saved and the config task is started whether or not the trips reply
            // reported success.
            saveCredentials(userBean,isEnrolled,expiryDate,requireView().findViewById<TextInputEditText>(R.id.loginemail).text.toString(),requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).text.toString())
            // Starts the 24-hour config download; its completion arrives in onTaskCompleted, which
            // ends the login flow.
            loadTipsAndBadges(mContext)

        }
    }

    /**
     * Runs for a failure of any call in the chain: it shows the message, empties both fields and
     * passes the "Clear" pair to userLoginServiceCall, which only puts focus on the email field
     * without showing an error or sending a request.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        showProgress(false);
        val signInFailedDialog =
            GSAlert.showAlert(mContext, null, errorMessage!!)
        signInFailedDialog!!.show()
        // The field lookups need a live view; requireView throws if the view is gone, and that
        // exception is caught and logged instead of crashing.
        try {
            requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword).setText("");
            requireView().findViewById<TextInputEditText>(R.id.loginemail).setText("");
            userLoginServiceCall("Clear","Clear")

        } catch (e: Exception) {
            GSLogger.showLog("Usersignup password field exception",
                "Exception Nullpointer at loginpassword");
        }
        // Only a recent-trips failure also records the user's backup state as false, in both the
        // database and the bean.
        if (call.request().url.toString().contains("trips/getRecentTrips")) {
            updateUserBackupBool(userBean.membershipId!!, false);
            userBean.setBackUpStatus(false);
        }
    }

    /**
     * Hides the spinner and shows the no-network alert; no request is retried.
     */
    override fun onNetworkNotAvailable(message: String) {

        showProgress(false);
        val signInFailedDialog =
            GSAlert.showAlert(mContext, null, AppConstants.NO_NETWORK);
        signInFailedDialog!!.show()
    }


    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    /**
     * On a config failure only the spinner is hidden; onTaskCompleted is not reached through this
     * path, so the screen stays on login.
     */
    override fun onConfigError(error: String) {
        showProgress(false);


    }



    /**
     * The context is kept here, so every later use of mContext depends on the fragment having been
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Finds the tapped view by comparing ids: forget-PIN opens the forgot-password fragment, and
     * back returns to the fragment under signintag.
     */
    override fun onClick(v: View?) {
        if (v!!.id == requireView().findViewById<TextView>(R.id.txt_forgetpwd).id) {
            (mContext as UserLoginActivity).changeFragment(getString(R.string.forgot_password))

        } else if (v!!.id == requireView().findViewById<ImageButton>(R.id.btn_signinback).id) {

            (mContext as UserLoginActivity).changeFragment(mContext.resources.getString(R.string.signintag))
        }
    }




    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Starts only the config download; the badge, challenge, tip and FAQ downloads happen later in
     * onTaskCompleted.
     */
    fun loadTipsAndBadges(context: Context) {

        TwentyFourHourTaskWebService(context).getConfigData(context, this)

    }

    /**
     * update trips ids received from getRecenttrips service
     */

    fun updateTripIdsInDB(tripIds: ArrayList<String>?): Boolean {
        // Returns true only when at least one id was written to the backup table.
        val updated: Boolean
        // For example, ["a","b"] leads to two addTobackupTable calls and returns true, while a
        // null or empty list touches no database and returns false.
        if (tripIds != null && tripIds.size > 0) {
            val dbEngine = DbEngine.getInstance(mContext)
            for (i in tripIds.indices) {
                dbEngine!!.addTobackupTable(tripIds[i])
            }
            updated = true
        } else {
            updated = false
        }
        return updated
    }

    /**
     * update backup flag of user
     */

    fun updateUserBackupBool(customerId: String, response: Boolean) {


        // customerId is the membership id; the flag is written straight to the database,
        // separately from the bean's own backup state.
        DbEngine.getInstance(mContext)!!.updateBackupStatus(customerId, response)

    }


    /**
     * Runs the same steps whether isSuccess is true or false: it starts the background downloads,
     * marks the login, opens the walkthrough and closes the login activity.
     */
    override fun onTaskCompleted(isSuccess: Boolean) {

       // The location lookup is asynchronous and may ask for permission; navigation below does not
       // wait for it.
       fetchcurrentlocation()
        BadgesWebService().getAllBadges(mContext)
        ChallengesWebService().getChallenges(mContext)
        TipsWebService().getAllTips(mContext)
        FaqWebService().getFaqDetails(mContext)

        showProgress(false)

        val openView = Bundle()
        // The walkthrough reads this extra to know it was opened from the login page.
        openView.putBoolean("isCallFromLoginPage", true);
        // LOGIN and FRESH_USER are both set before the next activity starts.
        PreferencesManager.newInstance(mContext)!!.setBooleanValue(PreferencesManager.LOGIN, true);
        PreferencesManager.newInstance(mContext)!!.setBooleanValue(PreferencesManager.FRESH_USER, true);
        val i = Intent(mContext, AppwalkThroughActivity::class.java);
        i.putExtras(openView);
        // The next activity starts before the host login activity is finished, so the user cannot
        // go back to this screen.
        startActivity(i);
        (mContext as UserLoginActivity).finish();
    }

    /**
     * Completes the login once recent trips have been handled: it writes database rows,
     * credentials, expiry and the login session.
     */
    private fun saveCredentials(userBean: UserBean, isEnrolled: Boolean?, expiryDate: Long, email: String, pin: String) {



        // When membershipId is null the database steps are skipped, but the preference writes
        // below still run.
        if (userBean.membershipId != null) {

            val databaseEngine = DbEngine.getInstance(mContext)


            // Only a user found not enrolled is inserted; true or null skips the insert.
            if (isEnrolled == false) {


                databaseEngine!!.insertUser(userBean)
            }

            // The last update time is recorded as the current epoch milliseconds for this
            // membership.
            val currentTime = System.currentTimeMillis();

            databaseEngine!!.insertLastUpdateTime(userBean.membershipId!!, currentTime);


        }
        PreferencesManager.newInstance(mContext)!!
            .setStringValue(FrameworkUtils.PREF_EMAIL,email);

        PreferencesManager.newInstance(mContext)!!
            .setStringValue(FrameworkUtils.PREF_PIN,pin);

        // expiryDate is stored as a Long, so it is 0 if the user-status step did not set it.
        PreferencesManager.newInstance(mContext)!!.setValue(FrameworkUtils.EXPIRY_DATE, expiryDate)
        // The session is keyed by membershipId, so a session is created only for the user who just
        // logged in.
        SessionManager(mContext).createLoginSession(userBean.membershipId!!);

    }

    /**
     * Does nothing once the fragment has no activity, so callbacks that arrive late do not touch a
     * detached view.
     */
    @TargetApi(13)
    private fun showProgress(show: Boolean) {
        if(activity == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            // The fade lasts the platform's short animation time.
            val shortAnimTime = mContext.resources.getInteger(android.R.integer.config_shortAnimTime)

            // Visibility is set at once and set again when the alpha fade ends, so the bar ends in
            // the right state however the animation finishes.
            requireView().findViewById<ProgressBar>(R.id.login_progress).visibility =
                if (show) View.VISIBLE else View.GONE
           requireView().findViewById<ProgressBar>(R.id.login_progress).animate().setDuration(shortAnimTime.toLong()).alpha(
                if (show) 1f else 0f
            )
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        requireView().findViewById<ProgressBar>(R.id.login_progress).visibility =
                            if (show) View.VISIBLE else View.GONE
                    }
                })


        } else
          requireView().findViewById<ProgressBar>(R.id.login_progress).visibility =
                if (show) View.VISIBLE else View.GONE
    }

    /**
     * Checks the inputs in order and stops at the first failure: the "Clear" sentinel, then an
     * empty email, an email that fails the platform email pattern, an empty PIN, and a PIN shorter
     * than AppConstants.FOUR. Only input that passes every check starts a request.
     */
    private fun userLoginServiceCall(username: String,password: String){
        var cancelLogin = false
        var focusViewLogin: View? = null

        // The "Clear" pair comes from onError and only sets the focus target, so no error text is
        // shown.
        if(username == "Clear" && password == "Clear") {
            focusViewLogin = requireView().findViewById<TextInputEditText>(R.id.loginemail)
            cancelLogin = true
        }

        else if (username.isEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.loginemail).setError(getString(R.string.username_empty))
            focusViewLogin = requireView().findViewById<TextInputEditText>(R.id.loginemail);
            cancelLogin = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            requireView().findViewById<TextInputEditText>(R.id.loginemail).setError(getString(R.string.err_invalid_email));
            focusViewLogin = requireView().findViewById<TextInputEditText>(R.id.loginemail);
            cancelLogin = true;
        } else if (password.isEmpty()) {
            // PIN problems are shown in the hint text below the PIN field rather than as a field
            // error.
            requireView().findViewById<TextView>(R.id.txt_hintpin).setText(getString(R.string.pin_required));
            focusViewLogin = requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword);
            cancelLogin = true;
        } else if (password.length < AppConstants.FOUR) {

            requireView().findViewById<TextView>(R.id.txt_hintpin).setText(getString(R.string.password_length));
            focusViewLogin = requireView().findViewById<CustomPinEntryTwo>(R.id.loginpassword);
            cancelLogin = true;
        }


        // On a failed check, focus moves to the field that caused it and no network call is made.
        if (cancelLogin) {
            // error in login
            focusViewLogin?.requestFocus();
        } else {

            // Local trial data and every preference are cleared before the login request, so the
            // tokens stored by the token reply are written into empty preferences.
            showProgress(true)
            //deleting local authentication data
            DbEngine.getInstance(mContext)!!.clearTrialUserData();
            PreferencesManager.newInstance(mContext)!!.clear();
            val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden using the next button's window token.
            imm.hideSoftInputFromWindow(requireView().findViewById<Button>(R.id.btn_loginnext).getWindowToken(), 0);
            showProgress(true)



            // The reply comes back to onSuccess in the password-grant token branch, or to onError.
            LoginCalls.getInstance()!!.userloginService(this, username, password)
        }
    }


    /**
     * Reads the location at once if fine location is already granted; otherwise it asks the host
     * activity for the permission under ACCESS_FINE_LOCATION_CODE.
     */
    fun fetchcurrentlocation() {


        if (ActivityCompat.checkSelfPermission(
                mContext, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                mContext as UserLoginActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
        } else {
            locationresult()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For the location request code, it goes on to locationresult; other request codes are
        // only passed to the superclass.
        if (requestCode == UtilConstants.ACCESS_FINE_LOCATION_CODE) {

            locationresult()
        }
    }

    /**
     * Reads the last known location once; a null location stores nothing.
     */
    @SuppressLint("MissingPermission")
    fun locationresult(){
        fusedLocationClient.lastLocation.addOnSuccessListener { location : Location? ->
            if (location != null) {
            // Stores a short address built from the latitude and longitude strings, along with the
            // raw pair as "lat,lng"; for example, 12.5 and 77.25 give "12.5,77.25".
            PreferencesManager.newInstance(mContext)!!.setStringValue("userlocation",returnShortLocationAddress(mContext,arrayOf(location?.latitude.toString(),location?.longitude.toString())))
            PreferencesManager.newInstance(mContext)!!.setStringValue("location_coordinates",location?.latitude.toString() + "," + location?.longitude.toString())
            }

        }
    }

    /**
     * The factory attaches an empty arguments bundle; the fragment reads no arguments.
     */
    companion object {

        @JvmStatic
        fun newInstance() =
            UserLoginFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
