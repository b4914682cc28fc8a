/*
 * Uploads one recorded trip to the middleware and reacts to the server's answer. initService turns
 * the trip bean into a JSON request, adding the GPS trail, the paired Bluetooth check and a
 * fallback driver id from DbEngine and several preference values, then sends it gzip-compressed as
 * the SUBMIT_TRIP call through RestClient. On a "Success" response each returned trip id is marked
 * submitted in the database, appended to a preference list and followed by a config fetch, and a
 * one-minute-delayed score fetch may be scheduled. onSuccess and onError both clear the global
 * UtilConstants.TRIP_IN_PROGRESS flag and end by calling the abstract submitnexttrip, so the
 * subclass drives what is sent next. The gzip helpers and a file-copy helper sit beside this flow.
 */
package com.tcs.mobility.gosafe.framework.tripsubmission.kotlin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.submittripservice.kotlin.SubmitTripResponseDTO
import com.tcs.mobility.gosafe.framework.gcm.kotlin.LogWriter
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.DateTimeUtils
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.ITwentyFourHrInterface
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.AuthCodeResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.TwentyFourHourTaskWebService
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Subclasses supply submitnexttrip, which the upload callbacks and the failure paths call after
 * each attempt. The constructor's context is kept in mContext by the init block and is used for
 * every preference, database and service call below.
 */
abstract class TripUploader(context: Context, url: String) {
    /**
     * Holds the trip of the current request. initService clears it and adds one bean, so each
     * request body carries exactly one trip even though the JSON builder accepts a list.
     */
    internal var beanList: MutableList<TripBean> = ArrayList()
    /**
     * Declared lateinit, but the init block assigns it from the constructor argument, so it is set
     * before any method of the class can run.
     */
    lateinit var mContext: Context
    private var url: String

    /**
     * Listener for the 24-hour task interface. Each of its three callbacks writes a pseudo log of
     * the outcome and clears UtilConstants.TRIP_IN_PROGRESS, so a new upload is no longer blocked
     * by that flag.
     */
    internal var twentyFourInterface: ITwentyFourHrInterface = object : ITwentyFourHrInterface {
        override fun onUserExpired() {
            GSLogger.savePseudoLog("TripUpload", "onUserExpired", LogConstants.TRIP_SCORE_SUBMISSION + LogConstants.USER_EXPIRED + "", true)
            UtilConstants.TRIP_IN_PROGRESS = false
        }

        override fun onTokenExpired(errorMessage: String) {
            GSLogger.savePseudoLog("TripUpload", "onTokenExpired", LogConstants.TRIP_SCORE_SUBMISSION + " onTokenExpired " + "", true)
            UtilConstants.TRIP_IN_PROGRESS = false
        }

        override fun OnCompletion() {
            GSLogger.savePseudoLog("TripUpload", "OnCompletion", LogConstants.TRIP_SCORE_SUBMISSION + " OnCompletion " + "", true)
            UtilConstants.TRIP_IN_PROGRESS = false

        }
    }

    /**
     * Sends one trip. It builds the result callback, serializes beanList to JSON and gives
     * RestClient a request body that writes the gzip-compressed JSON. Any exception while
     * preparing the call, including a null JSON hitting the !! below, lands in the final catch,
     * which logs it, clears TRIP_IN_PROGRESS and calls submitnexttrip.
     */
    fun initService(bean: TripBean) {
        beanList.clear()
        beanList.add(bean)
        GSLogger.showLog("bean.....  in tripuploader$bean")
        GSLogger.showLog("bean list in tripuploader$beanList")
        try {

            // onSuccess and onError both clear TRIP_IN_PROGRESS and end with submitnexttrip.
            // onCallbackSuccess and onNetworkNotAvailable do nothing in this class.
            val webServiceCallBack: WebServiceCallBack<Any> = object : WebServiceCallBack<Any> {
                @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    // The flag is released first, before the response is inspected, so it does not
                    // depend on which branch below is taken.
                    UtilConstants.TRIP_IN_PROGRESS = false
                    // With BuildSettings.WRITE_TEST_LOG on, the raw response is also written as
                    // JSON through LogWriter to trip_log.txt.
                    if (BuildSettings.WRITE_TEST_LOG) {
                        val logWriter = LogWriter(mContext, "trip_log.txt")
                        logWriter.writeToFile(Gson().toJson(responseModel))
                    }
                    // The code 200 in this log line is a fixed value and is not read from the
                    // response.
                    GSLogger.showLog(TAG, "Trip Upload Stats Code: " + 200)

                    // The status string of the SubmitTripResponseDTO decides between the success
                    // branch and the error-code branch.
                    val submitTripResponseDTO: SubmitTripResponseDTO = responseModel as SubmitTripResponseDTO
                    if (submitTripResponseDTO != null) {
                        if (submitTripResponseDTO.getStatus() != null) {
                            GSLogger.showLog(TAG, "Trip Upload Status : " + submitTripResponseDTO.getStatus())
                        }
                        // Only the exact, case-sensitive status "Success" counts as success. Any
                        // other status goes to the error-code branch.
                        if ("Success" == submitTripResponseDTO.getStatus()) {

                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + " success " + bean.tripId, false)

                            // Each id in successTripIds is handled on its own: it is marked
                            // submitted in the database, recorded in preferences and followed by a
                            // config fetch. A response listing three ids therefore starts three
                            // config requests.
                            if (submitTripResponseDTO.getData()!!.getSuccessTripIds() != null) {
                                if (submitTripResponseDTO.getData()!!.getSuccessTripIds()!!.size > 0) {
                                    for (strTripId in submitTripResponseDTO.getData()!!.getSuccessTripIds()!!) {
                                        updateTripSubmittedStatus(strTripId, mContext)
                                        // keep a record of the uploaded trip ids
                                        val preferencesManager = PreferencesManager(mContext)
                                        // SUBMITTED_TRIPS is a comma-joined list. With an empty
                                        // stored value and id T1 it becomes "T1"; a later id T2
                                        // makes it "T1,T2". Ids already in the list are not
                                        // checked, so an id sent twice appears twice.
                                        val strSubmittedTripIds = preferencesManager.getStringValue(UtilConstants.SUBMITTED_TRIPS)
                                        if (strSubmittedTripIds.isEmpty()) {
                                            preferencesManager.setStringValue(UtilConstants.SUBMITTED_TRIPS, strTripId)
                                        } else {
                                            val strTripIds = StringBuilder()
                                            strTripIds.append(strSubmittedTripIds).append(",").append(strTripId).toString()
                                            preferencesManager.setStringValue(UtilConstants.SUBMITTED_TRIPS, strTripIds.toString())
                                        }
                                        // Config fetch through TwentyFourHourTaskWebService. Both
                                        // its completion callback and its error callback clear
                                        // TRIP_IN_PROGRESS again.
                                        TwentyFourHourTaskWebService(mContext).getConfigData(mContext, object : TwentyFourHourTaskWebService.TwentyFourHourTaskListener {
                                            override fun onTaskCompleted(isSuccess: Boolean) {
                                                GSLogger.savePseudoLog("TripUpload", "OnCompletion", LogConstants.TRIP_SCORE_SUBMISSION + " OnCompletion " + "", true)
                                                UtilConstants.TRIP_IN_PROGRESS = false

                                            }

                                            override fun onConfigError(error: String) {
                                                GSLogger.savePseudoLog("TripUpload", error, LogConstants.TRIP_SCORE_SUBMISSION + LogConstants.USER_EXPIRED + "", true)
                                                UtilConstants.TRIP_IN_PROGRESS = false
                                            }
                                        }, true)
                                    }
                                }
                            }
                            // FrameworkUtils.TRIP_SUBMISSSION_COUNTER works as a one-shot flag. It
                            // is reset before createHandler runs, so one score fetch is scheduled
                            // each time the flag is set, not one per successful response.
                            if (FrameworkUtils.TRIP_SUBMISSSION_COUNTER) {
                                FrameworkUtils.TRIP_SUBMISSSION_COUNTER = false
                                createHandler(mContext)
                            }
                        } else if (submitTripResponseDTO.getErrorCode() != null) {
                            // Error code "LOG011" is handled as an expired user: the USER_EXPIRED
                            // preference is set, the GoSafeController service is stopped and a
                            // local "USER_EXPIRED" broadcast is sent within this process. A
                            // failure while stopping the service is ignored, so the broadcast is
                            // still sent.
                            if ("LOG011" == submitTripResponseDTO.getErrorCode()) {
                                val pref = PreferencesManager(mContext)
                                pref.setBooleanValue(UtilConstants.USER_EXPIRED, true)
                                try {
                                    val intent = Intent(mContext, GoSafeController::class.java)
                                    mContext.stopService(intent)
                                } catch (e: java.lang.Exception) {
                                }
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("USER_EXPIRED"))
                            }
                            GSLogger.showLog(TAG, "Trip Upload Stats : " + "Failure" + submitTripResponseDTO.getData()!!.getErrorMessage())
                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "failed - " + submitTripResponseDTO.getData()!!.getErrorMessage() + " tripid " + bean.tripId, false)
                        }
                        // Runs after both the success branch and the error branch, so the subclass
                        // moves on whatever the server answered.
                        submitnexttrip()
                    }
                    UtilConstants.TRIP_IN_PROGRESS = false
                }

                // onError does not take an HTTP code from the call. It reads the code stored in
                // preferences under "tripsubmission responsecode" and branches on that value.
                override fun onError(call: Call<Any>, errorMessage: String?) {
                    UtilConstants.TRIP_IN_PROGRESS = false
                    val resCode = PreferencesManager(mContext).getValue("tripsubmission responsecode")
                    UtilConstants.TRIP_IN_PROGRESS = false
                    GSLogger.showLog(TAG, "Trip Upload Status : $resCode")
                    // The stored code goes through toInt. Codes 403, 503 and 408 are only logged
                    // with the trip id, code 0 logs the supplied errorMessage, and any other code
                    // is ignored. Every case then reaches submitnexttrip.
                    when (resCode.toInt()) {
                        // HttpStatus.SC_FORBIDDEN
                        403 -> {
                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "failed - HttpStatus.SC_FORBIDDEN", false)
                            GSLogger.showLog(TAG, "Trip Upload Stats : Submission error - HttpStatus.SC_FORBIDDEN tripid " + bean.tripId)
                        }
                        // HttpStatus.SC_SERVICE_UNAVAILABLE
                        503 -> {
                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "failed - HttpStatus.SC_SERVICE_UNAVAILABLE", false)
                            GSLogger.showLog(TAG, "Trip Upload Stats : Submission error - HttpStatus.SC_SERVICE_UNAVAILABLE tripid " + bean.tripId)
                        }
                        // HttpStatus.SC_REQUEST_TIMEOUT
                        408 -> {
                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "failed - HttpStatus.SC_REQUEST_TIMEOUT" + ":Failure tripid " + bean.tripId, false)
                            GSLogger.showLog(TAG, "Trip Upload Stats : HttpStatus.SC_REQUEST_TIMEOUT")
                        }
                        // bad request, unauthorized, internal server error
                        400, 401, 500 -> {
                            GSLogger.showLog(TAG, "AUTHORIZATION ERROR")
                            val Manager = PreferencesManager(mContext)
                            val dbHelper = DbEngine.getInstance(mContext)
                            val authenticationData: AuthCodeResponse = dbHelper!!.authDetails
                            if (authenticationData.getAccess_token() != null && authenticationData.getAccess_token()!!.length != 0 && authenticationData.getRefresh_token() != null && authenticationData.getRefresh_token()!!.length != 0) {
                            }
                        }
                        0 -> {
                            // Code 0 requires a non-null errorMessage because of the !! here.
                            GSLogger.showLog(TAG, errorMessage!!)
                            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "failed - " + errorMessage + " tripid " + bean.tripId, false)
                        }
                        else -> {
                        }
                    }
                    submitnexttrip()
                }

                override fun onCallbackSuccess(tag: String) {
                }


                override fun onNetworkNotAvailable(message: String) {
                }
            }

            // The MIDDLEWARE category and the true flag are passed as given to RestClient. The
            // callback above receives the result of the call started at the end of this block.
            val client = RestClient(mContext, webServiceCallBack, ServiceCategory.MIDDLEWARE, true)
            // beanList holds only the bean added above, so the trips array in this JSON has one
            // element.
            val requestJson = convertTripBeanToStringEntity(beanList)
            GSLogger.showLog("inputdata in tripuploader$requestJson")

            compress(requestJson!!)
            // The body is produced on demand. writeTo compresses requestJson again on every write,
            // so each write of the body yields a fresh gzip stream, while contentType still
            // reports application/json.
            val actualBody: RequestBody = object : RequestBody() {
                override fun contentType(): MediaType? {
                    return "application/json".toMediaTypeOrNull()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    GSLogger.showLog("tripuploader   compressed" + compress(requestJson!!))
                    if (requestJson != null) {

                        sink.write(compress(requestJson))
                    }
                }
            }
            // Starts the SUBMIT_TRIP request. Its outcome arrives through webServiceCallBack.
            client.doServiceCall(ServiceName.SUBMIT_TRIP, actualBody)
        } catch (e: Exception) {
            GSLogger.savePseudoLog("TripUpload", "initService", LogConstants.TRIP_SCORE_SUBMISSION + " exception " + e.message, true)
            UtilConstants.TRIP_IN_PROGRESS = false
            submitnexttrip()
        }


    }

    /**
     * Builds {"trips": [one object per bean], "languageCode": ...}. Besides bean fields it reads
     * the region code, the speed settings, the fallback driver id, paired Bluetooth devices and
     * the GPS trail. As a side effect it stores each trip's speed threshold in
     * GSEventsBuildSettings.SPEED_LIMIT. It returns null after a JSONException; after any other
     * exception it returns the empty string it started with. Both failure paths call
     * submitnexttrip.
     */
    private fun convertTripBeanToStringEntity(mTripBeanList: List<TripBean>): String? {
        var jsonValue: String? = ""
        val rootObj = JSONObject()
        try {
            val arrTripList = JSONArray()
            for (bean in mTripBeanList) {
                val tripData = JSONObject()
                tripData.put("idleTime", bean.getIdleTime())
                tripData.put("tripId", bean.tripId)
                val preferencesManager = PreferencesManager.newInstance(mContext)
                tripData.put("regionCode", preferencesManager.getStringValue(FrameworkUtils.PREF_REGION_CODE!!))
                // driverId comes from the bean when that value is non-empty, otherwise from the
                // customer id stored in DbEngine.
                if (bean.customerId != null && bean.customerId!!.length > 0) {
                    tripData.put("driverId", bean.customerId)
                } else {
                    val dbHelper = DbEngine.getInstance(mContext)
                    tripData.put("driverId", dbHelper!!.customerId)
                }
                tripData.put("configId", bean.configID)
                tripData.put("timeZone", DateTimeUtils.getTimeZone())
                tripData.put("startTime", bean.startTime)
                tripData.put("aboveSpeedLimitTime", bean.aboveSpeedLimitTime)
                tripData.put("endTime", bean.endTime)
                // An address is sent only when it is non-empty and differs, ignoring case, from
                // both the confirming_location string resource and
                // FrameworkConstants.START_ADDRESS. In every other case an empty string is sent,
                // so that placeholder text is not sent as an address.
                if (bean.startLocationAddress != null && bean.startLocationAddress!!.length > 0) {
                    if (!bean.startLocationAddress.equals(mContext.resources.getString(R.string.confirming_location), ignoreCase = true) && !bean.startLocationAddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)) {
                        tripData.put("startLocationAddress", bean.startLocationAddress)
                    } else {
                        tripData.put("startLocationAddress", "")
                    }
                } else {
                    tripData.put("startLocationAddress", "")
                }
                // Same rule as for startLocationAddress, applied to the end address.
                if (bean.endLocationAddress != null && bean.endLocationAddress!!.length > 0) {
                    if (!bean.endLocationAddress.equals(mContext.resources.getString(R.string.confirming_location), ignoreCase = true) && !bean.endLocationAddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)) {
                        tripData.put("endLocationAddress", bean.endLocationAddress)
                    } else {
                        tripData.put("endLocationAddress", "")
                    }
                } else {
                    tripData.put("endLocationAddress", "")
                }
                tripData.put("duration", bean.tripDurationInSec)
                tripData.put("tripId", bean.tripId)

                tripData.put("startLocation", bean.startLocation)
                tripData.put("endLocation", bean.endLocation)
                // distance and overSpeedDistance both pass through
                // DEUtilities.converstMeterIntoMiles before being sent. milesAtOverSpeed is
                // converted to Double first.
                tripData.put("distance", DEUtilities.converstMeterIntoMiles(bean.distance))
                tripData.put("maxSpeed", bean.getMaxSpeed())
                tripData.put("avgSpeed", bean.avgSpeed)
                tripData.put("overSpeedDistance", DEUtilities.converstMeterIntoMiles(bean.milesAtOverSpeed.toDouble()))

                GSLogger.savePseudoLog("TRIPUPLOADER", "convertTripBeanToStringEntity", "overSpeedDistance" + DEUtilities.converstMeterIntoMiles(bean.milesAtOverSpeed.toDouble()) + " for trip " + bean.tripId, true)
                tripData.put("terminationId", bean.terminationId)
                tripData.put("terminationType", bean.terminationType)
                // appMode defaults to 0 when the bean value is null or not an integer string: "2"
                // sends 2, while "x" sends 0.
                var appMode = 0
                try {
                    appMode = bean.appMode!!.toInt()
                } catch (e: java.lang.Exception) {
                }
                tripData.put("appMode", appMode)
                tripData.put("realTimeNotification", bean.isRealTimeNotification())
                tripData.put("rejectReason", bean.getStopReason())
                tripData.put("batteryBeforeTrip", bean.batteryLevelAtTripStart)
                tripData.put("batteryAfterTrip", bean.batteryLevelAtTripEnd)
                tripData.put("misc", "")
                tripData.put("riskyRouteCount", bean.riskyScoreCount)
                tripData.put("totalHighwayDistance", bean.totalHighwayDistance)
                tripData.put("totalNonHighwayDistance", bean.totalNonHighwayDistance)
                tripData.put("totalHighwayTime", bean.totalHighwayTime)
                tripData.put("totalNonHighwayTime", bean.totalNonHighwayTime)
                tripData.put("totalDecelerationTime", bean.totalDecelerationTime)
                tripData.put("standardDeviationVelocity", bean.stdVelocity)
                tripData.put("postedSpeedFlag", AppNotificationSettings.getPostedSpeedLimitStatus(mContext))


                /*SET DEVICE DETAILS*/
                val deviceDetails = JSONObject()
                deviceDetails.put("appVersion", DEUtilities.getApplicationVersion(mContext))
                deviceDetails.put("model", bean.deviceName)
                // os falls back to "android" when the bean has no value.
                deviceDetails.put("os", if (bean.os == null) "android" else bean.os)
                deviceDetails.put("osVersion", bean.deviceOSVersion)
                tripData.put("deviceDetails", deviceDetails)

                /*SET OBD INFORMATION (static data)*/
                val obdDetails = JSONObject()
                obdDetails.put("obdModel", "DigixTrack")
                obdDetails.put("obdConnectivity", "2")
                obdDetails.put("obdId", "OBD001")
                tripData.put("obdDetails", obdDetails)

                /*SET ACCELERATION INTERVAL POUCH*/
                val arrAccelInterval = bean.getArrAccelInterval()
                val accInterval = JSONObject()
                accInterval.put("a1", arrAccelInterval.get(0))
                accInterval.put("a2", arrAccelInterval.get(1))
                accInterval.put("a3", arrAccelInterval.get(2))
                accInterval.put("a4", arrAccelInterval.get(3))
                accInterval.put("a5", arrAccelInterval.get(4))
                tripData.put("accInterval", accInterval)

                /*SET BRAKE INTERVAL POUCH*/
                val arrBrakeInterval = bean.getArrBrakeInterval()
                val brakeInterval = JSONObject()
                brakeInterval.put("b1", arrBrakeInterval.get(0))
                brakeInterval.put("b2", arrBrakeInterval.get(1))
                brakeInterval.put("b3", arrBrakeInterval.get(2))
                brakeInterval.put("b4", arrBrakeInterval.get(3))
                brakeInterval.put("b5", arrBrakeInterval.get(4))
                tripData.put("brakeInterval", brakeInterval)

                /*SET CORNERING INTERVAL POUCH*/
                val arrCorneringInterval = bean.getArrCorneringInterval()
                val cornerInterval = JSONObject()
                cornerInterval.put("c1", arrCorneringInterval.get(0))
                cornerInterval.put("c2", arrCorneringInterval.get(1))
                cornerInterval.put("c3", arrCorneringInterval.get(2))
                cornerInterval.put("c4", arrCorneringInterval.get(3))
                cornerInterval.put("c5", arrCorneringInterval.get(4))
                tripData.put("cornerInterval", cornerInterval)

                /*SET DISTANCE-TIME INTERVAL POUCH*/
                val arrTripMilesTime = bean.getArrTripMilesTime()
                val distTimeInterval = JSONObject()
                distTimeInterval.put("d1", DEUtilities.converstMeterIntoMiles(arrTripMilesTime!![0].toDouble()))
                distTimeInterval.put("d2", DEUtilities.converstMeterIntoMiles(arrTripMilesTime[1].toDouble()))
                distTimeInterval.put("d3", DEUtilities.converstMeterIntoMiles(arrTripMilesTime[2].toDouble()))
                distTimeInterval.put("d4", DEUtilities.converstMeterIntoMiles(arrTripMilesTime[3].toDouble()))
                distTimeInterval.put("d5", DEUtilities.converstMeterIntoMiles(arrTripMilesTime[4].toDouble()))
                tripData.put("distTimeInterval", distTimeInterval)

                /*SET SPEED-DISTANCE INTERVAL POUCH*/
                val arrMilesSpeedRange = bean.getArrMilesSpeedRange()
                val speedDistInterval = JSONObject()
                speedDistInterval.put("s1", DEUtilities.converstMeterIntoMiles(arrMilesSpeedRange[0].toDouble()))
                speedDistInterval.put("s2", DEUtilities.converstMeterIntoMiles(arrMilesSpeedRange[1].toDouble()))
                speedDistInterval.put("s3", DEUtilities.converstMeterIntoMiles(arrMilesSpeedRange[2].toDouble()))
                speedDistInterval.put("s4", DEUtilities.converstMeterIntoMiles(arrMilesSpeedRange[3].toDouble()))
                speedDistInterval.put("s5", DEUtilities.converstMeterIntoMiles(arrMilesSpeedRange[4].toDouble()))
                tripData.put("speedDistInterval", speedDistInterval)

                /*SET DEVICE SCORES */
                val deviceScores = JSONObject()
                // org.json's put throws a JSONException for NaN, which would abort the whole
                // request. Any NaN score is therefore sent as 0.0.
                if (bean.accelerationScore.isNaN()) {
                    deviceScores.put("accScore", 0.0)
                } else {
                    deviceScores.put("accScore", bean.accelerationScore)
                }
                if (bean.brakingScore.isNaN()) {
                    deviceScores.put("brakeScore", 0.0)
                } else {
                    deviceScores.put("brakeScore", bean.brakingScore)
                }
                if (bean.corneringScore.isNaN()) {
                    deviceScores.put("cornerScore", 0.0)
                } else {
                    deviceScores.put("cornerScore", bean.corneringScore)
                }
                if (bean.speedViolationScore.isNaN()) {
                    deviceScores.put("speedScore", 0.0)
                } else {
                    deviceScores.put("speedScore", bean.speedViolationScore)
                }
                if (bean.riskyRouteScore.isNaN()) {
                    deviceScores.put("overallRiskScore", 0.0)
                } else {
                    deviceScores.put("overallRiskScore", bean.riskyRouteScore)
                }
                tripData.put("deviceScores", deviceScores)

                /*SET VEHICLE DETAILS*/
                val vehicleDetails = JSONObject()
                // bluetooth is true only when DbEngine has at least one paired device and
                // checkBluetoothDevice accepts the MAC stored under the "BT" preference. Otherwise
                // the block at the flag check sends false. make and model are the same fixed
                // strings either way.
                val defaultMacId =
                        PreferencesManager.newInstance(mContext)
                                .getStringValue("BT")
                val dbhelpr = DbEngine.getInstance(mContext)
                val pairedBluetooth = dbhelpr!!.pairedBluetooth


                var flag = false
                if (pairedBluetooth != null && pairedBluetooth.size > 0) {
                    if (defaultMacId != null && dbhelpr.checkBluetoothDevice(defaultMacId)) {
                        GSLogger.savePseudoLog("TRIPUPLOADER", "convertTripBeanToStringEntity", "car bluetooth connection found " + defaultMacId + " for trip " + bean.tripId, true)
                        vehicleDetails.put("make", "vehicleMake")
                        vehicleDetails.put("model", "vehicleModel")
                        vehicleDetails.put("bluetooth", true)
                        tripData.put("vehicleDetails", vehicleDetails)
                        flag = true
                    }
                }
                if (!flag) {
                    vehicleDetails.put("make", "vehicleMake")
                    vehicleDetails.put("model", "vehicleModel")
                    vehicleDetails.put("bluetooth", false)
                    tripData.put("vehicleDetails", vehicleDetails)
                }
                /*SET EVENTS DATA*/
                val eventList = bean.eventList
                val arrEevents  = JSONArray()
                var itemCount = 0

                // Events keep their list order, and each id is the event's index in eventList.
                // eventCount stays 0 when FrameworkUtils.isListEmpty reports the list empty.
                if (!FrameworkUtils.isListEmpty(eventList)) {
                    itemCount = eventList!!.size;
                    for (i in 0 until itemCount) {
                        val eventBean = eventList!![i]

                        val itemEvent = JSONObject()
                        itemEvent.put("id", i)
                        itemEvent.put("type", eventBean.eventType)
                        itemEvent.put("startTime", eventBean.startTime)
                        // end time of event types 20 and above is capped at the trip's end time
                        if (eventBean.eventType >= 20) {

                            // For example, an event of type 21 ending at 1500 in a trip ending at
                            // 1200 is sent with endTime 1200. Event types below 20 keep their own
                            // end time.
                            if (eventBean.endTime > bean.endTime) itemEvent.put("endTime", bean.endTime) else itemEvent.put("endTime", eventBean.endTime)
                        } else {
                            itemEvent.put("endTime", eventBean.endTime)
                        }
                        itemEvent.put("duration", eventBean.durationInSec)
                        itemEvent.put("startLocation", eventBean.startLocation)
                        itemEvent.put("endLocation", eventBean.endLocation)
                        itemEvent.put("distance", eventBean.milesDriven)
                        try {
                            // speedSample is parsed from the sample end value. When that value is
                            // null or not numeric, the key is left out of this event and the trip
                            // is still built.
                            val speedSample = eventBean.getSampleEndValue()!!.toFloat()
                            itemEvent.put("speedSample", speedSample)
                        } catch (nfe: Exception) {
                        }
                        itemEvent.put("speedSampleBfr", eventBean.previousSpeedValue)
                        itemEvent.put("speedSampleAft", eventBean.nextSpeedValue)
                        itemEvent.put("accSample", eventBean.currentViolatedValue)
                        itemEvent.put("accSampleBfr", eventBean.previousViolatedValue)
                        itemEvent.put("accSampleAft", eventBean.nextViolatedValue)
                        itemEvent.put("sensor", eventBean.sensorDetectionMethod)
                        itemEvent.put("gpsStrength", eventBean.gpsSignalStrength)


                        arrEevents.put(itemEvent)
                    }
                }
                tripData.put("eventCount", itemCount)
                tripData.put("events", arrEevents)

                /* SET Trail Details*/
                val dBhandler = DbEngine.getInstance(mContext)
                // Trail points are loaded from the database by trip id, not taken from the bean,
                // so tripId must be non-null here.
                val arrGPSTrailList = dBhandler!!.getAllGPSTrails(bean.tripId!!)
                val arrGPSTrailData  = JSONArray()
                if (!FrameworkUtils.isListEmpty(arrGPSTrailList)) {
                    val trailLen = arrGPSTrailList!!.size
                    for (j in 0 until trailLen) {

                        val itemGpsTrail = JSONObject()
                        val gpsTrailBean = arrGPSTrailList[j]
                        itemGpsTrail.put("index", gpsTrailBean.index)
                        itemGpsTrail.put("location", gpsTrailBean.latLong)
                        itemGpsTrail.put("time", gpsTrailBean.time)
                        // Numeric trail values are sent as strings. speed repeats correctedSpeed,
                        // and both accuracy keys carry the single accuracy value.
                        itemGpsTrail.put("correctedSpeed", gpsTrailBean.correctedSpeed.toString())
                        itemGpsTrail.put("altitude", gpsTrailBean.altitude.toString())
                        itemGpsTrail.put("course", gpsTrailBean.course.toString())
                        itemGpsTrail.put("speed", gpsTrailBean.correctedSpeed.toString())
                        itemGpsTrail.put("horizontalAccuracy", gpsTrailBean.accuracy.toString())
                        itemGpsTrail.put("verticalAccuracy", gpsTrailBean.accuracy.toString())
                        // A point with no noise indicator is sent with "N".
                        if (gpsTrailBean.noiseIndicator != null) itemGpsTrail.put("noiseIndicator", gpsTrailBean.noiseIndicator) else itemGpsTrail.put("noiseIndicator", "N")
                        arrGPSTrailData.put(itemGpsTrail)
                    }
                }
                tripData.put("gpsTrail", arrGPSTrailData)

                /*CHILD TRIP IDs*/
                val childTripId = bean.getchildTripIds()
                // Child ids are sent only when the string is longer than one character and is not
                // the literal "null". It is split on commas with trailing empty pieces dropped, so
                // "a,b," becomes ["a","b"].
                if (childTripId != null && childTripId.length > 1 && childTripId != "null") {
                    val childTripIDs = childTripId.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    tripData.put("childTripArray", JSONArray(Arrays.asList(*childTripIDs)))
                } else {
                    tripData.put("childTripArray", JSONArray())
                }

                /*DUMMY TRIP FLAG*/
                tripData.put("dummyFlag", bean.getIsDummyTrip())
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext)
                // highwaySpeedLimit is read as a string from the default SharedPreferences. When
                // no value is stored it falls back to "65", from MINIMUM_SPEED_TO_BE_HIGHWAY.
                tripData.put("highwaySpeedLimit", defaultPrefs.getString(UtilConstants.HIGHWAY_SPEED_LIMIT, MINIMUM_SPEED_TO_BE_HIGHWAY.toString()))
                // The threshold is read from the key tripId + "speedlimitthreshold" and copied
                // into the shared GSEventsBuildSettings.SPEED_LIMIT before being sent as a string.
                // That global keeps the value of the last trip serialized.
                GSEventsBuildSettings.SPEED_LIMIT = PreferencesManager.newInstance(mContext).getFloatValue(bean.tripId + "speedlimitthreshold")
                tripData.put("overSpeedingRef", GSEventsBuildSettings.SPEED_LIMIT.toString() + "")

                arrTripList.put(tripData)
            }
            rootObj.put("trips", arrTripList)


            // languageCode falls back to "EN" when getting the current locale throws a
            // NullPointerException.
            val languageCode = try {
                GSUtil.getCurrentLocale(mContext)
            } catch (ne: NullPointerException) {
                "EN"
            }
            rootObj.put("languageCode", languageCode)
            jsonValue = rootObj.toString()
            GSLogger.showLog(TAG, "TripJSON" + jsonValue)
            GSLogger.showLog("jsonvalueeee$jsonValue")
            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "request json compose completed", false)


        } catch (je: JSONException) {

            GSLogger.showLog(je.message)
            jsonValue = null
            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "request json compose failed " + je.message, false)
            submitnexttrip()

        } catch (e: Exception) {
            GSLogger.savePseudoLog("TripUpload", "status", LogConstants.TRIP_SCORE_SUBMISSION + "request json compose failed " + e.message, false)
            submitnexttrip()
        }
        return jsonValue
    }

    /**
     * Buffer size that copy uses when moving bytes into the gzip stream.
     */
    private val BYTE_BLOCK_LENGTH = 1024
    /**
     * Called after each upload attempt ends, whether it succeeded or failed, and from the JSON
     * builder's failure paths.
     */
    abstract fun submitnexttrip()
    /**
     * Gzips a string as UTF-8 through the byte-array overload. A null message reaches
     * ByteArrayInputStream(null), and the resulting exception is swallowed here, so null gives
     * null. An empty string only prints a notice and still returns a gzip stream with no content.
     */
    open fun doZip(message: String?): ByteArray? {
        var resp: ByteArray? = null
        if (message == null || message.isEmpty()) {
            println("Fail to zip - given message is null or empty")
        }
        try {
            resp = doZip(message?.toByteArray(StandardCharsets.UTF_8))
        } catch (e1: Throwable) {
        }
        return resp
    }

    /**
     * Streams the bytes through a GZIPOutputStream into memory. finish() must run before
     * toByteArray so the gzip trailer is included. An IOException returns null. Closing again in
     * finally has no effect on streams that are already closed.
     */
    open fun doZip(unzippedMessageByte: ByteArray?): ByteArray? {
        var resp: ByteArray? = null
        var inputStream: ByteArrayInputStream? = null
        var baos: ByteArrayOutputStream? = null
        var zippedOutputStream: GZIPOutputStream? = null

        try {
            inputStream = ByteArrayInputStream(unzippedMessageByte)
            baos = ByteArrayOutputStream()
            zippedOutputStream = GZIPOutputStream(baos)
            copy(inputStream, zippedOutputStream)
            zippedOutputStream.finish()
            resp = baos.toByteArray()
            inputStream.close()
            zippedOutputStream.close()
        } catch (e: IOException) {
        } finally {
            try {
                inputStream?.close()
                zippedOutputStream?.close()
                baos?.close()
            } catch (e1: IOException) {
            }
        }
        return resp
    }

    /**
     * Copy the contents of the input stream into the output stream in blocks
     * of BYTE_BLOCK_LENGTH bytes.
     *
     * @param input
     * @param out
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun copy(input: InputStream, out: OutputStream) {
        // A 2500-byte input is written in blocks of 1024, 1024 and 452 bytes. The loop ends when
        // read returns -1.
        val buffer = ByteArray(BYTE_BLOCK_LENGTH)
        var bytesRead: Int
        while (input.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
            out.write(buffer, 0, bytesRead)
        }
    }

    /**
     * Checks the two-byte gzip header. GZIP_MAGIC is 0x8b1f stored low byte first, so gzip data
     * begins 0x1f, 0x8b. The array must hold at least two bytes or the indexing throws.
     */
    open fun isCompressed(compressed: ByteArray): Boolean {
        return (compressed[0] == GZIPInputStream.GZIP_MAGIC.toByte()) && (compressed[1] == (GZIPInputStream.GZIP_MAGIC shr 8).toByte())
    }

    /**
     * Update trip metadata for trip status as 'submitted'
     *
     * @param tripID
     */
    private fun updateTripSubmittedStatus(tripID: String, context: Context) {
        // Logs the id, then sets that trip's database status to
        // DEConstants.TripStatusConstants.SUBMITTED. Called once for each id in successTripIds.
        GSLogger.savePseudoLog("update submit status", "trip submitted", LogConstants.TRIP_SCORE_SUBMISSION + " success :" + tripID, true)
        val dbHelper = DbEngine.getInstance(context)
        dbHelper!!.updateTripSubmittedStatus(DEConstants.TripStatusConstants.SUBMITTED, tripID)
    }


    /**
     * Runs FrameworkUtils.getScoresOfTrips once, 60000 ms (one minute) later, on a new thread with
     * its own Looper. Looper.prepare must come before the no-argument Handler, which binds to the
     * current thread's looper. The runnable quits that looper so Looper.loop returns and the
     * thread ends instead of waiting forever.
     */
    private fun createHandler(mContext: Context) {
        object : Thread() {
            override fun run() {
                Looper.prepare() //Initialize the current thread as a looper.

                val handler = Handler()

                handler.postDelayed(object : Runnable {
                    override fun run() {
                        FrameworkUtils.getScoresOfTrips(mContext)
                        handler.removeCallbacks(this)
                        Looper.myLooper()!!.quit()
                    }
                }, (1 * 60000).toLong())
                Looper.loop() //Run the message queue in this thread
            }
        }.start()
    }

    companion object {
        private const val HTTP_TIMEOUT = 120000
        private const val TAG = "TripUploaderClass"
        /**
         * Fallback highway speed limit, used when the default preferences hold no
         * HIGHWAY_SPEED_LIMIT.
         */
        private const val MINIMUM_SPEED_TO_BE_HIGHWAY = 65
        private const val DEFAULT_SPEED_LIMIT = 75

        /**
         * Gzips the string as UTF-8. The use block closes the writer, and that closes and finishes
         * the GZIPOutputStream. The bytes are read out only after that step, so they form a
         * complete gzip stream for the request body.
         */
        @Throws(IOException::class)
        fun compress(str: String): ByteArray {
            val out = ByteArrayOutputStream()
            val gzip = GZIPOutputStream(out)
            gzip.bufferedWriter(StandardCharsets.UTF_8)
                    .use { writer -> writer.write(str) }
            val data = out.toByteArray()
            println("data -----$data")
            return data
        }
    }

    /**
     * Runs after the property initializers above and stores the constructor arguments. This is the
     * only assignment of mContext inside the class.
     */
    init {
        this.url = url
        mContext = context
    }

    /**
     * Copies src to dst.path + pathname through file channels and returns the copy. dst is created
     * with mkdir, which makes only the last directory, and a failure there returns null. pathname
     * is appended with no separator added, so dst /a/b with pathname /c.db gives /a/b/c.db.
     */
    @Throws(IOException::class)
    private fun exportFile(src: File, dst: File, pathname: String): File? {
        var outChannel: FileChannel? = null
        var inChannel: FileChannel? = null
        if (!dst.exists()) {
            if (!dst.mkdir()) {
                return null
            }
        }
        val cpfile = File(dst.path + pathname)
        if (!cpfile.exists()) {
            try {
                cpfile.parentFile.mkdirs()
                cpfile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // A failure to open either stream is only printed, which leaves that channel null. The
        // finally block below closes whichever channels did open.
        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(cpfile).channel
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            // A single transferTo call copies from position 0 for the full size of the source.
            inChannel!!.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel?.close()
            outChannel?.close()
        }
        return cpfile
    }
}
