/*
 * Asks the middleware to tag trips automatically and applies returned tags to the local DB.
 * systemTagging stores the trip ID list and driver ID in fields, then, only for a non-empty list,
 * sends a SYSTEM_TAGGING request that getRequestInfo builds from that list. Call errors are logged
 * and passed to onError. getResponse works on its own: it writes each returned trip's tag through
 * DbEngine and reports whether any were applied.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin.SystemTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin.SystemTaggingServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.TripTaggingBySystemResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine
import retrofit2.Call

open abstract class AutomatedTripTaggingService(private val mContext: Context) {
    /**
     * Written by systemTagging and read by getRequestInfo, so getRequestInfo depends on
     * systemTagging having run first.
     */
    internal var mUnTaggedTripIDs: ArrayList<String>? = null

    internal lateinit var mDriverID: String

    fun systemTagging(tripIDs: ArrayList<String>,driverID : String) {
        mUnTaggedTripIDs = tripIDs
        mDriverID = driverID

        // A null or empty list sends nothing and fires no hook.
        if (mUnTaggedTripIDs != null && mUnTaggedTripIDs!!.size > 0) {
            val callBack = object : WebServiceCallBack<Any> {
                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    val tripCountServiceResponseDTO = responseModel as SystemTaggingServiceResponseDTO
                }

                override fun onCallbackSuccess(tag: String) {
                    TODO("not implemented")
                }

                override fun onError(call: Call<Any>, errorMessage: String?) {
                    // Log the error
                    GSLogger.showLog(errorMessage)
                    // A null error message reaches the subclass as an empty string.
                    this@AutomatedTripTaggingService.onError(errorMessage ?: "")
                }

                // With no network nothing is sent, stored, or reported.
                override fun onNetworkNotAvailable(message: String) {
                }
            }
            RestClient(mContext, callBack, ServiceCategory.MIDDLEWARE, true)
                    .doServiceCall(ServiceName.SYSTEM_TAGGING, getRequestInfo())
        }
    }

    /**
     * Forms the Service IN parameters.
     * @return - Returns the request for the System Tagging Service.
     */
    fun getRequestInfo(): SystemTaggingServiceRequestDTO {
        // Throws if mUnTaggedTripIDs was never set, for example when getRequestInfo is called
        // before systemTagging.
        val tripIDArray = mUnTaggedTripIDs!!.toTypedArray()
        //  Store IN Parameters
        val requestInfo = SystemTaggingServiceRequestDTO()
        requestInfo.tripId = mUnTaggedTripIDs!!
        return requestInfo
    }

    fun getResponse(context: Context, responseModel: TripTaggingBySystemResponse): Boolean {
        // The check is a case-sensitive substring match, so a status of "Success" or "Successful"
        // both pass, while "success" does not.
        if (responseModel.getStatus().contains("Success")) {
            // A successful status with null or empty tripDetails still returns false.
            if (responseModel.tripDetails != null && responseModel.tripDetails!!.size > 0) {
                for (tripDetails in responseModel.tripDetails!!) {
                    // Each detail must have a non-null tripId and tagName; a null one throws
                    // partway through the loop, leaving earlier updates in place.
                    DbEngine.getInstance(context)!!.updateTripTag(tripDetails.tripId!!,tripDetails.tagName!!,false)
                }
                return true
            }
        }
        // Reached for any status without "Success" or any reply with no trip details.
        return false
    }

    abstract fun onSuccessSystemTagging(isSuccess: Boolean)

    abstract fun onError(errorMsg: String)


}
