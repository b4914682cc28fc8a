/*
 * Holds the attempt count that the lock-user service response carries in its data.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin

class Data {
    var noOfAttempts: Int? = null
    private val serialVersionUID = 1L
}
