/*
 * Sends the user's answers about missed trips to the server and then brings the local trip
 * database in line with them. Trips come either from the caller or from
 * DbEngine.getMissedTripsToSubmit(). getPayload turns each MissedTripBean into a
 * MissingTripsFeedDTO, and initService sends the request to RestClient as ACK_MISSING_TRIP. On
 * success the callback first marks every sent trip SUBMITTED, then deletes those whose feed is
 * "N", and then reports the response status to mListener if one is set. The context must be given
 * at construction, because both DbEngine and RestClient use it.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.ui.interfaces.kotlin.MissedTripCallbacks
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.datamodel.kotlin.MissedTripBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.AckMissingTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.AckMissingTripServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.MissingTripsFeedDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import newframework.newdatabase.DbEngine

import org.json.JSONException

import retrofit2.Call

/**
 * MissingTripFeedBackService posts the missing trip feedback to the server.
 */
class MissingTripFeedBackService {


    private val FEED_URL = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "trips/ackmissingtrip"
    private val HTTP_TIMEOUT = 120000
    private lateinit var mContext: Context

    fun MissingTripFeedBackService(context: Context) {
        mContext = context
    }
    constructor(context: Context) {
        mContext = context
    }

    /**
     * Stays null unless the two-argument method below or code in the same module sets it; while it
     * is null, success and error results are reported nowhere.
     */
    internal var mListener: MissedTripCallbacks? = null

    fun MissingTripFeedBackService(context: Context, listener: MissedTripCallbacks) {
        mContext = context
        mListener = listener
    }

    /**
     * Submits the Missing Trips Feed.
     *
     * @param missedTrips the missed trips
     * @param driverID the driver id
     */
    fun submitMissedTripsFeed(missedTrips: List<MissedTripBean>, driverID: String) {
        // Any exception raised while building the payload or starting the call is caught and
        // dropped, so the caller gets no sign of failure.
        try {
            initService(getPayload(driverID, missedTrips), missedTrips)
        } catch (e: Exception) {
        }

    }

    fun submitMissedTripsFeed() {
        try {
            val missedTrips = ArrayList<MissedTripBean>()
            val dbEngine = DbEngine.getInstance(mContext)
            val trips = dbEngine!!.getMissedTripsToSubmit()
            // Only a non-empty list is sent, and the customer id stored in DbEngine serves as the
            // driver id; for example, three pending trips produce one request with three entries.
            if(trips != null && !trips.isEmpty() && trips.size > 0){
                submitMissedTripsFeed(trips,DbEngine.getInstance(mContext)!!.customerId)
            }
        }catch(e: Exception){

        }
    }


    /**
     * inits the service.
     */
    fun initService(request: AckMissingTripServiceRequestDTO, missedTrips: List<MissedTripBean>) {

        val callBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                val response = responseModel as AckMissingTripServiceResponseDTO
                // The order matters: every trip is first stamped SUBMITTED with its feed value,
                // and only then are the ones answered "N" removed, so a declined trip ends up
                // deleted rather than left as submitted.
                updateMissedTripSubmitStatus(missedTrips)
                deleteDeclineTrips(missedTrips)
                if (mListener != null) {
                    mListener!!.onResponseRecieved(response.status.toString())
                }
            }

            override fun onNetworkNotAvailable(message: String) {
            }

            // A null errorMessage reaches the listener as the text "null".
            override fun onError(call: Call<Any>, errorMessage: String?) {
                if (mListener != null) {
                    mListener!!.onResponseRecieved(errorMessage.toString())
                }
            }
        }

        // The outcome comes back through callBack, not as a return value.
        val restClient = RestClient(mContext, callBack, ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.ACK_MISSING_TRIP, request)
    }

    private fun deleteDeclineTrips(missedTrips: List<MissedTripBean>?) {
        val dbEngine = DbEngine.getInstance(mContext)
        if (missedTrips != null && !missedTrips.isEmpty()) {
            for (trip in missedTrips) {
                // Matching ignores case, so "n" and "N" both delete the trip; trips with a null
                // feed or any other value are kept.
                if (trip.missedTripFeed != null && trip.missedTripFeed.equals("N", ignoreCase = true)) {
                    dbEngine!!.deleteTrip(trip.tripID!!)
                }
            }
        }
    }


    /**
     * Update missed trip submit status.
     *
     * @param missedTrips the missed trips
     */
    private fun updateMissedTripSubmitStatus(missedTrips: List<MissedTripBean>?) {
        val dbEngine = DbEngine.getInstance(mContext)
        if (missedTrips != null && !missedTrips.isEmpty()) {
            for (trip in missedTrips) {
                // Each trip needs a non-null tripID and missedTripFeed. A null value throws at !!
                // and stops the loop, which leaves later trips unmarked and the delete step unrun.
                dbEngine!!.updateMissedTripStatus(DEConstants.TripStatusConstants.SUBMITTED, trip.tripID!!, trip.missedTripFeed!!)
            }
        }
    }

    @Throws(JSONException::class)
    private fun getPayload(driverID: String, beans: List<MissedTripBean>): AckMissingTripServiceRequestDTO {
        val serviceRequestDTO = AckMissingTripServiceRequestDTO()
        val missedTrips = ArrayList<MissingTripsFeedDTO>()
        // Order is kept one to one: beans [A, B] give feed entries [A, B], each carrying the trip
        // id and the user's answer as userAction. An empty list yields an empty feed.
        for (bean in beans) {
            val missedTrip = MissingTripsFeedDTO()
            missedTrip.tripId = bean.tripID
            missedTrip.userAction = bean.missedTripFeed
            missedTrips.add(missedTrip)
        }

        serviceRequestDTO.missingTripsFeed = missedTrips


        return serviceRequestDTO
    }



}
