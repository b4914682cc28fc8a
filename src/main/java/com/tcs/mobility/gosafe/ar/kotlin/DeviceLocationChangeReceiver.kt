/*
 * Turns each change of location provider into trip-detection state updates for a logged-in
 * session. The current location state falls into one of three cases: GPS off, battery-saving or
 * sensors-only mode, or anything else. For the first two cases it shows a notification, stores a
 * DeviceActivityBean with the disable time and a not-updated enable time, and sends a local
 * broadcast that turns off the API client or activity recognition. In the last case it stamps the
 * enable time on the stored rows, asks for activity recognition to be enabled again and clears the
 * notification. Every case ends with a LOCATION_DISABLED local broadcast.
 */
package com.tcs.mobility.gosafe.ar.kotlin

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants.Companion.DISABLE_GOOGLE_API_CLIENT
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants.Companion.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants.Companion.ENABLE_GOOGLE_API_CLIENT
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants.Companion.LOCATION_DISABLED
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants.Companion.REMOVE_ACTIVITY_RECOGNITION
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.DeviceActivityBean

class DeviceLocationChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If the intent has no action, the !! makes this line throw a NullPointerException.
        if (intent.action!!.matches("android.location.PROVIDERS_CHANGED".toRegex())) {
            val sessionManager = SessionManager(context)
            if (sessionManager.isLoggedIn) {
                val locationActivityBean: DeviceActivityBean?
                val dbEngine = DbEngine.getInstance(context)
                // The mode is read before the GPS check but is used only when GPS is on, because
                // the GPS test is checked first.
                val locationMode = getLocationMode(context)
                if (!GuiUtils.isGPSEnabled(context)) {
                    GcmNotificationBuilder(context).createNonActionableNotification(GcmNotificationBuilder.TRIP_DETECTION_ISSUES)
                    val locationData = DeviceActivityBean()
                    locationData.deviceActivityName=FrameworkUtils.KEY_LOCATION
                    locationData.activityDisabledTime=System.currentTimeMillis().toString()
                    locationData.activityEnabledTime=FrameworkUtils.KEY_NOT_UPDATED
                    // The !! throws if DbEngine.getInstance returns null, and then none of the
                    // broadcasts below are sent.
                    dbEngine!!.insertDeviceActivity(locationData)
                    //Stop GoogleApiClient if GPS Provider is disabled
                    val intentEnableAR =  Intent(ENABLE_GOOGLE_API_CLIENT)
                    // The action passed to the constructor is replaced here, so receivers see only
                    // DISABLE_GOOGLE_API_CLIENT.
                    intentEnableAR.action = DISABLE_GOOGLE_API_CLIENT
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentEnableAR)
                } else if (Settings.Secure.LOCATION_MODE_BATTERY_SAVING == locationMode || Settings.Secure.LOCATION_MODE_SENSORS_ONLY == locationMode) {
                    GcmNotificationBuilder(context).createNonActionableNotification(GcmNotificationBuilder.TRIP_DETECTION_ISSUES)
                    val locationData = DeviceActivityBean()
                    locationData.deviceActivityName=FrameworkUtils.KEY_LOCATION_MODE
                    locationData.activityDisabledTime=System.currentTimeMillis().toString()
                    locationData.activityEnabledTime=FrameworkUtils.KEY_NOT_UPDATED
                    dbEngine!!.insertDeviceActivity(locationData)
                    //Remove ActivityRecognition while location mode is not high accuracy
                    val intentEnableAR = Intent(ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
                    // REMOVE_ACTIVITY_RECOGNITION holds the same string as
                    // DISABLE_GOOGLE_API_CLIENT in ActRegConstants, so any receiver registered for
                    // one of them also gets this broadcast.
                    intentEnableAR.action = REMOVE_ACTIVITY_RECOGNITION
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentEnableAR)
                } else {
                    // getActivityBean returns null when no disable record exists for this key, and
                    // the update is then skipped. Both keys are checked on their own, so if GPS
                    // and the mode both recover, both rows get an enable time.
                    locationActivityBean =dbEngine!!.getActivityBean(FrameworkUtils.KEY_LOCATION)
                    if(locationActivityBean!=null){
                        locationActivityBean.activityEnabledTime = System.currentTimeMillis().toString()
                        dbEngine.updateActivityBean(locationActivityBean)
                    }
                    val modeActivityBean = dbEngine.getActivityBean(FrameworkUtils.KEY_LOCATION_MODE)
                    if (modeActivityBean != null) {
                        modeActivityBean.activityEnabledTime = System.currentTimeMillis().toString()
                        dbEngine.updateActivityBean(modeActivityBean)
                    }

                    val intentEnableAR = Intent(ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
                    intentEnableAR.action = ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentEnableAR)

                    // Only the enable branch clears the notification, so the notification from the
                    // two problem branches stays until location fully recovers.
                    clearNotification(context)
                }

                // This broadcast is sent after every branch, including the one where location
                // works again, so receivers must check the location state themselves.
                val locationEnabledIntent = Intent(LOCATION_DISABLED)
                locationEnabledIntent.action = LOCATION_DISABLED
                LocalBroadcastManager.getInstance(context).sendBroadcast(locationEnabledIntent)
            }
        }
    }


    /**
     * clear the notification shown for location issues
     *
     */
    private fun clearNotification(context: Context) {
        try {
            val nMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Only the notification with id 14 is cancelled; other notifications are left in
            // place.
            nMgr.cancel(14)
        } catch (e: Exception) {
            // The failure is logged and not rethrown, so onReceive still goes on to send the
            // LOCATION_DISABLED broadcast.
            GSLogger.savePseudoLog("DeviceLocationChangeReceiver", "clearNotification", " issue while clearing notification " + e.message, false)
        }

    }


    fun getLocationMode(context: Context): Int {
        var locationMode = 0
        try {
            // If the setting is missing, the value stays 0, which Android defines as
            // LOCATION_MODE_OFF, so neither the battery-saving nor the sensors-only check matches.
            locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return locationMode
    }
}
