/*
 * Static helpers for the app, all reached through the companion object without an instance:
 * preference key names, device and app details, trip time and duration text, coordinate text and
 * reverse geocoding through Android's Geocoder, battery, GPS and connectivity checks, and the
 * posted-speed-limit score sync. That sync is the one multi-step path. getScoresOfTrips reads
 * pending trip IDs from DbEngine and posts them through RestClient. The success callback hands the
 * response to getEventDetails, which writes scores and replaces each trip's events in DbEngine. It
 * then sends a local "update_scores" broadcast so trip screens can reload. The mutable PREF_NAME,
 * AUTH_PREFERENCES_KEY and TRIP_SUBMISSSION_COUNTER are process-wide state shared by every caller.
 */
package com.tcs.mobility.gosafe.framework.utils.kotlin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.config.kotlin.Config
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import newframework.newdatamodel.EventBean

import retrofit2.Call

/**
 * It is a util class , any operation that need to be performed before sending or after receiving data should be placed here.
 */
class FrameworkUtils {

    /**
     * Everything here is static in effect: the values are created once per process and shared by
     * all callers, so reassigning any var changes what every later caller sees.
     */
    companion object {

        private val TAG = "Generate Device ID"
        // Preferences names
        val DEVICE_LANGUAGE_PREFERENCES_KEY = "deviceLanguageValue"
        /**
         * Mutable on purpose: assigning a new value changes which preference file every later
         * reader and writer uses, so it must be set before any preference access that depends on
         * it.
         */
        var PREF_NAME = "GoSafePref"
        val DEVICE_LANGUAGE_PREFERENCES_NAME = "deviceLanguage"
        var AUTH_PREFERENCES_KEY = "auth_key"
        val ANOMALOUS_TRIPS_PREFERENCES_NAME = "anomalousTrips"
        val PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME = "publicTrips"
        val NOT_UPDATED_TRIPS_PREFERENCES_NAME = "notUpdatedTrips"

        val NOT_UPDATED_TRIPS_PREFERENCES_KEY = "notUpdatedTripsKey"

        val PREF_KEY_BADGES_TOTAL_COUNT = "badges_total_count"
        val PREF_KEY_TRACK_PAUSE_TIME_TEXT = "app_track_pause_time_text"
        val PREF_KEY_TRACK_PAUSE_TIME = "app_track_pause_time"
        val AUTH_TOKEN = "auth_token"
        val CLIENT_AUTH_TOKEN = "clientaccesstoken"
        val USER_ACCESS_TOKEN = "user_access_token"
        val KEY_REFRESH_TOKEN = "refresh_token"

        /**
         * Evaluates to 120000 milliseconds, that is two minutes.
         */
        private val HTTP_TIMEOUT = 120 * 1000

        /* For setting server base url - STARTS */
        val GOSAFE_SERVER_ENDPOINT = "gosafe_server_end_point"
        /* For setting server base url - ENDS */
        val USER_NICK_NAME = "user_name"
        val IS_PROFILE_PRIVATE = "makeprofilepublic"
        val CORRECTEDSPEED_AVAILABLE = "corrected_speed_not_zero"
        val PRIMARY_ID = "primary_id"

        val PREF_SEC_EMAIL = "SECONDARY_ID"
        val CHALLENGE_COUNT = "challenge_count"
        val BADGE_COUNT = "badge_count"
        /**
         * Holds the same string as USER_NICK_NAME, so both constants read and write one preference
         * entry; changing one value splits them into two entries.
         */
        val USER_NAME = "user_name"

        // Preferences constants
        val PREF_KEY_SECURITY_QUESTIONS = "security_question_updated"
        val PREF_EMAIL = "pref_email"
        val PREF_PIN = "pref_pin"
        val EXPIRY_DATE = "expiry_date"
        val PREF_CLIENT_ID = "pref_client_id"
        val PREF_SECURITY_QN_ID = "pref_security_qn_id"
        val PREF_SECURITY_QN_ANS = "pref_security_qn_ans"
        val DISCOUNT_UNIT = "discount_unit"
        val PREF_USERSTATUS = "pref_user_status"

        val GET_CACHED_TIPS_LIST = "tipsList"
        val STOP_APP_TRACKING = "stop_app_tracking"

        /**
         * used for avoiding re-submit of trips
         */
        var TRIP_SUBMISSSION_COUNTER = false

        /**
         * version of faq accpected
         */
        val FAQ_LATEST_ACCEPTED_VERSION = "faqLatestAcceptedVersion"
        val FAQ_LANGUAGE = "faq_language"
        val ISPRIMARY = "isPrimary"

        val PREF_DRIVER_ID = "driver_id"
        val USER_STATE = "state"
        val USER_COUNTRY = "country"

        /* For Location Update Service - STARTS */
        val KEY_WALK_DETECTION ="walk_detected"
        val KEY_LOCATION = "location"
        val KEY_BATTERY = "battery"
        val KEY_LOCATION_MODE = "location_mode"
        val KEY_NOT_UPDATED = "not_updated"
        /* For Location Update Service - ENDS */

        val PREF_REGION_CODE: String? = "region_code"

        val LAST_VISITED_TIME = "time"

        /**
         * Get the application version specified in the Manifest
         *
         * @param context
         * @return
         */
        fun getApplicationVersion(context: Context): String {
            // Starts as an empty string rather than null, so a NameNotFoundException leaves "" as
            // the result; only a null versionName from a found package gives "2.0".
            var version: String? = ""
            try {
                val pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0
                )
                version = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                GSLogger.showLog(e)
            }

            return if (version == null) "2.0" else version

        }

        /**
         * Returns "android"
         *
         * @return
         */
        fun getOSName(): String {
            return "android"
        }

        /**
         * returns the android device version
         *
         * @return
         */
        val androidVersion: String
            get() {
                // Falls back to "CUSTOM ROM" when the platform reports no release string.
                val release = Build.VERSION.RELEASE
                return release ?: "CUSTOM ROM"

            }

        /**
         * returns manufacturer name
         *
         * @return
         */
        val phoneCompany: String
            get() = Build.BRAND

        /**
         * returns device modal name
         *
         * @return
         */
        val phoneModel: String
            get() = Build.MANUFACTURER + " " + Build.MODEL

        /**
         * takes a time in millis format for a trip and converts it to a string time format ex. 1:23
         *
         * @param dateTime
         * @return
         */
        fun getTriDetailTime(dateTime: Long): String {
            // All formatting and the time zone rules come from DateTimeUtils.getGmtTime; only the
            // pattern is chosen here.
            return DateTimeUtils.getGmtTime(dateTime, DateTimeUtils.TRIPDETAIL_DATEFORMAT)
        }

        /**
         * takes a time in millis format for a trip detail scroll and converts it to a string time format ex. 1:23
         *
         * @param dateTime
         * @return
         */
        fun getTripDetailDuration(dateTime: Long): String {
            // Same as getTriDetailTime, but it passes DATE_FORMAT_HH_MM as the pattern to
            // DateTimeUtils.getGmtTime.
            return DateTimeUtils.getGmtTime(dateTime, DateTimeUtils.DATE_FORMAT_HH_MM)
        }


        /**
         * takes a time in millis and returns the time inhours and minutes
         *
         * @param dateTime
         * @return
         */
        fun getTripDurationInHoursAndMinutes(dateTime: Long): String {
            // Integer division drops leftover seconds, and hours are not capped. For example,
            // 5400000 ms gives 90 minutes and "01:30", 119999 ms gives "00:01", and 360000000 ms
            // gives "100:00".
            val minutes = dateTime / (60 * 1000)
            val HH = String.format("%02d", (minutes / 60).toInt())
            val MM = String.format("%02d", (minutes % 60).toInt())
            return "$HH:$MM"


        }

        /**
         * takes a time in millis and returns the time inhours and minutes
         *
         * @param endTime
         * @param startTime
         * @return
         */
        fun converTripDurationIntoHours(endTime: Long, startTime: Long): String {
            // "---" is what the caller gets if anything in the try block throws.
            var duration = "---"
            try {
                // Only the seconds part of startTime is used. Hours and minutes come from endTime
                // alone, and one minute is added when the two seconds parts together reach 60.
                val start = startTime / 1000
                val sec = start % 60
                val end = endTime / 1000
                val minutes = end.toInt() % 60
                val endMinutes = (end / 60).toInt()
                var hh = endMinutes / 60
                var mm = endMinutes % 60
                // Trace: endTime 3659000 ms gives end 3659 s, minutes (its seconds part) 59,
                // endMinutes 60, hh 1 and mm 0. A startTime of 1000 gives sec 1, and 1 + 59 = 60
                // bumps mm to 1, so the result is "1 hr : 1 Min".
                if (sec + minutes >= 60)
                    mm += 1
                // Carries a bumped 60 minutes into the hour, so mm stays in 0..59.
                if (mm >= 60) {
                    hh += 1
                    mm -= 60
                }
                duration = "$hh hr : $mm Min"

            } catch (e: Exception) {

            }

            return duration
        }


        /**
         * takes a time in millis and returns the time inHRs and minutes
         *
         * @param endTime
         * @param startTime
         * @return
         */
        fun getTripDurationInHoursAndMinutes(endTime: Long, startTime: Long): String {
            // Gives "---" if the block throws.
            var duration = "---"
            try {
                // Both instants are floored to whole minutes before subtracting, so 10:00:59 to
                // 10:01:00 counts as one minute and 10:00:00 to 10:00:59 counts as zero.
                val start = startTime / (60 * 1000)
                val end = endTime / (60 * 1000)
                val minutes = end - start

                // A negative difference, when end is before start, also lands here and prints as a
                // negative minute count.
                if (minutes < 60) {
                    duration = "$minutes Min"
                } else {
                    val HH = minutes / 60
                    val MM = minutes % 60
                    // Only exactly one hour gets the singular "Hr". Examples: 60 gives "1 Hr", 90
                    // gives "1 Hr 30 Min", 120 gives "2 Hrs 0 Min", and 125 gives "2 Hrs 5 Min".
                    if (HH == 1L && MM == 0L)

                        duration = "$HH Hr"
                    else if (HH == 1L && MM > 0L)
                        duration = "$HH Hr $MM Min"
                    else
                        duration = "$HH Hrs $MM Min"
                }
            } catch (e: Exception) {

            }

            return duration
        }


        @SuppressLint("SimpleDateFormat")
        fun getCurrentTimeStampInW3C(): String {
            // A Calendar's instant is the same epoch milliseconds in any zone, so the UTC calendar
            // only supplies "now"; the zone in the output comes from the SimpleDateFormat in
            // getTimeW3C.
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
            val lDate = utc.time.time

            return getTimeW3C(
                lDate,
                FrameworkDateTimeUtils.Date_Format_yyyy_MM_dd_T_hh_mm_ssZ
            )


        }

        @SuppressLint("SimpleDateFormat")
        fun getTimeW3C(timeInMillis: Long, pattern: String): String {
            // The formatter keeps the default time zone, so any zone field in the pattern prints
            // the device's local offset. Locale.US keeps digits and names in ASCII whatever the
            // device language is.
            val ConformedDateFormat = SimpleDateFormat(pattern, Locale.US)
            var returnTime = ConformedDateFormat.format(Date(timeInMillis))
            //ex 2017-12-27T05:32:40-05:00

            returnTime = returnTime.substring(0, returnTime.length - 2) + ":" + returnTime.substring(returnTime.length - 2)
            return returnTime
        }


        @SuppressLint("SimpleDateFormat")
        fun getTimeW3CNoColon(timeInMillis: Long, pattern: String): String {
            val ConformedDateFormat = SimpleDateFormat(pattern, Locale.US)
            var returnTime = ConformedDateFormat.format(Date(timeInMillis))

            // Splitting at the last two characters and joining with nothing between them leaves
            // the formatted text as it was; output shorter than two characters still throws.
            returnTime = returnTime.substring(0, returnTime.length - 2) + returnTime.substring(returnTime.length - 2)
            return returnTime
        }


        /**
         * truncates the location
         *
         * @param location
         * @return truncated location  ex latitude 31.3178681 to 31.317868
         */
        fun formatLocation(location: String?): String {
            // A null input gives "".
            if (location != null) {
                if (location.contains(".")) {


                    // Splits at the literal dot (the regex needs the escape). The integer part is
                    // kept whole, and the fraction is cut, not rounded, to at most six digits:
                    // "31.3178681" gives "31.317868", "31.3178689" also gives "31.317868", and
                    // "31.31" stays "31.31".
                    val arrLoc = location.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var sndLocation = arrLoc[1]
                    var truncateLoc = arrLoc[0]

                    if (sndLocation.length > 6) {
                        sndLocation = sndLocation.substring(0, 6)
                        truncateLoc = truncateLoc + "." + sndLocation

                    } else {
                        truncateLoc += "." + sndLocation

                    }
                    return truncateLoc

                } else {
                    // Text with no dot is cut to its first 14 characters.
                    return if (location.length > 14) location.substring(0, 14) else location
                }
            }
            return ""


        }

        /**
         * returns the name against its attribute value for a challenge
         *
         * @param value
         * @return
         */
        fun getChallengeName(value: String): String {


            // The match is exact and case-sensitive, so "b", "" or any other value gives "General
            // Challenge".
            return when (value) {
                "B" -> "Braking Challenge"
                "A" -> "Acceleration Challenge"
                "C" -> "Cornering Challenge"
                else -> "General Challenge"
            }
        }

        /**
         * returns current system time in milliseconds
         *
         * @return
         */
        val currentSystemTimeInMillis: Long
            get() = System
                .currentTimeMillis()


        /**
         * updates the location details into encoded string
         *
         * @param location
         * @return
         */
        fun getStringFromLocation(location: Location?): String? {
            // Builds "latitude,longitude" from the full Double text with no rounding or space, the
            // same layout that getLastBestLocation returns; null in gives null out.
            return if (location != null) location.getLatitude().toString() + "," + location.getLongitude() else null
        }

        /**
         * checks is list is empty
         *
         * @param list
         * @return
         */
        fun isListEmpty(list: List<*>?): Boolean {
            // Treats null and size 0 alike as empty.
            return list == null || list.size <= 0
        }

        /**
         * Checks if charger is connected
         */
        fun isChargerConnected(context: Context): Boolean {
            // Calling registerReceiver with a null receiver registers nothing and just returns the
            // sticky battery intent. The !! throws if the system has no such sticky intent.
            val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // A missing status gives -1, which matches neither constant and so counts as not
            // charging.
            val status = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging, since the charger is still plugged in.
            val isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL)
            GSLogger.showLog("is Battery Charging : $isCharging")
            return isCharging
        }

        /**
         * Check the current status of the battery level of the device
         *
         * @param context
         * @return
         */
        fun isBatteryStatusSafe(context: Context): Boolean {
            // The || short-circuits, so the charger is only checked when the level is below
            // FrameworkBuildSettings.BATTERY_SAFE_LEVEL; a battery at or above that level is safe
            // even when unplugged.
            val isSafe = DEUtilities.getBatteryLevel(context) >= FrameworkBuildSettings.BATTERY_SAFE_LEVEL || isChargerConnected(context)
            GSLogger.showLog("is Battery Safe : $isSafe")
            return isSafe
        }

        /**
         * returns true if networkis available
         *
         * @param context
         * @return
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            // A null context returns false before any logging.
            if (context == null)
                return false
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            GSLogger.savePseudoLog(
                "FrameworkUtils", "isNetworkAvailable", LogConstants.TRIP_SCORE_SUBMISSION + LogConstants.INTERNET_AVAILABLE, true
            )

            var netInfoArray: Array<NetworkInfo>? = null
            var status = false
            netInfoArray = cm.allNetworkInfo

            if (netInfoArray != null) {

                // Returns true as soon as any network reports the CONNECTED state, in any order. A
                // connected link is not tested for real internet reachability.
                for (i in netInfoArray!!.indices) {
                    if (netInfoArray[i] != null && netInfoArray[i].state == NetworkInfo.State.CONNECTED) {
                        status = true
                        break
                    }
                }
            }
            if (status)
                return true
            else
                return false
        }

        /**
         * checks if gps is enabled
         *
         * @param context
         * @return
         */
        fun isGPSEnabled(context: Context?): Boolean {

            // Only the GPS provider is checked; a device with only network location turned on
            // gives false.
            if (context == null)
                return false
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        /**
         * converts location into an address and returns it
         *
         * @param context
         * @param startArray
         * @return
         */
        fun returnLocationAddress(context: Context, startArray: Array<String>): String {
            val address = StringBuilder("")
            // Uses Config.isNetworkAvailable rather than this class's own check; when offline, no
            // geocoding happens and "" is returned.
            if (Config.isNetworkAvailable(context)) {
                try {
                    // Malformed coordinates or a short array are caught like geocoder failures
                    // and yield "".
                    val startLatitude = java.lang.Double.parseDouble(startArray[0])
                    val startLongitude = java.lang.Double.parseDouble(startArray[1])
                    val geocoderStart = Geocoder(context, Locale.ENGLISH)
                    // Up to three matches are asked for, but only the first line of the first
                    // match is used.
                    val AddressesStart = geocoderStart.getFromLocation(startLatitude, startLongitude, 3)

                    if (AddressesStart.size > 0) {
                        address.append(AddressesStart[0].getAddressLine(0))
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog(
                        "Frameworkutils", "returnLocationAddress",
                        "error while fetching address " + e.message, false
                    )
                }

            }
            return address.toString()
        }


        /**
         * Three cases: a null or empty string gives 0.0, text that will not parse gives -1.0 (set
         * before the try so a failure leaves it), and valid text gives its value. For example ""
         * gives 0.0, "abc" gives -1.0 and "12.5" gives 12.5.
         */
        fun ParseDouble(strNumber: String?): Double {
            var value = 0.0
            if (strNumber != null && strNumber.length > 0) {
                value = -1.0
                try {
                    value = java.lang.Double.parseDouble(strNumber)
                } catch (exception: Exception) {
                }

            }
            return value
        }


        fun returnShortLocationAddress(context: Context, startArray: Array<String>): String {
            val address = StringBuilder("")
            if (Config.isNetworkAvailable(context)) {
                // Coordinates go through ParseDouble, so bad text geocodes at -1.0 instead of
                // stopping. A one-element array geocodes at (latitude, 0.0).
                var startLatitude = 0.0
                var startLongitude = 0.0
                if (startArray.size > 0) {
                    startLatitude = ParseDouble(startArray[0])
                }
                if (startArray.size == 1) {
                    GSLogger.showLog("size 11111")
                } else
                {
                    GSLogger.showLog("size morethan 11111")
                    startLongitude = ParseDouble(startArray[1])
                }
                try {
                    val geocoderStart = Geocoder(context, Locale.ENGLISH)
                    val AddressesStart = geocoderStart.getFromLocation(startLatitude, startLongitude, 3)

                    // isNullOrEmpty also covers a geocoder that hands back a null list.
                    if (!AddressesStart.isNullOrEmpty()) {
                        address.append(AddressesStart[0].getAddressLine(0))
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog(
                        "Frameworkutils", "returnLocationAddress",
                        "error while fetching address " + e.message, false
                    )
                }

            }
            // Keeps the first two comma-separated pieces, with their original spacing: "A, B, C"
            // gives "A, B". An address with fewer than two pieces, including the empty result when
            // offline or on failure, is returned whole.
            val shortAdd = address.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return if (shortAdd.size > 1) shortAdd[0] + "," + shortAdd[1] else address.toString()
        }


        @SuppressLint("HardwareIds")
        fun getAndroidId(context: Context): String {
            // Returns the platform's ANDROID_ID setting as stored. The SuppressLint only silences
            // lint's warning about hardware identifiers.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        }


        /**
         * Only trips that DbEngine lists as still waiting for a posted-speed-limit response are
         * sent, and only when a customer ID is stored and that list is non-empty; otherwise no
         * request is made.
         */
        fun getScoresOfTrips(context: Context) {
            val dbEngine = DbEngine.getInstance(context)
            val trackIds = dbEngine!!.allPostedSpeedLimitResponseNotReceivedTripIDs

            if (DbEngine.getInstance(context)!!.customerId !=null && trackIds != null && trackIds.size > 0) {
                val requestDTO = GetPostedSpeedLimitRequestDTO()
                requestDTO.setTripIds(trackIds)
                // The callback runs once the RestClient call completes, and it is the only path
                // into getEventDetails. The ServiceCategory and the Boolean passed here are read
                // by RestClient, not by this class.
                RestClient(context,object : WebServiceCallBack<Any> {
                    override fun onCallbackSuccess(tag: String) {
                        TODO("not implemented")
                    }

                    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                        // The response model is cast straight to
                        // GetPostedSpeedLimitServiceResponseDTO; any other type throws
                        // ClassCastException.
                        val response = responseModel as GetPostedSpeedLimitServiceResponseDTO
                        getEventDetails(response.data, context)
                    }

                    // On error or with no network nothing is written, so the database keeps its
                    // state from before the call.
                    override fun onError(call: Call<Any>, errorMessage: String?) {
                    }

                    override fun onNetworkNotAvailable(message: String) {
                    }
                }, ServiceCategory.MIDDLEWARE, true).doServiceCall(ServiceName.GET_POSTED_SPEED_LIMIT, requestDTO)
            }


        }

        /**
         * Runs on the service's response: for each trip it may store scores, and it always swaps
         * that trip's stored events for the ones in the response, then broadcasts once at the end.
         */
        private fun getEventDetails(data: Data, context: Context) {
            val eventArray = ArrayList<Any>()
            val eventInfoArray = ArrayList<EventBean>()
            var tripId: String?
            var tripScore: Float?
            var speedingScore: Float?
            val dbEngine = DbEngine.getInstance(context)
            val overAllscoreStr = data.overallScore

            val detailDTOS = data.getTripDetails()
            val detailDTOSize = detailDTOS!!.size
            for (i in 0..detailDTOSize - 1) {
                // Null entries in the trip list are skipped without touching their trip.
                val tripDetailsDTO = detailDTOS!![i] ?: continue
                tripId = tripDetailsDTO.getTripId()
                tripScore = tripDetailsDTO.tripScore
                speedingScore = tripDetailsDTO.speedingScore
                // Scores are only written when tripScore is non-null and positive, and they are
                // marked SUBMITTED. A zero or missing score leaves the stored scores as they were,
                // but that trip's events are still replaced below.
                if (tripScore != null && tripScore > 0 && !tripScore.equals(0)) {

                    GSLogger.savePseudoLog(LogConstants.SCORE_RECIEVED_THROUGH_SERVICE, "getEventDetails", tripId + " : " + tripScore, false)
                    dbEngine!!.updateScores(overAllscoreStr!!.toString(), tripId!!, tripScore.toString(), speedingScore!!.toString(), DEConstants.TripStatusConstants.SUBMITTED)
                }

                val eventInfoDTOS = tripDetailsDTO.getEvents()
                // Delete-then-insert replaces the trip's events, so a trip that comes back with no
                // events ends up with none stored.
                dbEngine!!.deleteEvents(tripId!!)
                // One list is reused across trips, so it must be cleared here or the previous
                // trip's events would be inserted again under this trip.
                eventInfoArray.clear()
                if (eventInfoDTOS != null && eventInfoDTOS.size > 0) {
                    val eventInfoDTOSize = eventInfoDTOS.size
                    for (j in 0..eventInfoDTOSize - 1) {
                        val eventInfoDTO = eventInfoDTOS[j]
                        val eventBean = EventBean()
                        eventBean.tripID = tripId
                        // Every field below is required. A null one throws NullPointerException,
                        // which stops the loop before later trips and before the broadcast.
                        eventBean.eventId = eventInfoDTO.id!!
                        eventBean.eventType = eventInfoDTO.type!!
                        eventBean.startTime = eventInfoDTO.startTime!!
                        eventBean.endTime = eventInfoDTO.endTime!!
                        eventBean.previousSpeedValue = eventInfoDTO.speedSampleBfr!!
                        eventBean.nextSpeedValue = eventInfoDTO.speedSampleAft!!
                        eventBean.startLocation = eventInfoDTO.getStartLocation()!!
                        eventBean.endLocation = eventInfoDTO.getEndLocation()!!
                        eventBean.duration = eventInfoDTO.duration!!.toLong()
                        // The one speed sample is stored twice, as both sampleSpeed and the sample
                        // end value, in its toString form.
                        eventBean.sampleSpeed = eventInfoDTO.speedSample.toString()
                        eventBean.setSampleEndValue(eventInfoDTO.speedSample.toString())
                        eventBean.milesDriven = eventInfoDTO.distance!!
                        eventBean.sensorDetectionMethod = eventInfoDTO.sensor!!
                        eventBean.gpsSignalStrength = eventInfoDTO.gpsStrength!!.toFloat()
                        eventBean.currentViolatedValue = eventInfoDTO.accSample!!
                        eventBean.previousViolatedValue = eventInfoDTO.accSampleBfr!!
                        eventBean.nextViolatedValue = eventInfoDTO.accSampleAft!!
                        eventInfoArray.add(eventBean)
                    }
                    if (eventInfoArray.size > 0) {
                        dbEngine.insertEvents(eventInfoArray)
                    }
                }
            }


            // broadcaster to inform trips table of update
            val mIntent = Intent()
            // LocalBroadcastManager delivers only inside this process, to receivers registered for
            // the "update_scores" action.
            mIntent.setAction("update_scores")
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)


        }


        fun isWifiConnected(context: Context): Boolean {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mWifi = connManager.activeNetworkInfo
            // Looks only at the active network: when none is active the result is false, and when
            // Wi-Fi is up but mobile data is active the result is also false.
            return if (mWifi != null && mWifi.type == ConnectivityManager.TYPE_WIFI) true else false
        }


        /**
         * Stores one service call as a row through DbEngine.insertBackupService. The tag becomes
         * the row's status, and the current time is stored as text.
         */
        fun backUpCall(mContext: Context, url: String, tripJson: String, tag: String, category: ServiceCategory, serviceName: ServiceName) {
            val dbEngine = DbEngine.getInstance(mContext)
            val backupServiceBean = BackupServiceBean()
            backupServiceBean.backupUrl = url
            backupServiceBean.setBackupServiceCategory(category)
            backupServiceBean.setBackupServiceName(serviceName)
            backupServiceBean.backupPayload = tripJson
            backupServiceBean.backupStatus = tag
            // getDateTimeInstance uses the default style and the device locale, so the stored time
            // text changes with the user's language and region.
            val df = DateFormat.getDateTimeInstance()
            val c = Calendar.getInstance()
            backupServiceBean.backupdateTime = df.format(c.time)
            dbEngine!!.insertBackupService(backupServiceBean)
        }

        fun getLastBestLocation(mcontext: Context): String? {
            var lastKnownLocation: Location? = null
            var lastKnownLocationGPS: Location? = null
            var lastKnownLocationNW: Location? = null
            val mLocationManager = mcontext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Without fine location permission neither provider is queried, both stay null, and
            // the method returns null.
            if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                lastKnownLocationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                lastKnownLocationNW = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            // A missing fix counts as time 0, so any real fix is newer than a missing one.
            val gpsLocationTime = lastKnownLocationGPS?.time ?: 0L
            val nwLocationTime = lastKnownLocationNW?.time ?: 0L

            // GPS wins only when it is strictly newer; ties go to the network fix. Example: GPS at
            // 1000 and network at 900 picks GPS, while GPS missing and network at 900 picks
            // network.
            if (0 < gpsLocationTime - nwLocationTime) {
                lastKnownLocation = lastKnownLocationGPS
            } else {
                lastKnownLocation = lastKnownLocationNW
            }
            if (lastKnownLocation != null)
                // Same "latitude,longitude" layout as getStringFromLocation.
                return lastKnownLocation!!.getLatitude().toString() + "," + lastKnownLocation!!.getLongitude().toString()
            else
                return null

        }


        fun getState(context: Context, startArray: Array<String>): String {
            val address = StringBuilder("")
            if (Config.isNetworkAvailable(context)) {
                // Unlike in returnLocationAddress, parsing happens outside the try, so malformed
                // text or an array shorter than two throws to the caller instead of returning
                // "NA".
                val startLatitude = java.lang.Double.parseDouble(startArray[0])
                val startLongitude = java.lang.Double.parseDouble(startArray[1])
                Geocoder(context, Locale.ENGLISH)
                try {
                    val geocoderStart = Geocoder(context, Locale.ENGLISH)
                    var AddressesStart = geocoderStart.getFromLocation(startLatitude, startLongitude, 3)

                    if (AddressesStart.size > 0) {
                        // Returns the administrative area, such as a state or province, of the
                        // first match. "NA" below covers offline, no match and geocoder failure.
                        val state = AddressesStart[0].getAdminArea()
                        return state
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog("Frameworkutils", "returnLocationAddress", "error while fetching address " + e.message, false)
                }

            }
            return "NA"
        }

        fun getCountry(context: Context, startArray: Array<String>): String {
            val address = StringBuilder("")
            if (Config.isNetworkAvailable(context)) {
                // Same flow as getState, but it returns the first match's country name; parse
                // failures also escape the try here.
                var startLatitude = java.lang.Double.parseDouble(startArray[0])
                var startLongitude = java.lang.Double.parseDouble(startArray[1])
                Geocoder(context, Locale.ENGLISH)
                try {
                    val geocoderStart = Geocoder(context, Locale.ENGLISH)
                    var AddressesStart = geocoderStart.getFromLocation(startLatitude, startLongitude, 3)

                    if (AddressesStart.size > 0) {
                        val state = AddressesStart[0].getCountryName()
                        return state
                    }
                } catch (e: Exception) {
                    GSLogger.savePseudoLog("Frameworkutils", "returnLocationAddress", "error while fetching address " + e.message, false)
                }

            }
            return "NA"
        }

        /*****************
         * mile to meter
         */
        fun mileToMeterConversion(distance: Float): Float {
            var miles = distance
            // Multiplies by 1609.34 meters per mile in Double before narrowing to Float; 2 miles
            // gives 3218.68.
            miles = (miles * 1609.34).toFloat()
            return miles
        }

        /***************** * for converting meter to miles */
        fun meterToMileConversion(distance: Float): Float {
            var meters = distance
            // Divides by 1000 to get kilometers, then multiplies by 0.62137119 miles per
            // kilometer; 1609.34 m gives about 1.0 mile.
            meters = (meters / 1000 * 0.62137119).toFloat()
            return meters
        }

        /** for converting meter per second to Miles per hour  */
        fun convetMeterPerSecondToMilesPerHour(speed: Float): Float {
            var meterPerSecond = speed
            // 2.2369 is the mph equivalent of one meter per second; 10 m/s gives 22.369 mph.
            meterPerSecond = (meterPerSecond * 2.2369).toFloat()
            return meterPerSecond
        }
    }


}
