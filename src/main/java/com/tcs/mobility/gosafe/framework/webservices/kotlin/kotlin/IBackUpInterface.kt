package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

/**
 * To start the background process and to determine by number of trips
 *
 */
interface IBackUpInterface {

    /**
     * When background process initiated
     * @param noOfTrips
     */
    fun onBackUpInitiated(noOfTrips: Int)

    /**
     * When backup progresses
     * @param completed
     */
    fun onBackUpProgress(completed: Int?)

    /**
     * When backup completed
     * @param cancelled
     */
    fun onBackUpCompleted(cancelled: Boolean)

    /**
     * When backup skipped
     */
    fun onBackUpSkipped()
}
