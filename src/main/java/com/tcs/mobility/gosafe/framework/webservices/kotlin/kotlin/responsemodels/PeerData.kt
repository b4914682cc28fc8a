/*
 * Groups a flag, a friendOnChallenge value and a list of Peerdetails entries. All three start
 * null, and their getters return null until set. The setters take non-null values, so a set field
 * cannot go back to null through them.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class PeerData {
    private var flag: String? = null
    private var friendOnChallenge: String? = null
    private var peers: List<Peerdetails>? = null

    fun getPeers(): List<Peerdetails>? {
        return peers
    }

    fun setPeers(peers: List<Peerdetails>) {
        this.peers = peers
    }

    fun getFriendOnChallenge(): String? {
        return friendOnChallenge
    }

    fun setFriendOnChallenge(friendOnChallenge: String) {
        this.friendOnChallenge = friendOnChallenge
    }

    fun getFlag(): String? {
        return flag
    }

    fun setFlag(flag: String) {
        this.flag = flag
    }
}
