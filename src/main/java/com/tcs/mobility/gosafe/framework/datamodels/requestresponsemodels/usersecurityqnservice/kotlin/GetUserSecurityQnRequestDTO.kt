/*
 * Request that adds a login id to BaseRequest; getLoginId returns null until setLoginId runs.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetUserSecurityQnRequestDTO: BaseRequest() {

    private var loginId: String? = null

    fun getLoginId(): String? {
        return loginId
    }

    fun setLoginId(loginId: String) {
        this.loginId = loginId
    }
}
