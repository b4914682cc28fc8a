/*
 * Fetches the projected rewards discount from the server and passes the outcome to a subclass.
 * callService stores the context, wraps the RestClient callbacks and issues GET_REWARDS_DISCOUNT
 * with no request body. Subclasses receive either the parsed GetRewardsDiscountServiceResponseDTO
 * or a ProjectedDiscountResponse that describes the failure.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsdiscountservice.kotlin.GetRewardsDiscountServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.ProjectedDiscountResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import retrofit2.Call

/**
 * ProjectedDiscountService calls the server and gets the rewards discount.
 */
abstract class ProjectedDiscountService {

    private var mContext: Context? = null



    fun callService(context: Context) {
        mContext = context
        val projectedDiscountCallBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                val response = responseModel as GetRewardsDiscountServiceResponseDTO
                onResponseSuccess(response)
            }

            // When no network is available, RestClient's message is passed on as statusMessage, so
            // the subclass can show it.
            override fun onNetworkNotAvailable(message: String) {
                val response = ProjectedDiscountResponse()
                response.statusMessage = message
                onResponseError(response)
            }

            // Here errorMessage is ignored and statusMessage is set to "failed", so no server-side
            // detail reaches the subclass.
            override fun onError(call: Call<Any>, errorMessage: String?) {
                val errorResp = ProjectedDiscountResponse()
                errorResp.statusMessage = "failed"
                onResponseError(errorResp)
            }
        }
        // mContext was assigned at the start of this call, so the !! sees the context that was
        // just passed in.
        val restClient = RestClient(mContext!!, projectedDiscountCallBack, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_REWARDS_DISCOUNT, null)
    }


    abstract fun onResponseSuccess(response: GetRewardsDiscountServiceResponseDTO)

    abstract fun onResponseError(errMsg: ProjectedDiscountResponse)
}
