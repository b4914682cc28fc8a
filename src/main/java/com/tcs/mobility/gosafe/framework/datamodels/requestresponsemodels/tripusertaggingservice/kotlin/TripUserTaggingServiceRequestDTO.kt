/*
 * Request body that adds a nullable list of TripTag entries to the fields inherited from
 * BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class TripUserTaggingServiceRequestDTO : BaseRequest() {

    var tripDetails: List<TripTag>? = null


}
