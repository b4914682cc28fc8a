/*
 * Stores three optional text values, each null until its setter runs.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class ObdDetailsDTO {
    private var obdId: String? = null
    @JvmField var obdModel: String? = null
    private var obdConnectivity: String? = null

    fun getObdId(): String? {
        return obdId
    }

    fun setObdId(obdId: String) {
        this.obdId = obdId
    }

    fun getObdModel(): String? {
        return obdModel
    }

    fun setObdModel(obdModel: String) {
        this.obdModel = obdModel
    }

    fun getObdConnectivity(): String? {
        return obdConnectivity
    }

    fun setObdConnectivity(obdConnectivity: String) {
        this.obdConnectivity = obdConnectivity
    }
}
