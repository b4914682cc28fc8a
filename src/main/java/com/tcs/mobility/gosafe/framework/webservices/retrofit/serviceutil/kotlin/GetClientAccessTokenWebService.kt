/*
 * Requests a client-credentials auth token over the AUTH service category and stores the returned
 * access token in two places. It goes through PreferencesManager under AUTH_TOKEN, and into the
 * "authpref" shared preferences with both key and value passed through
 * FrameworkKeyGenerator.encrypt. The three overloads differ in where they take the Context from,
 * and in whether errors go to the fragment cast to WebServiceCallBack or to a supplied callback.
 * Every overload overwrites the shared webServiceCallBack field, so a later call also changes
 * where an earlier pending request reports. Only the third overload reports success.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.app.Fragment
import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import braroza.newutilities.FrameworkKeyGenerator

import retrofit2.Call

class GetClientAccessTokenWebService {

    /**
     * Passed unchanged as the request model of every TOKEN call made by this class.
     */
    val request: Any? = ""
    /**
     * Assigned at the start of each overload and read only when a response arrives, so it holds
     * the callback of whichever call came last.
     */
    internal lateinit var webServiceCallBack: WebServiceCallBack<Any>

    /***
     * for getting AuthToken
     *
     * @param mContext
     */
    fun getClientAccessToken(mFragment: androidx.fragment.app.Fragment, mContext: Context) {
        // Throws ClassCastException if the fragment does not implement WebServiceCallBack.
        webServiceCallBack = mFragment as WebServiceCallBack<Any>
        val restClient = RestClient(mContext, object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
               // Only responses whose URL contains the client-credentials token path are stored.
               // Any other successful response is ignored without notice.
               if (call.request().url.toString().contains("userauth/oauth/token?grant_type=client_credentials")) {
                    val tokenResponseDTO = responseModel as AuthTokenResponseDTO
                   // This overload is the only one that checks for a null token, and the check
                   // covers only the PreferencesManager write. The authpref write below runs
                   // either way.
                   if(tokenResponseDTO.accessToken!=null) {
                       PreferencesManager.newInstance(mContext)
                           .setStringValue(
                               FrameworkUtils.AUTH_TOKEN,
                               tokenResponseDTO.accessToken
                           )
                   }
                    val preferences = mContext.getSharedPreferences("authpref", Context.MODE_PRIVATE)
                    // Both the key and the value are encrypted, so a reader must look the entry up
                    // by the encrypted AUTH_TOKEN key and decrypt the value. commit() writes
                    // synchronously.
                    preferences.edit().putString(FrameworkKeyGenerator.encrypt(mContext,FrameworkUtils.AUTH_TOKEN), FrameworkKeyGenerator.encrypt(mContext,tokenResponseDTO.accessToken)).commit()

                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // Errors and missing network are forwarded to the caller, but this overload never
                // reports success.
                webServiceCallBack.onError(call,errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                webServiceCallBack.onNetworkNotAvailable(message)
            }
        }, ServiceCategory.AUTH, true)

        restClient.doServiceCall(ServiceName.TOKEN, request)

    }

    /***
     * for getting AuthToken
     *
     * @param context
     */
    fun getClientAccessToken(context: Fragment) {
        // Takes the platform android.app.Fragment. The cast and activity!! throw if the fragment
        // does not implement the callback or is not attached to an activity.
        webServiceCallBack = context as WebServiceCallBack<Any>
        val restClient = RestClient(context.activity!!, object : WebServiceCallBack<Any> {

            override fun onCallbackSuccess(tag: String) {
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                if (call.request().url.toString().contains("userauth/oauth/token?grant_type=client_credentials")) {
                    val tokenResponseDTO = responseModel as AuthTokenResponseDTO


                    // Stores the token with no null check, unlike the first overload.
                    PreferencesManager(context.activity!!)
                        .setStringValue(
                            FrameworkUtils.AUTH_TOKEN,
                            tokenResponseDTO.accessToken
                        )

                    val preferences = context.activity!!.getSharedPreferences("authpref", Context.MODE_PRIVATE)
                    preferences.edit().putString(FrameworkKeyGenerator.encrypt(context.activity!!,FrameworkUtils.AUTH_TOKEN), FrameworkKeyGenerator.encrypt(context.activity!!,tokenResponseDTO.accessToken)).commit()

                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                webServiceCallBack.onError(call,errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                webServiceCallBack.onNetworkNotAvailable(message)
            }
        }, ServiceCategory.AUTH, true)

        restClient.doServiceCall(ServiceName.TOKEN, request)
    }


    /**
     * Takes the callback explicitly, so the fragment need not implement WebServiceCallBack. It
     * still has to be attached, because activity!! is used for the Context.
     */
    fun getClientAccessToken(context: androidx.fragment.app.Fragment, callback: WebServiceCallBack<Any>) {

        webServiceCallBack = callback
        RestClient(context.activity!!, object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                if (call.request().url.toString().contains("userauth/oauth/token?grant_type=client_credentials")) {
                    val tokenResponseDTO = responseModel as AuthTokenResponseDTO

                    PreferencesManager.newInstance(context.activity!!)
                        .setStringValue(
                            FrameworkUtils.AUTH_TOKEN,
                            tokenResponseDTO.accessToken
                        )

                    val preferences = context.activity!!.getSharedPreferences("authpref", Context.MODE_PRIVATE)
                    preferences.edit().putString(FrameworkKeyGenerator.encrypt(context.activity!!,FrameworkUtils.AUTH_TOKEN), FrameworkKeyGenerator.encrypt(context.activity!!,tokenResponseDTO.accessToken)).commit()
                    // Success is signalled only after both preference writes have finished, with
                    // the tag "success auth". This is the only overload that notifies the caller
                    // on success.
                    webServiceCallBack.onCallbackSuccess("success auth")
                }


            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                webServiceCallBack.onError(call,errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                webServiceCallBack.onNetworkNotAvailable(message)
            }

        }, ServiceCategory.AUTH, true).doServiceCall(
            ServiceName.TOKEN,
            request
        )
    }

}
