/*
 * Searches for other users on the server and reports the result to a subclass. GetSearchResult
 * stores the context and sends the caller's SearchUserServiceRequestDTO as SEARCH_USER through
 * RestClient. It routes the outcome to abstract hooks: on success only the data part of the
 * response is delivered, and both server errors and a missing network are reported as a single
 * message string.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.SearchUserServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.SearchUserServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import retrofit2.Call

abstract class SearchFriendsService {

    private var mContext: Context? = null


    /**
     * call service.
     *
     * @param context the context
     */
    fun GetSearchResult(context: Context,request: SearchUserServiceRequestDTO) {
        mContext = context
        val searchFriendsCallBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                // Only response.data reaches the subclass; the other fields of
                // SearchUserServiceResponseDTO are not passed on.
                val response = responseModel as SearchUserServiceResponseDTO
                onResponseSuccess(response.data)
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // A null errorMessage reaches onResponseError as an empty string.
                onResponseError(errorMessage ?: "")
            }

            // Network loss and server errors share the one-argument onResponseError, so the
            // subclass cannot tell them apart from the call alone.
            override fun onNetworkNotAvailable(message: String) {
                onResponseError(message)
            }
        }


        // mContext is set at the top of this method, so the !! uses the context just given, and
        // the request object is passed on unchanged.
        val restClient = RestClient(mContext!!, searchFriendsCallBack, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.SEARCH_USER, request)
    }

    /**
     * On response success.
     *
     * @param response the response
     */
    abstract fun onResponseSuccess(response: Data)

    /**
     * On response error.
     *
     * @param errorMessage the err msg
     */
    protected abstract fun onResponseError(errorMessage: String)


   abstract fun onResponseError(errorCode:String,errMsg: String)
}
