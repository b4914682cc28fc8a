/*
 * Builds request DTOs for login, registration, EULA, token update, recent trips, friend and
 * nickname services, and hands each one to a new RestClient created with the calling fragment and
 * a service category (PII, AUTH or MIDDLEWARE). Several methods read the stored FCM push token
 * from PreferencesManager and send GuiConstants.GCM_TOKEN_DEFAULT_TEXT when the stored value
 * equals AppConstants.EMPTY. userRegistration and getUserAccessToken take the email, PIN and
 * nickname from preferences, so those values must be saved before either is called. The object is
 * reached through the companion's getInstance, which creates it on the first call.
 */
package com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.UserAccessTokenRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin.GetEulaRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.forgetpasswordservice.kotlin.ForgetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin.GetRecentTripsRequestModelDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.EulaDetails
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.kotlin.UpdateTokenRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin.ValidateEmailRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validatenickname.kotlin.ValidateNicknameRequestDto
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.FriendBean

/**
 * Singleton issuing the login and registration related web service calls.
 */

class LoginCalls protected constructor() {


    /**
     * function to call validate email service
     *
     * @param name
     * @param fragment
     * @param mContext
     */
    fun authenticateUserEmailService(
        name: String,
        fragment: Fragment,
        mContext: Context
    ) {
        // Each call gets its own client. The fragment and the PII category go to RestClient, and
        // the request is issued only by doServiceCall at the end.
        val client = RestClient(
            fragment,
            ServiceCategory.PII
        )
        val requestDto = ValidateEmailRequestDTO()
        // The caller's name becomes the uniqueId. The device id comes from the Android id, and
        // updateDevice is always true for this request.
        requestDto.uniqueId = name
        requestDto.deviceId = FrameworkUtils.getAndroidId(mContext)
        requestDto.loginSource = AppConstants.APP_OS
        requestDto.updateDevice = true
        // The time is formatted with the device's default time zone, unlike getRecentTrips, which
        // formats in UTC.
        requestDto.loginTime =
            SimpleDateFormat(AppConstants.DATE_TIME_FORMAT).format(Date())

        // A stored token equal to AppConstants.EMPTY is replaced by the default text. Any other
        // stored value is read a second time and sent as it is.
        if (PreferencesManager.newInstance(mContext)
                .getStringValue(UtilConstants.FCM_TOKEN) == AppConstants.EMPTY
        ) {
            requestDto.pushTokenId = GuiConstants.GCM_TOKEN_DEFAULT_TEXT
        } else {
            requestDto.pushTokenId =
                PreferencesManager.newInstance(mContext)
                    .getStringValue(UtilConstants.FCM_TOKEN)
        }
        client.doServiceCall(
            ServiceName.VALIDATE_EMAIL,
            requestDto
        )
    }


    /**
     * function to get Customer details
     *
     * @param fragment
     * @param mContext
     */
    fun getUserDetailsService(fragment: Fragment,mContext: Context) {
        // No user identifier is put in this body. It carries only the login source, phone model
        // and push token.
        val client = RestClient(fragment, ServiceCategory.PII)
        val requestDto = GetUserStatusRequestDTO()
        requestDto.loginSource = AppConstants.APP_OS
        requestDto.phoneModel = GuiUtils.getPhoneModel()


        if(PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) ==
                AppConstants.EMPTY) {
            requestDto.pushTokenId = GuiConstants.GCM_TOKEN_DEFAULT_TEXT
        }else{
            requestDto.pushTokenId = PreferencesManager.newInstance(mContext).getStringValue(
                UtilConstants.FCM_TOKEN)
        }

        client.doServiceCall(ServiceName.GET_USER_STATUS, requestDto)
    }

    /**
     * The body is the same as the overload below it, which takes the two parameters in the
     * opposite order. Each overload casts mContext to Activity, so passing any other Context
     * throws ClassCastException.
     */
    fun updateTokenForOtherDevice(mContext: Context, fragment: Fragment) {
        val restClient = RestClient(
            fragment,
            ServiceCategory.MIDDLEWARE
        )
        val updateTokenRequestDto = UpdateTokenRequestDTO()
        updateTokenRequestDto.loginSource = AppConstants.APP_OS
        updateTokenRequestDto.deviceId = GuiUtils.generateandroidId(mContext as Activity)
        // The update is sent as a key/value pair: the key is the literal "deviceToken" and the
        // value is the push token chosen below. forceLogOut is set to true.
        updateTokenRequestDto.key = "deviceToken"
        updateTokenRequestDto.forceLogOut = true

        if(PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) ==
                AppConstants.EMPTY) {
            updateTokenRequestDto.value = GuiConstants.GCM_TOKEN_DEFAULT_TEXT
        }else{
            updateTokenRequestDto.value = PreferencesManager.newInstance(mContext).getStringValue(
                UtilConstants.FCM_TOKEN)
        }


        restClient.doServiceCall(
            ServiceName.UPDATE_TOKEN,
            updateTokenRequestDto
        )

    }



    /**
     * function to login user
     *
     * @param fragment
     * @param name
     * @param password
     */
    fun userloginService(fragment: Fragment, name: String, password: String) {
        // The credentials are sent exactly as passed. getUserAccessToken calls the same
        // USER_ACCESS_TOKEN service with the email and PIN stored in preferences instead.
        val client = RestClient(fragment, ServiceCategory.AUTH)
        val requestDto = UserAccessTokenRequestDTO()
        requestDto.username = name
        requestDto.password = password
        client.doServiceCall(ServiceName.USER_ACCESS_TOKEN, requestDto)
    }



    //sends this device's push token to the server, forcing a log out on other devices
    fun updateTokenForOtherDevice(fragment: Fragment, mContext: Context) {
        val restClient = RestClient(
            fragment,
            ServiceCategory.MIDDLEWARE
        )
        val updateTokenRequestDto = UpdateTokenRequestDTO()
        updateTokenRequestDto.loginSource = AppConstants.APP_OS
        // The same Activity cast applies here: the Context must be an Activity.
        updateTokenRequestDto.deviceId = GuiUtils.generateandroidId(mContext as Activity)
        updateTokenRequestDto.key = "deviceToken"
        updateTokenRequestDto.forceLogOut = true

        if(PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN) ==
                AppConstants.EMPTY) {
            updateTokenRequestDto.value = GuiConstants.GCM_TOKEN_DEFAULT_TEXT
        }else{
            updateTokenRequestDto.value = PreferencesManager.newInstance(mContext).getStringValue(
                UtilConstants.FCM_TOKEN)
        }
        restClient.doServiceCall(
            ServiceName.UPDATE_TOKEN,
            updateTokenRequestDto
        )

    }

    /**
     * Function to retrieve the recent trips of user
     *
     * @param fragment
     */
    fun getRecentTrips(fragment: Fragment) {
        // The limit is sent as the string "100", not as a number.
        val mClient = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val getRecentTripsRequestModelDTO = GetRecentTripsRequestModelDTO()

        //pushing calendar date one day ahead from the current UTC date
        getRecentTripsRequestModelDTO.limit = "100"
        // The calendar is built in UTC and moved forward one day, so the date sent is tomorrow's
        // UTC date. On the last day of a month, add rolls over to day 01 of the next month.
        val greg_calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        greg_calendar.add(Calendar.DATE, 1)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // The formatter's zone must match the calendar's. Without this line, the device zone could
        // shift the formatted day away from the UTC day computed above.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val currentsysdate = sdf.format(greg_calendar.time)
        getRecentTripsRequestModelDTO.date = currentsysdate

        mClient.doServiceCall(ServiceName.GET_RECENT_TRIP_IDS, getRecentTripsRequestModelDTO)
    }

    /**
     * Body parameters required for this service include both basic user's
     * information (passed as user object) and user's eula acceptance status (passed as eula object)
     */
    fun userRegistration(mContext: Context, fragment: Fragment, eulaId: Int) {
        val mclient = RestClient(fragment, ServiceCategory.PII)
        val requestModel = UserRegistrationRequestDTO()

        // This method uses Constants.APP_OS, while the other methods use AppConstants.APP_OS.
        requestModel.loginSource = Constants.APP_OS
        // The password, uniqueId and nickName all come from preferences, so they hold whatever the
        // earlier registration steps saved. A key that was never saved yields whatever
        // getStringValue returns for a missing value.
        requestModel.password = PreferencesManager.newInstance(mContext)
            .getStringValue(FrameworkUtils.PREF_PIN)
        requestModel.uniqueId =
            PreferencesManager.newInstance(mContext)
                .getStringValue(FrameworkUtils.PREF_EMAIL)
        requestModel.phoneModel = GuiUtils.getPhoneModel()
        requestModel.nickName =
            PreferencesManager.newInstance(mContext)
                .getStringValue(FrameworkUtils.USER_NICK_NAME)
        // The security question id and its empty answer are fixed literals. They are sent whatever
        // the user entered.
        requestModel.securityQnId = "12"
        requestModel.securityQnAns = ""

        if (PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.FCM_TOKEN)
            == AppConstants.EMPTY
        ) {

            requestModel.pushTokenId = GuiConstants.GCM_TOKEN_DEFAULT_TEXT
        } else {
            requestModel.pushTokenId = PreferencesManager.newInstance(mContext).getStringValue(
                UtilConstants.FCM_TOKEN
            )
        }

        // Eula details sending in the request
        val eulaDetails = EulaDetails()
        // Acceptance is always sent with Constants.ONE. The caller supplies the eulaId that was
        // accepted.
        eulaDetails.acceptanceStatus = Constants.ONE
        eulaDetails.eulaId = eulaId
        requestModel.eulaDetails = eulaDetails
        mclient.doServiceCall(
            ServiceName.REGISTER_USER, requestModel
        )

    }


    /**
     * Function to get the user access token
     *
     * @param fragment
     * @param mContext
     */
    fun getUserAccessToken(fragment: Fragment, mContext: Context) {
        // Both credentials are read from preferences rather than taken as parameters. This only
        // works after the email and PIN have been stored.
        val mclient = RestClient(fragment, ServiceCategory.AUTH)
        val requestModel = UserAccessTokenRequestDTO()
        requestModel.username = PreferencesManager.newInstance(mContext)
            .getStringValue(FrameworkUtils.PREF_EMAIL)
        requestModel.password = PreferencesManager.newInstance(mContext)
            .getStringValue(FrameworkUtils.PREF_PIN)
        mclient.doServiceCall(ServiceName.USER_ACCESS_TOKEN, requestModel)
    }





    /***
     * Add parent as a friend, also storing the friend in the local database
     * @param fragment
     * @param mContext
     * @param parentDriverId
     */
    fun addParentasFriend(fragment: Fragment, mContext: Context, parentDriverId: String) {
        // The clientId comes from DbEngine's customerId and the friend id is the parentDriverId
        // passed in.
        val mClient = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val addFriendServiceRequestDTO = AddFriendServiceRequestDTO()
        addFriendServiceRequestDTO.friendDriverId = parentDriverId
        // The `!!` throws NullPointerException if DbEngine.getInstance returns null for this
        // context.
        addFriendServiceRequestDTO.clientId = DbEngine.getInstance(mContext)!!
            .customerId
        // The local friend record is written with only driverId set, before the ADD_FRIEND call is
        // issued. The local update therefore takes place whatever the service later returns.
        val newFriend = FriendBean()
        newFriend.driverId = addFriendServiceRequestDTO.friendDriverId!!
        DbEngine.getInstance(mContext)!!.updateFriends(newFriend)
        mClient.doServiceCall(ServiceName.ADD_FRIEND, addFriendServiceRequestDTO)

    }

    fun getEula(fragment: Fragment) {

        val client = RestClient(fragment, ServiceCategory.PII)
        val getEulaRequestDTO = GetEulaRequestDTO()
        // The userType is always the fixed string "1".
        getEulaRequestDTO.userType = "1"
        client.doServiceCall(ServiceName.GET_EULA, getEulaRequestDTO)
    }

    /**
     * The caller builds and fills the DTO completely. This method only chooses the PII category
     * and the FORGET_PASSWORD service.
     */
    fun forgetPaswword(forgotPassword: ForgetPasswordRequestDTO, fragment: Fragment) {
        val restClient = RestClient(fragment, ServiceCategory.PII)

        restClient.doServiceCall(
            ServiceName.FORGET_PASSWORD,
            forgotPassword
        )
    }

    /**
     * As with forgetPaswword, the request DTO is passed through unchanged under the
     * VALIDATE_NICKNAME service.
     */
    fun validateNickName(requestdto:ValidateNicknameRequestDto,fragment: Fragment){
        val restClient = RestClient(fragment, ServiceCategory.PII)
        restClient.doServiceCall(
            ServiceName.VALIDATE_NICKNAME,
            requestdto
        )
    }

    companion object {
        /**
         * Declared internal and var, so other code in the same module can read or replace the
         * shared instance directly.
         */
        internal var instance: LoginCalls? = null

        /**
         * The instance is created lazily on the first call and returned as is after that. The
         * return type is nullable, so callers need `?.` or `!!` even though the value has just
         * been assigned.
         */
        fun getInstance(): LoginCalls? {
            if (instance == null) instance = LoginCalls()
            return instance
        }
    }

}// Hiding the constructor to maintain the singleton structure
