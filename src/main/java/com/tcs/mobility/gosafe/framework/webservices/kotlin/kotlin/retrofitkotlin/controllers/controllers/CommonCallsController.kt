package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers

import android.content.Context

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.CommonApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call

/**
 * As in AuthController, the request is sent from init; only UPLOAD_ODOMETERIMAGE is handled, and
 * any other service name sends nothing.
 */
class CommonCallsController
/**
 * This constructor is used in request initialization of api services
 * @param context
 * @param tRestClient - rest client object
 * @param apiServiceListener - common api interface object
 * @param serviceName - serviceName_enum
 * @param requestModel - request object
 * @param part - multipart image part
 */
(
        context: Context, tRestClient: RestClient,
        apiServiceListener: CommonApiServices,
        serviceName: ServiceName, requestModel: RequestBody, part: MultipartBody.Part
) {

    init {

        when (serviceName) {


            ServiceName.UPLOAD_ODOMETERIMAGE -> {
                // Authorization is HEADER_BEARER joined to a constant token string, not a token
                // from preferences, so it is the same for every user.
                val odometerScanAuth = apiServiceListener.getOdometerScanAuth(requestModel,
                        FrameworkBuildSettings.HEADER_BEARER + "<ODOMETER_SCAN_TOKEN>", part)

                tRestClient.serviceCall(odometerScanAuth as Call<Any>)
            }
            else -> {}
        }
    }
}
