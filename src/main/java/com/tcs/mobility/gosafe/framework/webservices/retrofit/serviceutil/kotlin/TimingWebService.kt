/*
 * Loads the driver's timing overview by first showing the locally cached copy through the shared
 * singleton holder, then requesting fresh data from the middleware service. A successful response
 * overwrites both the holder value and the cached database row. The preference under
 * TIMING_DATA_KEY stores whatever the last insert returned, and it decides whether the cache is
 * read at start and whether the old row is deleted on success. The callback runs after
 * fetchTimingOverviewData returns and relies on the manager and dbEngine fields assigned at the
 * start of that call. Errors and network loss are ignored, so the previous data stays.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.dataprovider.kotlin.GoSafeSigletonDataHolder
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.TimingOverviewDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import retrofit2.Call

class TimingWebService {

    /**
     * These lateinit fields are assigned only at the start of fetchTimingOverviewData, which must
     * therefore run before the callback can touch them.
     */
    private lateinit var context: Context
    private lateinit var gson: Gson
    private lateinit var manager: PreferencesManager
    private lateinit var dbEngine: DbEngine

    fun fetchTimingOverviewData(ctx: Context) {
        this.context = ctx
        manager = PreferencesManager(context)
        // A null DbEngine instance throws here through !!, so no request is sent.
        dbEngine = DbEngine.getInstance(context)!!
        val scoreRequestBody = InputRequestWithDriverId()
        scoreRequestBody.driverId = dbEngine.customerId
        gson = Gson()

        // Show the cached overview until the service responds
        if (manager.getValue(Constants.TIMING_DATA_KEY) >= 1) {
            if (dbEngine.selectScoreOverviewData(Constants.TIMING_DATA_KEY).size > 0) {
                if (dbEngine.selectScoreOverviewData(Constants.TIMING_DATA_KEY).size > 0) {
                    // There is no try/catch around this parse, so malformed stored JSON throws out
                    // of fetchTimingOverviewData and the service call below is never made.
                    val scoreRes = gson.fromJson(dbEngine.selectScoreOverviewData(Constants.TIMING_DATA_KEY)[0].jsonData, TimingOverviewDTO::class.java)?.data
                    GoSafeSigletonDataHolder.getInstance().timingGraphResponse = scoreRes
                }
            }
        }

        val serviceCallback = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                // The cast throws ClassCastException for a different response type, and for null
                // as well, since TimingOverviewDTO is non-null here.
                val scoreRes: TimingOverviewDTO = responseModel as TimingOverviewDTO
                // Read before the delete: a response without data throws here and the cached row
                // stays.
                val timingData = scoreRes.data
                // The old row is removed only when the preference records an earlier insert, and
                // always before the new insert, so the [0] read on the next call sees the fresh
                // JSON.
                if (manager.getValue(Constants.TIMING_DATA_KEY) > 0) {
                    dbEngine.deleteScoreOverviewData(Constants.TIMING_DATA_KEY)
                }
                GoSafeSigletonDataHolder.getInstance().timingGraphResponse = timingData
                // The full DTO is serialised, not just its data, because the cache read above
                // parses back into TimingOverviewDTO and then takes .data.
                manager.setValue(Constants.TIMING_DATA_KEY, dbEngine.insertScoreOverviewData(Constants.TIMING_DATA_KEY, gson.toJson(scoreRes)))
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }

        // The RestClient is built with the callback above, which receives the parsed response once
        // the GET_TIMING_OVERVIEW call completes.
        val restClient = RestClient(context, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_TIMING_OVERVIEW, scoreRequestBody)
    }
}
