/*
 * Sends an odometer scan request as soon as the controller is constructed. It builds the Call from
 * OdoScanService and hands it to the RestClient's serviceCall.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.OdoScanService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import retrofit2.Call

class OdoScanController(
        tRestClient: RestClient,
        apiServiceListener: OdoScanService
) {
    init {
        // Unlike the middleware calls, the first argument is ODOMETER_SCANNEDREADING rather than a
        // content type, and the bearer header is built from a fixed string instead of the stored
        // user token.
        val odometerRecordenceCall = apiServiceListener.getOdometerScanValue(
                FrameworkBuildSettings.ODOMETER_SCANNEDREADING,
                FrameworkBuildSettings.HEADER_BEARER + "YOUR_ODOMETER_SCAN_TOKEN"
        )
        tRestClient.serviceCall(odometerRecordenceCall as Call<Any>)
    }
}
