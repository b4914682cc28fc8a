/*
 * Holds the anomalous-trip payload: a list of AnomalousTripDetailsDTO entries and a status string.
 * This status is separate from the status on the outer response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin

class Data {
    /**
     * Null when unset, which differs from an empty list.
     */
    @JvmField var anomalousTripList : ArrayList<AnomalousTripDetailsDTO>? = null
    private var status : String? = null

    fun getAnomalousTripList(): ArrayList<AnomalousTripDetailsDTO>? = anomalousTripList

    fun setAnomalousTripList(anomalousTripList: ArrayList<AnomalousTripDetailsDTO>) {
        this.anomalousTripList = anomalousTripList
    }

    fun getStatus(): String? = status

    fun setStatus(status: String) {
        this.status = status
    }
}
