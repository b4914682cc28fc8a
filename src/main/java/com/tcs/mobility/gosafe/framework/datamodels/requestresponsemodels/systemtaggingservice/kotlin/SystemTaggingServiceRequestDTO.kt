/*
 * Request body that adds a nullable list of trip id strings to the fields inherited from
 * BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class SystemTaggingServiceRequestDTO : BaseRequest()
{
    var tripId: List<String>? = null

}
