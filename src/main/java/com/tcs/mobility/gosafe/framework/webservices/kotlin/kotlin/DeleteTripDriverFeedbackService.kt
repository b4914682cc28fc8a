/*
 * Reports a driver's verdict on a trip to the verifyTrip service and, when offline or on error,
 * saves the JSON payload as a backup row through DbEngine. anomalousTipDelete and
 * publicTransportTripDelete both go through updateDriverFeedback, which builds the DTO with
 * getRequestInfo and picks a live RestClient call or a backup. When a rejection succeeds, its trip
 * id is removed from a comma-separated SharedPreferences list of not-updated trips.
 * reSendAcceptedTrips first replays removals stored on DB trips, then resends each id left in that
 * list. A constructor must supply the context, since most methods assert it is non-null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.text.DateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import newframework.newdatamodel.TripBean
import retrofit2.Call


abstract class DeleteTripDriverFeedbackService {

    internal var response: String = ""
    private var mContext: Context? = null
    var isTripDelete: Boolean = false

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    constructor(mContext: Context, isDeleting: Boolean) {
        this.mContext = mContext
        this.isTripDelete = isDeleting
    }

    fun setIsTripDelete(isDeleting: Boolean) {
        isTripDelete = isDeleting
    }

    abstract fun onResponseSuccess(isSuccess: Boolean)

    abstract fun onResponseError(errMsg: String)


    // ----------------- Delete Anomalous Trip ------------------------------

    fun anomalousTipDelete(driverId: String, tripId: String, isaccepted: Boolean?,
                           acceptReason: Int, rejectType: String) {
        try {
            // A null isaccepted throws here; the catch only logs it, so nothing is sent and no
            // subclass hook runs.
            updateDriverFeedback(driverId, tripId, isaccepted!!, acceptReason, rejectType)
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun publicTransportTripDelete(driverId: String, tripId: String, isaccepted: Boolean?,
                                  acceptReason: Int) {
        // Unlike anomalousTipDelete there is no catch, so a null isaccepted or any exception from
        // the call reaches the caller.
        updateDriverFeedback(driverId, tripId, isaccepted!!, acceptReason, "PT")
    }
    // -----------------------------------------------------------------------


    // --------------- BackUp Delete trip ------------------------------------

    fun backUpDeletedTripCall(url: String, tripJson: String) {

        val dbEngine = DbEngine.getInstance(mContext)

        val backupServiceBean = BackupServiceBean()
        backupServiceBean.backupUrl = url

        backupServiceBean.setBackupServiceCategory(ServiceCategory.MIDDLEWARE)
        backupServiceBean.setBackupServiceName(ServiceName.DELETE_TRIP)

        backupServiceBean.backupPayload = tripJson

        // The status "trip_delete", together with the MIDDLEWARE category and DELETE_TRIP name,
        // marks what the stored payload belongs to.
        backupServiceBean.backupStatus = "trip_delete"
        val dateFormat = DateFormat.getDateTimeInstance()
        val cal = Calendar.getInstance()
        // The timestamp is a text string in the default locale's date-time format, not epoch
        // milliseconds.
        val dateTime = dateFormat.format(cal.time)
        backupServiceBean.backupdateTime = dateTime

        dbEngine!!.insertBackupService(backupServiceBean)
    }


    private fun updateDriverFeedback(customerId: String, tripId: String, isAccepted: Boolean, reason: Int, rejectType: String): String {
        // The live call is routed by ServiceName.DELETE_TRIP; this URL is used only in backup
        // rows.
        val appServiceEndPoint = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "trips/verifyTrip"
        val requestBean = getRequestInfo(customerId, tripId, isAccepted, reason, rejectType)

        val gson = Gson()
        // Serialized once here so the error path and the offline path store the same payload.
        val json = gson.toJson(requestBean)

        val backWebServiceResponse = object : WebServiceCallBack<Any> {

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseInfo: Any?) {
                // Fails if the response is missing or not the expected DTO
                responseInfo as VerifyTripServiceResponseDTO
                // Only rejections are cleared from the not-updated list; an accepted verdict
                // leaves it unchanged.
                if (!isAccepted)
                    updateRejectedTrip(tripId)

                GSLogger.showLog("response post Success")
                GSLogger.savePseudoLog("TripRemovalService",
                        "AuthenticationTask", "response post Success", true)
                onResponseSuccess(true)
            }

            override fun onError(call: Call<Any>, errorString: String?) {
                // Error responses are backed up and also reported to the subclass.
                backUpDeletedTripCall(appServiceEndPoint, json)
                GSLogger.showLog(errorString)
                onResponseError(errorString.toString())
            }

            // Unlike onError, this path backs up the payload without calling onResponseError.
            override fun onNetworkNotAvailable(notAvailableString: String) {
                backUpDeletedTripCall(appServiceEndPoint, json)
                GSLogger.showLog(notAvailableString)
            }
        }

        val mobileWebServiceApiCall = RestClient(mContext!!, backWebServiceResponse, ServiceCategory.MIDDLEWARE, true)

        val isNetworkAvailable = FrameworkUtils.isNetworkAvailable(mContext)
        // Connectivity is checked before calling, so when offline the payload is only backed up
        // and no subclass hook is called.
        if (isNetworkAvailable) {
            mobileWebServiceApiCall.doServiceCall(ServiceName.DELETE_TRIP, requestBean)
        } else {
            backUpDeletedTripCall(appServiceEndPoint, json)
        }
        return response
    }

    fun getRequestInfo(driverId: String, tripId: String, userAccepted: Boolean, reason: Int,
                       rejectType: String): VerifyTripServiceRequestDTO {
        val requestInfo = VerifyTripServiceRequestDTO()
        requestInfo.driverId = driverId
        requestInfo.tripId = tripId
        requestInfo.userAccepted = userAccepted
        requestInfo.reason = reason
        val currentTimeMillis = System.currentTimeMillis()
        // Removal time is the current epoch milliseconds as a decimal string.
        requestInfo.removalTime = "" + currentTimeMillis
        requestInfo.rejectType = rejectType
        return requestInfo
    }

    private fun updateRejectedTrip(tripId: String) {
        var updatedTrips: MutableList<String>? = null
        val prefs = mContext!!.getSharedPreferences(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)

        val storedTrips = prefs.getString(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_KEY, "")

        // An empty stored value leaves the list null, which is then replaced with an empty one.
        if (storedTrips!!.isNotEmpty()) {
            val words = TextUtils.split(storedTrips, ",")
            updatedTrips = ArrayList(Arrays.asList<String>(*words))
        }
        if (updatedTrips == null)
            updatedTrips = ArrayList()

        // remove drops only the first match, so a duplicate id would remain in the list.
        if (updatedTrips.contains(tripId)) {
            updatedTrips.remove(tripId)
        }
        val editor = prefs.edit()
        // The list is written back even when unchanged; commit writes synchronously.
        editor.putString(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_KEY, TextUtils.join(",", updatedTrips))
        editor.commit()
    }


    fun reSendAcceptedTrips() {
        // Stored DB removals are replayed first, before the preference list is read.
        removeAllDeletedTrips()
        try {
            val prefs = mContext!!.getSharedPreferences(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
            var notUpdatedTripsList: MutableList<String>? = null
            val storedTrips = prefs.getString(FrameworkUtils.NOT_UPDATED_TRIPS_PREFERENCES_KEY, "")
            // For example, "t1,t2" becomes two rejections with reason -1 and type "AT"; each that
            // succeeds then removes its own id from the list through updateRejectedTrip.
            if (storedTrips != "") {
                val words = TextUtils.split(storedTrips, ",")
                notUpdatedTripsList = ArrayList(Arrays.asList<String>(*words))
            }

            if (notUpdatedTripsList != null && notUpdatedTripsList.size > 0) {
                val dbEngine = DbEngine.getInstance(mContext)!!

                val customerId = dbEngine.customerId
                val size = notUpdatedTripsList.size
                for (i in 0 until size) {
                    // Calls go out one by one, and each id's outcome reaches the subclass hooks
                    // separately.
                    anomalousTipDelete(customerId, notUpdatedTripsList[i], false, -1, "AT")
                }
            }
        } catch (e: Exception) {
        }

    }

    fun removeAllDeletedTrips() {
        try {
            val deletedTrips = ArrayList<Any>()
            val dbEngine = DbEngine.getInstance(mContext)!!
            var deletedTrips1: List<TripBean>? = null
            deletedTrips1 = dbEngine.getDeletedTrips()


            // A null or empty result sends nothing.
            if (deletedTrips1 != null && deletedTrips1.size > 0) {
                for (tripBean in deletedTrips1) {
                    val reason = tripBean.tripRemovalReason
                    // Trips with no removal reason are skipped. A reason that is not an integer
                    // makes parseInt throw, and the outer catch then stops the loop for the
                    // remaining trips.
                    if (reason.length != 0) {
                        // These are sent as accepted with an empty reject type, so a success does
                        // not touch the not-updated preference list.
                        anomalousTipDelete(tripBean.customerId,
                                tripBean.tripId, java.lang.Boolean.TRUE,
                                Integer.parseInt(tripBean.tripRemovalReason),
                                "")
                    }
                }
            }
        } catch (e: Exception) {
        }

    }
}
