/*
 * Response payload holding a status string and a nullable errorTripIds list.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin

class Data {

    var status: String? = null
    var errorTripIds: List<String>?= null

}
