/*
 * Holds a challenge progress message plus a nullable integer completion percentage and status. The
 * message is private behind explicit accessors, while the other two use Kotlin's generated ones.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin

class Data {

    private var  challengeProgressMessage : String? = null

    var  challengePercentageCompletion : Int? = null

    var  challengeStatus : Int? = null

    fun getChallengeProgressMessage(): String? {
        return challengeProgressMessage
    }

    fun setChallengeProgressMessage(challengeProgressMessage: String) {
        this.challengeProgressMessage = challengeProgressMessage
    }
}
