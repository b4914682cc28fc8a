package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

/**
 * Callbacks for the service request/response related activities
 */
interface ITwentyFourHrInterface {

    /**
     * Invoked when process gets completed
     */
    fun OnCompletion()

    /**
     * Invoked when token gets expired
     * @param errorMessage
     */
    fun onTokenExpired(errorMessage:String)

    /**
     * Invoked when the user has expired
     */
    fun onUserExpired()
}
