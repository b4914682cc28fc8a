/*
 * Runs as a thread whose run method reads the customer id from DbEngine, has RawDataWriter
 * compress the trip's raw data and then builds the upload in executeLoggingMultipartPost. That
 * method expects the zip at filesDir/RAW_DATA_DIR/<trip id>.zip. The upload follows the
 * compression step whatever collection flag is passed to RawDataWriter, and any exception in run
 * is logged and ends the thread.
 */
package com.tcs.mobility.gosafe.framework.tripsubmission.kotlin

import android.content.Context
import android.util.Log

import com.tcs.mobility.gosafe.drivingengine.kotlin.RawDataWriter
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin.UploadRawDataServiceRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.File
import java.util.concurrent.TimeUnit

import newframework.newdatabase.DbEngine

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

/**
 * Compresses raw data for a trip, then sends the trip's zip file as one multipart request
 * together with the driver ID.
 */
class RawDataUploader : Thread {
    var mContext: Context
    private var _tripID: String? = null
    /**
     * Epoch seconds at construction; the one-argument constructor uses it as the trip id.
     */
    val currentTimeSecs = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    private var driverId: String? = null

    /**
     * Delegates first, so the timestamp id is set and then replaced by tripID.
     */
    constructor(mContext: Context, tripID: String) : this(mContext) {
        this.mContext = mContext
        _tripID = tripID
    }

    constructor(mContext: Context) {
        this.mContext = mContext
        _tripID = "" + currentTimeSecs
    }

    override fun run() {
        try {

            driverId = DbEngine.getInstance(mContext)!!.customerId
            if (_tripID != null)
                // Both steps use the same trip id, which also names the zip that
                // executeLoggingMultipartPost reads.
                RawDataWriter(mContext, _tripID!!, FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG).compressLogger(_tripID!!)
            executeLoggingMultipartPost()
        } catch (e: Exception) {
            Log.e("RawDataUploader", "Raw data upload failed", e)
        }

    }

    private fun executeLoggingMultipartPost() {
        val filePart: MultipartBody.Part
        val logType: RequestBody
        val file = File(mContext.filesDir, GSLogger.RAW_DATA_DIR + "/" + _tripID + ".zip")
        // The type part carries the plain text "raw"; the file goes under the form field "logs"
        // with the file name "logs", not the zip's own name.
        logType = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "raw")
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        filePart = MultipartBody.Part.createFormData("logs", "logs", requestFile)
        val uploadRequest = UploadRawDataServiceRequestDTO()

        uploadRequest.part = filePart
        uploadRequest.type = logType
        // driverId!! throws when no customer id was found, and the exception reaches run's catch.
        uploadRequest.driverId = driverId!!
        val restClient = RestClient(mContext, object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                TODO("not implemented")
            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                TODO("not implemented")
            }

            override fun onCallbackSuccess(tag: String) {

            }

            override fun onNetworkNotAvailable(message: String) {

            }
        }
                , ServiceCategory.MIDDLEWARE, true)
        restClient.doServiceCall(ServiceName.UPLOAD_RAW_DATA, uploadRequest)

    }
}
