/*
 * Pairs one trip id with one tag name, and both may be null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin

class TripTag {
    var tagName: String? = null
    var tripId: String? = null
}
