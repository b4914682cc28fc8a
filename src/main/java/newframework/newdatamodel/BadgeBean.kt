/*
 * Serializable record of one badge for a driver and trip, with its challenge details, points,
 * unlock status and unlock time.
 */
package newframework.newdatamodel

import newframework.newwebservice.newrequestmodels.ChallengeBean
import java.io.Serializable
import java.util.Date

class BadgeBean : Serializable {
    var driverID: String = ""
    var tripID: String = ""
    var badgeId: String = ""
    var name: String = ""
    var description: String = ""
    var points: String = ""
    var unlockStatus: String = ""
    var levelId: String = ""
    private var isShown: String = ""
    var challengeDetails: ChallengeBean? = null
    var unlockedTime: String? = ""
    var unlockedDate: Date? = null
    var image: String = ""
    var unlockMessage: String = ""
    var challengeId: String = ""

    /**
     * Falls back to a fixed placeholder only when unlockedTime is null. Its default is the empty
     * string, which is returned as is.
     */
    fun getUnlockTime(): String {
        return unlockedTime ?: "0000-00-00000:00:00"
    }

    fun setUnlockTime(unlockedTime: String) {
        this.unlockedTime = unlockedTime
    }

    fun getIsShown(): String {
        return isShown
    }

    fun setIsShown(isShown: String) {
        this.isShown = isShown
    }
}
