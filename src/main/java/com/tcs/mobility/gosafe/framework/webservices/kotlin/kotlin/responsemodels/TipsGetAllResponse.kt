/*
 * Extends GenericResponse with a list of TipBean items and a total count kept as a string. The
 * count getter returns "0" when no count was set, but the tips getter may return null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import java.util.ArrayList

import newframework.newdatamodel.TipBean

class TipsGetAllResponse : GenericResponse() {

    private var tips: ArrayList<TipBean>? = null
    private var totalCount: String? = null

    fun getTips(): ArrayList<TipBean>? {
        return tips
    }

    fun setTips(tips: ArrayList<TipBean>) {
        this.tips = tips
    }

    // Falls back to "0" when the server sent no value
    fun getTotalCount(): String {
        return if (totalCount != null) totalCount!! else "0"
    }

    fun setTotalCount(totalCount: String) {
        this.totalCount = totalCount
    }

}
