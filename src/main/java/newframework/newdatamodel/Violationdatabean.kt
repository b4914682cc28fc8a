/*
 * Extends the violation record with a secondary driver id, which is empty by default.
 */
package newframework.newdatamodel

class Violationdatabean : ViolationBean() {

    var secondarydriverId: String = ""
}
