/*
 * Holds the weekday and weekend values for one risk level as strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin

/**
 * Keys of json class..
 */
class RiskData {
    private var weekDays: String? = null
    private var weekEnds: String? = null

    // Missing values are reported as "0"
    fun getWeekDays(): String = weekDays ?: "0"

    fun setWeekDays(weekDays: String) {
        this.weekDays = weekDays
    }

    /**
     * Like weekdays, a null weekEnds comes back as "0", so callers never receive null.
     */
    fun getWeekEnds(): String = weekEnds ?: "0"

    fun setWeekEnds(weekEnds: String) {
        this.weekEnds = weekEnds
    }
}
