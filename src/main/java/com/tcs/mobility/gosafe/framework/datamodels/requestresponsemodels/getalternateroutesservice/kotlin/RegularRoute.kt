/*
 * Describes the regular route in an alternate-routes reply: its GPS trail points and the
 * preventive alerts along it, both held as nullable lists.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin

import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.PreventiveAlert

class RegularRoute {
    /**
     * Stays null until it is set, so a missing trail and an empty one look different to callers.
     */
    @JvmField var gpsTrail: ArrayList<GPSTrailDBBean>? = null
    @JvmField var preventiveAlerts : ArrayList<PreventiveAlert>? = null

    fun getGpsTrail(): ArrayList<GPSTrailDBBean>? = gpsTrail

    fun setGpsTrail(gpsTrail: ArrayList<GPSTrailDBBean>) {
        this.gpsTrail = gpsTrail
    }

    fun getPreventiveAlerts(): ArrayList<PreventiveAlert>? = preventiveAlerts

    fun setPreventiveAlerts(preventiveAlerts: ArrayList<PreventiveAlert>) {
        this.preventiveAlerts = preventiveAlerts
    }
}
