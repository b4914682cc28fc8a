/*
 * Adds a nickname, an update key and a privacy value to what InputRequestWithDriverId already
 * holds; each starts null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

class UpdateUserProfileRequest : InputRequestWithDriverId() {

    private var nickName: String? = null
    private var updateKey: String? = null
    /**
     * This is held as text, not a Boolean, and the setter stores whatever string it is given.
     */
    private var isPrivate: String? = null

    fun getNickName(): String? = nickName

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }

    fun getUpdateKey(): String? = updateKey

    fun setUpdateKey(updateKey: String) {
        this.updateKey = updateKey
    }

    fun getIsPrivate(): String? = isPrivate

    fun setIsPrivate(isPrivate: String) {
        this.isPrivate = isPrivate
    }
}
