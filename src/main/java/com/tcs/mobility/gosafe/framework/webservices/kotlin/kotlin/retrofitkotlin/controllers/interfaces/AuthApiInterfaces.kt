/*
 * Declares Retrofit calls to the token path userauth/oauth/token, where each method's annotation
 * fixes a different grant_type query value. Callers pass the Content-Type and Authorization header
 * values on every call, and a method only builds a Call, which sends nothing until it is executed
 * or enqueued.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin.AuthTokenResponseDTO
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApiInterfaces {

    /**
     * Sends no request body, so only the headers carry the caller's credentials; the reply parses
     * as AuthTokenResponseDTO, unlike the other two methods.
     */
    @POST("userauth/oauth/token?grant_type=client_credentials")
    fun getToken(@Header("Content-Type") urlEncoded: String,
                 @Header("Authorization") authorization: String): Call<AuthTokenResponseDTO>

    @FormUrlEncoded
    @POST("userauth/oauth/token?grant_type=refresh_token")
    fun getNewToken(@Header("Content-Type") urlEncoded: String,
                    @Header("Authorization") authorization: String,
                    @Field("refresh_token") refreshToken: String): Call<AuthTokenResponse>

    /**
     * Form-encodes four fields, so callers must supply all of them as non-null strings.
     */
    @FormUrlEncoded
    @POST("userauth/oauth/token?grant_type=password")
    fun getUserAccessToken(@Header("Content-Type") urlEncoded: String,
                           @Header("Authorization") authorization: String,
                           @Field("username") userName: String,
                           @Field("password") password: String,
                           @Field("applicationId") applicationId: String,
                           @Field("clientId") clientId: String): Call<AuthTokenResponse>
}
