/*
 * Loads the overall score progress for the current customer, first from a cached JSON row and then
 * from the middleware service. The cached copy is published to GoSafeSigletonDataHolder at once. A
 * successful response then replaces both the holder value and the cached row. The preference under
 * OVERALL_SCORE_DATA_KEY holds the value returned by the last insert and decides whether the cache
 * is read or deleted.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.dataprovider.kotlin.GoSafeSigletonDataHolder
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.OverallScoreProgressResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import retrofit2.Call

class OverallScoreProgressDataWebService {

    /**
     * These fields are filled on each call to getOverallScoreProgressData and read later by the
     * callback.
     */
    private var context: Context? = null
    private var dbEngine: DbEngine? = null
    private var gson: Gson? = null
    private var manager: PreferencesManager? = null

    fun getOverallScoreProgressData(ctx: Context) {
        this.context = ctx
        manager = PreferencesManager(this.context!!)
        dbEngine = DbEngine.getInstance(this.context)
        val overAllScoreInfoList = InputRequestWithDriverId()
        // The request carries the customer id from the local database as driverId.
        overAllScoreInfoList.driverId = dbEngine!!.customerId
        gson = Gson()

        // Publish the cached score data until the service responds
        if (manager!!.getValue(Constants.OVERALL_SCORE_DATA_KEY) >= 1 && dbEngine!!.selectScoreOverviewData(Constants.OVERALL_SCORE_DATA_KEY).size > 0)
            // The row holds a whole serialized response DTO, so it is parsed back and only its
            // data is kept. A null parse result sets the holder to null.
            GoSafeSigletonDataHolder.getInstance().overallScoreProgressResponse = gson!!.fromJson(dbEngine!!.selectScoreOverviewData(Constants.OVERALL_SCORE_DATA_KEY)[0].jsonData, OverallScoreProgressResponseDTO::class.java)?.data

        val callback = object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                // The cast expects RestClient to deliver an OverallScoreProgressResponseDTO for
                // this service name.
                val response = responseModel as OverallScoreProgressResponseDTO
                try {
                    // Read before the delete: a response without data throws here and the cached
                    // row stays.
                    val scoreData = response.data
                    // The old row is deleted only when a previous insert recorded a positive
                    // value.
                    if (manager!!.getValue(Constants.OVERALL_SCORE_DATA_KEY) > 0) {
                        dbEngine!!.deleteScoreOverviewData(Constants.OVERALL_SCORE_DATA_KEY)
                    }
                    GoSafeSigletonDataHolder.getInstance().overallScoreProgressResponse = scoreData
                    // The full response, not just its data, is stored, which matches how the cache
                    // is read above. The insert's return value becomes the gate for the next
                    // cached read.
                    manager!!.setValue(Constants.OVERALL_SCORE_DATA_KEY, dbEngine!!.insertScoreOverviewData(Constants.OVERALL_SCORE_DATA_KEY, gson!!.toJson(response)))
                } catch (e: IllegalArgumentException) {
                }
            }

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            // Errors and a missing network leave any cached data already published in the holder.
            override fun onError(call: Call<Any>, errorMessage: String?) {
            }

            override fun onNetworkNotAvailable(message: String) {
            }
        }
        // Sends the request to GET_OVERALL_SCORE_OVERVIEW, and the results arrive in the callback
        // above.
        RestClient(this.context!!, callback, ServiceCategory.MIDDLEWARE,true).doServiceCall(ServiceName.GET_OVERALL_SCORE_OVERVIEW, overAllScoreInfoList)
    }
}
