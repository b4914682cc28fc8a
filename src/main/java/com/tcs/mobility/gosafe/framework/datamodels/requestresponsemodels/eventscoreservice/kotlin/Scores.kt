/*
 * Groups one score series as three optional lists of daily, weekly and monthly entries, and Data
 * holds one of these for each driving category. Lists are null until set, and an empty list is
 * kept as empty, so callers must tell "absent" apart from "no entries".
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.DailyScore
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.MonthlyScore
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.WeeklyScore
import java.util.ArrayList

class Scores {
    private var daily:ArrayList<DailyScore>?=null
    private var weekly:ArrayList<WeeklyScore>?=null
    private var monthly:ArrayList<MonthlyScore>?=null

    fun getDaily(): ArrayList<DailyScore>? = daily

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getDaily.
     */
    fun setDaily(daily: ArrayList<DailyScore>) {
        this.daily = daily
    }

    fun getWeekly(): ArrayList<WeeklyScore>? = weekly

    fun setWeekly(weekly: ArrayList<WeeklyScore>) {
        this.weekly = weekly
    }

    fun getMonthly(): ArrayList<MonthlyScore>? = monthly

    fun setMonthly(monthly: ArrayList<MonthlyScore>) {
        this.monthly = monthly
    }
}
