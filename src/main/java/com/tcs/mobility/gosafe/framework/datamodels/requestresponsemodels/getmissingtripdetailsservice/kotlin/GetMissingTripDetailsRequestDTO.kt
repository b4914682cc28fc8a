/*
 * Extends BaseRequest with a list of trip ids. The list stays null until it is set, and the setter
 * accepts only a non-null list.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetMissingTripDetailsRequestDTO : BaseRequest() {


    @JvmField var missingTripIds: List<String>? = null

    fun getMissingTripIds(): List<String>? {
        return missingTripIds
    }

    fun setMissingTripIds(missingTripIds: List<String>) {
        this.missingTripIds = missingTripIds
    }
}
