/*
 * Request that adds a single push token to BaseRequest; getToken returns null until setToken runs,
 * and setToken does not accept null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class UpdatePushTokenServiceRequestDTO: BaseRequest() {

    private var token: String? = null

    fun getToken(): String? {
        return token
    }

    fun setToken(token: String) {
        this.token = token
    }
}
