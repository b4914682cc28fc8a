/*
 * Sends an accept-challenge request to the middleware through RestClient and reports the outcome
 * through three abstract hooks. A caller subclasses this class, implements the hooks, then calls
 * acceptChallengeStatus. The context stored there is read later inside the callbacks, so the hooks
 * fire only once the reply or error arrives.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

import retrofit2.Call

abstract class AcceptChallengeService {

    /**
     * Assigned by acceptChallengeStatus before RestClient is built; every callback dereferences it
     * with !!.
     */
    private var mContext : Context? = null

    abstract fun onChallengeAccepted()

    abstract fun onChallengeRejected()

    abstract fun onAcceptError(errorString: String)

    fun acceptChallengeStatus(context : Context, request : AcceptChallengeServiceRequestDTO){
        mContext = context

        RestClient(mContext!!, object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                // The cast assumes RestClient deserialized the ACCEPT_CHALLENGE reply into this
                // DTO type.
                val acceptChallenge = responseModel as AcceptChallengeServiceResponseDTO
                // Status is matched against the localized success string ignoring case, so
                // "SUCCESS" and "success" both pass.
                if(acceptChallenge.status.equals(mContext!!.getString(R.string.success), ignoreCase = true)){
                    // The reply does not say which way the user chose; the request decides. Only
                    // the exact string "true" reports acceptance, and anything else, even "TRUE",
                    // reports rejection.
                    if(request.acceptChallenge == "true")
                        onChallengeAccepted();
                    else
                        onChallengeRejected();
                }else
                    onAcceptError(mContext!!.getString(R.string.server_error))
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // A null message becomes an empty string before GSUtil formats it.
                onAcceptError(GSUtil.returnErrorMessage(mContext!!, errorMessage ?: ""))
            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }, ServiceCategory.MIDDLEWARE, true).doServiceCall(ServiceName.ACCEPT_CHALLENGE, request)
    }
}
