/*
 * Serializable challenge record carrying driver, status, reward, completion and peer fields, with
 * equality decided by challengeId alone. The companion lists status codes both as Ints and as
 * matching Strings.
 */
package newframework.newwebservice.newrequestmodels

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.PeerData
import java.io.Serializable

class ChallengeBean : Serializable {
     var driverId: String = ""
     var challengeName: String = ""
     var challengeId: String = ""
     var challengeType: String = ""
     var challengeRewardPoints: Double? = null
     var challengeCreatorStatus: String = ""
     var status: Long? = null
     var percCompletion: String = ""
     var challengeDescription: String = ""
     var challengeCondition = 0.0
     private var peerId: PeerData? = null
     var peerStatus: Long? = null
     var badgeId: String = ""
    var challengedRoute: String = ""
     private var peerid: String? = null
    var challengeActiveDrivingDays: String = ""

    fun getPeerId(): PeerData? {
        return peerId
    }

    fun setPeerId(peerId: PeerData) {
        this.peerId = peerId
    }

    /**
     * Two beans with the same challengeId are equal even if every other field differs, so a
     * HashSet keeps only one of them. hashCode uses the same field so that it stays consistent
     * with equals.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ChallengeBean
        return challengeId == that.challengeId
    }

    override fun hashCode(): Int {
        return challengeId.hashCode()
    }

    companion object {
        /**
         * STATUS_INPROGRESS and STATUS_ACCEPTED both equal 1, so comparing a status against either
         * one matches the same value.
         */
        val STATUS_GIVEN = 0
        val STATUS_REJECTED = 2
        val STATUS_INPROGRESS = 1
        val STATUS_ACHIEVED = 3
        val STATUS_EXPIRED = 4
        val STATUS_ACCEPTED = 1
        val STATUS_GENERATED = 5

        val CHALLENGE_STATUS_GIVEN = "0"
        val CHALLENGE_STATUS_REJECTED = "2"
        val CHALLENGE_STATUS_ACCEPTED = "1"
        val CHALLENGE_STATUS_GENERATED = "5"
        val CHALLENGE_STATUS_ACHIEVED = "3"
        val CHALLENGE_STATUS_EXPIRED = "4"
    }
}
