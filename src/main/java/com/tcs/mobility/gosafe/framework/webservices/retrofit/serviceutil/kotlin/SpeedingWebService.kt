/*
 * Loads the driver's speeding overview in two stages: it first publishes any cached copy from the
 * local database to the shared singleton holder, then requests fresh data from the middleware
 * service. On success, the callback replaces the cached row and the holder's value. The preference
 * stored under SPEED_DATA_KEY holds whatever the last insert returned, and a value of 1 or more
 * gates the cache read. The callback runs after getSpeedingScore has returned and uses the manager
 * and dbEngine fields set at its start. Errors and a missing network leave the cached value in
 * place, because those handlers are empty.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.dataprovider.kotlin.GoSafeSigletonDataHolder
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.SpeedingOverviewResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import retrofit2.Call

class SpeedingWebService {

    /**
     * All four fields are lateinit and are assigned only inside getSpeedingScore, so the callback
     * relies on a call having set them first; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var gson: Gson
    private lateinit var manager: PreferencesManager
    private lateinit var dbEngine: DbEngine

    fun getSpeedingScore(ctx: Context) {
        this.context = ctx
        manager = PreferencesManager(context)
        // The !! turns a null instance into a NullPointerException before any cache read or
        // request happens.
        dbEngine = DbEngine.getInstance(context)!!
        val spReq = InputRequestWithDriverId()
        spReq.driverId = dbEngine.customerId
        gson = Gson()

        // Show the cached overview until the service responds
        if (manager.getValue(Constants.SPEED_DATA_KEY) >= 1) {
            if (dbEngine.selectScoreOverviewData(Constants.SPEED_DATA_KEY).size > 0) {
                try {
                    // Any parse or lookup failure is swallowed by the empty catch below, which
                    // leaves the holder's previous value untouched and still lets the service call
                    // go ahead.
                    val res = gson.fromJson(dbEngine.selectScoreOverviewData(Constants.SPEED_DATA_KEY)[0].jsonData, SpeedingOverviewResponseDTO::class.java)?.data
                    GoSafeSigletonDataHolder.getInstance().speeedingGraphResponse = res
                } catch (e: Exception) {
                }
            }
        }

        val serviceCallback = object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                // The cast throws ClassCastException for any other type, and also for a null
                // responseModel, because the target type is non-null.
                val scoreRes: SpeedingOverviewResponseDTO = responseModel as SpeedingOverviewResponseDTO
                val speedData = scoreRes.data ?: return
                if (manager.getValue(Constants.SPEED_DATA_KEY) > 0) {
                    dbEngine.deleteScoreOverviewData(Constants.SPEED_DATA_KEY)
                }
                // A response without data returns before the delete, so the cached row is only
                // replaced when new data arrives.
                GoSafeSigletonDataHolder.getInstance().speeedingGraphResponse = speedData
                // Whatever insertScoreOverviewData returns is stored as this key's preference, and
                // the next call compares that value against 1 and 0 to decide whether to read or
                // delete the cache; for example, a stored 0 means the cached copy is neither shown
                // nor deleted next time.
                manager.setValue(Constants.SPEED_DATA_KEY, dbEngine.insertScoreOverviewData(Constants.SPEED_DATA_KEY, gson.toJson(scoreRes)))
            }

            override fun onCallbackSuccess(tag: String) {
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }
        // The request is sent through the MIDDLEWARE category, and its only outcome handling is
        // the callback object above.
        val restClient = RestClient(context, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.GET_SPEEDING_SCORE, spReq)
    }
}
