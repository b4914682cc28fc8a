/*
 * Sends a public-transport check as a POST through OKHttpHelper and hands the outcome to two
 * abstract hooks that subclasses implement. checkPublicTransport stores the context, builds a
 * callback whose call-taking success handler casts the parsed model to PublicTransportResponse,
 * and starts the request. Any call-level failure reaches subclasses only as the fixed text
 * "Failure"; the two callback overloads without a Call do nothing.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.OKHttpHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.WebserviceConfigurations
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.PublicTransportCheckRequest
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.PublicTransportResponse
import okhttp3.Call

abstract class CheckPublicTransportService {
    /**
     * Assigned at the start of checkPublicTransport, before the non-null assertion on it when the
     * request is started.
     */
    private var mContext: Context? = null


    // ******* Method to make Post Webservice Call *******

    fun checkPublicTransport(context: Context, request: PublicTransportCheckRequest) {
        mContext = context

        val okHttpHelper = OKHttpHelper(object : OKHttpHelper.WebserviceCallback<Any> {
            override fun onSuccess(call: Call?, responseModel: Any) {
                // The cast matches the PublicTransportResponse::class.java passed to serviceCall;
                // any other model type here would throw ClassCastException inside the callback.
                val response = responseModel as PublicTransportResponse
                onResponseReceived(response)
            }

            override fun onError(call: Call, exception: Exception) {
                // The exception's detail is dropped, so subclasses cannot tell one kind of failure
                // from another.
                onErrorReceived("Failure")
            }

            // Not used by this service
            override fun onError(exception: Any) {
            }

            // Not used by this service
            override fun onSuccess(responseModel: Any) {
            }

        })

        okHttpHelper.serviceCall(mContext!!, WebserviceConfigurations.REQUEST_POST, FrameworkBuildSettings.PUBLIC_TRANSPORT_CHECK,
                request, PublicTransportResponse::class.java)
    }

    abstract fun onResponseReceived(response: PublicTransportResponse?)

    abstract fun onErrorReceived(errMsg: String)


}
