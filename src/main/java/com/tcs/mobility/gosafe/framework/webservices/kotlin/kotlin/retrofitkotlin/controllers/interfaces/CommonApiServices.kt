/*
 * Declares one multipart Retrofit upload to api/job/, sending a callback_url part and a file part
 * along with a caller-supplied Authorization header.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import newframework.newdatamodels.requestresponsemodels.odoscanservice.OdoScanRespondeDto
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CommonApiServices {

    /**
     * The file part has no name in its annotation because a MultipartBody.Part carries its own
     * part name.
     */
    @Multipart
    @POST("api/job/")
      fun getOdometerScanAuth(@Part("callback_url") description: RequestBody,
                          @Header("Authorization") authorization:String,
                            @Part file: MultipartBody.Part): Call<OdoScanRespondeDto>

}
