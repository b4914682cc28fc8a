/*
 * Requests alternate routes between two locations through RestClient and converts the reply into
 * an AlternateRouteDetails for a subclass. getAlternateRouteDetails records its arguments, builds
 * the request DTO and hands it to serviceCall. The callback in serviceCall casts the reply, runs
 * getResponseData and then calls one of the abstract hooks. A reply counts as success only when
 * the converted result has at least one preventive alert; every other outcome, including transport
 * errors and no network, goes to onErrors. The last converted result is kept in
 * alternateRouteDetails, and driverID can only be read after getAlternateRouteDetails has set it.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.app.NotificationManager
import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.GetAlternateRoutesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.GetAlternateRoutesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.RegularRoute
import com.tcs.mobility.gosafe.framework.utils.kotlin.DateTimeUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.IOException

import newframework.newdatamodel.AlternateRoute
import newframework.newdatamodel.AlternateRouteDetails
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.PreventiveAlert
import newframework.newdatamodel.WayPoint

import retrofit2.Call

/**
 * Class is taking care of GetAlternateRouteService web service call
 */
abstract class GetAlternateRouteService
/**
 * Constructor
 */
(private val mContext: Context) {
    // Holds the result of the most recent conversion done in onSuccess; it stays null until a
    // reply has been parsed.
    internal var alternateRouteDetails: AlternateRouteDetails? = null
    private var errorString: String? = null
    private var errorCode: String? = null
    private var startLocation: String? = null
    private var endLocation: String? = null
    private var tripId: String? = null
    // Declared lateinit: reading it before getAlternateRouteDetails has run throws
    // UninitializedPropertyAccessException.
    internal lateinit var driverID: String

    /**
     * To call GetAlternateRouteService web service
     *
     * @param driverId
     * @param startLocation
     * @param endLocation
     * @param tripId
     */
    fun getAlternateRouteDetails(driverId: String, startLocation: String, endLocation: String, tripId: String) {
        this.driverID = driverId;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.tripId = tripId;
        val requestDTO = GetAlternateRoutesServiceRequestDTO()
        requestDTO.tripId = tripId
        requestDTO.endLocation = endLocation
        requestDTO.startLocation = startLocation
        // The request time is the current epoch time in milliseconds, written as a decimal string;
        // appending the empty string does not change it.
        requestDTO.time = System.currentTimeMillis().toString() + ""
        requestDTO.timeZone = DateTimeUtils.getTimeZone()
        serviceCall(requestDTO)
        // Cancels the notification posted under id 1 right after the request is handed to
        // serviceCall, without waiting for the reply.
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)

    }

    /**
     * Method for processing response from service to perform relevant events
     *
     * @param requestDTO requestDTO
     */
    private fun serviceCall(requestDTO: GetAlternateRoutesServiceRequestDTO) {

        val serviceInterface = RestClient(mContext, object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            @SuppressWarnings("unchecked")
            @Throws(IOException::class)
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                // This is an unchecked cast: a reply of another type throws ClassCastException,
                // and a null reply also throws because the target type is non-null; data is then
                // required to be non-null as well.
                val alternateRoutesResponse = responseModel as GetAlternateRoutesServiceResponseDTO


                alternateRouteDetails = getResponseData(alternateRoutesResponse.data!!)

                // Success needs a non-empty preventive alert list; a converted result with no
                // regular route, or a regular route with no alerts, is reported through onErrors
                // instead.
                if (alternateRouteDetails != null) {
                    if (null != alternateRouteDetails!!.preventiveAlerts && alternateRouteDetails!!.preventiveAlerts!!.isNotEmpty()) {
                        onSuccessAlternativeRoute(alternateRouteDetails)
                    } else {
                        // errorString is never assigned in this class, so onErrors receives null
                        // on this path.
                        onErrors(errorString)

                    }
                } else {
                    onErrors(errorString)
                }
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {

                // Transport failures and the no-network case below pass their message straight to
                // onErrors; onFailed is not called from here.
                onErrors(errorMessage)

            }

            override fun onNetworkNotAvailable(message: String) {
                onErrors(message)

            }

        }, ServiceCategory.MIDDLEWARE, true)
        // Dispatches the request under the GET_ALTERNATE_ROUTES service name; results arrive only
        // through the callback above.
        serviceInterface.doServiceCall(ServiceName.GET_ALTERNATE_ROUTES, requestDTO)
    }

    /**
     * Method for converting the response data into route details
     *
     * @param responseData responseData
     *
     * @return AlternateRouteDetails
     */
    private fun getResponseData(responseData: Data): AlternateRouteDetails {

        // This object is returned even when regularRoute is null, and in that case none of its
        // three lists are set here; alternate routes are read only when a regular route exists.
        val alternateRouteDetails = AlternateRouteDetails()

        var lstGPSTrailDBBeans: MutableList<GPSTrailDBBean> = ArrayList()
        var lstTrailGps: ArrayList<GPSTrailDBBean>?
        lateinit var mGPSTrailGps: GPSTrailDBBean

        var lstWayPoint: List<WayPoint?>? = null
        var mWayPoint: WayPoint
        val mRegularRoute: RegularRoute? = responseData.regularRoute
        if (null != mRegularRoute) {
            lstTrailGps = mRegularRoute.gpsTrail
            var i = 0
            while (lstTrailGps != null && i < lstTrailGps.size) {
                mGPSTrailGps = lstTrailGps[i]
                val candidateTrailDBBean = GPSTrailDBBean()
                // Each trail point keeps its index as ID and its speed as correctedSpeed.
                candidateTrailDBBean.ID = mGPSTrailGps.index
                candidateTrailDBBean.correctedSpeed = mGPSTrailGps.speed

                // location is "latitude,longitude"
                val location = mGPSTrailGps.location!!.split(",")
                // For location "12.97,77.59" the split gives latitude "12.97" and longitude
                // "77.59", both kept as strings; a null location, or one without a comma, throws.
                candidateTrailDBBean.latitude = location[0]
                candidateTrailDBBean.longitude = location[1]

                lstGPSTrailDBBeans.add(candidateTrailDBBean)
                i++
            }


            var mAlternateRoute: AlternateRoute
            val lstAlternateRoute: MutableList<AlternateRoute> = ArrayList()
            val mAlternateRoutes: List<AlternateRoute>? = responseData.alternateRoutes
            var j = 0
            while (mAlternateRoutes != null && j < mAlternateRoutes.size) {
                try {
                    // A failure while reading wayPoints is only logged, and the loop goes on with
                    // whatever lstWayPoint already holds.
                    lstWayPoint = mAlternateRoutes[j].wayPoints
                } catch (e: Exception) {
                    GSLogger.showLog(e.message)
                }

                mAlternateRoute = AlternateRoute()
                var k = 0
                val lstCandidateWayPoint: MutableList<WayPoint> = ArrayList()
                // A route with null wayPoints gets an empty list; each point is copied into a new
                // WayPoint, and a null point or coordinate throws.
                while (lstWayPoint != null && k < lstWayPoint.size) {
                    mWayPoint = lstWayPoint[k]!!
                    val latitude = mWayPoint.latitude!!
                    val longitude = mWayPoint.longitude!!
                    lstCandidateWayPoint.add(WayPoint(latitude, longitude))
                    k++
                }
                mAlternateRoute.wayPoints = lstCandidateWayPoint
                lstAlternateRoute.add(mAlternateRoute)
                j++
            }
            val preventiveAlerts = mRegularRoute.preventiveAlerts
            var mPreventiveAlert: PreventiveAlert
            val lstPreventiveAlert: MutableList<PreventiveAlert> = ArrayList()

            var l = 0
            // Alerts are copied into new PreventiveAlert objects in response order; a null
            // location, title or message throws NullPointerException.
            while (preventiveAlerts != null && l < preventiveAlerts.size) {
                val alert = preventiveAlerts[l]
                val location = alert.getLocation()!!
                val alertTitle = alert.getAlertTitle()!!
                val alertMessage = alert.getAlertMessage()!!
                mPreventiveAlert = PreventiveAlert(location, alertTitle, alertMessage)
                lstPreventiveAlert.add(mPreventiveAlert)

                l++
            }

            alternateRouteDetails.regularRouteGpsTrails = lstGPSTrailDBBeans
            alternateRouteDetails.alternateRoutes = lstAlternateRoute
            alternateRouteDetails.preventiveAlerts = lstPreventiveAlert
        }

        return alternateRouteDetails

    }

    /**
     * Method to handle the failure of web service call
     */
    abstract fun onFailed()


    /**
     * Method to handle the success of web service call
     * @param alternateRouteDetails
     */
    @Throws(IOException::class)
    abstract fun onSuccessAlternativeRoute(alternateRouteDetails: AlternateRouteDetails?)

    /**
     * Method to handle the error of web service call
     * @param errorMsg
     */
    abstract fun onErrors(errorMsg: String?)

    companion object {
        private val HTTP_TIMEOUT = 120000
        private val ERROR_CODE = 400
    }

}
