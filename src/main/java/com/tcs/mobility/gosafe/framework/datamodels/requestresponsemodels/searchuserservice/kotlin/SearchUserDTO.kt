/*
 * One search match, made of a driver id and a nick name, both null until their setters run.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin

class SearchUserDTO {

    private var driverId: String? = null
    private var nickName: String? = null

    fun getDriverId(): String? = driverId

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getNickName(): String? = nickName

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }
}
