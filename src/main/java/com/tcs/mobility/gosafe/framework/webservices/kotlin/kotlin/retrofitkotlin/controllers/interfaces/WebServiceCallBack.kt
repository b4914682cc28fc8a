package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import java.io.IOException
import retrofit2.Call

/**
 * This interface provide callback on success/error
 *
 */
interface WebServiceCallBack<T> {

    /**
     * This function will be called on webservice success

     * @param responseModel Response of webservice
     * *
     * @throws IOException
     */
    @Throws(IOException::class)
    fun onSuccess(call: Call<@JvmSuppressWildcards T>, responseModel: T?)

    /**
     * This function will be called on webservice failure
     *
     * @param errorMessage Errormessage on webservice failure
     */
    fun onError(call: Call<@JvmSuppressWildcards T>, errorMessage: String?)

    /**
     * This method will be called on success
     *
     * @param tag Tag Name of current call back
     * *
     */
    fun onCallbackSuccess(tag: String)

    /**
     * This method will be called if network is not available
     *
     * @param message Http error message
     * *
     */
    fun onNetworkNotAvailable(message: String)
}
