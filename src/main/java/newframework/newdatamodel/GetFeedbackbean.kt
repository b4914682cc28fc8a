/*
 * Holds one feedback entry: creation times, title, description, driver id and response, all
 * nullable.
 */
package newframework.newdatamodel

class GetFeedbackbean {
    var createdOn: Long? = null
    var title: String? = null
    var description: String? = null


    var createdTimeStamp: Long? = null
    var driverId: String? = null
    var response: String? = null
}
