/*
 * Sends one PII-related web service request each time a PIIController is built. All the work runs
 * in the constructor: it reads an auth token and an access token from preferences, and falls back
 * to an encrypted copy of the auth token when the plain one is blank. It then picks a branch by
 * ServiceName. Each listed branch prepares the request through the RestClient, builds a Retrofit
 * Call from PIIApiServices with a JSON header and a bearer header, and passes that Call to
 * RestClient.serviceCall, which owns execution and any response handling.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin.GetEulaRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.forgetpasswordservice.kotlin.ForgetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.GetEnvironmentDataServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin.LockUserServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.resetpasswordservice.kotlin.ResetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityqnanswerservice.kotlin.SecurityQnAnswerRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin.SecurityQuestionRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatesecurityqnservice.kotlin.UpdateSecurityQnRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin.GetUserSecurityQnRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin.ValidateEmailRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validatenickname.kotlin.ValidateNicknameRequestDto
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.PIIApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import braroza.newutilities.FrameworkKeyGenerator

import retrofit2.Call

/**
 * The instance keeps no state, so constructing it is the whole operation: each new PIIController
 * sends one request for serviceName. requestModel must already be the DTO type that the chosen
 * branch casts it to.
 */
class PIIController(context: Context, tRestClient: RestClient, apiServiceListener: PIIApiServices, serviceName: ServiceName, requestModel: Any?) {

    /**
     * Token setup comes before the when block, so every branch sees the same resolved authToken
     * and accessToken for this construction.
     */
    init {

        // authToken is a var because the fallback below may replace it; it is declared nullable,
        // but the !! on the next check throws NullPointerException if the stored value is null.
        var authToken: String? = PreferencesManager(context).getStringValue(FrameworkUtils.AUTH_TOKEN)
        // The access token is read as it stands, with no fallback, and is used by the user-status,
        // environment, in-app password update, security-question update and lock-user branches.
        val accessToken: String = PreferencesManager(context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)
        // A value made only of whitespace counts as missing. For example, "   " trims to "" and
        // triggers the fallback, while "abc" keeps the stored token.
        if (authToken!!.trim().isEmpty()) {
            // Fall back to the encrypted auth token kept in the "authpref" preferences
            val encryptedData = context.getSharedPreferences("authpref", Context.MODE_PRIVATE)
                    .getString(FrameworkKeyGenerator.encrypt(context, FrameworkUtils.AUTH_TOKEN), "")
            // The result of decrypt is cast to String, so any other type throws ClassCastException
            // here, before any request is built. Whatever string comes back becomes the token for
            // the authToken branches.
            authToken = FrameworkKeyGenerator.decrypt(context, encryptedData) as String
        }

        val gson = Gson()

        // Every branch below uses the same order: createBaseRequestModel first, then build the
        // Call, then serviceCall. Each cast of requestModel throws if it is null or of another
        // type, and a ServiceName with no branch sends nothing.
        when (serviceName) {
            ServiceName.VALIDATE_EMAIL -> {

                // After this cast Kotlin smart-casts requestModel, so later uses in the branch
                // need no second cast. The base model is prepared before encryptData sees the
                // request.
                tRestClient.createBaseRequestModel(requestModel as ValidateEmailRequestDTO)

                // Email validation sends the result of encryptData, keyed with the auth token that
                // also goes in the bearer header.
                val call = apiServiceListener.validateUserEmail(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as ValidateEmailRequestDTO)

                // The cast to Call<Any> is unchecked; generics are erased at runtime, so it cannot
                // fail here and simply lets serviceCall accept every Call type.
                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.VALIDATE_NICKNAME -> {

                // Nickname validation follows the email pattern: auth token in the header and as
                // the encryption key.
                tRestClient.createBaseRequestModel(requestModel as ValidateNicknameRequestDto)
                val call = apiServiceListener.validateNickName(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as ValidateNicknameRequestDto)

                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.FETCH_SECURITY_QUESTIONS -> {

                // Security questions are sent as the plain smart-cast model, with no encryptData
                // step.
                tRestClient.createBaseRequestModel(requestModel as SecurityQuestionRequestDTO)

                val getSecurityQuestions = apiServiceListener.getSecurityQuestions(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        requestModel)
                tRestClient.serviceCall(getSecurityQuestions as Call<Any>)
            }
            ServiceName.GET_EULA -> {

                // The first cast only types the model as BaseRequest for createBaseRequestModel.
                // The call below needs the narrower GetEulaRequestDTO, so it casts again, and the
                // EULA request goes unencrypted.
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)

                val getEulaMessage = apiServiceListener.getEula(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        requestModel as GetEulaRequestDTO)

                tRestClient.serviceCall(getEulaMessage as Call<Any>)
            }

            ServiceName.REGISTER_USER -> {
                // Registration encrypts the request with the auth token, like the other pre-login
                // branches.
                tRestClient.createBaseRequestModel(requestModel as UserRegistrationRequestDTO)
                val register = apiServiceListener.registerUser(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as UserRegistrationRequestDTO)
                tRestClient.serviceCall(register as Call<Any>)
            }

            ServiceName.GET_USER_SECURITY_QN -> {
                // Fetching a user's own security question sends the model encrypted with the auth
                // token.
                tRestClient.createBaseRequestModel(requestModel as GetUserSecurityQnRequestDTO)
                val userSecurityQuestion = apiServiceListener.getUserSecurityQuestion(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as GetUserSecurityQnRequestDTO)

                tRestClient.serviceCall(userSecurityQuestion as Call<Any>)
            }
            ServiceName.GET_USER_STATUS -> {
                // This branch switches to the access token for both the bearer header and the
                // encryption key, unlike the auth-token branches above.
                tRestClient.createBaseRequestModel(requestModel as GetUserStatusRequestDTO)
                val userStatusService = apiServiceListener.getUserStatus(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        tRestClient.encryptData(requestModel, accessToken) as GetUserStatusRequestDTO)

                tRestClient.serviceCall(userStatusService as Call<Any>)
            }

            ServiceName.GET_ENVIRONMENT_DATA -> {
                // Environment data uses the access token in the header but sends the model
                // unencrypted.
                tRestClient.createBaseRequestModel(requestModel as GetEnvironmentDataServiceRequestDTO)
                val call = apiServiceListener.getEnvironmentData(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.SUBMIT_SECURITY_QN_ANS -> {
                // Security answers are encrypted with the auth token before submission.
                tRestClient.createBaseRequestModel(requestModel as SecurityQnAnswerRequestDTO)

                val submitAnswer = apiServiceListener.submitSecurityQnAnswer(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as SecurityQnAnswerRequestDTO)
                tRestClient.serviceCall(submitAnswer as Call<Any>)
            }

            ServiceName.SEND_PSWD_MAIL -> {
                // The password mail reuses GetUserSecurityQnRequestDTO as its request type,
                // encrypted with the auth token.
                tRestClient.createBaseRequestModel(requestModel as GetUserSecurityQnRequestDTO)
                val pswdmail_service = apiServiceListener.sendPasswordMail(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as GetUserSecurityQnRequestDTO)
                tRestClient.serviceCall(pswdmail_service as Call<Any>)
            }
            ServiceName.RESET_PASSWORD -> {
                // RESET_PASSWORD uses the auth token, whereas RESET_PASSWORD_IN below sends the
                // same DTO type to updatePassword with the access token.
                tRestClient.createBaseRequestModel(requestModel as ResetPasswordRequestDTO)
                val resetPassword = apiServiceListener.resetPassword(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        tRestClient.encryptData(requestModel, authToken) as ResetPasswordRequestDTO)

                tRestClient.serviceCall(resetPassword as Call<Any>)
            }
            ServiceName.RESET_PASSWORD_IN -> {
                // The in-app password update sends ResetPasswordRequestDTO encrypted with the
                // access token to a different endpoint method than RESET_PASSWORD.
                tRestClient.createBaseRequestModel(requestModel as ResetPasswordRequestDTO)
                val updatePassword = apiServiceListener.updatePassword(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        tRestClient.encryptData(requestModel, accessToken) as ResetPasswordRequestDTO)

                tRestClient.serviceCall(updatePassword as Call<Any>)
            }

            ServiceName.UPDATE_SECURITY_QN -> {
                // Security-question updates use the access token for both header and encryption.
                tRestClient.createBaseRequestModel(requestModel as UpdateSecurityQnRequestDTO)
                val updateSecurityQuestion = apiServiceListener.updateSecurityQuestion(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        tRestClient.encryptData(requestModel, accessToken) as UpdateSecurityQnRequestDTO)
                tRestClient.serviceCall(updateSecurityQuestion as Call<Any>)
            }
            ServiceName.LOCK_USER -> {
                // Locking a user also uses the access token for both header and encryption.
                tRestClient.createBaseRequestModel(requestModel as LockUserServiceRequestDTO)
                val lockUserService = apiServiceListener.lockUser(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        tRestClient.encryptData(requestModel, accessToken) as LockUserServiceRequestDTO)
                tRestClient.serviceCall(lockUserService as Call<Any>)
            }

            ServiceName.FORGET_PASSWORD -> {
                // As in GET_EULA, the model is typed as BaseRequest for preparation and then cast
                // to ForgetPasswordRequestDTO for the call. It is sent unencrypted with the auth
                // token header.
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val forgetPassword = apiServiceListener.forgetPassword(FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + authToken,
                        requestModel as ForgetPasswordRequestDTO)
                tRestClient.serviceCall(forgetPassword as Call<Any>)
            }

            else -> {
            }
        }

    }
}
