/*
 * Stores and reads four on/off settings in the app's default SharedPreferences, each under its own
 * fixed key kept in the companion object. Each setter writes one key with commit(). The write
 * finishes before the setter returns, and the returned Boolean tells whether it reached storage.
 * Each getter reads the same key back, with its own default when nothing has been saved. The
 * setter and getter of one setting share one key constant, so a getter sees exactly what its
 * setter last wrote.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Context
import android.preference.PreferenceManager

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class AppNotificationSettings {

    companion object {

        /**
         * These key strings are what is persisted on the device. Renaming one leaves values saved
         * under the old string unreadable by these getters, which then return their defaults.
         */
        val SPEED_FETCH_KEY = "com.tcs.mobility.gosafe.drivingengine.postedspeedlimit"
        val DISTRACTION_ALERT_FETCH_KEY = "com.tcs.mobility.gosafe.drivingengine.driverdistractionalert"
        val FATIGUE_ALERT_FETCH_KEY = "com.tcs.mobility.gosafe.drivingengine.fatiguealert"
        val WIFI_ONLY_SUBMISSION = "com.tcs.mobility.gosafe.drivingengine.wifionlysubmission"

        /**
         * Save the status of posted speed limit
         * */
        fun setPostedSpeedLimitStatus(context: Context, status: Boolean?): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // status must be non-null. The !! throws a NullPointerException before anything is
            // written.
            return sharedPreferences.edit().putBoolean(SPEED_FETCH_KEY, status!!).commit()
        }

        /**
         * Get the status of posted speed limit
         * */
        fun getPostedSpeedLimitStatus(context: Context): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Returns false until a value has been saved.
            return sharedPreferences.getBoolean(SPEED_FETCH_KEY, false)
        }

        /**
         * Save the status of distraction alert
         * */
        fun setDriverDistractionAlertStatus(context: Context, status: Boolean?): Boolean {

            // The !! on status runs while the log message is being built. A null status therefore
            // throws here, before the log entry or the preference is written.
            GSLogger.savePseudoLog("AppnotificationSettings", "setDriverDistractionAlertStatus", LogConstants.driver_distraction_change + status!!, true)

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return sharedPreferences.edit().putBoolean(DISTRACTION_ALERT_FETCH_KEY, status).commit()
        }

        /**
         * Get the status of distraction alert
         * */
        fun getDriverDistractionAlertStatus(context: Context): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Unlike the speed-limit and Wi-Fi settings, this alert reads as enabled (true) until
            // a value has been saved.
            return sharedPreferences.getBoolean(DISTRACTION_ALERT_FETCH_KEY, true)
        }

        /**
         * Save the status of fatigue alert
         * */
        fun setDriverFatigueAlertStatus(context: Context, status: Boolean?): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return sharedPreferences.edit().putBoolean(FATIGUE_ALERT_FETCH_KEY, status!!).commit()
        }

        /**
         * Get the status of fatigue alert
         * */
        fun getDriverFatigueAlertStatus(context: Context): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Also defaults to true, so the alert counts as on when it has never been set.
            return sharedPreferences.getBoolean(FATIGUE_ALERT_FETCH_KEY, true)
        }

        /**
         * Save the status of Upload over wifi
         * */
        fun setUploadOverWifi(context: Context, status: Boolean?): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return sharedPreferences.edit().putBoolean(WIFI_ONLY_SUBMISSION, status!!).commit()
        }

        /**
         * Get the status of Upload over wifi
         * */
        fun getUploadOverWifi(context: Context): Boolean {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to false when never set.
            return sharedPreferences.getBoolean(WIFI_ONLY_SUBMISSION, false)
        }
    }
}
