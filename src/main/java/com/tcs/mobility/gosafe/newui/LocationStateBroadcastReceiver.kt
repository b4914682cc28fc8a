/*
 * Reacts to a broadcast by building a short toast whose text ends with the received intent's
 * action.
 */
package com.tcs.mobility.gosafe.newui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

class LocationStateBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Toast.makeText(context, "Connect power cable " + intent!!.getAction(), Toast.LENGTH_SHORT);
    }
}
