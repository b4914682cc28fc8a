/*
 * Shared constants for the web service layer: HTTP method names, a timeout of 30 * 1000 = 30000
 * milliseconds, the JSON media type and endpoint paths.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp

import okhttp3.MediaType.Companion.toMediaTypeOrNull

class WebserviceConfigurations {

    companion object {

        val REQUEST_GET = "GET"
        val REQUEST_POST = "POST"
        val THIRTY_SECONDS = (30 * 1000).toLong()
        val MEDIA_TYPE = "application/json; charset=utf-8"
        val JSON = MEDIA_TYPE.toMediaTypeOrNull()

        val ANOMALOUS_TRIP_ACK = "/trips/anomalous/ack"
        val USER_AUTHENTICATE = "/user/authenticate"


    }

}
