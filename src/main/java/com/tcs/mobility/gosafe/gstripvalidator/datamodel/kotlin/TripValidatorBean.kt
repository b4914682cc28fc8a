/*
 * Carries one trip's end points, times and IDs for the stitching check.
 */
package com.tcs.mobility.gosafe.gstripvalidator.datamodel.kotlin

class TripValidatorBean {
    var endLocation: String = ""
    var endTime = 0L
    var startTime = 0L
    var startLocation: String = ""
    var customerId = ""
    var tripId = ""
}
