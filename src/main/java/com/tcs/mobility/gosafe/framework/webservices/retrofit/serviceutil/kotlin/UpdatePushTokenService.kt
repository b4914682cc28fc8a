/*
 * Reports this device's push token to the middleware UPDATE_TOKEN service. The request is tagged
 * with the "Android" login source, the device's ANDROID_ID, the key "deviceToken" and forceLogOut
 * set to false. Its value is the stored FCM token, or "NoDeviceToken" when none is saved. The
 * outcome is only logged, so a failed update is not retried here.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context
import android.provider.Settings

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.kotlin.UpdateTokenRequestDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import retrofit2.Call

class UpdatePushTokenService {

    private lateinit var context: Context

    fun updatePushToken(ctx: Context) {
        this.context = ctx
        val serviceCallback = object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                GSLogger.showLog("Success");
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                GSLogger.showLog(errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                GSLogger.showLog(message)
            }

            override fun onCallbackSuccess(tag: String) {
            }
        }
        // The client is created before the request body is filled in; nothing is sent until
        // doServiceCall runs at the end.
        val restRequest = RestClient(context, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        val inputRequest = UpdateTokenRequestDTO()
        inputRequest.loginSource = "Android"
        // ANDROID_ID comes from the platform's secure settings and identifies this device to the
        // service alongside the token.
        inputRequest.deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        inputRequest.key = "deviceToken"
        inputRequest.forceLogOut = false
        // When the stored token is the empty string, the fixed text "NoDeviceToken" is sent
        // instead, so the value field always carries something.
        if (PreferencesManager.newInstance(context).getStringValue(UtilConstants.FCM_TOKEN) == "")
            inputRequest.value = "NoDeviceToken"
        else
            inputRequest.value = PreferencesManager.newInstance(context).getStringValue(UtilConstants.FCM_TOKEN)
        // Success, error and no-network outcomes all just write a log line through the callback
        // above.
        restRequest.doServiceCall(ServiceName.UPDATE_TOKEN, inputRequest);
    }
}
