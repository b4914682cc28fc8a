/*
 * Extends BaseRequest with a challenge id, an acceptance value and a peer id, all null until set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class AcceptChallengeServiceRequestDTO : BaseRequest() {

    private var challengeId: String? = null

    @JvmField var acceptChallenge : String? = null

    private var peerId: String? = null

    fun getPeerId(): String? {
        return peerId
    }

    fun setPeerId(peerId: String) {
        this.peerId = peerId
    }

    fun getChallengeId(): String? {
        return challengeId
    }

    fun setChallengeId(challengeId: String) {
        this.challengeId = challengeId
    }

    fun getAcceptChallenge(): String? {
        return acceptChallenge
    }

    fun setAcceptChallenge(acceptChallenge: String) {
        this.acceptChallenge = acceptChallenge
    }

}
