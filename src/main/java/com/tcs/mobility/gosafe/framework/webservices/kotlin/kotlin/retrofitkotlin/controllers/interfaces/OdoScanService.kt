/*
 * Declares a Retrofit GET whose whole target address comes from the value argument through @Url,
 * so the annotation holds no path; the Authorization header is passed on each call.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.OdoScanDto
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface OdoScanService  {

    //get data
    @GET
     fun getOdometerScanValue(@Url value:String,
                              @Header("Authorization")authorization:String
    ) : Call<OdoScanDto>
}
