/*
 * Holds weekday and weekend values as strings. Either getter returns "0" while its field is null,
 * so an empty reply reads as zero for both.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class RiskData {
    private var weekDays: String? = null

    private var weekEnds: String? = null

    fun getWeekDays(): String {
        return if (weekDays == null) "0" else weekDays!!
    }

    fun setWeekDays(weekDays: String) {
        this.weekDays = weekDays
    }

    fun getWeekEnds(): String {
        return if (weekEnds == null) "0" else weekEnds!!
    }

    fun setWeekEnds(weekEnds: String) {
        this.weekEnds = weekEnds
    }

}
