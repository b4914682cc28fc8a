/*
 * Asks UpdateRewardsTipsService for a driver's rewards update and applies each part of the reply
 * through callbacks. The last update time is written to the database. New badge names are checked
 * against stored badges, and the last new one is announced with a BADGE_REFRESH local broadcast. A
 * non-zero score is saved on the user row and announced with SCORE_REFRESH. The tips and failure
 * callbacks take no action.
 */
package com.tcs.mobility.gosafe.framework.parsers.kotlin

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.IUpdateRewardsInterface
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.UpdateRewardsTipsService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DbEngine

import org.json.JSONArray
import org.json.JSONException

/**
 * Handles updation and processing of rewards and badges
 */
class RewardsManager(cntxt: Context) {
    private var dbEngine: DbEngine? = null
    internal var cntxt: Context
    internal var driverId: String

    /**
     * These action strings are used on LocalBroadcastManager intents, so receivers must register
     * for the same values to hear score and badge updates.
     */
    companion object {
        val TAG = "RewardsManager"
        val SCORE_REFRESH = "SCORE_REFRESH"
        val BADGE_REFRESH = "BADGE_REFRESH"
    }

    /**
     * Constructor for this class
     * @param cntxt The context
     */
    init {
        this.cntxt = cntxt
        dbEngine = DbEngine.getInstance(cntxt)
        // Only the constructor uses the stored dbEngine. The callbacks below fetch
        // DbEngine.getInstance again each time.
        driverId = dbEngine!!.customerId
    }

    fun getDbEngine(): DbEngine? {
        return dbEngine
    }

    /**
     * This methods calls the rewards and tips services.
     * @param mDriverId The current driver ID
     */
    fun callRewardsAndTipsService(mDriverId: String) {
        GSLogger.showLog(TAG, "RewardsManager: callRewardsAndTipsService")
        // The same fallback as in ProjectedDiscount applies: the passed id is used only when the
        // stored customer id is empty.
        if (driverId == "") {
            driverId = mDriverId
        }
        val updateObj = UpdateRewardsTipsService(cntxt, object : IUpdateRewardsInterface {
            override fun onUpdateTimeRecieved(lastUpdateTime: String) {
                // toLong throws NumberFormatException for a non-numeric time, and nothing in this
                // callback catches it.
                val lastUpdate = lastUpdateTime.toLong()
                //insert into lastUpdateTimeTable
                val dbObj = DbEngine.getInstance(cntxt)!!
                // The row is keyed by the database customerId, not by the driverId field that may
                // hold the fallback id.
                dbObj.insertLastUpdateTime(dbObj.customerId, lastUpdate)
            }

            override fun onTipsRecieved(tips: MutableList<String>) {
            }

            override fun onBadgesRecieved(badges: MutableList<String>) {
                var broadcastBadgeName: String? = null
                try {
                    // Wrapping the list in a JSONArray gives indexed string access. A
                    // JSONException drops the remaining badges and the broadcast.
                    val badgesJsonArry = JSONArray(badges)
                    for (i in 0 until badgesJsonArry.length()) {
                        val badgeName = badgesJsonArry.getString(i)
                        // The trim removes spaces and control characters only for the emptiness
                        // test. The untrimmed name is what gets looked up, inserted and broadcast.
                        val trimmed = badgeName?.trim { it <= ' ' }
                        if (trimmed != null && trimmed.length > 0) {
                            // Badges already present in the database are neither inserted again
                            // nor broadcast.
                            if (!DbEngine.getInstance(cntxt)!!.isBadgePresent(badgeName)) {
                                insertBadge(badgeName, true)
                                broadcastBadgeName = badgeName
                            }
                        }
                    }
                    // Only the last newly inserted badge is broadcast
                    if (broadcastBadgeName != null) {
                        GSLogger.showLog("Broadcasted Badge $broadcastBadgeName")
                        val i = Intent()
                        i.action = BADGE_REFRESH
                        // Receivers read the badge name from the "BadgeId" extra.
                        i.putExtra("BadgeId", broadcastBadgeName)
                        LocalBroadcastManager.getInstance(cntxt).sendBroadcast(i)
                    }
                } catch (e: JSONException) {

                }
            }

            override fun onScoreRecieved(score: String) {
                // The score is parsed as a float and then truncated. For example, "87.9" becomes
                // 87, while "0.6" becomes 0 and is skipped like a real zero.
                val scoreValue = score.toFloat().toInt()
                if (scoreValue != 0) {
                    val dbObj = DbEngine.getInstance(cntxt)!!
                    // The user is looked up by the driverId field, which may be the fallback id.
                    // The !! below throws if no user row exists for it.
                    val user = dbObj.getUser(driverId)

                    user!!.score = "" + scoreValue.toString()
                    dbObj.insertUser(user)

                    val i = Intent()
                    i.action = SCORE_REFRESH
                    LocalBroadcastManager.getInstance(cntxt).sendBroadcast(i)
                }
            }

            override fun onUpdateFailed() {

            }
        })
        // The callbacks above run in response to this call, using driverId after the fallback has
        // been applied.
        updateObj.updateRewardsAndTips(driverId)
    }

    private fun insertBadge(badgeName: String, isShown: Boolean): Long {
        val result: Long
        DbEngine.getInstance(cntxt)

        result = -1
        return result
    }

}
