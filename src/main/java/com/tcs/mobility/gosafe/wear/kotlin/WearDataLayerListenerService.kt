/*
 * Turns data-layer messages from the wearable into local app actions, reading the whole payload
 * from the message path as '#'-separated fields. Paths containing "/anomalous" open
 * NotificationHandlerActivity with the trip ID and reason code. Paths containing
 * "/public_transport" send an explicit ACTION_YES broadcast with the same extras.
 */
package com.tcs.mobility.gosafe.wear.kotlin

import android.content.ComponentName
import android.content.Intent
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import com.tcs.mobility.gosafe.ui.activities.kotlin.NotificationHandlerActivity

/**
 * Service responsible for listening to messages from the wearable data layer.
 * Anomalous-trip and public-transport messages are
 * received by this service.
 */
class WearDataLayerListenerService : WearableListenerService() {
    /**
     * Paths are matched with contains, not equality, and the anomalous check runs first.
     */
    val MESSAGE_ANOMALOUS = "/anomalous"
    val MESSAGE_PUBLIC_TRANSPORT="/public_transport"
    /**
     * These extra keys must match the ones the activity and ActionReceiver read.
     */
    private val TRIP_ID = "tripID"
    private val IS_THE_DRIVER = "isTheDriver"
    private val REASON_CODE = "reason"
    val ACTION_YES ="com.tcs.mobility.gosafe.YES"
    val ACTION_NO ="com.tcs.mobility.gosafe.NO"

    override fun onMessageReceived(messageEvent: MessageEvent?) {
        super.onMessageReceived(messageEvent)
        val s = messageEvent!!.path
        // For example, "/anomalous#42#3" splits into ["/anomalous", "42", "3"]. Both branches read
        // indexes 1 and 2, so a path needs at least three fields.
        val message = s.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        //path of message
        if (messageEvent.path.contains(MESSAGE_ANOMALOUS)) {
            val notificationHandlerActivityIntent = Intent(this, NotificationHandlerActivity::class.java)
            // A service has no task of its own, so the activity needs a new task to start.
            notificationHandlerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            notificationHandlerActivityIntent.putExtra(TRIP_ID, message[1])
            notificationHandlerActivityIntent.putExtra(REASON_CODE, message[2])
            // The driver flag is always true on both paths.
            notificationHandlerActivityIntent.putExtra(IS_THE_DRIVER, true)
            startActivity(notificationHandlerActivityIntent)
        } else if(messageEvent.path.contains(MESSAGE_PUBLIC_TRANSPORT)){
            val apiIntentServiceIntent = Intent().apply {
                action=ACTION_YES
                // Explicit component so only this app's receiver gets the intent.
                component=ComponentName(packageName,"com.tcs.mobility.gosafe.framework.kotlin.ActionReceiver")
                putExtra(TRIP_ID,message[1])
                putExtra(REASON_CODE,message[2])
                putExtra(IS_THE_DRIVER,true)

            }
            sendBroadcast(apiIntentServiceIntent)
        }
    }
}
