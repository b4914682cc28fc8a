/*
 * Asks the middleware to accept or undo one stitched trip and cleans up locally when it succeeds.
 * undoStitching records the trip id and accept value in fields and starts undoStitch. It then
 * cancels the notification with id 3 at once, without waiting for the reply. undoStitch wraps a
 * single bean in UndoStitchingRequestDTO and sends it through RestClient. On success it reports
 * true to onUserUndoStitching and deletes the trip from DbEngine. On an error or with no network,
 * it hands the request JSON to FrameworkUtils.backUpCall under the tag "undo_stitching" and then
 * notifies onErrors.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.app.NotificationManager
import android.content.Context
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.UndoStitchingRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import newframework.newdatabase.DbEngine
import retrofit2.Call

abstract class UndoStitchingService(context: Context) {

    abstract fun onUserUndoStitching(isSuccess: Boolean)

    abstract fun onErrors(errorMsg: String)

    private lateinit var mContext: Context

    /**
     * The success callback reads this field at reply time. If undoStitching is called again before
     * the first reply arrives, that callback deletes the newer trip id instead.
     */
    internal lateinit var mStitchedTripID: String

    internal lateinit var mAcceptStatus: String

    init {
        this.mContext = context
    }

    fun undoStitching(tripID: String, accept: String) {
        mStitchedTripID = tripID
        mAcceptStatus = accept
        undoStitch()

        (mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(3)

    }

    private fun undoStitch() {
        // This url is used in this class only by the backUpCall paths on failure.
        val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "stitchedTripsAction"

        val request = UndoStitchingRequestDTO()
        val bean = UndoStitchingRequestDTO.UndoStitchedTripBean()
        bean.acceptstatus = mAcceptStatus
        bean.stitchedTripId = mStitchedTripID


        // The DTO takes a list, but this service always sends exactly one bean.
        val tripends = ArrayList<UndoStitchingRequestDTO.UndoStitchedTripBean>()
        tripends.add(bean)

        request.stitchedTripIds = tripends

        val responseCallback = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, objectBean: Any?) {
                onUserUndoStitching(true)

                // The trip is deleted only after the subclass hook returns, so onUserUndoStitching
                // still sees it in the database.
                val dbe = DbEngine.getInstance(mContext)
                dbe!!.deleteTrip(mStitchedTripID)
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // Keep the request so it can be sent again later
                FrameworkUtils.backUpCall(mContext, url, Gson().toJson(request),
                        "undo_stitching",
                        ServiceCategory.MIDDLEWARE, ServiceName.STITCHED_TRIPS_ACTION)
                // A null errorMessage reaches onErrors as an empty string.
                onErrors(errorMessage ?: "")
            }

            override fun onNetworkNotAvailable(message: String) {
                FrameworkUtils.backUpCall(mContext, url, Gson().toJson(request),
                        "undo_stitching",
                        ServiceCategory.MIDDLEWARE, ServiceName.STITCHED_TRIPS_ACTION)
                // The message is passed on unchanged, with no null fallback as in onError.
                onErrors(message)
            }
        }

        val retrofitController = RestClient(mContext, responseCallback,
                ServiceCategory.MIDDLEWARE, true)

        // Each call builds a new RestClient and callback, so separate undo requests share only the
        // trip id and accept fields.
        retrofitController.doServiceCall(ServiceName.STITCHED_TRIPS_ACTION, request)
    }
}
