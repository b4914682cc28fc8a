package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin

/**
 * model class for missing trips feed list
 */
class MissingTripsFeedDTO {
    /**
     * Names the missing trip that the paired userAction applies to.
     */
    var tripId: String? = null
    var userAction: String? = null
}
