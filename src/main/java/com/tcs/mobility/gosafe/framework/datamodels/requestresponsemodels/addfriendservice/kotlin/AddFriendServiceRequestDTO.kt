/*
 * Adds the friend's driver id to the BaseRequest fields; the id is a public field, also reachable
 * through a setter that rejects null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

/**
 * model class for AddFriend request
 */
class AddFriendServiceRequestDTO : BaseRequest() {
    @JvmField var friendDriverId: String? = null

    fun getFriendDriverId(): String? = friendDriverId

    fun setFriendDriverId(friendDriverId: String) {
        this.friendDriverId = friendDriverId
    }
}
