/*
 * Static helpers for the UI layer that map server login and registration responses into a UserBean
 * and backend settings, format numbers, distances and addresses, query connectivity, GPS and root
 * status, and adjust action bars, status bars and bitmaps. Most helpers are independent and keep
 * no state between calls. The exception is the trip address backfill: getAddressForTrips loads
 * trips that lack addresses into beanList and starts a chain of GetAddressOfTripsWithoutAddress
 * tasks. Each task fills one address, then starts the next, stepping through index and
 * startAddress. isFetchingAddress stops a second chain from starting until the current chain has
 * reached its end.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.google.gson.Gson
import com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin.DurationCalculator
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.config.kotlin.Config
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.UndoStitchingRequest
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.FaqWebService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackendConfigBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean
import newframework.newdatamodel.UserBean

/**
 * Has no instance members; callers use the helpers in the companion object, or the nested
 * ExecShell class, which runs a shell command and collects its output lines.
 */
class GuiUtils {

    companion object {

        /**
         * True while the chain is resolving a trip's start location and false while it resolves
         * the end location; set back to true when the chain finishes.
         */
        internal var startAddress = true
        /**
         * Trips still missing addresses, loaded by getAddressForTrips; the running chain writes
         * addresses into these same bean objects before saving each one.
         */
        internal var beanList: List<TripBean>? = ArrayList()
        /**
         * Position in beanList of the trip being processed; every task constructor overwrites it,
         * so all tasks read one shared value rather than their own copy.
         */
        internal var index = 0
        /**
         * Set when a chain starts and cleared only by the chain's last onPostExecute; while set,
         * getAddressForTrips returns without reloading beanList.
         */
        internal var isFetchingAddress = false

        @JvmStatic
        fun getPhoneModel(): String {
            // Avoids repeating the maker name. With manufacturer "Maker" and model "Maker M1", it
            // returns "Maker M1". With model "M1", it returns "MakerM1", with no separator.
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                model
            } else {
                manufacturer + model
            }
        }

        @JvmStatic
        fun generateandroidId(context: Context): String {
            // Returns the platform's Settings.Secure ANDROID_ID value for this device and user,
            // read through the given context's content resolver.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        @JvmStatic
        fun getUserBeanFromResponseBean(context: Context, bean: GetUserStatusResponseDTO): UserBean {
            val user = UserBean()
            // These non-null assertions sit outside the try block, so a response without data or
            // without an app user id throws to the caller instead of being logged.
            val appUserId = bean.getData()!!.getAppUserId()!!
            user.membershipId = appUserId
            user.expiryDate = bean.getData()!!.expiryDate.toString()
            try {
                // The security-questions flag is written before any database work, so it stays set
                // even if the database steps below fail.
                PreferencesManager.newInstance(context).setBooleanValue(FrameworkUtils.PREF_KEY_SECURITY_QUESTIONS, true)
                val dbengine = DbEngine.getInstance(context)!!
                // Seeds the config tables for this user before the backend config is touched, so
                // the endpoint update below runs on populated tables.
                dbengine.populateConfigTablesWithDefaultValues(appUserId)
                // When the response carries no server endpoint, the stored backend config is left
                // unchanged.
                if (bean.getData()!!.getServerEndPoint() != null) {
                    val dbEngineInstance = DbEngine.getInstance(context)
                    var backendConfigBean: BackendConfigBean? = dbEngineInstance!!.retrieveBackendConfigBean()
                    // A missing stored config is replaced by a fresh bean, so the update below
                    // still records the driver id and endpoint.
                    if (backendConfigBean == null)
                        backendConfigBean = BackendConfigBean()
                    backendConfigBean.setDriverId(appUserId)
                    backendConfigBean.setServerEndPoint(bean.getData()!!.getServerEndPoint()!!)
                    // The SSL host name is cleared whenever a new endpoint is stored.
                    backendConfigBean.sslHostName = ""
                    val dbEngine = DbEngine.getInstance(context)
                    dbEngine!!.updateBackendConfig(backendConfigBean)
                }
            } catch (e: Exception) {
                // Any database or preference failure is logged, and the partly filled UserBean is
                // still returned.
                GSLogger.showLog(e.message)
            }
            return user
        }

        @JvmStatic
        fun getUserBeanFromResponseBean(context: Context, bean: UserRegistrationResponseDTO): UserBean {
            val user = UserBean()
            val appUserId = bean.data!!.loginResponseDTO!!.appUserId!!
            user.membershipId = appUserId
            user.expiryDate = bean.data!!.loginResponseDTO!!.expiryDate!!.toString()
            try {
                PreferencesManager.newInstance(context).setBooleanValue(FrameworkUtils.PREF_KEY_SECURITY_QUESTIONS, true)
                val dbengine = DbEngine.getInstance(context)!!
                dbengine.populateConfigTablesWithDefaultValues(appUserId)
                if (bean.data!!.loginResponseDTO!!.serverEndPoint != null) {
                    val dbEngineInstance = DbEngine.getInstance(context)
                    var backendConfigBean: BackendConfigBean? = dbEngineInstance!!.retrieveBackendConfigBean()
                    if (backendConfigBean == null)
                        backendConfigBean = BackendConfigBean()
                    backendConfigBean.setDriverId(appUserId)
                    backendConfigBean.setServerEndPoint(bean.data!!.loginResponseDTO!!.serverEndPoint!!)
                    backendConfigBean.sslHostName = ""
                    val dbEngine = DbEngine.getInstance(context)
                    dbEngine!!.updateBackendConfig(backendConfigBean)
                }
            } catch (e: Exception) {
                GSLogger.showLog(e.message)
            }
            return user
        }

        /**
         * Returns the first address line and the country name for the given coordinates,
         * or an empty string when there is no network or the lookup fails.
         */
        @JvmStatic
        fun getGeoCodedAddress(mContext: Context, latitude: Double?, longitude: Double?): String {
            // The connectivity check uses FrameworkUtils, not the isNetworkAvailable helper
            // defined below; when offline, no geocoder call is made.
            if (FrameworkUtils.isNetworkAvailable(mContext))
                try {
                    val addresses: List<Address>?
                    val geocoder = Geocoder(mContext, Locale.getDefault())
                    // Up to five candidates are requested, but only the first is used. An empty
                    // result list or a null latitude or longitude throws inside the try, so the
                    // method returns "".
                    addresses = geocoder.getFromLocation(latitude!!, longitude!!, 5)
                    return addresses!![0].getAddressLine(0) + "," + addresses[0].getCountryName()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            else
                return ""
        }

        /**
         * To check that device is connected to Internet or not
         *
         * @return : boolean
         */
        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean {
            // Returns true as soon as any network in allNetworkInfo reports CONNECTED. A null
            // context, missing manager or thrown exception gives false.
            try {
                var cm: ConnectivityManager? = null
                if (context != null)
                    cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (cm != null) {
                    val info = cm.allNetworkInfo
                    if (info != null) {
                        for (i in info.indices) {
                            if (info[i] != null) {
                                if (info[i].state === NetworkInfo.State.CONNECTED) {
                                    return true
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                return false
            }
            return false
        }

        @JvmStatic
        fun getBadgeImageResourceId(badgeId: String): Int {
            val id: Int
            // Unknown badge ids, including an empty string, give -1, so callers must check for -1
            // before using the result as a drawable id.
            when (badgeId) {
                "BB001" -> id = R.drawable.safty_first
                "BB002" -> id = R.drawable.day_keeper
                "BB003" -> id = R.drawable.flawless_drive
                "BB004" -> id = R.drawable.badge_eco
                "BB005" -> id = R.drawable.pro_controller
                "BB006" -> id = R.drawable.smooth_accelarattion
                "BB007" -> id = R.drawable.expert_handling
                "BB008" -> id = R.drawable.perfect_braking
                "BB009" -> id = R.drawable.wheel_handler
                "BB010" -> id = R.drawable.master_on_road
                "BB011" -> id = R.drawable.parking_expert
                "BI012" -> id = R.drawable.pro_handling
                "BI013" -> id = R.drawable.tracking_pro
                "BI014" -> id = R.drawable.time_cracker
                "BI015" -> id = R.drawable.smart_route
                else -> id = -1
            }
            return id
        }

        /**
         * To return a short address based on the comma separated address string.
         *
         * @param mContext
         * @param address
         */
        fun returnCustomAddress(mContext: Context, address: String): String {
            // Trailing empty pieces are dropped. For "" the array becomes empty, which falls to
            // the else branch below.
            val String_Address = address.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            var customAddress = ""
            // Returns only the text before the first comma: "12 High St, Town" gives "12 High St".
            // A blank first piece such as "  ,Town" gives "".
            if (String_Address.size > 0 && String_Address[0] != FrameworkConstants.START_ADDRESS) {
                if (String_Address[0].trim { it <= ' ' } != "") {
                    customAddress += String_Address[0]
                }
            } else {
                // Reached when the address is empty or when its first piece equals
                // FrameworkConstants.START_ADDRESS; shows the localized confirming-location text
                // instead.
                customAddress = mContext.resources.getString(R.string.confirming_location)
            }
            return customAddress
        }

        fun RoundOneDigits(fValue: Float): Float {

            try {
                // The BigDecimal holds the exact binary value of the float and rounds half-even at
                // one decimal. For example, 2.25f is exact, so it rounds to 2.2, while 2.35f is
                // stored slightly above 2.35 and rounds to 2.4.
                val bd = BigDecimal(fValue.toDouble()).setScale(1, RoundingMode.HALF_EVEN)
                return bd.toFloat()
            } catch (e: Exception) {
                // BigDecimal rejects NaN and infinity with an exception, so those values come back
                // unchanged.
                return fValue
            }

        }

        fun RoundTwoDigits(dValue: Double): String {
            try {
                // Builds the BigDecimal from the exact double, so 1.005 (stored as 1.00499…) gives
                // "1.00", while 2.5 gives "2.50". NaN and infinity fall to the catch and are
                // returned as plain text.
                return BigDecimal(dValue).setScale(2, RoundingMode.HALF_UP).toString()
            } catch (e: Exception) {
                return dValue.toString() + ""
            }

        }


        fun undoStitching(mcontxt: Context, tripId: String, action: String): Boolean {
            var flag = false
            // Child trips are reset and the dummy flag is set before any network check. These
            // local changes therefore happen on every path, even when the later steps do nothing.
            val dbEngine = DbEngine.getInstance(mcontxt)
            dbEngine!!.undoStitchingResetChildTrips(tripId)
            dbEngine.undoStitchingSetDummyFlag(tripId)
            if (Config.isNetworkAvailable(mcontxt)) {
                if (dbEngine.isTripSubmitted(tripId)) {
                    // flag is passed by value, so UndoStitch cannot change it, and this path
                    // always returns false.
                    val stitch = UndoStitch(dbEngine, tripId, flag, mcontxt)
                    stitch.undoStitching(tripId, action)
                } else {
                    // An unsubmitted trip is deleted locally only for action "N". It returns true
                    // only when the delete reports at least one removed row.
                    if (action == "N") {

                        GSLogger.showLog("UNDO TRIP DELETING ")
                        if (dbEngine.deleteTrip(tripId) > 0) {
                            flag = true
                        }
                    }
                }
            } else {
                if (dbEngine.isTripSubmitted(tripId)) {

                    // When offline, a submitted trip gets a single-entry undo request with accept
                    // status "N" whatever action was passed. The request is handed to
                    // FrameworkUtils.backUpCall with the undo-stitching URL and service tags, and
                    // the method returns false.
                    val undoStitchingRequest = UndoStitchingRequest()
                    val undoStitchedTripBean = UndoStitchingRequest.UndoStitchedTripBean()
                    undoStitchedTripBean.acceptstatus = "N"
                    undoStitchedTripBean.stitchedTripId = tripId
                    val stitchedTripIdsList = ArrayList<UndoStitchingRequest.UndoStitchedTripBean>()
                    stitchedTripIdsList.add(undoStitchedTripBean)
                    undoStitchingRequest.stitchedTripIds = stitchedTripIdsList

                    val url = FrameworkBuildSettings.GOSAFE_SERVICE_URL + FrameworkBuildSettings.METHOD_UNDO_STITCHING
                    val jsonObj = Gson().toJson(undoStitchingRequest)

                    FrameworkUtils.backUpCall(mcontxt, url, jsonObj, "undo_stitching", ServiceCategory.MIDDLEWARE, ServiceName.METHOD_UNDO_STITCHING)

                } else {
                    if (action == "N") {

                        GSLogger.showLog("UNDO TRIP DELETING ")
                        if (dbEngine.deleteTrip(tripId) > 0) {
                            flag = true
                        }
                    }

                }
            }
            return flag
        }

        /**
         * To check whether GPS is enabled or not by user.
         *
         * @param context
         * @return
         */
        fun isGPSEnabled(context: Context): Boolean {
            val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Reports whether the user has switched on the GPS provider, not whether a fix is
            // available.
            val isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            return if (isEnabled) {
                true
            } else {
                false
            }
        }

        /**
         * To check whether device has GPS support or not.
         *
         * @param ctx
         * @return
         */
        fun hasGPSSupport(ctx: Context): Boolean {
            val hasGPS: Boolean
            // check whether device has GPS receiver or not.
            val packManager = ctx.packageManager
            // Checks only the hardware feature, so it can be true while GPS is switched off;
            // isGPSEnabled covers that setting.
            hasGPS = packManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
            return hasGPS
        }

        /**
         * check whether list is empty or not
         *
         * @param list
         * @return
         */
        fun isListEmpty(list: List<*>?): Boolean {
            // A null list and a list of size zero are both treated as empty.
            return list == null || list.size <= 0
        }

        /**
         * returns the miles value after converting.
         *
         * @param meter
         * @return
         */
        fun converstMeterIntoMiles(meter: Double): Double {
            // Delegates to DEUtilities, so this helper and the driving engine use the same
            // conversion.
            return DEUtilities.converstMeterIntoMiles(meter)

        }

        fun calulateDistance(loc1: GPSTrailDBBean, loc2: GPSTrailDBBean): Float {
            // The provider name only labels the Location objects; distanceTo returns metres. Any
            // null coordinate throws a NullPointerException from the !! operator.
            val gpsLocation1 = Location("gps")
            val gpsLocation2 = Location("gps")
            gpsLocation1.latitude = loc1.latitude!!.toDouble()
            gpsLocation1.longitude = loc1.longitude!!.toDouble()
            gpsLocation2.latitude = loc2.latitude!!.toDouble()
            gpsLocation2.longitude = loc2.longitude!!.toDouble()
            return gpsLocation1.distanceTo(gpsLocation2)
        }

        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun isSafeTime(tripStartTime: Long): Boolean {
            val durationCalculator = DurationCalculator()
            var durationToAdd = 0
            // The check passes when checkTimeOfDay returns 3 or less for the trip start time.
            durationToAdd = durationCalculator.checkTimeOfDay(tripStartTime)
            if (durationToAdd <= 3) {
                return true
            }
            return false
        }

        /**
         * The checks run in order 1 to 4, and the first match decides the result, so a device
         * matching several checks reports the lowest number.
         */
        fun isDeviceRooted(context: Context): Int {//-1 not a rooted device
            //1,2,3,4 - shows different type of rooting
            if (checkRootMethod1()) {
                return 1
            } else if (checkRootMethod2()) {
                return 2
            } else if (checkRootMethod3()) {
                return 3
            } else if (checkRootMethod4(context)) {
                return 4
            } else {
                return -1
            }
        }

        fun checkRootMethod1(): Boolean {
            val buildTags = android.os.Build.TAGS
            // A null TAGS value counts as not matching.
            return if (buildTags != null && buildTags.contains("test-keys")) {
                true
            } else false
        }

        fun checkRootMethod2(): Boolean {
            try {
                // Only this single fixed path is checked; any file-system exception counts as not
                // found.
                val file = File("/system/app/Superuser.apk")
                return if (file.exists()) {
                    true
                } else false
            } catch (e: Exception) {
                return false
            }

        }

        fun checkRootMethod3(): Boolean {
            // Runs "which su" and counts any output line as a match. If the process cannot start,
            // executeCommand returns null and the result is false.
            return ExecShell()
                    .executeCommand(ExecShell.SHELL_CMD.check_su_binary)?.isNotEmpty() == true
        }

        fun checkRootMethod4(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // When no recent tasks come back, the loop is skipped and the method returns true, so
            // isDeviceRooted reports 4.
            val taskList = activityManager.getRecentTasks(21, 2)
            if (taskList != null && taskList.size > 0) {
                var i = 1
                // The loop body runs once, with i = 1, so it acts on the second recent task. With
                // exactly one task, taskList[1] throws and the result is false.
                while (i <= 1) {
                    try {
                        val rti = taskList[i]
                        val am = activityManager
                        // removeTask is looked up by reflection on the runtime manager class; if
                        // the lookup or the call throws, the method returns false.
                        val method = am.javaClass.getDeclaredMethod("removeTask",
                                Integer.TYPE, Integer.TYPE)
                        method.invoke(am, rti.persistentId, 1)
                        i++
                    } catch (e: Exception) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Return light color of the incoming color
         */
        fun getLighterColor(color: Int): Int {

            val green = Color.green(color)
            val red = Color.red(color)
            val blue = Color.blue(color)

            // Each channel is raised by a fixed step and capped at 255; alpha is kept. For
            // example, red 240, green 100 and blue 252 become 255, 113 and 255.
            val newRed = Math.min(red + 26, 255)
            val newGre = Math.min(green + 13, 255)
            val newBlue = Math.min(blue + 5, 255)
            val alpha = Color.alpha(color)
            return Color.argb(alpha, newRed, newGre, newBlue)

        }

        @SuppressLint("NewApi")
        fun showActionBar(activity: Activity, title: String, upEnabled: Boolean?, show: Boolean?) {
            val actionBar = activity.actionBar
            if (actionBar != null) {
                // upEnabled and show must be non-null; a null value throws. If the activity has no
                // framework action bar, nothing happens.
                actionBar.setDisplayHomeAsUpEnabled(upEnabled!!)

                actionBar.setDisplayShowTitleEnabled(true) // show title text
                actionBar.setTitle(title)
                // A transparent colour is set as the icon, so only the title text shows.
                actionBar.setIcon(android.R.color.transparent)
                actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor("#2196F3")))
                if (show!!) {
                    actionBar.show()
                } else {
                    actionBar.hide()
                }
            }

        }

        fun getCurrentTime(): String {
            // The pattern uses the default locale and the device time zone. A new formatter is
            // built on each call, so no SimpleDateFormat instance is shared between threads.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Date()
            return simpleDateFormat.format(date)
        }

        fun rename(folder: File, renameFolder: File) {
            // Only an existing directory is renamed. A failed renameTo is only logged, and the
            // caller gets no result.
            if (folder.exists() && folder.isDirectory) {
                val newName = renameFolder
                val b = folder.renameTo(newName)
                GSLogger.showLog(" folder " + folder + " to " + newName + " :made hidden status : " + b)
            }
        }

        fun RoundThreeDigits(dValue: Double): String {
            try {
                // Same rules as RoundTwoDigits, at three decimals with HALF_UP.
                return BigDecimal(dValue).setScale(3, RoundingMode.HALF_UP).toString()
            } catch (e: Exception) {
                return dValue.toString() + ""
            }

        }


        /**
         * To convert distance into kilometer
         *
         * @param miles
         * @return
         */
        fun getDistanceInKm(miles: Double): Double {
            var miles = miles
            /*
		 * 1 Statue mile=1.609344 kilometers (m=mile)
		 */
            val statueMile: Float = 1.609344f
            miles = miles * statueMile
            return miles
        }

        /**
         * Returns the currency symbol.
         *
         * @param mContext
         * @return
         */
        fun returnCurrencyFromConfig(mContext: Context): String {
            // The context is not read; the result is always "$".
            val currencyStr = "$"

            return currencyStr
        }

        fun loadFAQ(mContext: Context) {

            val faqServiceClient = FaqWebService()

            // Delegates the whole FAQ fetch to FaqWebService with this context.
            faqServiceClient.getFaqDetails(mContext)
        }

        /**
         * function to get addresses for trips without address
         */
        @SuppressLint("NewApi")
        fun getAddressForTrips(cntxt: Context) {
            val dbengine = DbEngine.getInstance(cntxt)!!
            // A call made during a running chain changes nothing and starts nothing.
            if (isFetchingAddress) return
            // Replaces the shared list only when no chain is running. An empty result leaves
            // isFetchingAddress false, so the next call tries again.
            beanList = dbengine.getTripsWithoutAddress()!!
            if (beanList != null && beanList!!.size > 0) {
                isFetchingAddress = true
                // The chain always begins with the start location of the first trip; the
                // constructor also resets index to 0.
                val georequest = GetAddressOfTripsWithoutAddress(cntxt, 0, beanList!![0].startLocation!!)
                georequest.execute()
            }
        }

        /**
         * One step of the address chain: doInBackground resolves one location for beanList[index],
         * and onPostExecute saves that trip and starts the next step. For two trips, the order is
         * start 0, end 0, start 1, end 1, and then the chain stops.
         */
        class GetAddressOfTripsWithoutAddress : AsyncTask<String, String, String> {
            var location: String
            var mContext: Context

            /**
             * Writes the shared companion index, not a field of this task, so the most recently
             * built task decides which trip every step reads.
             */
            constructor(mContext: Context, listIndex: Int, location: String) {
                this.location = location
                this.mContext = mContext
                index = listIndex
            }

            override fun doInBackground(vararg params: String): String? {
                // startAddress chooses which field of the current trip receives the result; the
                // location text is split on commas before it is passed to the shortening helper.
                if (index < beanList!!.size) {
                    if (startAddress) {
                        beanList!![index].startLocationAddress = FrameworkUtils.returnShortLocationAddress(mContext, location.split(",".toRegex()).toTypedArray())

                    } else {
                        beanList!![index ].endLocationAddress = (FrameworkUtils.returnShortLocationAddress(mContext, location.split(",".toRegex()).toTypedArray()))

                    }
                }
                // The return value carries nothing; the result travels through the trip bean in
                // beanList.
                return ""
            }

            override fun onPostExecute(s: String) {
                super.onPostExecute(s)

                if (index < beanList!!.size) {
                    val dbengine = DbEngine.getInstance(mContext)
                    GSLogger.showLog("GUIutils onpost")
                    // Saves the whole bean, so an address written in an earlier step of the same
                    // trip is saved again.
                    dbengine!!.upDateTripAddress(beanList!![index ])
                }
                // The chain goes on while an address of a trip in the list is still pending;
                // otherwise it clears isFetchingAddress so a new chain can start.
                if (index < beanList!!.size - 1 || (startAddress && index < beanList!!.size)) {
                    // After a start address, the same trip continues with its end location. After
                    // an end address, index moves to the next trip and its start location.
                    if (startAddress) {
                        startAddress = false
                        val georequest = GetAddressOfTripsWithoutAddress(mContext, index, beanList!![index ].endLocation!!)
                        georequest.execute()
                    } else {
                        startAddress = true
                        ++index
                        val georequest = GetAddressOfTripsWithoutAddress(mContext, index, beanList!![index ].startLocation!!)
                        georequest.execute()
                    }
                } else {
                    startAddress = true
                    isFetchingAddress = false
                }

            }

        }

        fun getPathFromURI(mContext: Context, uri: Uri): String {
            // Returns the DATA column of the first row. A null cursor throws, and the cursor is
            // closed in the finally block on every exit.
            val cursor = mContext.contentResolver.query(uri, null, null, null, null)!!
            try {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val path = cursor.getString(idx)
                return path
            } finally {
                cursor.close()
            }
        }

        fun getCircleBitmap(width: Int, height: Int, bitmap: Bitmap, mcontext: Context): Bitmap {
            val paint = Paint()
            // The output has the source bitmap's size. The circle is centred, and its radius is
            // half the source width, so a wide bitmap is cropped at the top and bottom.
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0x10000
            canvas.drawCircle((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(), (bitmap.width / 2).toFloat(),
                    paint)
            // With SRC_IN, the source bitmap is kept only where the circle was painted, so the
            // circle acts as a mask and its colour does not show.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            canvas.drawBitmap(bitmap, rect, rect, paint)
            // The input bitmap is recycled here, so callers must not draw or reuse it after this
            // call.
            bitmap.recycle()
            return output
        }

        fun getUri(inContext: Context, inImage: Bitmap): Uri {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // Saves the bitmap to the shared MediaStore image collection under the title "Title"
            // and returns the URI string it gives back.
            val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
            return Uri.parse(path)

        }

        fun hideKeyboard(view: View, mContext: Context) {
            var imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Passing the view's window token hides the soft keyboard opened for that window.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * To Perform Auto Tagging functions
         *
         */
        fun getSystemTags(mContext: Context) {
            var unTaggedTripIds: ArrayList<String>?
            val dbEngine = DbEngine.getInstance(mContext)!!
            // Untagged trips are looked up only when the database holds at least one trip, and
            // tagging runs only when that list is non-empty.
            if (dbEngine.getTripsCount() > 0) {
                unTaggedTripIds = DbEngine.getInstance(mContext)!!.getUnTaggedTripIDs()
                if (unTaggedTripIds == null || unTaggedTripIds.isEmpty()) {
                    GSLogger.showLog("Untagged Trips Empty")
                } else {
                    val customerID = DbEngine.getInstance(mContext)!!.customerId
                    GSLogger.showLog("Untagged Trips = " + unTaggedTripIds.size)
                    val systemTaggingObj = SystemTagging(mContext, mContext)
                    // Sends all untagged trip ids to SystemTagging together with the customer id
                    // read from DbEngine.
                    systemTaggingObj.systemTagging(unTaggedTripIds, customerID)

                }
            }
        }
        @JvmStatic
        fun changeStatusBarcolor(activity: Activity){
            // Only runs on API level 21 or higher, where window bar colours can be set.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = activity.window
                val drawable = activity.resources.getDrawable(R.drawable.bg)
                // This flag has to be set for the status and navigation bar colours below to take
                // effect. With both bars transparent, the bg drawable set as the window background
                // shows behind them.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)
                window.setBackgroundDrawable(drawable)
            }
        }
        var FRAGMENT_ENTRY_SLIDE_ANIMATION = 1

        class ExecShell {

            /**
             * Returns null when the process cannot be started; otherwise, it returns every line
             * the command wrote to standard output, which may be an empty list.
             */
            fun executeCommand(shellCmd: SHELL_CMD): ArrayList<String>? {
                var process: Process? = null
                var lstResult: ArrayList<String>? = null
                try {
                    process = Runtime.getRuntime().exec(shellCmd.command)
                } catch (ex: Exception) {
                    return null
                }

                val os = process!!.outputStream
                val osw = OutputStreamWriter(os)
                val bw = BufferedWriter(osw)

                val InStream = process.inputStream
                val BufStream = BufferedReader(
                        InputStreamReader(InStream))
                lstResult = ArrayList()
                try {
                    var line: String? = BufStream.readLine()
                    while (line != null) {
                        lstResult.add(line)
                        line = BufStream.readLine()
                    }
                } catch (ex: Exception) {
                } finally {
                    try { bw.close(); BufStream.close() } catch (ex: Exception) { }
                    process.destroy()
                }

                return lstResult
            }

            /**
             * Each constant holds an argument array that goes straight to exec, so no shell parses
             * it.
             */
            enum class SHELL_CMD constructor(internal var command: Array<String>) {
                check_su_binary(arrayOf("/system/xbin/which", "su"))
            }

            companion object {
                private val logTAG = ExecShell::class.java.name
            }
        }
    }


    class ExecShell {

        /**
         * Returns null if exec throws; otherwise, it returns the output lines read, including the
         * partial list when reading fails partway.
         */
        fun executeCommand(shellCmd: SHELL_CMD): ArrayList<String>? {
            var process: Process? = null
            var lstResult: ArrayList<String>? = null
            try {
                process = Runtime.getRuntime().exec(shellCmd.command)
            } catch (ex: Exception) {
                return null
            }

            val os = process!!.outputStream
            val osw = OutputStreamWriter(os)
            val bw = BufferedWriter(osw)

            val InStream = process.inputStream
            val BufStream = BufferedReader(
                    InputStreamReader(InStream))
            lstResult = ArrayList()
            try {
                // Reads standard output line by line until readLine returns null, which happens
                // when the process closes its output.
                while (true) {
                    // Stop at the end of the command output
                    val line = BufStream.readLine() ?: break
                    lstResult.add(line)
                }
            } catch (ex: Exception) {
                return lstResult
            }

            return lstResult
        }

        /**
         * Holds the same single which-su command as the nested ExecShell inside the companion
         * object.
         */
        enum class SHELL_CMD constructor(internal var command: Array<String>) {
            check_su_binary(arrayOf("/system/xbin/which", "su"))
        }

        companion object {
            private val logTAG = ExecShell::class.java.name
        }
    }
}
