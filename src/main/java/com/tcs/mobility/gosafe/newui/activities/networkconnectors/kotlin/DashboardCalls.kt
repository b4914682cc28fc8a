/*
 * Sends requests to the MIDDLEWARE service category on behalf of a fragment. Each method builds a
 * new RestClient bound to that fragment and may fill a request DTO. It then calls doServiceCall
 * with a ServiceName and never reads a response. Some methods first check DbEngine or
 * PreferencesManager to decide whether to send anything. Callers share one instance through
 * getInstance.
 */
package com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin

import android.content.Context
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.GetAnomalousTripDataRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.GetFrequentEventsRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GetGpsTrailServiceRequestDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.EventsWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.OverallScoreProgressDataWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.SpeedingWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.TimingWebService
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.util.ArrayList
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean
import newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice.Data

class DashboardCalls {
    companion object {
        /**
         * Stays null until the first getInstance call, and internal visibility lets other code in
         * the module read or replace it.
         */
        internal var instance: DashboardCalls? = null

        /**
         * Creates the object on first use and returns that same object on every later call.
         */
        fun getInstance(): DashboardCalls {
            if (instance == null) {
                instance = DashboardCalls()
            }
            return instance!!
        }

    }

    /**
     * Requests frequent events for one trip. If tripsCount is newer than the stored count, it also
     * refreshes the speeding, events, timing and overall score overviews.
     */
    private fun getFrequentEventsForTrip(mContext: Context, fragment: Fragment, tripsCount: Long, tripBean: TripBean) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val getFrequentEventsRequest = GetFrequentEventsRequest()
        // The `!!` throws a NullPointerException for a trip without an id before any request is
        // sent.
        getFrequentEventsRequest.tripId = tripBean.tripId!!
        client.doServiceCall(ServiceName.GET_FREQUENT_EVENT_SERVICE, getFrequentEventsRequest)

        // With a stored value of 5 and a tripsCount of 6, the refresh runs and 6 is saved, so a
        // repeated call with 6 skips it. The count is saved before the four refresh calls start.
        if (PreferencesManager.newInstance(mContext).getValue("latestTripCount") < tripsCount) {
            PreferencesManager.newInstance(mContext).setValue("latestTripCount", tripsCount)

            val speedingWebService = SpeedingWebService()
            // fragment.activity!! throws if the fragment is not attached to an activity, which
            // stops the refresh calls that follow.
            speedingWebService.getSpeedingScore(fragment.activity!!)

            val getEventsWebService = EventsWebService()
            getEventsWebService.fetchEventOverviewData(fragment.activity!!)

            val getTimingWebService = TimingWebService()
            getTimingWebService.fetchTimingOverviewData(fragment.activity!!)

            val getOverallScoreProgressDataWebService = OverallScoreProgressDataWebService()
            getOverallScoreProgressDataWebService.getOverallScoreProgressData(fragment.activity!!)
        }
    }

    fun getAnomalousTripData(data: ArrayList<String>, fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val requestDTO = GetAnomalousTripDataRequestDTO()
        // The whole list of trip ids goes out unchanged in a single request.
        requestDTO.anomalousTrips = data
        client.doServiceCall(
            ServiceName.GET_ANOMALOUS_TRIP_DETAILS,
            requestDTO
        )
    }

    fun getMissingTripDetails(data: Data, fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val requestDTO = GetMissingTripDetailsRequestDTO()
        // The `!!` throws when Data carries no missingTrips, and the request is never sent.
        requestDTO.missingTripIds = data.missingTrips!!
        client.doServiceCall(
            ServiceName.GET_MISSING_TRIP_DETAILS,
            requestDTO
        )
    }

    /**
     * Asks for posted speed limits only for trips that DbEngine reports as still lacking that
     * response.
     */
    fun getScoresOfTrips(mContext: Context, fragment: Fragment) {
        val notReceivedIDsList = DbEngine.getInstance(mContext)!!
            .allPostedSpeedLimitResponseNotReceivedTripIDs
        // No request is sent without a customer id or when the pending list is null or empty.
        // Three pending ids, for example, go together in one request.
        if (DbEngine.getInstance(mContext)!!.customerId != null && notReceivedIDsList != null && notReceivedIDsList.size > 0) {
            val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
            val requestDTO = GetPostedSpeedLimitRequestDTO()
            requestDTO.tripIds = notReceivedIDsList
            client.doServiceCall(
                ServiceName.GET_POSTED_SPEED_LIMIT,
                requestDTO
            )
        }
    }

    fun loadTips(mContext: Context, fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        // A null body means the ServiceName alone decides what is fetched, and the loaders below
        // follow the same pattern.
        client.doServiceCall(ServiceName.GET_ALL_TIPS, null)
    }

    fun loadUserChallenges(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_ALL_CHALLENGES, null)
    }

    fun loadChallenges(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_CHALLENGE_CONFIG_DATA, null)
    }

    fun loadBadges(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_APPLICATION_BADGES, null)
    }

    fun fetchUserBadges(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_BADGE_UPDATES, null)
    }

    fun fetchUserLeaderBoard(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_LEADER_BOARD, null)
    }

    /**
     * Method to get the integrated user's parameters.
     */
    fun getUserParameters(fragment: Fragment) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        client.doServiceCall(ServiceName.GET_INTEGRATED_TRIP_DATA, null)
    }

    fun getGPSTrails(mcontext: Context, mfragment: Fragment, tripid: String) {
        val client = RestClient(mfragment, ServiceCategory.MIDDLEWARE)
        val serviceRequestDTO = GetGpsTrailServiceRequestDTO()
        // A trail request carries exactly one trip id.
        serviceRequestDTO.tripId = tripid
        client.doServiceCall(ServiceName.GET_GPS_TRAIL, serviceRequestDTO)
    }

    fun getGraphProgress(fragment: Fragment, driverId: String) {
        val client = RestClient(fragment, ServiceCategory.MIDDLEWARE)
        val requestDTO = InputRequestWithDriverId()
        // The driver id is wrapped in InputRequestWithDriverId, the only field this method sets,
        // and sent as the request for event score details.
        requestDTO.driverId = driverId
        client.doServiceCall(ServiceName.GET_EVENT_SCORE_DETAILS, requestDTO)
    }
}
