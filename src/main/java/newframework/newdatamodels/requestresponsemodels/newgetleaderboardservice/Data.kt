/*
 * Leaderboard payload: a list of LeaderboardBean entries that stays null until Gson or
 * setFriendDetails fills it.
 */
package newframework.newdatamodels.requestresponsemodels.newgetleaderboardservice

import newframework.newdatamodel.LeaderboardBean

class Data {
    var friendDetails: ArrayList<LeaderboardBean>? = null
        private set

    fun setFriendDetails(friendDetails: ArrayList<LeaderboardBean>) {
        this.friendDetails = friendDetails
    }
}
