/*
 * Extends the shared request fields with a userType, which Gson writes under the key userType.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetEulaRequestDTO : BaseRequest() {
    @JvmField var userType: String? = null

    fun getUserType(): String? = userType

    fun setUserType(userType: String) {
        this.userType = userType
    }
}
