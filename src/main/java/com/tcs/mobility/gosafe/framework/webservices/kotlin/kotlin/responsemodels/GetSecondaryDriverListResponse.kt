/*
 * Adds a secondary driver list to the common reply fields. The list starts empty, not null, so
 * callers get an empty list when nothing was set.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin.SecondaryDriverBean

class GetSecondaryDriverListResponse : GenericResponse() {
    internal var driverList : ArrayList<SecondaryDriverBean> = ArrayList<SecondaryDriverBean>()

    fun getDriverList(): ArrayList<SecondaryDriverBean> {
        return driverList
    }

    fun setDriverList(driverList: ArrayList<SecondaryDriverBean>) {
        this.driverList = driverList
    }

}
