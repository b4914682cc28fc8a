/*
 * Static helpers grouped in a companion object, so callers use them without creating an instance.
 * They cover the app version, time and duration strings, rounding and trimming of numbers and
 * coordinate text, device details from Build, battery level, network and GPS checks, and a speed
 * conversion. The methods do not call each other, except the W3C timestamp property, which formats
 * through getTimeW3C. The only shared state is the mutable DATABASE_ENCRYPTION_REQUIRED flag,
 * which any caller can read or overwrite. Several helpers swallow exceptions and return a fallback
 * value instead of throwing.
 */
package com.tcs.mobility.gosafe.tripinitiation.utils.kotlin

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEDateTimeUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TIUtils {

    companion object {
        /**
         * Global, mutable flag that defaults to true; nothing in this file reads it.
         */
        var DATABASE_ENCRYPTION_REQUIRED = true

        fun getApplicationVersion(context: Context): String {
            var appVersion: String? = ""
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                appVersion = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                GSLogger.showLog(e)
            }

            // A null versionName becomes "1.0", while a NameNotFoundException leaves the initial
            // empty string, so the two failures give different results.
            return appVersion ?: "1.0"
        }

        fun getTriDetailTime(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.TRIPDETAIL_DATEFORMAT)
        }

        fun getTripDetailDuration(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.DATE_FORMAT_HH_MM)
        }


        /**
         * Whole minutes come from endTime alone, and one minute is added when the seconds part of
         * startTime plus that of endTime reaches 60; e.g. end 125000 ms and start 58000 ms give 2
         * min, then 58 + 5 = 63 adds one, so "0 hr : 3 Min". Any exception returns "---".
         */
        fun converTripDurationIntoHours(endTime: Long, startTime: Long): String {
            var tripDurationHLabel = "---"
            try {
                val tripDetailStartTimeInSeconds = startTime / 1000 % 60
                val tripDetailEndTimeInMinutes = (endTime / 1000 / 60).toInt()
                val seconds = (endTime / 1000).toInt() % 60
                var minutes = tripDetailEndTimeInMinutes
                if (tripDetailStartTimeInSeconds + seconds >= 60)
                    minutes += 1

                val hour = minutes / 60
                minutes %= 60

                tripDurationHLabel = "$hour hr : $minutes Min"
            } catch (exp: Exception) {
            }

            return tripDurationHLabel
        }

        /**
         * The Calendar's UTC zone does not change the epoch millis passed on; the offset in the
         * result comes from getTimeW3C's formatter, which uses the device default zone.
         */
        val currentTimeStampInW3C: String
            get() {
                val outputDateFormat = DEDateTimeUtils.Date_Format_yyyy_MM_dd_T_hh_mm_ssZ
                val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
                return getTimeW3C(cal.timeInMillis, outputDateFormat)
            }

        fun getTimeW3C(timeInMillis: Long, pattern: String): String {
            val dateStrW3C = SimpleDateFormat(pattern, Locale.US).format(Date(timeInMillis))
            // Inserts a colon before the last two characters, turning a trailing offset such as
            // +0530 into +05:30, so the pattern must end with a four-digit zone offset; output
            // shorter than two characters throws.
            return dateStrW3C.substring(0, dateStrW3C.length - 2) + ":" + dateStrW3C.substring(dateStrW3C.length - 2)
        }

        fun getTimeW3CNoColon(timeInMillis: Long, pattern: String): String {
            val dateStrW3C = SimpleDateFormat(pattern, Locale.US).format(Date(timeInMillis))
            // Splits and rejoins at the same point, so the result equals the formatted string.
            return dateStrW3C.substring(0, dateStrW3C.length - 2) + dateStrW3C.substring(dateStrW3C.length - 2)
        }

        fun getDecimalFormat(doubleValue: Double, decimalPlace: Int): Double {
            var convertedVale = 0.0
            try {
                // Locale.US forces a '.' decimal separator so parseDouble can read it back; e.g.
                // 3.14159 with 2 places gives "%.2f", "3.14", then 3.14. A negative place count
                // throws and returns 0.0.
                val format = "%.".plus(decimalPlace).plus("f")
                convertedVale = java.lang.Double.parseDouble(String.format(Locale.US, format, doubleValue))
            } catch (e: Exception) {
            }

            return convertedVale
        }

        fun formatLocation(location: String?): String {
            var convertedVale: String? = ""
            if (location != null) {
                if (location.contains(".")) {
                    // Only the first two pieces are used, so "1.2.3" becomes "1.2"; fractional
                    // digits are cut, not rounded, e.g. "12.34567891" gives "12.345678".
                    val splitArray = location.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (splitArray[1].length > 6) {
                        convertedVale = splitArray[0] + "." + splitArray[1].substring(0, 6)
                    } else {
                        convertedVale = splitArray[0] + "." + splitArray[1]
                    }
                } else {
                    // Text without a dot is cut to its first 14 characters; null input returns "".
                    if (location.length > 14) {
                        convertedVale = location.substring(0, 14)
                    } else {
                        convertedVale = location
                    }
                }
            }

            return convertedVale ?: ""
        }

        fun convertMillisecondstoSeconds(milliSeconds: Long): Long {
            return milliSeconds / 1000
        }


        fun getCurrentSystemTimeInMillis(): Long {
            return System.currentTimeMillis()
        }


        fun getAndroidVersion(): String {
            return if (Build.VERSION.RELEASE != null) {
                Build.VERSION.RELEASE
            } else {
                "CUSTOM ROM"
            }
        }

        fun getPhoneModel(): String {
            return Build.MANUFACTURER + " " + Build.MODEL
        }

        fun getPhoneCompany(): String {
            return Build.BRAND
        }

        fun getStringFromLocation(location: Location?): String? {
            var convertedLocationString: String? = null
            if (location != null) {
                // Produces "latitude,longitude" from Double.toString values, with no rounding; a
                // null location returns null.
                convertedLocationString = location.latitude.toString() + "," + location.longitude.toString()
            }
            return convertedLocationString
        }

        fun isListEmpty(list: List<*>?): Boolean {
            return list == null || list.size <= 0
        }

        fun getBatteryLevel(context: Context): Int {
            // With a null receiver nothing is registered; the call only returns the last sticky
            // battery intent, and the !! throws if there is none.
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Float division keeps the fraction before truncation; e.g. level 45 and scale 100
            // give 45.0, returned as 45.
            val batteryPercent = level / scale.toFloat() * 100
            GSLogger.showLog("Test:Utils Battery Percent :$batteryPercent")
            return batteryPercent.toInt()
        }

        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // API 21 and later walk allNetworks, skipping any without NetworkInfo; older versions
            // read allNetworkInfo. Either branch returns true on the first CONNECTED network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (connectivityManager != null) {
                    val networks = connectivityManager.allNetworks
                    var networkInfo: NetworkInfo
                    for (mNetwork in networks) {
                        networkInfo = connectivityManager.getNetworkInfo(mNetwork) ?: continue
                        if (networkInfo.state === NetworkInfo.State.CONNECTED) {
                            return true
                        }
                    }
                }
            } else {
                if (connectivityManager != null) {
                    val info = connectivityManager.allNetworkInfo
                    if (info != null) {
                        for (`in` in info) {
                            if (`in`.state === NetworkInfo.State.CONNECTED) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        fun isGPSEnabled(context: Context): Boolean {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Checks only the GPS provider, so network-based location being on does not count.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        fun getGMTime(date: Date?): String? {
            var dateStr: String? = null
            if (date != null) {
                // Formats only the time of day, in the default locale's style, shown in GMT; a
                // null date returns null.
                val dateFormater = DateFormat.getTimeInstance()
                dateFormater.setTimeZone(TimeZone.getTimeZone("gmt"))
                dateStr = dateFormater.format(date)

            }
            return dateStr
        }

        /**
         * Convert meter/second value to MPH
         *
         * @param meterPerSecond
         * @return miles per hour
         */
        fun convertMpsToMph(meterPerSecond: Double): Int {
            // The factor converts m/s to mph and toInt truncates; e.g. 10 m/s gives 22.369,
            // returned as 22.
            return (meterPerSecond * 2.2369).toInt()
        }


    }


}
