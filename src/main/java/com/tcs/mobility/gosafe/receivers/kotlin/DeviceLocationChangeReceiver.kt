/*
 * Listens for location-provider changes and, only while a user session is logged in, sorts the
 * device into one of three states: GPS off, GPS on but in battery-saving or sensors-only mode, or
 * fully enabled. The two disabled states post a trip-detection notification, insert a
 * device-activity row stamped with the disable time, and send a local broadcast telling listeners
 * to shut down their location work. The enabled state instead stamps enable times onto the stored
 * rows, sends a broadcast to re-enable activity recognition and clears the notification.
 */
package com.tcs.mobility.gosafe.receivers.kotlin

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.DeviceActivityBean

class DeviceLocationChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        // The action is asserted non-null before matching, and the regex must match the whole
        // action string.
        if (Regex("android.location.PROVIDERS_CHANGED").matches(action!!)) {
            //first check is the user logged in
            val sessionManager = SessionManager(context)

            // Without a logged-in session nothing happens, and that includes the final
            // LOCATION_DISABLED broadcast.
            if (sessionManager.isLoggedIn) {
                val mData = DbEngine.getInstance(context)
                val mode = getLocationMode(context)
                // GPS is checked before the mode, so the mode only matters while GPS is on; for
                // example, GPS off in battery-saving mode takes the first branch and records
                // KEY_LOCATION, not KEY_LOCATION_MODE.
                val isGPSON = GuiUtils.isGPSEnabled(context) //true if on false if off
                //either location is completely disabled or location is in battery saving mode
                if (!isGPSON) {
                    GcmNotificationBuilder(context).createNonActionableNotification(
                        GcmNotificationBuilder.TRIP_DETECTION_ISSUES
                    )

                    val deviceActivityBean = DeviceActivityBean()
                    deviceActivityBean.deviceActivityName = FrameworkUtils.KEY_LOCATION
                    deviceActivityBean.activityDisabledTime =
                        System.currentTimeMillis().toString() + ""
                    // KEY_NOT_UPDATED marks the row as still open until the enabled branch writes
                    // a real enable time.
                    deviceActivityBean.activityEnabledTime = FrameworkUtils.KEY_NOT_UPDATED
                    mData!!.insertDeviceActivity(deviceActivityBean)
                    val updateIntent = Intent(ActRegConstants.ENABLE_GOOGLE_API_CLIENT)
                    // Setting the action replaces the one passed to the constructor, so the
                    // broadcast carries DISABLE_GOOGLE_API_CLIENT.
                    updateIntent.action = ActRegConstants.DISABLE_GOOGLE_API_CLIENT
                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
                } else if (Settings.Secure.LOCATION_MODE_BATTERY_SAVING == mode || Settings.Secure.LOCATION_MODE_SENSORS_ONLY == mode) {
                    GcmNotificationBuilder(context).createNonActionableNotification(
                        GcmNotificationBuilder.TRIP_DETECTION_ISSUES
                    )


                    val deviceActivityBean = DeviceActivityBean()
                    deviceActivityBean.deviceActivityName = FrameworkUtils.KEY_LOCATION_MODE
                    deviceActivityBean.activityDisabledTime =
                        System.currentTimeMillis().toString() + ""
                    deviceActivityBean.activityEnabledTime = FrameworkUtils.KEY_NOT_UPDATED
                    mData!!.insertDeviceActivity(deviceActivityBean)

                    val updateIntent = Intent(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
                    // The effective action is REMOVE_ACTIVITY_RECOGNITION, because it overrides
                    // the constructor action.
                    updateIntent.action = ActRegConstants.REMOVE_ACTIVITY_RECOGNITION

                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
                } else {
                    //location has been enabled
                    val deviceActivityBean = mData!!.getActivityBean(FrameworkUtils.KEY_LOCATION)
                    // A null result means no row exists for this key, and the update is skipped.
                    if (deviceActivityBean != null) {
                        deviceActivityBean.activityEnabledTime =
                            System.currentTimeMillis().toString() + ""
                        mData.updateActivityBean(deviceActivityBean)
                    }
                    // Both keys are closed, because either disabled branch may have opened a row
                    // before location came back.
                    val modeActivityBean = mData.getActivityBean(FrameworkUtils.KEY_LOCATION_MODE)
                    if (modeActivityBean != null) {
                        modeActivityBean.activityEnabledTime =
                            System.currentTimeMillis().toString() + ""
                        mData.updateActivityBean(modeActivityBean)
                    }

                    val updateIntent = Intent(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
                    updateIntent.action =
                        ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED

                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
                    clearNotification(context)
                }
                // This broadcast goes out after all three branches, including the one where
                // location has just been enabled.
                val updateIntent = Intent(ActRegConstants.LOCATION_DISABLED)
                updateIntent.action =
                    ActRegConstants.LOCATION_DISABLED
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent)
            }

        }

    }

    /**
     * Cancels the notification with a fixed ID; any failure is only logged, so the receiver keeps
     * running.
     */
    private fun clearNotification(context: Context) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(14)


        } catch (ex: Exception) {
            GSLogger.savePseudoLog(
                "DeviceLocationChangeReceiver",
                "clearNotification",
                " issue while clearing notification " + ex.message,
                false
            )
        }

    }

    /**
     * Returns 0 when the setting cannot be read, which matches neither battery-saving nor
     * sensors-only, so a device with GPS on falls through to the enabled branch.
     */
    fun getLocationMode(context: Context): Int {
        var locationMode = 0
        try {
            locationMode =
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return locationMode
    }
}
