/*
 * Profile update request that adds three strings, updateKey, nickName and isPrivate, each
 * defaulting to empty, to InputRequestWithDriverId.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId

class UpdateUserProfileRequestDTO : InputRequestWithDriverId()
{

    var updateKey: String = ""
    var nickName: String = ""
    /**
     * Kept as a String rather than a Boolean, so the value is sent in the text form the caller
     * sets.
     */
    var isPrivate: String = ""
}
