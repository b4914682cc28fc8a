/*
 * Handles OkHttp authentication challenges by picking a token call from the failing request's URL,
 * storing the token that call returns in preferences, and building a retry of the original request
 * with an Authorization header. For a 401, a RestClient is built with a callback that saves either
 * the client token or the user and refresh tokens. Each callback path that returns normally resets
 * the refresh-requested flag and its expiry time. The retry header is read from preferences right
 * after the service call is started, so it carries whatever value is stored at that moment. Every
 * other status code gets a retry with a fixed bearer value.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.rest.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.UserAccessTokenRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.io.IOException
import braroza.newutilities.FrameworkKeyGenerator
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Call

/**
 * OkHttp retries the failed call with whatever Request authenticate returns; returning null ends
 * the retry.
 */
class TokenInterceptor(context: Context) : Authenticator {
    private var userName: String? = null
    private var password: String? = null

    init {
        userName = PreferencesManager.newInstance(context).getStringValue(FrameworkUtils.PREF_EMAIL)
        password = PreferencesManager.newInstance(context).getStringValue(FrameworkUtils.PREF_PIN)
    }

    /**
     * Set from the non-null constructor argument, so the !! dereferences below hold for this
     * instance.
     */
    private val context: Context? = context

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        var request: Request? = null


        // Only a 401 leads to a token call; a 400 and every other code fall to the fixed-header
        // branches below.
        if (response.code == Constants.UN_AUTHORIZED) {


            // The callback picks what to store by the URL of the completed call, not by the
            // ServiceName that was requested.
            val restClient = RestClient(this@TokenInterceptor.context!!, object : WebServiceCallBack<Any> {

                override fun onCallbackSuccess(tag: String) {
                    TODO("not implemented")
                }

                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    // The client-credentials grant returns an AuthTokenResponseDTO. Its token is
                    // saved under AUTH_TOKEN and also written to the authpref file, with both key
                    // and value passed through FrameworkKeyGenerator.encrypt.
                    if (call.request().url.toString().contains("userauth/oauth/token?grant_type=client_credentials")) {
                        val tokenResp = responseModel as AuthTokenResponseDTO
                        PreferencesManager.newInstance(this@TokenInterceptor.context).setStringValue(FrameworkUtils.AUTH_TOKEN, tokenResp.accessToken)
                        // commit() writes the preference synchronously, where apply() would write
                        // it later.
                        this@TokenInterceptor.context!!.getSharedPreferences("authpref", Context.MODE_PRIVATE).edit().putString(FrameworkKeyGenerator.encrypt(this@TokenInterceptor.context, FrameworkUtils.AUTH_TOKEN), FrameworkKeyGenerator.encrypt(this@TokenInterceptor.context, tokenResp.accessToken)).commit()


                    } else {
                        // Any other successful call is treated as a user-token response; the cast
                        // throws ClassCastException if the model has another type.
                        val authResponse = responseModel as AuthTokenResponse
                        GSLogger.showLog("authresponse --> token received")
                        PreferencesManager(this@TokenInterceptor.context!!).setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, authResponse.token)
                        PreferencesManager(this@TokenInterceptor.context!!).setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN,authResponse.refreshToken)
                    }
                    // A false flag and an expiry time of 0 let a later refresh be requested;
                    // onError and onNetworkNotAvailable reset the same two values.
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED, false)
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setValue(UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME,0L)
                }

                override fun onError(call: Call<Any>, errorMessage: String?) {
                    GSLogger.showLog(errorMessage)
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED, false)
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setValue(UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME,0L)

                }

                override fun onNetworkNotAvailable(message: String) {
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED, false)
                    PreferencesManager.newInstance(this@TokenInterceptor.context).setValue(UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME,0L)
                    GSLogger.showLog(message)
                }
            }, ServiceCategory.AUTH, false)

            // An enrollment call is retried with the client token that the client-credentials grant stores
            val retryTokenKey = if (response.request.url.toUrl().toString().contains("enrollmentService/user/getEULA")) FrameworkUtils.AUTH_TOKEN else FrameworkUtils.USER_ACCESS_TOKEN
            // A getEULA failure fetches a client token only while ISStaticAccesstoken_REQUESTED is
            // false; when it is true, no call is made and the retry uses the AUTH_TOKEN already
            // stored.
            if (response.request.url.toUrl().toString().contains("enrollmentService/user/getEULA") && !PreferencesManager.newInstance(this.context).getBooleanValue(UtilConstants.ISStaticAccesstoken_REQUESTED)) {
                restClient.doServiceCall(ServiceName.TOKEN, null)
            } else if (response.request.url.toUrl().toString().contains("userauth/oauth/token?grant_type=refresh_token")) {
                // A 401 on the refresh-token call itself leads to a new user-token request built
                // from the stored email and PIN.
                val userAccessTokenRequestDTO: UserAccessTokenRequestDTO = UserAccessTokenRequestDTO()
                userAccessTokenRequestDTO.username=PreferencesManager.newInstance(this@TokenInterceptor.context).getStringValue(FrameworkUtils.PREF_EMAIL);
                userAccessTokenRequestDTO.password=PreferencesManager.newInstance(this@TokenInterceptor.context).getStringValue(FrameworkUtils.PREF_PIN);

                restClient.doServiceCall(ServiceName.USER_ACCESS_TOKEN, userAccessTokenRequestDTO)
            } else {
                // Any other 401, such as a data call with an expired user token, asks for
                // NEW_TOKEN; the success branch stores the result under USER_ACCESS_TOKEN.
                restClient.doServiceCall(ServiceName.NEW_TOKEN, null)
            }

            // The stored token goes into the header as read, with no Bearer prefix added here,
            // unlike the fixed values below.
            request = response.request.newBuilder().header(Constants.KEY_HEADER_AUTHORIZATION, PreferencesManager(this@TokenInterceptor.context!!).getStringValue(retryTokenKey)).build()
        } else if (response.code == 400) {
            // A 400 gets the same fixed header as the final branch, so OkHttp retries the request
            // with that value.
            val basicToke = "Bearer JunkValue"
            request = response.request.newBuilder().header(Constants.KEY_HEADER_AUTHORIZATION, basicToke).build()
        } else {
            val basicToke = "Bearer JunkValue"
            request = response.request.newBuilder().header(Constants.KEY_HEADER_AUTHORIZATION, basicToke).build()
        }
        // Every branch assigns request, so a non-null Request is returned.
        return request
    }
}
