/*
 * Sends an add-violations request through RestClient in the middleware category and reports the
 * outcome to the subclass hooks. On success the response model is cast to
 * AddViolationsServiceResponseDTO and passed to onResponseSuccess. On error the subclass gets a
 * GenericResponse carrying the server_error string. With no network the request is turned into
 * JSON and stored as a backup row in the local DB. AddViolations sets mContext, which the
 * callbacks and backUpRulesCall read, so AddViolations must run first on an instance.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import java.text.DateFormat
import java.util.Calendar
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import retrofit2.Call

abstract class AddViolationsService : GenericResponse() {

    /**
     * Null until AddViolations runs; the !! uses in the error callback and in DbEngine.getInstance
     * depend on that call having set it.
     */
    private var mContext: Context? = null

    /**
     * Method to add violations.
     */
    fun AddViolations(context: Context, request: AddViolationsRequestDTO) {
        // Assigned before the callbacks are built so that any of them, firing later, can reach
        // resources and the database.
        mContext = context

        val callBack = object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                // The cast expects RestClient to deliver an AddViolationsServiceResponseDTO for
                // ADD_VIOLATIONS; any other type, or a null model, makes it throw here.
                val response = responseModel as AddViolationsServiceResponseDTO
                onResponseSuccess(response)
            }

            override fun onCallbackSuccess(tag: String) {
                TODO("not implemented")
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                // The errorMessage from the call is dropped, so the subclass always receives the
                // same server_error text whatever failed.
                val response = GenericResponse()
                response.setStatusMessage(mContext!!.resources.getString(R.string.server_error))
                onResponseError(response)
            }

            override fun onNetworkNotAvailable(message: String) {
                // The request is not retried here; the add-violation path is appended to the base
                // URL and stored with the Gson form of the request.
                backUpRulesCall(FrameworkBuildSettings.GOSAFE_SERVICE_URL + "violation/add", Gson().toJson(request))
            }
        }
        RestClient(mContext!!, callBack, ServiceCategory.MIDDLEWARE, true)
                .doServiceCall(ServiceName.ADD_VIOLATIONS, request)
    }

    /**
     * Stores the add violation call in the local DB so that it can be sent later.
     */
    fun backUpRulesCall(url: String, tripJson: String) {
        val dbEngine = DbEngine.getInstance(mContext)
        // The row records where to send the payload and under which category and service name, so
        // that it can be sent later.
        var backupServiceBean = BackupServiceBean()
        backupServiceBean.backupUrl = url
        backupServiceBean.setBackupServiceCategory(ServiceCategory.MIDDLEWARE)
        backupServiceBean.setBackupServiceName(ServiceName.ADD_VIOLATIONS)
        backupServiceBean.backupPayload = tripJson
        // The status text "violation" marks rows written by this service.
        backupServiceBean.backupStatus = "violation"
        // The default date-time format follows the device locale, so the stored timestamp text
        // changes with locale.
        val dateFormat = DateFormat.getDateTimeInstance()
        val calendar = Calendar.getInstance()
        val currentDateTime = dateFormat.format(calendar.time)
        backupServiceBean.backupdateTime = currentDateTime
        dbEngine!!.insertBackupService(backupServiceBean)
    }

    abstract fun onResponseSuccess(response: AddViolationsServiceResponseDTO)

    abstract fun onResponseError(errMsg: GenericResponse)

    /**
     * Nothing in this class calls onFailure.
     */
    abstract fun onFailure()




}
