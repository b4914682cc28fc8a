/*
 * Wraps a list of per-driver last locations. The list is lateinit, so getTeensLocation throws
 * until the list has been set.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class GetTeenLocationResponse {
    internal lateinit var teensLocation: ArrayList<SecondaryLocationBean>

    fun getTeensLocation(): ArrayList<SecondaryLocationBean> {
        return teensLocation
    }

    fun setTeensLocation(teensLocation: ArrayList<SecondaryLocationBean>) {
        this.teensLocation = teensLocation
    }
}
