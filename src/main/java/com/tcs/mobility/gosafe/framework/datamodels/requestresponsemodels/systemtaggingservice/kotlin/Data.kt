/*
 * Response payload holding a status string and a nullable list of TripTag entries.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin

import java.util.ArrayList

class Data {

    var Status: String? = null
    var tripDetails: ArrayList<TripTag>?= null

}
