/*
 * Extends BaseRequest with one nullable friend driver id, which stays null until a caller assigns
 * it.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.removefriendservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class RemoveFriendServiceRequestDTO : BaseRequest() {

    var friendDriverId: String? = null
}
