/*
 * Request body for fetching recent trips, adding a limit and a date to the fields inherited from
 * BaseRequest.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetRecentTripsRequestModelDTO : BaseRequest() {
    /**
     * Both fields start as empty strings rather than null, so a serializer that drops nulls still
     * writes these keys.
     */
    @JvmField var limit: String? = ""
    @JvmField var date: String? = ""

    fun getLimit(): String? {
        return limit
    }

    fun setLimit(limit: String) {
        this.limit = limit
    }

    fun getDate(): String? {
        return date
    }

    fun setDate(date: String) {
        this.date = date
    }
}
