/*
 * Holds a badge list and a total count, both nullable. The count is kept as text.
 */
package newframework.newdatamodels.requestresponsemodels.newgetbadgeservice

import newframework.newdatamodel.BadgeBean

class Data {

    var totalCount: String?=null

    var badges: ArrayList<BadgeBean>?=null
}
