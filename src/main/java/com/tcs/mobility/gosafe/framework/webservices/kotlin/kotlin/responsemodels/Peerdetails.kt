/*
 * Describes one peer by id, status and nickname, each a nullable string that stays null until its
 * setter runs. The setters accept only non-null values, so once set, a field cannot return to null
 * through them.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class Peerdetails {
    private var peerid: String? = null
    private var status: String? = null
    private var nickName: String? = null

    fun getPeerid(): String? {
        return peerid
    }

    fun setPeerid(peerid: String) {
        this.peerid = peerid
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getNickName(): String? {
        return nickName
    }

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }
}
