/*
 * Attaches a user tag to one trip, either by sending it to the middleware at once or by storing it
 * in the local backup table. setTag wraps the trip id and tag name in a one-element request and
 * serializes it once up front. It sends live only when the network is up and the trip is marked as
 * submitted; otherwise keepBackupTagging writes a BackupServiceBean row. A failed or offline call
 * also falls back to that backup with the same payload. keepBackupTagging's database lookup
 * depends on the context saved by setTag.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripTag
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.text.DateFormat
import java.util.Calendar

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean

import retrofit2.Call

/**
 * This class is used to send Pre defined tag plus user tags/Notes for the each trip
 * */
abstract class AddUserTagService {

    private var mContext: Context? = null

    abstract fun onResponseSuccess(isSuccess: Boolean)

    abstract fun onResponseError(errMsg: String)

    /**
     * isSubmittedtrip must equal 1 for a live call; any other value, such as 0, stores the tag in
     * the backup table even when online.
     */
    fun setTag(context: Context, tripId: String, tripTag: String, isSubmittedtrip : Int) {
        mContext = context

        val requestDTO = getRequestInfo(tripId, tripTag)
        // Serialized once here so every backup path stores an identical payload.
        val jsonPayLoad = Gson().toJson(requestDTO)

        val callBack = object : WebServiceCallBack<Any> {
            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                val tripUserTaggingServiceResponseDTO = responseModel as TripUserTaggingServiceResponseDTO
                var data = tripUserTaggingServiceResponseDTO.data
                // data is dereferenced with !!. The comparison ignores case, so "success" yields
                // true, while any other status yields false rather than an error.
                if (data!!.status.equals("Success", true)) {
                    onResponseSuccess(true)
                } else {
                    onResponseSuccess(false)
                }
            }

            // On a server error the tag is queued in the backup table and the message is only
            // logged; no subclass hook is called.
            override fun onError(call: Call<Any>, errorMessage: String?) {
                keepBackupTagging(FrameworkBuildSettings.GOSAFE_DEV_DOMAIN, jsonPayLoad)
                GSLogger.showLog(errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                keepBackupTagging(FrameworkBuildSettings.GOSAFE_DEV_DOMAIN, jsonPayLoad)
                GSLogger.showLog(message)
            }

        }
        val restClient = RestClient(mContext!!, callBack, ServiceCategory.MIDDLEWARE, true)
        // Example: online with isSubmittedtrip 1 sends now, while online with 0 or offline with 1
        // takes the backup branch.
        if (
                FrameworkUtils.isNetworkAvailable(mContext)
                && (isSubmittedtrip==1)
        ){
            restClient.doServiceCall(ServiceName.USER_TRIP_TAGGING, requestDTO)
        }else{
            keepBackupTagging(FrameworkBuildSettings.GOSAFE_DEV_DOMAIN, jsonPayLoad)
        }
    }


    /**
     * Returns a request whose tripDetails list holds exactly one TripTag for the given trip id and
     * tag name.
     */
    fun getRequestInfo(tripId: String, tagName: String): TripUserTaggingServiceRequestDTO {
        var tripTag: TripTag = TripTag()
        tripTag.tripId = tripId
        tripTag.tagName = tagName
        var tripTagList: MutableList<TripTag> = mutableListOf()
        tripTagList.add(tripTag)

        var requestDTO: TripUserTaggingServiceRequestDTO = TripUserTaggingServiceRequestDTO()
        requestDTO.tripDetails = tripTagList
        return requestDTO
    }

    /**
     * Stores the payload in a backup row marked with the MIDDLEWARE category, the
     * USER_TRIP_TAGGING service and status "tagging", so a later resend can route it to the right
     * service.
     */
    fun keepBackupTagging(url: String, tripJson: String) {
        var dbEngine: DbEngine? = DbEngine.getInstance(mContext!!)
        var backupServiceBean: BackupServiceBean = BackupServiceBean();
        backupServiceBean.backupUrl = url
        backupServiceBean.setBackupServiceCategory(ServiceCategory.MIDDLEWARE);
        backupServiceBean.setBackupServiceName(ServiceName.USER_TRIP_TAGGING)
        backupServiceBean.backupPayload = tripJson
        backupServiceBean.backupStatus = "tagging"
        // Timestamp is the current time in the default locale's date-time format.
        var currentDate: String = DateFormat.getDateTimeInstance().format(Calendar.getInstance().time)
        backupServiceBean.backupdateTime = currentDate
        // getInstance needs mContext, so setTag must have run before this method is called on its
        // own.
        dbEngine!!.insertBackupService(backupServiceBean)

    }
}
