/*
 * Plays a voice alert when the user unlocks the phone during a recorded trip at more than 5 mph.
 * The receiver reacts only to ACTION_USER_PRESENT and converts the shared GPS speed to mph. It
 * then checks GoSafeController's trip state, sets UtilConstants.isPhoneUnLocked and logs the
 * event. The phone_unlocking sound plays only when the driver-distraction alert setting is
 * enabled.
 */
package com.tcs.mobility.gosafe.driverdistractions.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tcs.mobility.gosafe.R
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class PhoneUnlockReceiver : BroadcastReceiver() {
    private var mContext: Context? = null
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        mContext = context
        if (Intent.ACTION_USER_PRESENT == action) {
            // The shared speed is in metres per second, so 3 m/s converts to about 6.71 mph and
            // qualifies.
            val speedValue = VoiceAlertUtils.convertMpsToMph(UtilConstants.currentGpsSpeed.toDouble())
            if (speedValue > 5 && GoSafeController.currentTripState == FrameworkConstants.TripStateConstants.TRIP_RECORDING) {
                UtilConstants.isPhoneUnLocked = true
                val uri = Uri.parse("android.resource://" + mContext!!.packageName + "/" + R.raw.phone_unlocking)
                GSLogger.savePseudoLog("PhoneUnlockReceiver", "onReceive", "Phone Unlock - Device current speed : " + UtilConstants.currentGpsSpeed, true)
                if (AppNotificationSettings.getDriverDistractionAlertStatus(mContext!!)) {
                    VoiceAlertUtils.playTheUri(mContext!!, uri)
                }

            }
        }

    }
}
