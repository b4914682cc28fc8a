/*
 * Sends authentication requests as a side effect of construction. The init block picks one of
 * three token calls by ServiceName, builds it from the Retrofit interface and hands it to the
 * RestClient. Token and new-token calls are guarded by preference flags and each stores an expiry
 * three minutes ahead. The user-access-token call first encrypts the credentials through the
 * RestClient, and other service names do nothing.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers

import android.content.Context

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.UserAccessTokenRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.AuthApiInterfaces
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import retrofit2.Call

class AuthController
/**
 * This constructor is used in request initialization of api services
 * @param context
 * @param tRestClient - rest client object
 * @param apiServiceListener - auth api interface object
 * @param serviceName - serviceName_enum
 * @param requestModel - request object
 */
(
        context: Context, tRestClient: RestClient,
        apiServiceListener: AuthApiInterfaces,
        serviceName: ServiceName, requestModel: Any?
) {
    // All work runs in the constructor, so each new instance issues at most one call and keeps no
    // state of its own.
    init {
        val baseRequest = BaseRequest()

        val token = PreferencesManager(context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)



        val authToken = PreferencesManager(context).getStringValue(FrameworkUtils.AUTH_TOKEN)

        val refrestToken = PreferencesManager(context).getStringValue(FrameworkUtils.KEY_REFRESH_TOKEN)

        when (serviceName) {

            ServiceName.TOKEN -> {

                // The flag acts as an in-flight guard: while it is true, repeated TOKEN
                // constructions send nothing.
                if (!PreferencesManager.newInstance(context).getBooleanValue(UtilConstants.ISStaticAccesstoken_REQUESTED)) {
                    PreferencesManager.newInstance(context).setBooleanValue(UtilConstants.ISStaticAccesstoken_REQUESTED, true)

                    // The expiry is now plus 3 * 60 * 1000 = 180000 ms; a call at 1000000 ms
                    // stores 1180000.
                    PreferencesManager.newInstance(context).setValue(UtilConstants.STATICACCESSTOKEN_REQUEST_EXPIRYTIME, System.currentTimeMillis() + (3 * 60 * 1000))
                    // Only this branch sends the no-expiry authorization header, and the unchecked
                    // cast to Call<Any> lets serviceCall accept the call.
                    val token = apiServiceListener.getToken(FrameworkBuildSettings.HEADER_AUTH_TOKEN_CONTENT_TYPE_VALUE,
                            FrameworkBuildSettings.AUTHORIZATION_HEADER_NO_EXPIRY)
                    tRestClient.serviceCall(token as Call<Any>)
                }
            }

            ServiceName.NEW_TOKEN -> {

                // This guard uses its own flag and expiry key, so a static-token request and a
                // refresh request can be pending together.
                if (!PreferencesManager.newInstance(context).getBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED)) {
                    PreferencesManager.newInstance(context).setBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED, true)

                    PreferencesManager.newInstance(context).setValue(UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME, System.currentTimeMillis() + (3 * 60 * 1000))
                    val token = apiServiceListener.getNewToken(FrameworkBuildSettings.HEADER_AUTH_TOKEN_CONTENT_TYPE_VALUE,
                            FrameworkBuildSettings.AUTHORIZATION_HEADER_WITH_EXPIRY, refrestToken)
                    tRestClient.serviceCall(token as Call<Any>)
                }
            }

            ServiceName.USER_ACCESS_TOKEN -> {
                // requestModel must be a UserAccessTokenRequestDTO with non-null username and
                // password. Otherwise the cast throws ClassCastException or the !! throws
                // NullPointerException during construction.
                val encryptedUserName = tRestClient.encryptAuthData((requestModel as UserAccessTokenRequestDTO).username!!)
                val encryptedPassword = tRestClient.encryptAuthData((requestModel as UserAccessTokenRequestDTO).password!!)
                // A null result from encryptAuthData also throws here. This branch has no guard
                // flag, so every construction sends a request.
                val tUserAccessTokenCall = apiServiceListener.getUserAccessToken(FrameworkBuildSettings.HEADER_AUTH_TOKEN_CONTENT_TYPE_VALUE,
                        FrameworkBuildSettings.AUTHORIZATION_HEADER_WITH_EXPIRY,
                        encryptedUserName!!, encryptedPassword!!,
                        FrameworkBuildSettings.APPLICATION_ID, FrameworkBuildSettings.CLIENT_ID)
                tRestClient.serviceCall(tUserAccessTokenCall as Call<Any>)
            }
            else -> {}
        }

    }
}
