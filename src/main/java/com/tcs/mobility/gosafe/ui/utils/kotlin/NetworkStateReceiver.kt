/*
 * Tracks connectivity from broadcasts and pushes the result to registered listeners. onReceive
 * updates connected and isWifiConnected, then notifies every listener. addListener also notifies
 * the new listener at once with the last known state.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils

class NetworkStateReceiver : BroadcastReceiver() {
    private var isWifiConnected: Boolean = false
    override fun onReceive(context: Context, intent: Intent?) {

        // Intents without extras are ignored, and no listener is notified.
        if (intent == null || intent.extras == null)
            return

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val ni = manager.activeNetworkInfo

        // With no active network, connected becomes false. If a network exists but is not
        // CONNECTED and the no-connectivity extra is absent, connected keeps its previous value.
        if (ni != null && ni.state == NetworkInfo.State.CONNECTED) {
            connected = true
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false
        } else {
            if (ni == null) {
                connected = false
            }
        }
        if(FrameworkUtils.isWifiConnected(context)) {
            isWifiConnected=true
        }else{
            isWifiConnected=false
        }
        notifyStateToAll()
    }

    private fun notifyStateToAll() {
        for (listener in listeners) notifyState(listener)
    }

    private fun notifyState(listener: NetworkStateReceiverListener?) {
        // Until the first broadcast, connected is null, so listeners get no callbacks, including
        // no Wi-Fi callback.
        if (connected == null || listener == null)
            return

        if (connected == true){
            listener.networkAvailable()
        }
        else{
            listener.networkUnavailable()
        }
        // Called after the availability callback.
        listener.isWifiAvailable(isWifiConnected)
    }

    fun addListener(l: NetworkStateReceiverListener) {
        listeners.add(l)
        notifyState(l)
    }

    fun removeListener(l: NetworkStateReceiverListener) {
        listeners.remove(l)
    }

    /**
     * A plain list that is iterated directly, so listeners should not add or remove listeners from
     * inside their callbacks.
     */
    protected var listeners: MutableList<NetworkStateReceiverListener>
    protected var connected: Boolean? = null

    init {
        listeners = ArrayList()
        connected = null
    }

    interface NetworkStateReceiverListener {
        fun networkAvailable()
        fun networkUnavailable()
        fun isWifiAvailable(isWifiConnected:Boolean)
    }
}
