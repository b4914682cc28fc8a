package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import retrofit2.Call

/**
 * This interface provide callback on success/error
 */
interface OnErrorCallBack<T> {

    /**
     * This method will be called on webservice success
     *
     * @param responseModel Response of webservice
     */
    fun onSuccess(call: Call<@JvmSuppressWildcards T>, responseModel: T?)

    /**
     * This method will be called on webservice failure
     *
     * @param errorMessage Errormessage on webservice failure
     */
    fun onError(call: Call<@JvmSuppressWildcards T>, errorMessage: String)
}
