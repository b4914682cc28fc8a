/*
 * Sends an add-friend request to the middleware and reports the result through abstract hooks that
 * subclasses implement before calling addFriend. When the server fails or the network is down,
 * FrameworkUtils.backUpCall first saves the same request as JSON with the tag "friends_update", so
 * it can be sent again later. Both failure paths rely on the context stored by addFriend.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

import retrofit2.Call

abstract class AddFriendService {

    /**
     * Target URL saved with the backup copy: the PI service base URL, a slash, then the ADD_FRIEND
     * name. The live call goes through RestClient by ServiceName instead.
     */
    internal var url = FrameworkBuildSettings.PI_SERVICE_URL + "/" + ServiceName.ADD_FRIEND;

    private var mContext: Context? = null

    abstract fun onCallSuccess()

    abstract fun onAcceptError(errorString: String)

    abstract fun onFailed()

    fun addFriend(context: Context, request: AddFriendServiceRequestDTO) {
        mContext = context;

        val webServiceCallBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                // Success is reported without reading any field of the reply; the cast only checks
                // the returned type.
                val addFriendServiceResponseDTO = responseModel as AddFriendServiceResponseDTO
                onCallSuccess()
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // The request is saved for retry before the subclass is told, so the backup exists
                // by the time onAcceptError runs.
                FrameworkUtils.backUpCall(mContext!!, url, Gson().toJson(request), "friends_update", ServiceCategory.PII, ServiceName.ADD_FRIEND);
                onAcceptError(GSUtil.returnErrorMessage(mContext!!,errorMessage ?: ""));
            }

            override fun onNetworkNotAvailable(message: String) {
                // Offline handling mirrors a server error: the request is backed up, then the
                // network message is formatted and passed to onAcceptError.
                FrameworkUtils.backUpCall(mContext!!, url, Gson().toJson(request), "friends_update", ServiceCategory.PII, ServiceName.ADD_FRIEND);
                onAcceptError(GSUtil.returnErrorMessage(mContext!!,message));
            }
        }

        RestClient(mContext!!, webServiceCallBack, ServiceCategory.MIDDLEWARE, true)
        .doServiceCall(ServiceName.ADD_FRIEND, request)
    }

}
