/*
 * Loads event score overview data for the current customer. The cached copy is read from the local
 * database into the shared singleton holder first, then fresh data is requested, and on success
 * the cached JSON row and the holder's value are replaced. A PreferencesManager value under
 * EVENT_DATA_KEY stores the result of the last insert, and a value of 1 or more is taken as a sign
 * that a cached row exists. Because the cache is read before the call, the holder has cached data
 * until the response arrives.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.dataprovider.kotlin.GoSafeSigletonDataHolder
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.EventScoreResponseModelDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import retrofit2.Call

/**
 * Fetch Event Score Data
 */
internal class EventsWebService {

    /**
     * These fields are set by fetchEventOverviewData and read again inside the callback when the
     * response arrives.
     */
    private var context: Context? = null
    private var manager: PreferencesManager? = null
    private var dbEngine: DbEngine? = null
    private var gson: Gson? = null

    fun fetchEventOverviewData(ctx: Context) {
        this.context = ctx
        manager = PreferencesManager(context!!)
        dbEngine = DbEngine.getInstance(context)

        var inputRequest = InputRequestWithDriverId()
        // The request is scoped by the customer id held in the database.
        inputRequest.driverId = dbEngine!!.customerId
        gson = Gson()


        if (manager!!.getValue(Constants.EVENT_DATA_KEY) >= 1L) {
            // The row list is checked for entries before get(0), so an empty result does not throw
            // even when the preference value says a row was saved.
            if (dbEngine!!.selectScoreOverviewData(Constants.EVENT_DATA_KEY).size > 0) {

                // The row holds the whole response as JSON, so it is parsed back to
                // EventScoreResponseModelDTO and only its data goes to the holder; a null parse
                // leaves the holder null.
                GoSafeSigletonDataHolder.getInstance().eventGraphResponse = gson!!.fromJson(dbEngine!!.selectScoreOverviewData(Constants.EVENT_DATA_KEY).get(0).jsonData, EventScoreResponseModelDTO::class.java)?.data

            }
        }

        val webServiceCallBack = object : WebServiceCallBack<Any> {

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onNetworkNotAvailable(message: String) {
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                val response = responseModel as EventScoreResponseModelDTO
                // A response without data returns before the delete, so the cached row stays.
                val eventData = response.data ?: return
                // An IllegalArgumentException from any step is ignored, and steps that ran before
                // it stay in effect; for example, a throw from the insert keeps the new holder
                // value but the old preference value.
                try {
                    // Example: a stored value of 5 deletes the old row, the insert runs, and the
                    // preference takes the insert's return value, which the next call tests
                    // against 1.
                    if (manager!!.getValue(Constants.EVENT_DATA_KEY) > 0L) {

                        dbEngine!!.deleteScoreOverviewData(Constants.EVENT_DATA_KEY)

                    }

                    GoSafeSigletonDataHolder.getInstance().eventGraphResponse = eventData

                    // The full response is serialized, which matches the read above that parses
                    // the full DTO and then takes its data.
                    manager!!.setValue(Constants.EVENT_DATA_KEY, dbEngine!!.insertScoreOverviewData(Constants.EVENT_DATA_KEY, gson!!.toJson(response)))
                } catch (e: IllegalArgumentException) {
                }

            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
            }
        }

        val restClient = RestClient(context!!, webServiceCallBack, ServiceCategory.MIDDLEWARE, true)

        // The request body carries only the driver id set at the start of this method.
        restClient.doServiceCall(ServiceName.GET_EVENT_SCORE_SERVICE, inputRequest)


    }

}
