package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

/**
 * model class for acknowledge missing trip request
 */
class AckMissingTripServiceRequestDTO : BaseRequest() {
    /**
     * Null until set; each entry pairs a trip id with a userAction.
     */
    var missingTripsFeed: List<MissingTripsFeedDTO>? = null
}
