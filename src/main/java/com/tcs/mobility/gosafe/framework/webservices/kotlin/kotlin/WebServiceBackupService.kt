/*
 * Replays API calls saved in the DbEngine backup table and saves the calls again when the network
 * is still unavailable. callBackupService stores the list and its size, then sends the entry at
 * index i. resendBackupServices builds a RestClient whose callbacks drive the rest of the run. A
 * success response whose JSON mentions success deletes that row, and the remaining entries are
 * then sent by advancing the shared index i. A missing network inserts the bean again with a fresh
 * timestamp through backUpRulesCall. The stored ServiceName decides which request DTO the JSON
 * payload is parsed into.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.UndoStitchingRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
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
 * Web Service to Backup the API call.
 *
 * Does following with the Backup call.
 * 1. Call the API.
 * 2. If success, then deletes the call from BackupService table.
 * 3. If failure, waits for next call.
 *
 */
abstract class WebServiceBackupService {

    /**
     * Entries to replay, set by callBackupService and read by index from the success callback.
     */
    private var backupBeanList: List<BackupServiceBean>? = null

    /**
     * Size of backupBeanList, used as the upper bound for i.
     */
    private var backupCount: Int = 0
    /**
     * Index of the entry being sent, shared by every callback of this instance and never reset, so
     * a second callBackupService on the same object starts where the last run stopped.
     */
    internal var i: Int = 0
    private var mContext: Context? = null

    /**
     * Entry point, to call BackupService.
     *
     * @param context - Application Context
     * @param backupBeans - List of Service to Call
     */
    fun callBackupService(context: Context, backupBeans: List<BackupServiceBean>) {
        mContext = context
        backupCount = backupBeans.size
        backupBeanList = backupBeans
        // The list must hold an entry at index i; on a fresh instance that is index 0, so the list
        // must not be empty.
        resendBackupServices(context, backupBeanList!![i])
    }

    /**
     * Method to initiate BackupCall.
     */
    fun resendBackupServices(context: Context, backupService: BackupServiceBean){
        mContext = context
        // Each resend builds its own RestClient, and the callbacks capture backupService, so a
        // success deletes this exact bean and a missing network saves it again.
        val client = RestClient(mContext!!,
                object : WebServiceCallBack<Any> {
                    override fun onCallbackSuccess(tag: String) {
                        TODO("not implemented")
                    }

                    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                        if (responseModel != null) {
                            // The response is serialized back to JSON so that success can be
                            // judged by a text search, whatever the response type.
                            val jsonResponse = Gson().toJson(responseModel)
                            if (jsonResponse.length > 0) {
                                GSLogger.showLog("JSON response : BackupTable -> $jsonResponse")
                                // Both checks are case-sensitive and match anywhere in the JSON,
                                // so "Success" or "success" in any field deletes the row; a
                                // response with neither word keeps it for a later replay.
                                if (jsonResponse.contains("Success", false) || jsonResponse.contains("success", false)) {
                                    val dbEng = DbEngine.getInstance(mContext)
                                    dbEng!!.deleteBackupService(backupService)
                                }
                            }
                        }
                        // Runs whether or not the row was deleted and sends every remaining entry
                        // from this one callback. For example, with three beans and i at 0, it
                        // sends index 1 and then 2, leaving i at 2, so later success callbacks
                        // find i equal to backupCount - 1 and send nothing more.
                        while (i < backupCount - 1) {
                            i++
                            resendBackupServices(context, backupBeanList!![i])
                        }
                    }

                    // A service error leaves the row in the table and sends no further entries.
                    override fun onError(call: Call<Any>, errorMessage: String?) {

                    }

                    override fun onNetworkNotAvailable(message: String) {

                        // When the network is down, the bean is inserted again with a new
                        // timestamp instead of being deleted.
                        backUpRulesCall(backupService)

                    }
                },
                backupService.getBackupServiceCategory(),
                true
        )
        // The stored service name picks the request DTO that the stored JSON payload is parsed
        // into. A name that matches no branch is never sent, so its row stays and no later entry
        // is tried.
        when (backupService.getBackupServiceName()) {
            ServiceName.ADD_VIOLATIONS ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, AddViolationsRequestDTO::class.java))

            ServiceName.SET_SECONDARY_RULES, ServiceName.METHOD_SET_SECONDARY_RULES ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, SetSecondaryRulesServiceRequestDTO::class.java))

            ServiceName.USER_TRIP_TAGGING ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, TripUserTaggingServiceRequestDTO::class.java))

            ServiceName.DELETE_TRIP ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, VerifyTripServiceRequestDTO::class.java))

            ServiceName.STITCHED_TRIPS_ACTION, ServiceName.METHOD_UNDO_STITCHING ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, UndoStitchingRequestDTO::class.java))

            ServiceName.ADD_FRIEND ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, AddFriendServiceRequestDTO::class.java))

            // The profile (nick name) update.
            ServiceName.UPDATE_PROFILE ->
                client.doServiceCall(backupService.getBackupServiceName(),
                        Gson().fromJson(backupService.backupPayload, UpdateUserProfileRequestDTO::class.java))
            else -> {}
        }
    }


    /**
     * Back up the Failed API Call to DataBase
     *
     * @param bean - BackupServiceBean with API Call details
     */
    fun backUpRulesCall(bean: BackupServiceBean) {
        // Uses the context stored by callBackupService or resendBackupServices, so one of those
        // must run first.
        val dbEng = DbEngine.getInstance(mContext)

        bean.backupUrl = bean.backupUrl
        bean.setBackupServiceCategory(bean.getBackupServiceCategory())
        bean.setBackupServiceName(bean.getBackupServiceName())
        bean.backupPayload = bean.backupPayload
        bean.backupStatus = bean.backupStatus

        // The timestamp is taken when the bean is inserted and uses the default locale's date-time
        // format.
        val dateFormat = DateFormat.getDateTimeInstance()
        val cal = Calendar.getInstance()
        bean.backupdateTime = dateFormat.format(cal.time)

        dbEng!!.insertBackupService(bean)

    }

    /**
     * Implement this method to Handle Success Response from API
     *
     */
    abstract fun onResponseSuccess(response: AddViolationsServiceResponseDTO)

    /**
     * Implement this method to Handle Error Response from API
     *
     */
    abstract fun onResponseError(errMsg: GenericResponse)

    /**
     * Implement this method to Handle Error while making the call to API
     *
     */
    abstract fun onFailure()
}
