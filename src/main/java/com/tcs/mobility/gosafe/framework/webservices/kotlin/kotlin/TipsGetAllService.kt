/*
 * Posts a driver-scoped request for all tips and passes the parsed result to subclass hooks.
 * tipsGetAll must run first because it stores the context, and getRequestInfo dereferences
 * mContext with !! to reach DbEngine for the customer id, which it sends as driverId. The
 * OKHttpHelper callback casts a successful response to TipsGetAllResponse and hands it to
 * onResponseSuccess. A failed call reports the fixed text "Failure" to onTipsGetAllError and logs
 * the exception.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import android.preference.PreferenceManager
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.OKHttpHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.WebserviceConfigurations
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.TipsGetAllResponse
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine
import okhttp3.Call

abstract class TipsGetAllService {
    /**
     * Set on each tipsGetAll call and null until then, so calling getRequestInfo earlier throws.
     */
    private var mContext: Context? = null

    abstract fun onTipsGetAllSuccess(isSuccess: Boolean)

    abstract fun onTipsGetAllError(errMsg: String)

    abstract fun onResponseSuccess(response: TipsGetAllResponse)

    fun tipsGetAll(context: Context) {
        mContext = context

        val sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext)

        sharedPreferences.getInt(FrameworkUtils.PREF_KEY_BADGES_TOTAL_COUNT, 0)

        val helper = OKHttpHelper<Any>(object : OKHttpHelper.WebserviceCallback<Any> {
            override fun onSuccess(call: Call?, responseModel: Any) {
                // The cast relies on TipsGetAllResponse::class.java being the model passed to
                // serviceCall below; any other model type would throw ClassCastException here.
                val response = responseModel as TipsGetAllResponse
                onResponseSuccess(response)
            }

            override fun onSuccess(responseModel: Any) {

            }

            override fun onError(call: Call, exception: Exception) {
                onTipsGetAllError("Failure")
                GSLogger.showLog(exception)
            }

            override fun onError(exception: Any) {

            }
        })

        // The URL is the service base joined with the get-all-tips method path, and the request
        // body is built now, before the call is sent.
        helper.serviceCall(mContext!!, WebserviceConfigurations.REQUEST_POST,
                FrameworkBuildSettings.GOSAFE_SERVICE_URL + FrameworkBuildSettings.METHOD_GET_ALL_TIPS,
                getRequestInfo(), TipsGetAllResponse::class.java)
    }

    fun getRequestInfo(): InputRequestWithDriverId {

        mContext!!.getSharedPreferences(
                FrameworkUtils.DEVICE_LANGUAGE_PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString(
                FrameworkUtils.DEVICE_LANGUAGE_PREFERENCES_KEY, "EN")


        val dbe = DbEngine.getInstance(mContext!!)
        // The customer id stored in DbEngine becomes the driverId, and a null DbEngine instance
        // throws at the !! here.
        val m_customerId = dbe!!.customerId

        val mInputRequest = InputRequestWithDriverId()
        mInputRequest.driverId = m_customerId

        return mInputRequest
    }

    fun getResponse(context: Context, responseModel: TipsGetAllResponse): Boolean {
        return false
    }
}
