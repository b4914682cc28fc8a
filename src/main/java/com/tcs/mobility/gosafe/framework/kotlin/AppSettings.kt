/*
 * Reads and writes app-level settings through three stores. Listening mode and the AR-client flag
 * go through PreferencesHandler, and the route-specific speed flag goes through the default
 * SharedPreferences. The real-time notification flag is held in UtilConstants and also written to
 * the database.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.content.Context
import android.preference.PreferenceManager

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIModeInfo

import newframework.newdatabase.DbEngine

class AppSettings {

    companion object {

        //Preference keys
        val PREFERENCES_KEY = "com.tcs.mobility.gosafe.framework.appmode"
        val REAL_TIME_KEY = "com.tcs.mobility.gosafe.framework.realtimenotification"
        val ARCLIENT_KEY = "com.tcs.mobility.gosafe.framework.arclient"
        val SPEED_FETCH_KEY = "com.tcs.mobility.gosafe.framework.userealtimespeed"

        /**
         * Returns 0 when the key was never saved. A stored value is cast to Int, so it must have
         * been saved as an Int, as setModeOfListening does.
         */
        fun getModeOfListeningFromPreference(context: Context): Int{

            val mode : Int
            val preference = PreferencesHandler.getInstance(context)
            when {
                preference.getValue(PREFERENCES_KEY) != null -> mode = preference.getValue(PREFERENCES_KEY) as Int
                else -> mode = 0
            }
            return mode
        }

        fun getModeOfListening(context: Context): TIModeInfo.TITripMode{

            val mode = AppSettings.getModeOfListeningFromPreference(context)

            // Any value that matches none of the four constants maps to TIAllMode.
            return when {
                mode == UtilConstants.AppModeConstants.DISABLED -> TIModeInfo.TITripMode.TIDisabledMode
                mode == UtilConstants.AppModeConstants.IN_VEHICLE -> TIModeInfo.TITripMode.TIBluetoothMode
                mode == UtilConstants.AppModeConstants.LOCATION -> TIModeInfo.TITripMode.TILocationMode
                mode == UtilConstants.AppModeConstants.OBD -> TIModeInfo.TITripMode.TIVehicleODB
                else -> TIModeInfo.TITripMode.TIAllMode
            }
        }


        //Method returns mode as a string
        fun getCurrentAppMode(context: Context): String{
            // Builds the string by concatenation, so a stored 2 gives "2" and an unset mode gives
            // "0".
            return "" + AppSettings.getModeOfListeningFromPreference(context)
        }

        //Method to set the current mode
        fun setModeOfListening(context: Context, mode: Int): Boolean{
            return PreferencesHandler.getInstance(context).saveSharedPreferences(PREFERENCES_KEY, mode)
        }

        /**
         * The in-memory flag is set before the database update, and the method returns true once
         * the update call returns.
         */
        fun setRealTimeNotification(context: Context, mode: Boolean, driverId: String): Boolean {
            UtilConstants.REAL_TIME_NOTIFICATION = mode
            val dbEngine = DbEngine.getInstance(context)!!
            dbEngine.updateRealTimeNotification(mode, driverId)
            return true
        }

        /**
         * Reads the in-memory flag set by setRealTimeNotification, not the database.
         */
        fun getRealTimeNotification(context: Context): Boolean{
            return UtilConstants.REAL_TIME_NOTIFICATION
        }

        fun setRouteSpecificSpeed(context: Context, mode: Boolean): Boolean {
            // commit writes synchronously and returns whether the write succeeded.
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(SPEED_FETCH_KEY, mode)
                    .commit()
        }

        fun getRouteSpecificSpeed(context: Context): Boolean {
            // Returns false until a value has been saved.
            return  PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(SPEED_FETCH_KEY, false)
        }

        fun isARClientResponding(context: Context): Boolean {
            val preference = PreferencesHandler.getInstance(context)
            // Returns false when the key was never stored; a stored value is cast to Boolean.
            return if (preference.getValue(ARCLIENT_KEY) != null) {
                preference.getValue(ARCLIENT_KEY) as Boolean
            } else {
                false
            }
        }
    }
}
