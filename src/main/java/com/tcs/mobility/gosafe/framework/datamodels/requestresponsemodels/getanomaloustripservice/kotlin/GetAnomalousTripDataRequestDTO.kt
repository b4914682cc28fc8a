/*
 * Adds a nullable list of anomalous-trip strings to what BaseRequest holds. No check is made here,
 * so a null or empty list is passed through as is.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetAnomalousTripDataRequestDTO : BaseRequest() {
    @JvmField var anomalousTrips : ArrayList<String>? = null

    fun getAnomalousTrips(): ArrayList<String>? = anomalousTrips

    fun setAnomalousTrips(anomalousTrips: ArrayList<String>) {
        this.anomalousTrips = anomalousTrips
    }
}
