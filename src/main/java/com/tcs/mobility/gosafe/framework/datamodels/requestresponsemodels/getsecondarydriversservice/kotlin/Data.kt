/*
 * Holds the driver list of the secondary-drivers payload behind an explicit getter and setter.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin

import java.util.ArrayList

class Data {
    /**
     * This is lateinit, so getDriverList throws UninitializedPropertyAccessException until
     * something assigns the list.
     */
    internal lateinit var driverList: ArrayList<newframework.newdatamodel.SecondaryDriverBean>

    fun getDriverList(): ArrayList<newframework.newdatamodel.SecondaryDriverBean> {
        return driverList
    }

    fun setDriverList(driverList: ArrayList<newframework.newdatamodel.SecondaryDriverBean>) {
        this.driverList = driverList
    }
}
