/*
 * Holds the list of tip identifiers carried in the data part of the user tips response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin

class Data {
    private var tipIds: List<String>? = null

    fun getTipIds(): List<String>? = tipIds

    fun setTipIds(tipIds: List<String>) {
        this.tipIds = tipIds
    }
}
