/*
 * Holds one leaderboard row: a friend's nickname, identifier, last location and total points, plus
 * a numeric id. The fields are internal, so same-module code can also reach them directly. The
 * getter and setter pairs only read and write them; strings default to empty and numbers to zero.
 */
package newframework.newdatamodel

class LeaderboardBean {

    internal var lastLocation: String = ""
    internal var nickName: String = ""
    internal var friendID: String = ""
    internal var totalPoints: Int = 0
    internal var id: Int = 0

    fun getLastLocation(): String {
        return lastLocation
    }

    fun setLastLocation(lastLocation: String) {
        this.lastLocation = lastLocation
    }

    fun getNickName(): String {
        return nickName
    }

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }

    fun getTotalPoints(): Int {
        return totalPoints
    }

    fun setTotalPoints(totalPoints: Int) {
        this.totalPoints = totalPoints
    }

    fun getFriendID(): String {
        return friendID
    }

    fun setFriendID(friendID: String) {
        this.friendID = friendID
    }

    fun getId(): Int {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }

}
