/*
 * Holds process-wide rule settings and constants in a companion object, and offers helpers that
 * post or cancel app notifications, read the current locale, check runtime permissions, and map
 * server error codes to localized strings. Other code reads and writes the companion's mutable
 * fields directly, so those values are shared state that return to their defaults each time the
 * process starts. The two notification methods build the same notification and differ only in the
 * PendingIntent that opens the dashboard. A notification posted with an id can later be removed by
 * passing that same id to clearNotification.
 */
package com.tcs.mobility.gosafe.utilities.newutils

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.tcs.mobility.gosafe.gsbuildsettings.R
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.util.Locale

/**
 * The class itself holds no state; its one instance method repeats the companion's permission
 * check, so callers can use either form.
 */
class GSUtil {

    /*
     * check whether the given permission is granted
     * */
    fun checkIfPermisionGranted(cntxt: Context, permission: String): Boolean {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for the calling app,
        // so the comparison below turns that into a plain boolean.
        val result = ActivityCompat.checkSelfPermission(cntxt, permission)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Everything here is static-like and shared by every caller in the process, so a write from
     * one screen or service is seen by all others.
     */
    companion object {
        /**
         * These rule flags all start false and stay false until other code sets them; nothing in
         * this class reads or writes them.
         */
        var IS_RULE_TEENREGION_AVAILABLE: Boolean = false
        var IS_RULE_TIME_AVAILABLE: Boolean = false
        var IS_RULE_SPEED_AVAILABLE: Boolean = false
        var IS_RULE_MILEGE_AVAILABLE: Boolean = false
        var IS_RULE_GEOFENCE_available: Boolean = false
        var IS_RULE_AVAILABLE: Boolean = false
        var IS_TEEN_REACHED_REGION: Boolean = false
        /**
         * NOTCREATED, GONE and VISIBLE are fixed Long values (0, 1 and 2); code that stores or
         * compares them must use the Long type.
         */
        val NOTCREATED: Long = 0
        val VISIBLE: Long = 2
        val GONE: Long = 1
        var RULE_TEEN_REGION_RADIUS: Double = 1609.34 // 1 mile ( 1.6 KM )
        /**
         * Nullable with no default, so readers must handle null until another part of the program
         * assigns a centre.
         */
        var RULE_TEEN_REGION_CENTRE: String? = null

        var RULE_GEO_FENCE_RADIUS: Double = 1609.34 // 1 mile ( 1.6 KM )
        /**
         * Kept as a single comma-separated string, not as numbers, so any reader has to split and
         * parse it.
         */
        var RULE_GEO_FENCE_CENTRE: String = "10.011395,76.365800"

        /**
         * The default is twice the default radius values above (2 × 1609.34 = 3218.68).
         */
        var RULE_MILEAGE_PERMITTED: Double = 3218.68 // 2 miles (3.2 KM)
        /**
         * Declared as an Int, unlike the Double radii above, so it must be converted before it is
         * mixed with them in Double arithmetic.
         */
        val RADIUS_FOR_NEARBYPEERS_INMETRE = 20000 //20km
        /**
         * No unit is stated for this value, so callers comparing speeds against it must use the
         * same unit the rest of the program uses.
         */
        var RULE_SPEED_LIMIT: Double = 30.0
        var RULE_TIME_FRAME: String = ""

        /**
         * VIOLATION_TRIPID and GEOFENCE_VIOLATED_TRIPID default to "00" while the other trip id
         * fields default to an empty string, so checks for an unset value differ between them.
         */
        var VIOLATION_TRIPID: String = "00"
        var GEOFENCE_VIOLATED_TRIPID: String = "00"
        var TIME_VIOLATED_TRIPID: String = ""
        var SPEED_VIOLATED_TRIPID: String = ""
        var MILEGE_VIOLATED_TRIPID: String = ""


        /**
         * A fixed key string; the value is what must match wherever it is stored or looked up, and
         * it cannot change without losing data already saved under the old key.
         */
        val REALTIME_ALERT_INVOKE_TIME: String = "realTimeAlertInvokeTimeInMillis"


        /**
         * The preference names below are fixed strings, so renaming one makes earlier data saved
         * under the old name unreachable.
         */
        val PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME = "publicTrips"

        val SPECIAL_TRIPS_PREFERENCES_NAME = "specialTrips"

        val LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME = "LocalpublicTrips"

        val MISSING_TRIPIDS = "missing_tripids"
        /**
         * Shared by both notification methods, which reassign it on every call before using it.
         */
        private var mNotificationManager: NotificationManager? = null


        /**
         * Posts a notification with the given id and returns a Notification built from the same
         * settings; posting again with the same id replaces the one shown.
         */
        fun sendNotification(context: Context, msg: String, id: Int): Notification {


            // The cast throws if the service comes back as something else, so after this line the
            // field is non-null and the !! below cannot fail.
            mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The one-argument Intent constructor sets an action string, not a class, so the
            // dashboard is found through a matching intent filter.
            val intent = Intent(BuildSettings.GOSAFE_PACKGE_NAME + ".activities.DashboardActivity")
            // The value 0 here against 1 in sendAllTripsNotification, plus the extra
            // "notification" and the request code there, are the only differences between the two methods.
            intent.putExtra("activity", 0)
            // Needed because the context may not be an Activity, and starting an activity from
            // outside one requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 here and 1 in sendAllTripsNotification keep the two methods'
            // PendingIntents apart, since extras do not count when PendingIntents are matched.
            // FLAG_UPDATE_CURRENT overwrites the extras of an earlier PendingIntent from this
            // method, and tapping any earlier one still shown opens with the extras posted last.
            val contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // Devices at KitKat (API 19) or newer get the dedicated notification icon; older ones
            // fall back to the launcher icon.
            val mipmap: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                R.drawable.gosafe_notification_ic
            } else {
                R.drawable.ic_launcher
            }
            val mBuilder = NotificationCompat.Builder(
                    context).setContentTitle(context.resources.getString(R.string.app_name))
                    .setSmallIcon(mipmap).setContentText(msg)
            // The tap opens the dashboard through the PendingIntent built above.
            mBuilder.setContentIntent(contentIntent)
            // Auto-cancel removes the notification from the bar once the user taps it.
            mBuilder.setAutoCancel(true)
            // The colour is read from resources on each call, so it follows the current theme and
            // configuration.
            mBuilder.setColor(ContextCompat.getColor(context, R.color.blue))
            // notify posts one built Notification, and the return line calls build() again, so the
            // caller gets a second object with the same settings, not the one handed to notify.
            mNotificationManager!!.notify(id, mBuilder.build())
            return mBuilder.build()

        }


        /**
         * Same notification as sendNotification, but the dashboard receives activity = 1 and an
         * extra "notification" string, which lets it tell the two sources apart.
         */
        fun sendAllTripsNotification(context: Context, msg: String, id: Int): Notification {
            mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val intent = Intent(BuildSettings.GOSAFE_PACKGE_NAME + ".activities.DashboardActivity")
            intent.putExtra("activity", 1)
            intent.putExtra("notification", "notification")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Uses request code 1, unlike the 0 in sendNotification, so this call leaves the
            // extras of that method's PendingIntent untouched.
            val contentIntent = PendingIntent.getActivity(context, 1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // Same icon choice as in sendNotification: the dedicated icon on API 19 and newer, the
            // launcher icon below.
            val mipmap: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mipmap = R.drawable.gosafe_notification_ic
            } else {
                mipmap = R.drawable.ic_launcher
            }
            val mBuilder = NotificationCompat.Builder(
                    context).setContentTitle(context.resources.getString(R.string.app_name))
                    .setSmallIcon(mipmap).setContentText(msg)
            // Tapping opens the dashboard with the extras set above, using request code 1.
            mBuilder.setContentIntent(contentIntent)
            mBuilder.setAutoCancel(true)
            mBuilder.setColor(ContextCompat.getColor(context, R.color.blue))
            // As in sendNotification, build() runs twice, so the returned object is separate from
            // the posted one.
            mNotificationManager!!.notify(id, mBuilder.build())
            return mBuilder.build()

        }

        /**
         * method to clear notification that is being displayed from the notification bar.
         */
        fun clearNotification(context: Context, id: Int) {
            // Uses a local manager, not the shared field, so it works even if no notification has
            // been sent yet in this process.
            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancelling an id that is not shown does nothing, so this is safe to call whether or
            // not a notification with that id exists.
            mNotificationManager.cancel(id)
            GSLogger.showLog("Notification cleared")
        }

        /**
         * Returns the locale's toString form, for example "en_US", or "EN" if none is set; callers
         * must accept both formats.
         */
        fun getCurrentLocale(cntxt: Context): String {

            // Reads the primary locale from the resource configuration of the given context, so a
            // context with an overridden configuration gives that locale.
            val locale = cntxt.resources.configuration.locale
            if (locale != null) {
                return locale.toString()
            } else {
                return "EN"
            }
        }

        /*
		 * check whether the given permission is granted
		 * */
        fun checkIfPermisionGranted(cntxt: Context, permission: String): Boolean {
            // Same check as the instance method, callable without creating a GSUtil.
            val result = ActivityCompat.checkSelfPermission(cntxt, permission)
            return result == PackageManager.PERMISSION_GRANTED
        }


        /**
         * used to get error string from error code
         * @param cntxt
         * @param errorcode
         *
         */
        fun returnErrorMessage(cntxt: Context, errorcode: String): String {

            // Each known code returns its localized string from resources; several codes share one
            // string, and any unknown, empty or misspelled code falls through to the generic
            // server_error message, so this never returns an empty result for an unmatched code.
            when (errorcode) {

                "LOG001" -> return cntxt.resources.getString(R.string.LOG001)

                "LOG002" -> return cntxt.resources.getString(R.string.LOG002)

                "LOG003" -> return cntxt.resources.getString(R.string.LOG003)

                "LOG004" -> return cntxt.resources.getString(R.string.LOG004)

                "LOG005" -> return cntxt.resources.getString(R.string.LOG005)

                "LOG006" -> return cntxt.resources.getString(R.string.LOG006)

                "LOG007" -> return cntxt.resources.getString(R.string.LOG007)

                "LOG008" -> return cntxt.resources.getString(R.string.LOG008)

                "LOG009" -> return cntxt.resources.getString(R.string.LOG009)

                "LOG010" -> return cntxt.resources.getString(R.string.LOG010)

                "LOG011" -> return cntxt.resources.getString(R.string.LOG011)

                "LOG012" -> return cntxt.resources.getString(R.string.LOG012)

                "LOG013" -> return cntxt.resources.getString(R.string.LOG013)

                "LOG014" -> return cntxt.resources.getString(R.string.LOG014)

                "LOG015" -> return cntxt.resources.getString(R.string.LOG015)

                "LOG016" -> return cntxt.resources.getString(R.string.LOG016)

                "LOG017" -> return cntxt.resources.getString(R.string.LOG017)

                "LOG018" -> return cntxt.resources.getString(R.string.LOG018)

                "LOG019" -> return cntxt.resources.getString(R.string.LOG019)

                "REG001" -> return cntxt.resources.getString(R.string.REG001)

                "REG002" -> return cntxt.resources.getString(R.string.REG002)

                "REG003" -> return cntxt.resources.getString(R.string.REG003)

                "REG004" -> return cntxt.resources.getString(R.string.REG004)

                "REG005" -> return cntxt.resources.getString(R.string.REG005)

                "REG006" -> return cntxt.resources.getString(R.string.REG006)

                "REG007" -> return cntxt.resources.getString(R.string.REG007)

                "REG008" -> return cntxt.resources.getString(R.string.REG008)

                "REG009" -> return cntxt.resources.getString(R.string.REG009)

                "REG010" -> return cntxt.resources.getString(R.string.REG010)

                "REG011" -> return cntxt.resources.getString(R.string.REG011)

                "REG012" -> return cntxt.resources.getString(R.string.REG012)

                "REG013" -> return cntxt.resources.getString(R.string.REG013)

                "REG014" -> return cntxt.resources.getString(R.string.REG014)

                "REG015" -> return cntxt.resources.getString(R.string.REG015)

                "REG016" -> return cntxt.resources.getString(R.string.REG016)

                "REG017" -> return cntxt.resources.getString(R.string.REG017)

                "REG018" -> return cntxt.resources.getString(R.string.REG018)

                "REG019" -> return cntxt.resources.getString(R.string.REG019)

                "REG021" -> return cntxt.resources.getString(R.string.REG021)

                "REG022" -> return cntxt.resources.getString(R.string.REG022)

                "REG023" -> return cntxt.resources.getString(R.string.REG023)

                "REG024" -> return cntxt.resources.getString(R.string.REG024)

                "REG025" -> return cntxt.resources.getString(R.string.REG025)

                "REG026" -> return cntxt.resources.getString(R.string.REG026)

                "REG027" -> return cntxt.resources.getString(R.string.REG027)

                "REG028" -> return cntxt.resources.getString(R.string.REG028)

                "REG029" -> return cntxt.resources.getString(R.string.REG029)

                "REG030" -> return cntxt.resources.getString(R.string.REG030)

                "REG031" -> return cntxt.resources.getString(R.string.REG031)

                "REG032" -> return cntxt.resources.getString(R.string.REG032)

                "REG033" -> return cntxt.resources.getString(R.string.REG033)

                "REG034" -> return cntxt.resources.getString(R.string.REG034)

                "REG035" -> return cntxt.resources.getString(R.string.REG035)

                "REG036" -> return cntxt.resources.getString(R.string.REG035)

                "REG037" -> return cntxt.resources.getString(R.string.REG035)

                "REG038" -> return cntxt.resources.getString(R.string.REG035)

                "REG039" -> return cntxt.resources.getString(R.string.REG035)

                "REG041" -> return cntxt.resources.getString(R.string.REG035)

                "REG042" -> return cntxt.resources.getString(R.string.REG035)

                "REG043" -> return cntxt.resources.getString(R.string.REG035)

                "ER001" -> return cntxt.resources.getString(R.string.ER001)

                "ER002" -> return cntxt.resources.getString(R.string.ER002)

                "ER003" -> return cntxt.resources.getString(R.string.ER003)

                "ER004" -> return cntxt.resources.getString(R.string.ER004)

                "ER005" -> return cntxt.resources.getString(R.string.ER005)

                "ER006" -> return cntxt.resources.getString(R.string.ER006)

                "ER007" -> return cntxt.resources.getString(R.string.REG007)

                "ER008" -> return cntxt.resources.getString(R.string.ER008)

                "ER009" -> return cntxt.resources.getString(R.string.ER009)

                "ER010" -> return cntxt.resources.getString(R.string.ER010)

                "ER011" -> return cntxt.resources.getString(R.string.ER011)

                "ER012" -> return cntxt.resources.getString(R.string.ER012)

                "ER013" -> return cntxt.resources.getString(R.string.ER013)

                "ER014" -> return cntxt.resources.getString(R.string.ER014)

                "ER015" -> return cntxt.resources.getString(R.string.ER015)

                "ER016" -> return cntxt.resources.getString(R.string.ER016)

                "ER017" -> return cntxt.resources.getString(R.string.ER017)

                "ER018" -> return cntxt.resources.getString(R.string.ER018)

                "ER019" -> return cntxt.resources.getString(R.string.ER019)

                "ER020" -> return cntxt.resources.getString(R.string.ER020)

                "ER021" -> return cntxt.resources.getString(R.string.ER021)

                "ER022" -> return cntxt.resources.getString(R.string.ER022)

                "ER023" -> return cntxt.resources.getString(R.string.ER023)

                "ER024" -> return cntxt.resources.getString(R.string.ER024)

                "ER025" -> return cntxt.resources.getString(R.string.ER025)

                "ER026" -> return cntxt.resources.getString(R.string.ER026)

                "ER027" -> return cntxt.resources.getString(R.string.ER027)

                "ER028" -> return cntxt.resources.getString(R.string.ER028)

                "ER029" -> return cntxt.resources.getString(R.string.ER029)

                "ER030" -> return cntxt.resources.getString(R.string.ER030)

                "REG0340" -> return cntxt.resources.getString(R.string.REG035)

                else -> return cntxt.resources.getString(R.string.server_error)
            }
        }



    }
}
