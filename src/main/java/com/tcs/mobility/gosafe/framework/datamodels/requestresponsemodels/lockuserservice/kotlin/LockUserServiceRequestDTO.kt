/*
 * Request body for the lock-user service, adding login, device and push-token fields to
 * BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class LockUserServiceRequestDTO : BaseRequest() {
    /**
     * Each lateinit string must be assigned before its Kotlin getter is read.
     */
    lateinit var loginSource: String
    lateinit var loginTime: String
    lateinit var uniqueId: String
    lateinit var deviceId: String
    lateinit var pushTokenId: String
    /**
     * Defaults to false, so it is sent as false unless a caller sets it.
     */
    var updateDevice: Boolean = false

}
