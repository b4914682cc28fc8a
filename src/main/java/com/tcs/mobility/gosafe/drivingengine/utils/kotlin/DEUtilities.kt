/*
 * Static helper functions for the driving engine. They convert units, format timestamps, work out
 * distance and speed between location fixes, query device features, connectivity and battery,
 * delete the cache directory, and map trip termination ids to termination types. Every member
 * lives in the companion object and keeps no fields. Each call reads only its arguments, the
 * clock, the system services or the `Build` values. Several date helpers hand the work to
 * `DEDateTimeUtils.getGmtTime` with a named pattern. The two-argument `getSpeed` gets its distance
 * from `getDistance`, so both speeds come out in metres per second.
 */
package com.tcs.mobility.gosafe.drivingengine.utils.kotlin

import android.annotation.SuppressLint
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
import android.os.Environment
import androidx.annotation.RequiresApi
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DEUtilities {

    /**
     * Members are reached as `DEUtilities.name` without creating an instance, because the class
     * body holds only this companion object.
     */
    companion object {
        /**
         * Delegates to the converstMeterIntoMiles method of GSEventUtils
         * */
        fun converstMeterIntoMiles(meters: Double): Double {
            // `GSEventUtils` returns a different numeric type, and this line widens its result to
            // `Double` for callers.
            return GSEventUtils.converstMeterIntoMiles(meters).toDouble();
        }

        @get:SuppressLint("SimpleDateFormat")
        val gMTime: String
            get() {
                // No time zone is set on this formatter, so the digits follow the device's default
                // zone. The output is fourteen digits: day, month, year, hours, minutes, seconds,
                // with no separators.
                val formatDate = "ddMMyyyyHHmmss"
                val simpleDateFormat = SimpleDateFormat(formatDate, Locale.ENGLISH)
                return simpleDateFormat.format(Date())
            }

        @SuppressLint("SimpleDateFormat")
        fun getTimeW3C(timeInMillis: Long, pattern: String): String {
            val dateTimeFormat = SimpleDateFormat(pattern, Locale.US)
            val gmtTime = dateTimeFormat.format(Date(timeInMillis))
            // A colon is placed before the last two characters. With a pattern ending in a zone
            // offset, "+0530" becomes "+05:30". The formatted text must be at least two characters
            // long, or `substring` throws.
            return gmtTime.substring(0, gmtTime.length - 2) + ":" + gmtTime.substring(gmtTime.length - 2)

        }

        @SuppressLint("SimpleDateFormat")
        fun getTimeUTC(timeInMillis: Long, pattern: String): String {
            val dateTimeFormat = SimpleDateFormat(pattern, Locale.US)
            // Forcing UTC makes an offset at the end of the pattern format as "+0000", and the
            // splice below turns it into "+00:00".
            dateTimeFormat.timeZone = TimeZone.getTimeZone("UTC")
            val utcTime = dateTimeFormat.format(Date(timeInMillis))
            return utcTime.substring(0, utcTime.length - 2) + ":" + utcTime.substring(utcTime.length - 2)

        }


        val isSDCardAvailable: Boolean
            get() {
                var mExternalStorageAvailable = false
                val state = Environment.getExternalStorageState()
                // Only a full read-write mount sets the flag. A read-only mount is logged but
                // still returns false.
                if (Environment.MEDIA_MOUNTED == state) {
//            Can read and write the media
                    mExternalStorageAvailable = true
                    GSLogger.showLog("mounted read & write")
                } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
//            Can only read the media
                    GSLogger.showLog("mounted read only")
                } else {
//            Cannot read or write the media
                    GSLogger.showLog("no read no write ")
                }
                return mExternalStorageAvailable
            }

        /*Calculate distance in METER*/
        fun getDistance(previousLocation: Location?, currentLocation: Location?): Float {

            var distance = 0.0f
            if (previousLocation != null && currentLocation != null) {
                val x = Math.abs(currentLocation!!.distanceTo(previousLocation))

                val y = Math.abs((currentLocation!!.altitude - previousLocation.altitude).toFloat())
                // This applies Pythagoras: 30 m of ground distance and a 40 m climb give 50 m. If
                // either fix is null, the function returns 0.
                distance = Math.abs(Math.sqrt((x * x + y * y).toDouble()).toFloat())

            }
            return distance
        }

        /**
         * The caller supplies the distance here. This overload therefore avoids recomputing it,
         * and it trusts whatever units that distance is in.
         */
        fun getSpeed(previousLocation: Location?, currentLocation: Location, distance: Float): Float {

            // With no earlier fix there is no time gap, so speed is reported as zero rather than
            // computed.
            if (previousLocation == null) {
                return 0.0f
            }
            val time = (currentLocation.time - previousLocation.time)
            // The time gap is in milliseconds and is converted to fractional seconds. For
            // example, 25 m over 2,500 ms divides by 2.5 and gives 10 m/s.
            return if (time != 0L) distance / (time / 1000f) else 0.0f

        }

        fun getSpeed(previousLocation: Location?, currentLocation: Location): Float {

            if (previousLocation == null) {
                return 0.0f
            }
            val time = (currentLocation.time - previousLocation.time)
            // This does the same as the other overload, except the distance comes from
            // `getDistance` and so includes the altitude change. Two fixes with identical
            // timestamps return 0 instead of dividing by zero.
            return if (time != 0L) getDistance(previousLocation, currentLocation) / (time / 1000f) else 0.0f

        }

        val androidVersion: String
            get() = Build.VERSION.RELEASE

        val phoneCompany: String
            get() = Build.BRAND

        fun getApplicationVersion(context: Context): String {
            // If `NameNotFoundException` is thrown, `version` stays "" and is returned. The
            // "1.4.0" fallback applies only when `versionName` itself is null.
            var version: String? = ""
            try {
                version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }

            return version ?: "1.4.0"
        }

        /**
         * This is recomputed on every read from the current clock.
         */
        val currentDate: String
            get() = DEDateTimeUtils.getGmtTime(
                    System.currentTimeMillis(),
                    DEDateTimeUtils.DATE_FORMAT_MMM_DD
            )

        /**
         * This getter and the next three are thin wrappers. Each differs only in the
         * `DEDateTimeUtils` pattern constant it passes.
         */
        fun getTodayTime(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.TRIPDETAIL_TIMEPATTERN)
        }

        fun getTripDay(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.TRIPDETAIL_DAYFORMAT)
        }

        fun getTriDetailTime(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.TRIPDETAIL_DATEFORMAT)
        }

        fun getTripDetailDuration(dateTime: Long): String {
            return DEDateTimeUtils.getGmtTime(dateTime, DEDateTimeUtils.DATE_FORMAT_HH_MM)
        }

        /**
         * `dateTime` is treated as a duration in milliseconds. Only the seconds-within-minute of
         * `startTime` is used, to decide whether to carry an extra minute. For 3,725,000 ms with a
         * start time at second 58: 62 minutes with 5 seconds left over, 5 + 58 = 63 carries one
         * minute, and the result is "1 hr : 3 Min".
         */
        fun converTripDurationIntoHours(dateTime: Long, startTime: Long): String {
            // "---" is returned only if an exception interrupts the arithmetic below.
            var hourMin = "---"
            try {
                val startSeconds = startTime / 1000 % 60
                val durationSeconds = dateTime / 1000

                val wholeMinutes = (durationSeconds / 60).toInt()
                val leftoverSeconds = durationSeconds.toInt() % 60

                // a minute is carried over when the leftover seconds add up to a full minute
                val combinedSeconds = leftoverSeconds + startSeconds
                // Seconds are never shown in the output. They only affect the result through this
                // single carried minute.
                val carriedMinute = if (combinedSeconds >= 60) 1 else 0
                val hours = (wholeMinutes + carriedMinute) / 60
                val minutes = (wholeMinutes + carriedMinute) % 60

                hourMin = "$hours hr : " + minutes + " Min"

            } catch (e: Exception) {
            }

            return hourMin
        }

        val phoneModel: String
            get() = Build.MODEL

        /**
         * Checks Accelerometer State
         *
         * @param ctx
         * @return True - Sensor present False - Sensor Absent
         */
        @RequiresApi(5)
        fun hasAccelerometerSupport(ctx: Context): Boolean {
            // This checks hardware presence only. It says nothing about whether the sensor is
            // currently delivering data.
            return ctx.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
        }

        /**
         * Checks GPS State
         *
         * @param ctx
         * @return True - Sensor present False - Sensor Absent
         */
        @RequiresApi(5)
        fun hasGPSSupport(ctx: Context): Boolean {
            return ctx.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        }

        /**
         * Checks Network Provider State
         *
         * @param ctx
         * @return True - Sensor present False - Sensor Absent
         */
        @RequiresApi(5)
        fun hasNetworkSupport(ctx: Context): Boolean {
            return ctx.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)
        }

        /**
         * Check Network Switch State for GPS
         *
         * @param context
         * @return True -> ON, False -> OFF
         */
        fun isGPSEnabled(context: Context): Boolean {
            // Unlike `hasGPSSupport`, which reports hardware, this reports whether the user has
            // the GPS provider switched on.
            val locationManager = context
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        /**
         * Check Network Data Switch
         *
         * @param context
         * @return true means Network data is ON
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            var connected = false
            // A null context is accepted and simply reports no connection.
            if (context == null) {
                return connected
            }
            val connectivity = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivity != null) {
                val info = connectivity.allNetworkInfo
                if (info != null) {
                    // The scan stops at the first network in the CONNECTED state. Connecting or
                    // suspended networks do not count.
                    for (i in info.indices) {
                        if (info[i] != null) {
                            if (info[i].state === NetworkInfo.State.CONNECTED) {
                                connected = true
                                break
                            }
                        }
                    }
                }
            }
            return connected
        }

        /**
         * Check Network Switch State for N/W
         *
         * @param context
         * @return True -> ON, False -> OFF
         */
        fun isNetworkProviderEnabled(context: Context): Boolean {
            // This mirrors `isGPSEnabled` but checks the network-based location provider switch.
            val locationManager = context
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        fun isValidArrayList(arrayList: ArrayList<Any>?): Boolean {
            // This is true only for a non-null list with at least one element.
            return arrayList != null && arrayList.size > 0
        }

        fun getBatteryLevel(context : Context): Int {

            var batteryPct = 0.toFloat()

              // Passing a null receiver registers nothing. It just returns the last sticky battery
              // broadcast, and `!!` throws if that intent is missing.
              val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
              val scale = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
              val level = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

              // The percentage comes from level over scale. Level 45 with scale 50 gives 90. The
              // `toInt` below truncates, so 89.9 becomes 89.
              batteryPct = level.toFloat() / scale.toFloat() * 100.0f

            GSLogger.showLog("Battery Percent :$batteryPct")
            return batteryPct.toInt()
        }


        fun getCurrentSystemTimeInMillis(): Long {
            return System.currentTimeMillis()
        }

        fun isListEmpty(list:List<*>?):Boolean{
            // This accepts any `List` type and returns true for both null and empty, the reverse
            // sense of `isValidArrayList`.
            return list ==null || list.size <=0

        }

        fun truncateTo14Digit(toTruncate: Double): String {
            var result: String = toTruncate.toString()
            // The cut is made on the string form, with no rounding. For example,
            // 12.345678901234567 becomes "12.34567890123".
            if (result.length > 14) {
                result = result.substring(0, 14)
            }
            return result
        }

        fun trimCache(context: Context) {
            try {
                val dir = context.cacheDir
                // The whole cache directory, including the directory itself, is passed for
                // deletion. Any exception is swallowed, so callers get no signal of failure.
                if (dir != null && dir.isDirectory) {
                    deleteDir(dir)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * This recurses depth-first and stops at the first child that returns false. A directory
         * is deleted only after every child call succeeds. A non-directory argument, or null,
         * returns false.
         */
        fun deleteDir(dir: File?): Boolean {
            if (dir != null && dir.isDirectory) {
                val children = dir.list()
                for (i in children.indices) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
                return dir.delete()
            } else {
                return false
            }
        }

        fun getStringFromLocation(location: Location?): String? {
            // The output is formatted as "latitude,longitude" using default `Double` string
            // conversion, or null when there is no location.
            return if (location != null) location.latitude.toString() + "," + location!!.longitude else null
        }

        fun convertIntArrayToString(list: IntArray?): String {
            // A null array returns a fixed message. Otherwise each element follows the header on
            // its own line.
            if (list == null) return "Empty list"
            val str = StringBuilder("List elements :")
            for (index in list.indices) {
                str.append("\n").append(list[index])
            }
            return str.toString()
        }

        fun getTerminationType(terminationId: Int): Int {
            // A manual stop maps to MANUAL. Battery, location, app-killed, system-time and memory
            // interruptions map to SYSTEM.
            return if (terminationId == DEConstants.TerminationId.MANUAL_STOP) {
                DEConstants.TerminationType.MANUAL
            } else if (terminationId == DEConstants.TerminationId.BATTERY_LOW
                    || terminationId == DEConstants.TerminationId.LOCATION_DISABLED
                    || terminationId == DEConstants.TerminationId.APP_KILLED_BY_USER
                    || terminationId == DEConstants.TerminationId.SYSTEM_TIME_CHANGE_INTERRUPT
                    || terminationId == DEConstants.TerminationId.MEMORY_LOW) {
                DEConstants.TerminationType.SYSTEM
            } else if (terminationId == DEConstants.TerminationId.SPEED_BELOW_MINIMUM_FOR_20_MIN
                    || terminationId == DEConstants.TerminationId.DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG
                    || terminationId == DEConstants.TerminationId.TIME_BETWEEN_UPDATE_IS_VERY_LONG
                    || terminationId == DEConstants.TerminationId.TRIP_MAX_DISTANCE_REACHED) {

                // The listed automatic reasons and every unrecognised id fall through to AUTO, so
                // new ids are treated as automatic unless added above.
                DEConstants.TerminationType.AUTO
            } else {
                DEConstants.TerminationType.AUTO
            }
        }

        fun convertKpHIntoMeterPerSecond(speedInKpH: Float): Float {
            // The factor is 1000/3600, so 36 km/h becomes about 10 m/s.
            return (speedInKpH * 0.277778).toFloat()
        }
        fun convertMpsToMph(meterPerSecond:Float): Float {
            // The factor approximates metres per second to miles per hour. For example, 10 m/s
            // gives 22.369 mph.
            return (meterPerSecond *2.2369).toFloat()
        }

    }
}
