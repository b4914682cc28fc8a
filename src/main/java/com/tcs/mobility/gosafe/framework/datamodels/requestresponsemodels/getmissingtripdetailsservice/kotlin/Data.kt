/*
 * Pairs a status string with a list of MissingTripDetailsDTO records. Both start null, and only
 * the list is also exposed as a public field.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin

class Data {

    private var status: String? = null
    @JvmField var missingTripDetails: List<MissingTripDetailsDTO>? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getMissingTripDetails(): List<MissingTripDetailsDTO>? {
        return missingTripDetails
    }

    fun setMissingTripDetails(missingTripDetails: List<MissingTripDetailsDTO>) {
        this.missingTripDetails = missingTripDetails
    }
}
