/*
 * Sends trip-removal requests and deletes each trip from the local database once the server
 * confirms the removal. removeTrip posts one request through OKHttpHelper. A status containing
 * "Success" leads to updateTripRemoval with the request's tripId and then onResponseSuccess, while
 * any other status goes to onResponseError. A transport failure builds a GenericResponse carrying
 * the server_error string. removeAllDeletedTrips reads deleted trips from DbEngine and calls
 * removeTrip for each qualifying trip, so each one gets its own network call and callback.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.OKHttpHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.WebserviceConfigurations
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.TripRemovalRequest
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import newframework.newdatabase.DbEngine
import okhttp3.Call

abstract class TripRemovalService(mContext: Context) {

    /**
     * Overwritten by whatever removeTrip receives, so later database and resource lookups use the
     * last context passed in.
     */
    private var mContext: Context? = mContext

    abstract fun onResponseSuccess(response: GenericResponse)

    abstract fun onResponseError(errMsg: GenericResponse)

    fun removeTrip(context: Context?, request: TripRemovalRequest) {
        // A null context here makes the mContext!! below throw before any request is sent.
        mContext = context
        val helper = OKHttpHelper<Any>(object : OKHttpHelper.WebserviceCallback<Any> {
            override fun onSuccess(call: Call?, responseModel: Any) {
                val response = responseModel as GenericResponse
                // This is a case-sensitive substring match, so a status of "success" goes to
                // onResponseError. The local trip is deleted before the subclass hook runs.
                if (response.getStatus().contains("Success")) {
                    updateTripRemoval(request.tripId!!)
                    onResponseSuccess(response)
                } else {
                    onResponseError(response)
                }
            }

            override fun onSuccess(responseModel: Any) {

            }

            override fun onError(call: Call, exception: Exception) {
                val response = GenericResponse()
                response.statusMessage = mContext!!.resources.getString(R.string.server_error)
                onResponseError(response)
            }

            override fun onError(exception: Any) {

            }
        })
        val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + FrameworkBuildSettings.METHOD_TRIP_REMLOVAL
        // This call is asynchronous, so removeAllDeletedTrips can have several removals in flight
        // at once, each with its own callback object.
        helper.serviceCall(mContext!!, WebserviceConfigurations.REQUEST_POST,
                url, request, GenericResponse::class.java)
    }

    /**
     * Each deleted trip with a non-empty tripRemovalReason gets its own request. The reason must
     * parse as an integer. Any exception ends the loop, so trips after that one are not sent in
     * this run.
     */
    fun removeAllDeletedTrips() {
        try {
            val requestList = ArrayList<TripRemovalRequest>()
            val dbe = DbEngine.getInstance(mContext) as DbEngine
            val tripDetails = dbe.getDeletedTrips()
            if (tripDetails != null && tripDetails.size > 0) {
                for (i in tripDetails.indices) {
                    if (tripDetails[i].tripRemovalReason != "") {
                        val request = TripRemovalRequest()
                        request.driverId = tripDetails[i].customerId!!
                        request.tripId = tripDetails[i].tripId!!
                        request.reason = Integer.parseInt(tripDetails[i].tripRemovalReason!!)
                        removeTrip(mContext, request)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Runs only after the server confirms a removal. The result of DbEngine.getInstance is
     * force-cast, so a null instance throws here.
     */
    protected fun updateTripRemoval(tripId: String) {
        val dbe = DbEngine.getInstance(mContext) as DbEngine
        dbe.deleteTrip(tripId)
    }
}
