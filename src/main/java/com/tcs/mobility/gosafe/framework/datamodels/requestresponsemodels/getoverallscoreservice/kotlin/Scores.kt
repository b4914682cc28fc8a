/*
 * Groups the daily, weekly and monthly score lists of an overall-score response. Each list stays
 * null until its setter runs, and the setters take non-null lists only.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.DailyScore
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.MonthlyScore
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.WeeklyScore

class Scores {

    private var daily: ArrayList<DailyScore>? = null

    private var weekly: ArrayList<WeeklyScore>? = null

    private var monthly: ArrayList<MonthlyScore>? = null

    /**
     * Unlike the weekly and monthly getters, this one asserts non-null with !!. Reading it before
     * setDaily has run throws NullPointerException instead of returning null.
     */
    fun getDaily(): ArrayList<DailyScore> {
        return daily!!
    }

    fun setDaily(daily: ArrayList<DailyScore>) {
        this.daily = daily
    }

    fun getWeekly(): ArrayList<WeeklyScore>? {
        return weekly
    }

    fun setWeekly(weekly: ArrayList<WeeklyScore>) {
        this.weekly = weekly
    }

    fun getMonthly(): ArrayList<MonthlyScore>? {
        return monthly
    }

    fun setMonthly(monthly: ArrayList<MonthlyScore>) {
        this.monthly = monthly
    }

}
