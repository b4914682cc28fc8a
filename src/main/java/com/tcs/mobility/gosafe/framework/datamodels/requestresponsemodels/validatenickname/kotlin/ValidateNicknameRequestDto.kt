/*
 * Adds one nullable nickName to BaseRequest, serialized under the field name by default.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validatenickname.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class ValidateNicknameRequestDto : BaseRequest() {
    var nickName: String? = null
}
