/*
 * Request for a password-reset mail, adding the mail address to BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.forgetpasswordservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class ForgetPasswordRequestDTO : BaseRequest() {
    /**
     * Defaults to empty rather than null, so an unset address is still serialized.
     */
    var mailId: String =""
}
