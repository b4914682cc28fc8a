/*
 * Holds a tips payload: a count kept as text and a list of TipBean entries.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalltipsservice.kotlin

import newframework.newdatamodel.TipBean

class Data {
    private var totalCount: String? = null
    @JvmField var tips: ArrayList<TipBean>? = null

    fun getTotalCount(): String {
        // Reads as "0" while the count is unset, so callers never get null from this getter.
        return this.totalCount ?: "0"
    }

    fun setTotalCount(totalCount: String) {
        this.totalCount = totalCount
    }

    fun getTips(): ArrayList<TipBean>? {
        return tips
    }

    fun setTips(tips: ArrayList<TipBean>) {
        this.tips = tips
    }
}
