/*
 * Fetches the user's reward points from the server and passes the result to a subclass through two
 * abstract hooks. callService keeps the context, builds a callback and issues GET_REWARDS_POINT
 * with a null request through RestClient. A successful response is cast to
 * GetRewardsPointServiceResponseDTO, while both error paths build a RewardPointsResponse.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardspointservice.kotlin.GetRewardsPointServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.RewardPointsResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import retrofit2.Call

/**
 * RewardPointsService calls the server and gets the reward points.
 */
abstract class RewardPointsService {

    private var mContext: Context? = null


    /**
     * call service.
     *
     * @param context the context
     */
    fun callService(context: Context) {
        mContext = context
        val rewardPointsCallBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {

            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                // The cast assumes RestClient returns this DTO type for GET_REWARDS_POINT; any
                // other type throws ClassCastException before the subclass is called.
                val response = responseModel as GetRewardsPointServiceResponseDTO
                onResponseSuccess(response)
            }

            // The server's errorMessage is dropped, so subclasses only ever see "failed" here,
            // whereas the network path below forwards RestClient's message.
            override fun onError(call: Call<Any>, errorMessage: String?) {
                val response = RewardPointsResponse()
                response.statusMessage = "failed"
                onResponseError(response)
            }

            override fun onNetworkNotAvailable(message: String) {
                val response = RewardPointsResponse()
                response.statusMessage = message
                onResponseError(response)
            }
        }


        // The MIDDLEWARE category and the true flag go straight to RestClient, and results come
        // back only through rewardPointsCallBack.
        val restClient = RestClient(mContext!!, rewardPointsCallBack, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_REWARDS_POINT, null)
    }

    /**
     * On response success.
     *
     * @param response the response
     */
    abstract fun onResponseSuccess(response: GetRewardsPointServiceResponseDTO)

    /**
     * On response error.
     *
     * @param errMsg the err msg
     */
    abstract fun onResponseError(errMsg: RewardPointsResponse)
}
