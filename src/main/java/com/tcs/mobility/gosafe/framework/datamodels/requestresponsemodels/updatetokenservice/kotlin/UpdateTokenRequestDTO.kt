/*
 * Token update request built from public mutable properties with default accessors; the strings
 * stay null and forceLogOut stays false until they are assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class UpdateTokenRequestDTO: BaseRequest() {
    var key: String? = null
    var deviceId: String? = null
    var value: String? = null
    var forceLogOut: Boolean = false
    var loginSource: String? = null
}
