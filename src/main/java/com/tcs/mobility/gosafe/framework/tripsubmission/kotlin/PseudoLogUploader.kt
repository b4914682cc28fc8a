/*
 * Runs on its own thread to compress the pseudo log for a trip id and, when log collection is on,
 * upload zipped logs from the app's pseudo-log directory one at a time. run reads the customer id,
 * compresses, then calls executeLoggingMultipartPost. That method posts one zip through
 * RestClient, and its success callback deletes the file and posts the next, sharing the child
 * field with the callback. Any exception inside run is printed and ends the thread.
 */
package com.tcs.mobility.gosafe.framework.tripsubmission.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.drivingengine.kotlin.RawDataWriter
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin.LogUploadRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.File
import java.util.concurrent.TimeUnit

import newframework.newdatabase.DbEngine

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

class PseudoLogUploader : Thread {
    lateinit var restClient: RestClient
    lateinit var child: File
    private var _tripID: String? = null
    var mContext: Context
    private var driverId: String? = null
    /**
     * Captured at construction in epoch seconds; the one-argument constructor uses it as the trip
     * id.
     */
    val currentTimeSecs = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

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
                // driverId!! throws when the database has no customer id, and run's catch then
                // ends the work.
                RawDataWriter.compressPseudoLogger(_tripID!!, driverId!!)
            if (FrameworkBuildSettings.LOG_COLLECTION_FLAG) {
                executeLoggingMultipartPost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun executeLoggingMultipartPost() {
        // A fixed path under the app's private files directory; listFiles returns null if the
        // directory is missing, and the !! below then throws into run's catch.
        val dir = File("/data/data/" + BuildSettings.GOSAFE_PACKGE_NAME + "/files",
                GSLogger.PSEUDO_LOG_DIR)
        // The first listed .zip entry is taken; listFiles gives no ordering. If there is no
        // .zip, nothing is sent in this run.
        if (dir.listFiles()!!.size > 0) {
            child = dir.listFiles()!!.firstOrNull { it.name.endsWith(".zip") } ?: dir.listFiles()!![0]
            if (child.name.endsWith(".zip")) {
                val filePart: MultipartBody.Part
                // The whole file is the request body, sent under the form field "part" with the
                // file's own name and the type "log".
                val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), child)
                filePart = MultipartBody.Part.createFormData("part", child.name, requestFile)
                val uploadRequest = LogUploadRequestDTO()

                uploadRequest.part = filePart
                uploadRequest.type = "log"

                // Each success deletes the sent file and sends the next zip entry. The chain
                // stops when the directory holds no zip.
                restClient = RestClient(mContext, object : WebServiceCallBack<Any> {
                    // Deletes the uploaded log and uploads the next one, if any.
                    override fun onSuccess(call: Call<Any>, responseModel: Any?) {

                        // Deleting before listing again keeps the uploaded file from being picked
                        // a second time.
                        child.delete()
                        if (dir.listFiles()!!.size > 0) {
                            child = dir.listFiles()!!.firstOrNull { it.name.endsWith(".zip") } ?: dir.listFiles()!![0]
                            if (child.name.endsWith(".zip")) {
                                val filePart1: MultipartBody.Part
                                val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), child)
                                filePart1 = MultipartBody.Part.createFormData("part", child.name, requestFile)
                                val uploadRequest = LogUploadRequestDTO()

                                uploadRequest.part = filePart1
                                uploadRequest.type = "log"

                                restClient.doServiceCall(ServiceName.UPLOAD_LOGS, uploadRequest)
                            }
                        }
                        GSLogger.savePseudoLog("PseudoLogUploader", "executeLoggingMultipartPost", "log upload success ", false)
                        GSLogger.showLog("PseudoLogUploader executeLogging MultipartPost success")
                    }

                    // A failed upload is only logged; the chain stops and the file stays on disk
                    // for a later run.
                    override fun onError(call: Call<Any>, errorMessage: String?) {
                        GSLogger.savePseudoLog("PseudoLogUploader", "executeLoggingMultipartPost", "error uploading log $errorMessage", false)
                        GSLogger.showLog("PseudoLogUp;oader executeLoggingMultipartPost error uploading log " + errorMessage)
                    }

                    override fun onCallbackSuccess(tag: String) {

                    }

                    override fun onNetworkNotAvailable(message: String) {

                    }
                }, ServiceCategory.MIDDLEWARE, true)
                restClient.doServiceCall(ServiceName.UPLOAD_LOGS, uploadRequest)
            }
        }
    }
}
