/*
 * Pairs a driver id with a nickname, both starting as empty strings.
 */
package newframework.newdatamodel

class FriendBean {

    var driverId = ""
    var nickName = ""
}
