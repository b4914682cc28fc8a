/*
 * Holds separate daily, weekly and monthly score lists. Every list starts null, and its getter
 * returns null until set, so callers must check before iterating. The setters accept only non-null
 * lists.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class Scores {
    private var daily: ArrayList<DailyScore>? = null
    private var weekly: ArrayList<WeeklyScore>? = null
    private var monthly: ArrayList<MonthlyScore>? = null

    fun getDaily(): ArrayList<DailyScore>? {
        return daily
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
