/*
 * Request entry that pairs a trip id with a tag name, and both may be null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin

class TripTag {
    var tagName: String? = null
    var tripId: String? = null
}
