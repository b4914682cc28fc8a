/*
 * Handles the accept and reject actions of the public-transit notification. It dismisses
 * notification id 2, removes the trip ID from the comma-separated list stored under
 * UtilConstants.PUBLIC_TRANSPORT, and rebroadcasts the outcome within the app along with the trip
 * ID. Accepting also sets the shared UtilConstants.tripStopped flag and stopReason to REASON_FIVE.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val mNotifyMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification specified by the id
        mNotifyMgr.cancel(2)

        // This intent is sent for every action received. For an action other than accept or
        // reject, it carries only the trip ID and no status extra.
        val acceptedSnoozingStatus = Intent(UtilConstants.ACCEPT_PUBLICTRANSIT_SNOOZINGTRIP)
        if (intent.action == UtilConstants.ACCEPT_PUBLICTRANSIT) {
            UtilConstants.tripStopped = true
            UtilConstants.stopReason = UtilConstants.REASON_FIVE
            markPublicTransportTrip(context,intent.getStringExtra("tripID"))
            GSLogger.savePseudoLog("NotificationReceiver","onReceive","Trip In Progress,public transit accept Stop Trip called!!!",true)
            acceptedSnoozingStatus.putExtra(UtilConstants.ACCEPT_PUBLICTRANSIT_STATUS,true)
        }

        if (intent.action== UtilConstants.REJECT_PUBLICTRANSIT){
            GSLogger.savePseudoLog("NotificationReceiver","onReceive","Trip In Progress,public transit rejected!!!",true)
            markPublicTransportTrip(context,intent.getStringExtra("tripID"))
            acceptedSnoozingStatus.putExtra(UtilConstants.ACCEPT_PUBLICTRANSIT_STATUS,false)
        }
        acceptedSnoozingStatus.putExtra(UtilConstants.ACCEPTEDPUBLICTRANSPORT_TRIPID, intent.getStringExtra("tripID"))
        LocalBroadcastManager.getInstance(context).sendBroadcast(acceptedSnoozingStatus)

    }

    private fun markPublicTransportTrip(mContext : Context,tripIDValue: String?){
        // The stored value may look like "[a,b]". Stripping the brackets lets "a,b" split into "a"
        // and "b".
        val status = PreferencesManager(mContext).getStringValue(UtilConstants.PUBLIC_TRANSPORT).replace("[","").replace("]","")

        var checkValues : MutableList<String>? =null

        // An empty string is turned into an empty list rather than being split.
        if (status !=""){
            checkValues = TextUtils.split(status,",").toMutableList()
        }
        if (checkValues ==null) {
            checkValues = mutableListOf()
        }

        // remove deletes only the first match, so a duplicated ID keeps one copy. Removing "b"
        // from "a,b" stores "a", and removing the last ID stores an empty string.
        if (checkValues.contains(tripIDValue))
            checkValues.remove(tripIDValue)

        PreferencesManager(mContext).setStringValue(UtilConstants.PUBLIC_TRANSPORT,TextUtils.join(",", checkValues))
    }
}
