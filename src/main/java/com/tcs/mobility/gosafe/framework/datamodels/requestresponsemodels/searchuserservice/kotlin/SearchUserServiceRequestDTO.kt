/*
 * Extends BaseRequest with a nullable nickName, exposed as a plain Kotlin property.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class SearchUserServiceRequestDTO : BaseRequest(){
    var nickName: String? = null
}
