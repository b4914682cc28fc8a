/*
 * Turns Firebase Cloud Messaging data messages into local app actions. onMessageReceived copies
 * the data map into a JSONObject and passes it to handleMessage. handleMessage reads every known
 * key up front and runs a series of independent checks, followed by one else-if chain where only
 * the first match acts. Depending on the message it writes scores, tags, alerts and events through
 * the DbEngine singleton, starts REST calls whose callbacks write more data, posts notifications,
 * and sends local broadcasts for screens that are listening. State is shared through
 * PreferencesManager, SharedPreferences and static fields on UtilConstants and
 * FrameworkBuildSettings, and onNewToken keeps the latest token in preferences.
 */
package com.tcs.mobility.gosafe.framework.fcm.kotlin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.clients.kotlin.GsResultReceiver
import com.tcs.mobility.gosafe.framework.datamodels.kotlin.MissingTripDataModel
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.EventDetailsSpeedingDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.TripDetailsDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmAlternateRouteNotificationHandler
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmBadgesNotificationHandler
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.parsers.kotlin.ProjectedDiscount
import com.tcs.mobility.gosafe.framework.parsers.kotlin.RewardsManager
import com.tcs.mobility.gosafe.framework.tripsubmission.kotlin.PseudoLogUploader
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.MissingTripDetailsService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.TripAlertBean

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Because it extends FirebaseMessagingService, the Firebase library calls onMessageReceived for
 * each incoming message and onNewToken when the registration token changes.
 */
class GoSafeFCMService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "FCM TD Android From: " + remoteMessage!!.getFrom()!!)

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, " FCM Notification Body: " + remoteMessage.getNotification()!!.getBody()!!)
        }
        // Only a data payload drives any logic, so a message that has only a notification part is
        // logged and otherwise ignored.
        if (remoteMessage.getData().size > 0) {
            Log.e(TAG, "FCM Data Payload: " + remoteMessage.getData().toString())
            try {
                // FCM data is a string-to-string map, so every value in the JSONObject is a
                // string, and the optString reads below get the raw text back. For example, data
                // {"params":"UL"} gives json.optString("params") == "UL".
                val json = JSONObject(remoteMessage.getData())
                handleMessage(json)
            } catch (e: Exception) {
                Log.e(TAG, "FCM Exception: " + e.message)
            }
        }
    }

    /**
     * The whole body is one try block, so an exception at any step skips every later step for that
     * message. For example, if a score update throws, the tag update and the final notification
     * chain never run.
     */
    private fun handleMessage(json: JSONObject) {
        try {
            val isLoggedin : Boolean = PreferencesManager.newInstance(applicationContext).getBooleanValue(UtilConstants.IS_LOGGED_IN)
            // For a missing key, optString returns an empty string rather than null, so every
            // contains test on an absent "params" is false. The tests match substrings, so
            // "params" can carry several commands at once.
            val json_response = json.optString("params")
            val strBadges = json.optString("badges")
            val tripid = json.optString("Tid")
            val tripScore = json.optString("TS")
            val overAllScore = json.optString("OS")
            val speedingScore = json.optString("SS")
            val anomalousFlag = json.optString("AF")
            val tagName = json.optString("tagName")
            val newSecondaryId = json.optString("secondaryDriverId")
            val challngID = json.optString("challengeId")
            val pchCode = json.optString("pchcode")
            var driverId : String = ""
            // driverId stays empty unless TYPE equals "deviceExpired" exactly, in the same case,
            // because plain equals is case-sensitive.
            val strStatus : String = json.optString("TYPE")
            if(strStatus!=null && strStatus.equals("deviceExpired"))
                driverId = json.optString("driverId")
            // These two flags only decide whether the alternate-route, badge and missing-trip
            // block below runs. The expiry handling itself happens in the final else-if chain.
            val bUserExpired = json_response.contains("userExpired")
            val bDeviceExpired = json_response.contains("deviceExpired")
            // Log upload and PIN reset are exclusive, so "UL" wins when both appear. The upload
            // sets the static collection flag first, then starts the uploader with the current
            // epoch time in whole seconds as text, for example 5000 ms gives "5".
            if(json_response.contains("UL"))
            {
                FrameworkBuildSettings.LOG_COLLECTION_FLAG = true
                val currentGMT = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                val time = "" + currentGMT.toString()
                val logUploader = PseudoLogUploader(this@GoSafeFCMService, time)
                logUploader.start()
            }
            else if(json_response.contains("resetPin") && isLoggedin)
            {
                PreferencesManager.newInstance(applicationContext).setBooleanValue(UtilConstants.RESET_PIN_RECEIVED, true)
                val resetPinIntent = Intent()
                resetPinIntent.action = UtilConstants.RESET_PIN_RECEIVED
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resetPinIntent)
            }
            // Feedback handling does not depend on the branches above, so a message can both
            // upload logs and record a feedback alert.
            if (json_response.contains("FR"))
            {
                // code to receive feedback alert
                val alertBean = TripAlertBean()
                alertBean.alertCategory = GcmNotificationBuilder.Companion.FEEDBACK_RESPONSE
                // Converting the millisecond Long with toInt keeps only its low 32 bits, so the
                // alert id can be negative and does not sort by time.
                alertBean.alertId = System.currentTimeMillis().toInt()
                alertBean.alertDate = System.currentTimeMillis().toString()
                alertBean.alertDesc = "You have received a response for your feedback"
                // The "newAlerts" flag is set before the alert row is inserted. The notification,
                // the database row and the broadcast all carry the same text or action.
                PreferencesManager.newInstance(applicationContext).setBooleanValue("newAlerts", true)
                DbEngine.getInstance(applicationContext)!!.insertAlert(alertBean)
                showNotificationForRejectedScan("You have received a response for your feedback", "NEW_FEEDBACK_RESPONSE")
                val feedbackIntent = Intent()
                feedbackIntent.action = "NEW_FEEDBACK_RESPONSE"
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(feedbackIntent)
            }

            // This block runs for every message whose "params" holds neither expiry word, whatever
            // else it carries. The two handlers get the full JSON and decide for themselves
            // whether to act.
            if (!bUserExpired && !bDeviceExpired)
            {
                GcmAlternateRouteNotificationHandler(this).fetchAlternateRouteFromServer(json)
                GcmBadgesNotificationHandler(this).fetchBadgeDetailsFromServer(json)
                val missingTripDetailsData : GetMissingTripDetailsRequestDTO = GetMissingTripDetailsRequestDTO()
                val missingTripIds : MutableList<String> = ArrayList<String>()
                // A missing "Tid" still adds one entry, the empty string, so the request always
                // holds exactly one id.
                missingTripIds.add(json.optString("Tid"))
                missingTripDetailsData.setMissingTripIds(missingTripIds)
                RestClient(applicationContext, object : WebServiceCallBack<Any>{
                    override fun onSuccess(call : Call<Any> , o : Any?) {
                        val missingTripDetailsService : MissingTripDetailsService = MissingTripDetailsService()
                        val model : MissingTripDataModel = missingTripDetailsService.parseMissingTripDetails(applicationContext, (o as GetMissingTripDetailsResponseDTO).data)
                        // A notification and broadcast follow only when parsing yields at least
                        // one missing trip. Receivers get the ids under the "missingTrips" extra.
                        if (model.missingTripList != null && !model.missingTripList.isEmpty())
                        {
                            GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.MISSING_TRIP)
                            var missingTripIntent : Intent = Intent()
                            missingTripIntent.action = GsResultReceiver.MISSING_TRIP
                            missingTripIntent.putExtra("missingTrips", model.tripIds)
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(missingTripIntent)
                        }
                    }

                    override fun onCallbackSuccess(tag: String) {
                        TODO("not implemented")
                    }

                    // This callback does nothing on failure or when the network is unavailable, so
                    // no missing-trip notice results.
                    override fun onError(call : Call<Any> , apiError : String?) {

                    }

                    override fun onNetworkNotAvailable(message : String) {

                    }

                }, ServiceCategory.MIDDLEWARE, true).doServiceCall(com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName.GET_MISSING_TRIP_DETAILS, missingTripDetailsData)
            }
            // "Y" is matched in any case but "P" only in upper case. Y posts the anomalous-trip
            // notification with 1 and P the public-transport one with 2, and each also sends
            // "<tripid>#<constant>" to the wearable. For example, tripid "T9" with Y sends "T9#"
            // followed by the anomalous constant.
            if (anomalousFlag != null && (anomalousFlag.equals("Y", ignoreCase = true) || anomalousFlag == "P"))
            {
                val gcmNotificationBuilder : GcmNotificationBuilder = GcmNotificationBuilder(this)
                if (anomalousFlag.equals("Y", ignoreCase = true))
                {
                    sendMessageToWear(tripid + "#" + GcmNotificationBuilder.Companion.GCM_ANOMALOUS_TRIP_NOTIFICATION)
                    gcmNotificationBuilder.createActionableNotification(GcmNotificationBuilder.Companion.GCM_ANOMALOUS_TRIP_NOTIFICATION, 1, tripid)
                }
                else if (anomalousFlag == "P")
                {
                    sendMessageToWear(tripid + "#" + GcmNotificationBuilder.Companion.GCM_PUBLIC_TRANSPORT_NOTIFICATION)
                    gcmNotificationBuilder.createActionableNotification(GcmNotificationBuilder.Companion.GCM_PUBLIC_TRANSPORT_NOTIFICATION, 2, tripid)
                }
            } else {
                GSLogger.showLog("FCM Push Response", "AF : " + json.optString("AF"))
            }

            // The optString values are never null, so this test passes for every message. The
            // trimmed-length test below is what requires a real trip id.
            if( tripid != null && tripScore != null && speedingScore !=null && overAllScore!=null)
            {
                if (tripid.trim().length > 0)
                {

                    // The stored posted-speed flag for the trip decides the path. When it is set,
                    // the trip scores are written and a posted-speed-limit fetch is started.
                    // Otherwise only the overall score is saved.
                    if (DbEngine.getInstance(applicationContext)!!.getPostedSpeedFlag(tripid))
                    {
                        // The fetch and broadcast happen only when updateScores returns something
                        // other than -1.
                        if (DbEngine.getInstance(applicationContext)!!.updateScores(overAllScore, tripid, tripScore, speedingScore, DEConstants.TripStatusConstants.SUBMITTED) != -1)
                        {
                            DbEngine.getInstance(applicationContext)!!.allPostedSpeedLimitResponseNotReceivedTripIDs
                            // The request carries only this message's trip id.
                            var dbTripId = ArrayList<String>()
                            dbTripId?.add(tripid)
                            val postedSpeedRequestDto : GetPostedSpeedLimitRequestDTO = GetPostedSpeedLimitRequestDTO()
                            postedSpeedRequestDto.setTripIds(dbTripId)
                            RestClient(applicationContext, object : WebServiceCallBack<Any>{
                                override fun onCallbackSuccess(tag : String) {
                                    TODO("not implemented")
                                }

                                // The response is written to the database through getEventDetails.
                                // Then "BU" is set to "true" on the same JSONObject, so the badge
                                // handler sees the message marked for a badge update. A
                                // JSONException from put is swallowed.
                                override fun onSuccess(call : Call<Any> , o : Any?) {
                                    getEventDetails((o as GetPostedSpeedLimitServiceResponseDTO).data)
                                    val badgeStatus : GcmBadgesNotificationHandler = GcmBadgesNotificationHandler(applicationContext)
                                    try {
                                        json.put("BU", "true")
                                        badgeStatus.fetchBadgeDetailsFromServer(json)
                                    }
                                    catch (e : JSONException){

                                    }
                                }

                                override fun onError(call : Call<Any> , apiError : String?) {

                                }

                                override fun onNetworkNotAvailable(message : String) {

                                }

                            }, ServiceCategory.MIDDLEWARE, true).doServiceCall(com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName.GET_POSTED_SPEED_LIMIT, postedSpeedRequestDto)

                            // This broadcast comes after the request call returns, not from the
                            // callback, so it goes out whatever the request's outcome. It carries
                            // all four score values under their push keys.
                            val broadCastIntent : Intent = Intent()
                            broadCastIntent.action = "update_scores"
                            broadCastIntent.putExtra("Tid", tripid)
                            broadCastIntent.putExtra("TS", tripScore)
                            broadCastIntent.putExtra("OS", overAllScore)
                            broadCastIntent.putExtra("SS", speedingScore)
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadCastIntent)
                        }
                    }
                    else
                    {
                        // Only the overall score is stored here, and the broadcast carries only
                        // "OS". Receivers of "update_scores" must therefore allow Tid, TS and SS
                        // to be absent.
                        DbEngine.getInstance(applicationContext)!!.updateOverAllScore(overAllScore)
                        val broadCastIntent : Intent = Intent()
                        broadCastIntent.action = "update_scores"
                        broadCastIntent.putExtra("OS", overAllScore)
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadCastIntent)
                    }
                }
            }
            // The tag is applied to the message's trip id, which may be empty. A positive return
            // from updateTripTag is logged as an update, and zero or a negative value as a
            // failure.
            if ( tagName != null && tagName.trim() != "")
            {
                val n = DbEngine.getInstance(applicationContext)!!.updateTripTag(tripid, tagName, false)
                if (n > 0)
                {
                    GSLogger.showLog("TripTag Updated : " + n)
                } else
                {
                    GSLogger.showLog("TripTag Cannot Update - " + n)
                }
            }
            // On a device not marked primary, a "rulesSet" command reloads driving rules for the
            // stored driver.
            if(!PreferencesManager.newInstance(applicationContext).getBooleanValue(FrameworkUtils.ISPRIMARY))
            {
                if(json_response.contains("rulesSet"))
                    retrieveRulesForSecondary()
            }
            // The match is a substring match on TYPE, and only a primary device fetches the
            // violations of the secondary driver named in "secondaryDriverId".
            if(strStatus!= null && strStatus.contains("violation"))
            {
                if(PreferencesManager.newInstance(applicationContext).getBooleanValue(FrameworkUtils.ISPRIMARY))
                    fetchViolationsBySecondary(newSecondaryId)
            }
            // From here only the first matching branch runs, so order decides the result. For
            // example, params "badge update" takes the update branch, and a message with both
            // "pchcode" and "challenge" gets the challenge-status notification.
            if (json_response.contains("update")) {
                val newVersionIntent = Intent()
                newVersionIntent.action = "new_version"
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(newVersionIntent)
                // This is stored after the broadcast, so a screen opened later can still read that
                // an update dialog is due.
                setAppUpdateDialogToBeShown(true)
            }
            else if (json_response.contains("badge") || json_response.contains("score") || json_response.contains("level"))
            {
                GoogleAnalyticsHelper.getInstance(applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_BADGESCORE_PUSH, AnalyticsConstants.EventNameConstants.BADGESCORE_PUSH_NOTIFICATION_EVENT, AnalyticsConstants.LabelIdConstants.BADGESCORE_PUSH_LABEL)

                val customerId = DbEngine.getInstance(applicationContext)!!.customerId
                // A badge-only or level-only push shows the badge text under
                // NOTIFICATION_ID_SCORE_BADGE, while any push mentioning "score" shows none.
                // Rewards and projected discount are refreshed in both cases.
                if (!json_response.contains("score"))
                {
                    GSUtil.sendNotification(this@GoSafeFCMService, strBadges, NOTIFICATION_ID_SCORE_BADGE)
                }
                RewardsManager(applicationContext).callRewardsAndTipsService(customerId)
                ProjectedDiscount(applicationContext).callRewardsAndProjectedDiscount(customerId)
            }
            else if(pchCode != null && pchCode.length > 0)
            {
                // The status code is kept in a static field for whatever screen opens from the
                // notification. A static field is lost if the process ends.
                UtilConstants.CHALLENGE_NOTIFICATION = true
                UtilConstants.PEER_CHALLENGE_STATUS_RECIEVED = pchCode
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.CHALLENGE_STATUS_RECEIVED)
            }
            else if(json_response.contains("challenge"))
            {
                UtilConstants.CHALLENGE_NOTIFICATION = true
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.CHALLENGE_RECEIVED)
            }
            else if(challngID != null && challngID.length > 0)
            {
                UtilConstants.CHALLENGE_NOTIFICATION = true
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.CHALLENGE_RECEIVED)
            }
            else if(json_response.contains("BU"))
            {
                UtilConstants.CHALLENGE_NOTIFICATION = true
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.CHALLENGE_RECEIVED)
            }
            else if(json_response.contains("userExpired"))
            {
                PreferencesManager.newInstance(applicationContext).setBooleanValue(UtilConstants.USER_EXPIRED, true)
                try {
                    stopService(Intent(applicationContext, GoSafeController::class.java))
                }catch (ex : Exception) {
                }
                showNotificationForRejectedScan("Your subscription has expired. Kindly contact support team to unlock the account.", "USER_EXPIRED")
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("USER_EXPIRED"))
            }
            else if(strStatus != null && strStatus.equals("deviceExpired", ignoreCase = true))
            {
                val customerId  = DbEngine.getInstance(applicationContext)!!.customerId
                // The lock applies only when the pushed driverId matches the stored customer id,
                // ignoring case, and a user is logged in. Otherwise the message has no effect
                // here.
                if(driverId.equals(customerId, ignoreCase = true) && isLoggedin)
                {
                    showNotificationForRejectedScan("Gosafe on this device has been locked by you", "DEVICE_CHANGED")

                    val intent = Intent()
                    intent.action = "DEVICE_CHANGED"
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

                    // "IsExpired" is written straight to the shared preferences file. commit
                    // writes synchronously before the method continues.
                    val prefs : SharedPreferences = getApplicationContext().getSharedPreferences(com.tcs.mobility.gosafe.constants.kotlin.UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
                    val editor : SharedPreferences.Editor = prefs.edit()
                    editor.putBoolean("IsExpired", true);
                    editor.commit()

                }
            }
            else if(strStatus != null && strStatus.equals("TeenReached", ignoreCase = true))
            {
                // The secondary driver id is appended to the notification type, so each secondary
                // driver gets a distinct type string.
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.TEEN_ARRIVED + "_" + newSecondaryId)
            }
        }
        catch (e : Exception) {
            Log.e(TAG, "FCM handleMessage Exception: " + e.message)
        }
    }

    /**
     * Stores whether the update dialog is pending under "UpdateAppDialogShown". commit writes
     * synchronously, and its success result is not checked.
     */
    fun setAppUpdateDialogToBeShown(isUpdateDialogToBeShown: Boolean) {
        val prefs = applicationContext.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("UpdateAppDialogShown", isUpdateDialogToBeShown)
        editor.commit()
    }

    /**
     * Sends the message through WearCommunicator, whose one shared client lists the connected
     * nodes once it connects and sends the message to every one of them.
     */
    fun sendMessageToWear(messageData : String) {
        // START_ACTIVITY_PATH is passed as the message path, so the wearable side tells these
        // messages apart by that path.
        WearCommunicator.sendDataToWear(this, messageData, WearCommunicator.MESSAGE, START_ACTIVITY_PATH)
    }

    /**
     * For each trip in the response, this stores the scores, deletes the trip's events and inserts
     * the parsed ones, then sends one "update_scores" broadcast with no extras. It expects the
     * overall score, trip ids, scores and every event field it reads with !! to be non-null. The
     * first null throws and leaves later trips untouched, while earlier trips are already written.
     */
    private fun getEventDetails(data : Data) {
        var events : ArrayList<EventBean> = ArrayList<EventBean>()

        // Parse Tripdetails

        var eventList : ArrayList<EventBean> = ArrayList<EventBean>()
        val dbEngine = DbEngine.getInstance(applicationContext)
        // One overall score from the response is written with every trip in the list.
        val overallScore : Float? = data.overallScore
        var tripDetails = data.getTripDetails()!!
        for (i in 0 until tripDetails.size)
        {
            val tripDetailsDTO : TripDetailsDTO? = tripDetails.get(i)
            if (tripDetailsDTO != null)
            {
                val tripId : String? = tripDetailsDTO.getTripId()
                val tripScore : Float? = tripDetailsDTO.tripScore
                val speedScore : Float? = tripDetailsDTO.speedingScore
                val tripStartLocationAddress = tripDetailsDTO.getStartLocationAddress()
                val tripEndLocationAddress = tripDetailsDTO.getEndLocationAddress()

                // Only a positive trip score is recorded in the pseudo log, but the scores are
                // still written for zero or missing values, as long as they are non-null.
                if (tripScore!= null && tripScore > 0 && tripScore != 0f)
                {
                    GSLogger.savePseudoLog(LogConstants.SCORE_RECIEVED_THROUGH_SERVICE, "getEventDetails", "$tripId : $tripScore", false)
                }
                dbEngine!!.updateScores(overallScore!!.toString(), tripId!!, tripScore!!.toString(), speedScore!!.toString(), DEConstants.TripStatusConstants.SUBMITTED)
                // delete existing events
                // Event Details
                val postedSpeedLimitEventDTOs: List<EventDetailsSpeedingDTO>? = tripDetailsDTO.getEvents()
                // Deleting first means a repeated response replaces the events instead of adding
                // to them. For example, three stored events and a response with two leave two, and
                // a trip with no events in the response ends with none.
                dbEngine.deleteEvents(tripId)
                if (postedSpeedLimitEventDTOs != null && postedSpeedLimitEventDTOs.size > 0)
                {
                    for (k in 0 until postedSpeedLimitEventDTOs.size)
                    {
                        val eventDTO: EventDetailsSpeedingDTO = postedSpeedLimitEventDTOs.get(k)
                        val bean = EventBean()
                        bean.tripID = tripId
                        bean.setEventId(eventDTO.id!!.toString())
                        bean.setEventType(eventDTO.type!!.toString())
                        bean.setStartTime(eventDTO.startTime!!.toString())
                        bean.setEndTime(eventDTO.endTime!!.toString())
                        bean.setPreviousSpeedValue(eventDTO.speedSampleBfr!!.toString())
                        bean.setNextSpeedValue(eventDTO.speedSampleAft!!.toString())
                        bean.startLocation = eventDTO.getStartLocation()!!
                        bean.endLocation = eventDTO.getEndLocation()!!
                        bean.setDuration(eventDTO.duration!!.toString())
                        // speedSample is converted without !!, so a null value is stored as the
                        // text "null". The same value fills both the sample speed and the sample
                        // end value.
                        bean.sampleSpeed = eventDTO.speedSample.toString()
                        bean.setSampleEndValue(eventDTO.speedSample.toString())
                        bean.setMilesDriven(eventDTO.distance!!.toString())
                        bean.setSensorDetectionMethod(eventDTO.sensor!!)
                        bean.setGpsSignalStrength(eventDTO.gpsStrength!!.toString())
                        bean.setCurrentViolatedValue(eventDTO.accSample!!.toString())
                        bean.setPreviousViolatedValue(eventDTO.accSampleBfr!!.toString())
                        bean.setNextViolatedValue(eventDTO.accSampleAft!!.toString())
                        eventList.add(bean)
                    }
                    // The list is replaced after each insert, so the next trip's insert does not
                    // repeat this trip's events.
                    if (eventList.size > 0) {
                        dbEngine.insertEvents(eventList)
                        eventList = ArrayList<EventBean>()
                    }
                }
            }
        }
        val broadCastIntent = Intent()
        broadCastIntent.action = "update_scores"
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadCastIntent)
    }

    /**
     * Sends the stored customer id as the driver id. On success it copies each returned rule into
     * a new RulesDTO tagged with that id and inserts them all in one call. An empty rules list
     * leads to an insert with an empty list.
     */
    private fun retrieveRulesForSecondary() {
        val dbEngine = DbEngine.getInstance(applicationContext)
        val secondaryId = dbEngine!!.customerId
        var retrieveRuleReqParam = RetrieveRulesRequestDTO()
        retrieveRuleReqParam.driverId = secondaryId
        RestClient(applicationContext, object : WebServiceCallBack<Any>{
            override fun onCallbackSuccess(tag : String) {
                TODO("not implemented")
            }

            override fun onSuccess(call : Call<Any> , o : Any?) {
                var dataObj:RetrieveRulesResponseDTO = o as RetrieveRulesResponseDTO
                val arrayList: ArrayList<RulesDTO> = ArrayList<RulesDTO>()
                // getData() is read again on every pass, and a null data object throws before any
                // rule is copied.
                for (i in 0 until dataObj.getData()!!.rulesList.size)
                {
                    val bean = RulesDTO()
                    val rule = dataObj.getData()!!.rulesList[i]
                    bean.setIsInactive(rule.getIsInactive()!!)
                    bean.setRuleValue(rule.getRuleValue()!!)
                    bean.ruleType = rule.ruleType!!
                    bean.setRuleUnit(rule.getRuleUnit()!!)
                    bean.setSecondaryDriverId(secondaryId)
                    arrayList.add(bean)
                }
                val dbEngine = DbEngine.getInstance(applicationContext)
                dbEngine!!.insertRules(arrayList)
            }

            override fun onError(call : Call<Any> , apiError : String?) {

            }

            override fun onNetworkNotAvailable(message : String) {

            }

        }, ServiceCategory.MIDDLEWARE, true).doServiceCall(com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName.RETRIEVE_RULES_FOR_SECONDARY, retrieveRuleReqParam)
    }

    /**
     * Sends the stored customer id as the primary driver and a one-item list holding the pushed
     * secondary id. The response body is not read. Success only replaces the notification with id
     * 8 with a violation notification whose type ends in "_<secondaryId>".
     */
    private fun fetchViolationsBySecondary(newSecondaryId : String) {
        val secondaryIds = ArrayList<String>()
        secondaryIds.add(newSecondaryId)
        val request = GetViolationsRequestDTO()
        val dbEngine = DbEngine.getInstance(applicationContext)
        request.setPrimaryDriverId(dbEngine!!.customerId)
        request.setSecondaryDriverIdList(secondaryIds)
        RestClient(applicationContext, object : WebServiceCallBack<Any>{
            override fun onCallbackSuccess(tag : String) {
                TODO("not implemented")
            }

            override fun onSuccess(call : Call<Any> , o : Any?) {
                GSUtil.clearNotification(applicationContext, 8)
                GcmNotificationBuilder(applicationContext).createNonActionableNotification(GcmNotificationBuilder.VIOLATION_RECEIVED + "_" + newSecondaryId)
            }

            override fun onError(call : Call<Any> , apiError : String?) {

            }

            override fun onNetworkNotAvailable(message : String) {

            }

        }, ServiceCategory.MIDDLEWARE, true).doServiceCall(com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName.GET_VIOLATIONS, request)
    }

    /**
     * Each new token overwrites the stored one, so the preference always holds the latest token
     * received.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        storeRegIdInPref(s)
    }

    private fun storeRegIdInPref(token: String?) {
        // A null or empty token is ignored, and the earlier stored token stays in place.
        if(token != null && token.length != 0)
        {
            PreferencesManager.newInstance(this).setStringValue(UtilConstants.FCM_TOKEN,token)
        }
    }

    /**
     * Used for feedback, expiry and device-lock messages. All of them share notification id 12, so
     * a newer one replaces any earlier one still showing, and the action passed in tells the
     * opened activity why it was started.
     */
    fun showNotificationForRejectedScan(msg:String,action:String) {
        var icon : Int = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            icon = R.drawable.ic_stat_onesignal_default
        } else {
            icon = R.drawable.ic_launcher
        }
        val manager : NotificationManager  = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mNotification : Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification must belong to a channel. Creating a channel
            // whose id already exists does not make a duplicate, so calling this on every
            // notification keeps a single channel.
            manager.createNotificationChannel(NotificationChannel(11.toString(),
                com.tcs.mobility.gosafe.constants.kotlin.UtilConstants.APP_NAME, NotificationManager.IMPORTANCE_HIGH))
            mNotification = Notification.Builder(applicationContext,11.toString());
        }
        else
        {
            mNotification = Notification.Builder(applicationContext);
        }
        val intent = Intent()
        // The activity is named by package and class, so tapping the notification opens
        // RootMenuActivity with its parent stack and the given action.
        intent.setClassName(com.tcs.mobility.gosafe.constants.kotlin.UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
        intent.action = action
        val stackBuilder : TaskStackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntentWithParentStack(intent)
        // PendingIntents are matched by their intent, including its action, so each action gets
        // its own PendingIntent. With FLAG_UPDATE_CURRENT, a later notification with the same
        // action updates the existing one.
        val pendingIntent : PendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT)

        // BigTextStyle lets long messages expand. Auto-cancel removes the notification when it is
        // tapped, and DEFAULT_ALL turns on the default sound, vibration and lights.
        mNotification.setContentText(msg)
            .setSmallIcon(icon)
            .setContentIntent(pendingIntent)
            .setPriority(Notification.PRIORITY_MAX)
            .setStyle(Notification.BigTextStyle().bigText(msg))
            .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).build()

        manager.notify(12, mNotification.build())
    }

    companion object {
        /**
         * START_ACTIVITY_PATH is the path used for messages to the wearable, and
         * NOTIFICATION_ID_SCORE_BADGE is the notification id used for badge pushes.
         */
        val START_ACTIVITY_PATH : String = "/start/MainActivity"
        private val TAG = "GoSafeFCMService"
        val NOTIFICATION_ID_SCORE_BADGE = 3002
    }
}
