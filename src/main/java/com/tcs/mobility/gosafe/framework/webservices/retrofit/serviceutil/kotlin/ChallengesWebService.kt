/*
 * Fetches challenge configuration from the middleware and inserts its challenge details into the
 * local database. getChallenges stores the context, builds an anonymous callback and starts the
 * call, and the callback does the database work when the response arrives. The network-unavailable
 * and error callbacks do not touch the database.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.ChallengeResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import newframework.newdatabase.DbEngine
import newframework.newdatamodels.requestresponsemodels.newgetchallengeconfigservice.GetChallengeConfigServiceResponseDTO

import retrofit2.Call

class ChallengesWebService {
    private var context: Context? = null

    fun getChallenges(ctx: Context) {
        this.context = ctx

        val webServiceCallBack = object : WebServiceCallBack<Any> {

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onNetworkNotAvailable(message: String) {
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                val response = responseModel as GetChallengeConfigServiceResponseDTO
                val status = response.status


                // A case-sensitive substring match on the status; a null status throws, and so do
                // missing data or challengeDetails below.
                if (status!!.contains("Success")) {
                    val dbEngine = DbEngine(context!!)
                    val responseData = response.data!!

                    val challengeDetails = responseData.challengeDetails!!

                    // Nothing is cleared in this method before the insert, unlike the badge load,
                    // which empties its table first.
                    dbEngine.insertChallenges(challengeDetails)


                }

            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                val challengeResponse = ChallengeResponse()
                challengeResponse.statusMessage = "failed"
            }
        }

        // The field was set at the start of this method, so the force-unwrap sees the context just
        // passed in.
        val restClient = RestClient(context!!, webServiceCallBack, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_CHALLENGE_CONFIG_DATA, null)
    }
}
