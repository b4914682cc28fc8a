/*
 * Holds one rule violation as plain text fields, each defaulting to an empty string.
 */
package newframework.newdatamodel

open class ViolationBean {

    var ruleType: String = ""
    var violatedTime: String = ""
    var speed: String = ""
    var location: String = ""
    var unit: String = ""
    var tripId: String = ""
    var milesTravelled: String = ""
}
