/*
 * Wraps the list of GPS trail points carried in the data part of the GPS trail response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin

class Data {

    private var gpsTrail: List<GPSTrailDTO>? = null

    fun getGpsTrail(): List<GPSTrailDTO>? = gpsTrail

    fun setGpsTrail(gpsTrail: List<GPSTrailDTO>) {
        this.gpsTrail = gpsTrail
    }

}
