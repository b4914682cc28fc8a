package com.tcs.mobility.gosafe.framework.gcm.kotlin

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.IUpdateRewardsInterface
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.UpdateRewardsTipsService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.json.JSONObject

class GcmBadgesNotificationHandler(private var mContext: Context) {

    /**
     * Acts only when the payload's BU field is the string true. Any other value, or a missing key,
     * does nothing.
     */
    fun fetchBadgeDetailsFromServer(extras: JSONObject) {

        val isBadgeUnlock = extras.optString("BU")
        if (isBadgeUnlock != null && isBadgeUnlock == "true") {
            val updateRewardsTipsService = UpdateRewardsTipsService(mContext, object : IUpdateRewardsInterface {
                override fun onScoreRecieved(score: String) {

                }

                // The badge list is stored in its toString form, such as [a, b], under
                // unseenbadge; the notification names the last badge by its id (the part of
                // "badgeId_unlockTime_tripId" before the first "_").
                override fun onBadgesRecieved(badge: MutableList<String>) {
                    val preferencesManager = PreferencesManager(mContext)
                    preferencesManager.setStringValue("unseenbadge", badge.toString())
                    val notificationBuilder = GcmNotificationBuilder(mContext)
                    notificationBuilder.setBadgeDetails(badge.last().split("_")[0])
                    notificationBuilder.createNonActionableNotification(GcmNotificationBuilder.GCM_BADGES_NOTIFICATION)
                    preferencesManager.setBooleanValue("badgeDialogShown", false)

                    // The local broadcast stays inside this app and signals that the badge list
                    // changed; an open main screen shows the badge's popup.
                    val intent = Intent()
                    intent.action = UtilConstants.BADGE_UPDATE
                    intent.putExtra("badgeId", badge.last().split("_")[0])
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }

                override fun onTipsRecieved(tips: MutableList<String>) {

                }

                override fun onUpdateTimeRecieved(lastUpdateTime: String) {

                }

                // Only a failed update is logged, with the unlock list entry set to zero.
                override fun onUpdateFailed() {
                    GSLogger.savePseudoLog(LogConstants.BADGE_TAG, "", (LogConstants.BADGE_UNLOCK_LIST + "0"), false)
                }

            })
            updateRewardsTipsService.updateRewardsAndTips(DbEngine.getInstance(mContext)!!.customerId)
        }
    }


}
