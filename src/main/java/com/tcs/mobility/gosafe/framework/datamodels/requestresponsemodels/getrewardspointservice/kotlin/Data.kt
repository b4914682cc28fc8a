/*
 * Holds the reward point count plus a status and status message from the data part of a rewards
 * point response. Every field starts null until it is set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardspointservice.kotlin

class Data {

    private var status: String? = null
    var rewardPoints: Int? = null
    private var statusMessage: String? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getStatusMessage(): String? {
        return statusMessage
    }

    fun setStatusMessage(statusMessage: String) {
        this.statusMessage = statusMessage
    }
}
