/*
 * Turns system events into in-app interrupt broadcasts for an ongoing trip: a low or recovered
 * battery, GPS being switched off, the clock being set back past the trip start, and network loss
 * or return. One shared instance comes from getInstance. Building it registers the battery
 * receiver and the GPS observer. The time-change and network receivers are registered only when a
 * caller asks for them. Each nullable receiver field doubles as an "already registered" flag.
 * Every handler ends in broadcastInterruptActionIntent, which sends an action-only intent through
 * LocalBroadcastManager.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class InterruptsReceiver(c :Context) {
    private val context = c
    private var gpsContentObserver : ContentObserver? = null
    private var timeChangedBroadcastReceiver : BroadcastReceiver? = null
    private var monitorBatteryLevelReceiver : BroadcastReceiver? = null
    private var monitorNetworkReceiver : BroadcastReceiver? = null
    private val connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE"
    /**
     * Latch for the battery receiver, so one low-battery dip yields exactly one unsafe broadcast
     * and a safe broadcast is sent only after an unsafe one.
     */
    private var batteryUnsafeStateChange = false
    private val TAG = "InterruptsReceiver"

    /**
     * Battery and GPS monitoring start as soon as the singleton exists. Time-change and network
     * monitoring need the explicit register calls below.
     */
    init {
        registerForBatteryMonitoring()
        registerForGPSStateChange()
    }

    companion object {
        /**
         * Action strings that in-app listeners filter on. The handlers below put them on otherwise
         * empty intents.
         */
        val INTERRUPT_ACTION = "com.tcs.mobility.gosafe.interruptaction"
        val TERMINATION_ID = "terminationId"
        val TERMINATION_TYPE = "terminationType"
        val INTERRUPT_TIMECHANGE_ACTION = "com.tcs.mobility.gosafe.interrupttimechangeaction"
        val INTERRUPT_BATTERY_SAFE_ACTION = "com.tcs.mobility.gosafe.interruptbatterysafeaction"
        val INTERRUPT_BATTERY_UNSAFE_ACTION = "com.tcs.mobility.gosafe.interruptbatteryunsafeaction"
        val INTERRUPT_NETWORK_CONNECTIVTY_OFF = "com.tcs.mobility.gosafe.interruptnetworkconnectivityoff"
        val INTERRUPT_NETWORK_CONNECTIVTY_ON = "com.tcs.mobility.gosafe.interruptnetworkconnectivityon"
        val INTERRUPT_ON_LOW_MEMORY = "com.tcs.mobility.gosafe.interruptonlowmemory"
        val INTERRUPT_GPS_DISABLED = "com.tcs.mobility.gosafe.interruptgpsdisabled"
        val INTERRUPT_MANUAL_STOP = "com.tcs.mobility.gosafe.interruptmanualstop"

        private var instance : InterruptsReceiver? = null
        /**
         * The first caller's application context is kept, so the singleton does not pin an
         * Activity. Later calls return the same instance and ignore their argument.
         */
        fun getInstance(c: Context) : InterruptsReceiver {
            if(instance == null ) {
                instance = InterruptsReceiver(c.applicationContext)
            }
            return instance!!
        }
    }


    /**
     * Function used to register the interrupts regarding time change in android settings while the trip is ongoing for its validation .
     * If there is an interrupt the trip is to be stopped.
     */
    fun registerForTimeChangingBroadcast(tripStartTime : Long) {
        // The null check prevents double registration. It also means tripStartTime is captured
        // only by the first call. A second call with a new start time keeps the old one until
        // unregisterForTimeChangingBroadcast runs.
        if(timeChangedBroadcastReceiver == null) {
            val timeChangedFilter = IntentFilter()
            timeChangedFilter.addAction(Intent.ACTION_TIME_CHANGED)
            timeChangedFilter.addAction(Intent.ACTION_DATE_CHANGED)
            initializeTimeChangingBroadcastReceiver(tripStartTime);
            context.registerReceiver(timeChangedBroadcastReceiver, timeChangedFilter)
            GSLogger.showLog(TAG, "InterruptsTimeChanging Broadcast Registered")
        }
    }

    /**
     * Unregistering the broadcast receiver and making it null for the next trip
     */
    fun unregisterForTimeChangingBroadcast() {
        if(timeChangedBroadcastReceiver != null) {
            context.unregisterReceiver(timeChangedBroadcastReceiver)
            // Clearing the field lets the next register call build a fresh receiver that captures
            // the next trip's start time.
            timeChangedBroadcastReceiver = null
        }
    }

    @SuppressLint("NewApi")
    fun registerForGPSStateChange() {

        if(gpsContentObserver == null) {
            initializeGPSStateChangeBroadcastReceiver()
            val resolver = context.contentResolver
            val settingsUri = android.provider.Settings.Secure.getUriFor(
                    android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            // notifyForDescendants is false, so only changes to this exact settings URI reach
            // onChange.
            resolver.registerContentObserver(settingsUri, false, gpsContentObserver!!)
        }
    }


    /**
     * Method used to broadcast interrupt message .

     * @param broadcastAction
     *         Intent Action to be broadcast
     */
    fun broadcastInterruptActionIntent(broadcastAction : String) {
        // The intent carries only an action and no extras. Because it goes through
        // LocalBroadcastManager, only receivers registered with that manager in this process see
        // it.
        val i = Intent()
        GSLogger.showLog("broadcast activity")
        i.setAction(broadcastAction)
        LocalBroadcastManager.getInstance(context).sendBroadcast(i)
    }


    /**
     * Method used to register for network connectivity changes interrupt.
     */
    fun registerForNetworkMonitoring() {
        if(monitorNetworkReceiver == null) {
            GSLogger.showLog(TAG, "interruptNetwork registered For Network Monitoring")
            val networkChangeFilter = IntentFilter()
            // The filter uses the raw connectivity-change action string held in
            // connectivityChangeAction.
            networkChangeFilter.addAction(connectivityChangeAction)
            initialiseNetworkMonitorReceiver()
            context.registerReceiver(monitorNetworkReceiver, networkChangeFilter)
        }
        else {
            GSLogger.showLog(TAG, "Network already registered.Not registering it again")
        }
    }

    /**
     * Method used to register for battery safe level changes interrupt.
     */
    private fun registerForBatteryMonitoring() {
        if(monitorBatteryLevelReceiver == null) {
            GSLogger.showLog(TAG, "interrupt battery registered For Battery Monitoring")
            val batteryIntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            initialiseBatteryLevelReceiver()
            // ACTION_BATTERY_CHANGED is sticky, so the new receiver is handed the current battery
            // state right away. A low battery at construction can therefore raise the unsafe
            // interrupt immediately.
            context.registerReceiver(monitorBatteryLevelReceiver, batteryIntentFilter)
        }
        else {
            GSLogger.showLog(TAG, "Battery receiver already registered.Not registering it again")
        }
    }

    /**
     * Initialize the broadcast received for time changed interrupt and its action.

     */
    private fun initializeTimeChangingBroadcastReceiver(tripStartTime : Long) {
        timeChangedBroadcastReceiver = object : BroadcastReceiver() {

            override fun onReceive(ctx: Context, intent: Intent) {
                GSLogger.showLog(TAG,"TimeChange Detected")
                val currentTime: Long = System.currentTimeMillis()
                GSLogger.showLog(TAG,"CurrentTime : "+currentTime)
                GSLogger.showLog(TAG,"Trip Start Time :"+tripStartTime)
                // Only a backwards jump past the start raises the interrupt. For example, a trip
                // started at 1,000,000 ms with the clock set to 900,000 ms triggers it. Forward
                // changes, and backward changes that stay after the start, are ignored.
                if (currentTime < tripStartTime) {
                    GSLogger.showLog(TAG,"System Time less than the Trip Start Time")
                    GSLogger.savePseudoLog("InterruptsReceiver", "TimeChangingBroadcastReceiver", "Time Change Detected,hence sending interupt", true)
                    broadcastInterruptActionIntent(INTERRUPT_TIMECHANGE_ACTION)
                }
            }
        }
    }

    /**
     * Initialize the broadcast received for GPS state changed interrupt and its action.

     */
    private fun initializeGPSStateChangeBroadcastReceiver() {

        if(gpsContentObserver == null) {
            // Handler() binds to the looper of the thread that creates the observer, and onChange
            // is delivered on that thread.
            gpsContentObserver = object : ContentObserver(Handler()) {
                override fun onChange(selfchange: Boolean) {
                    GSLogger.showLog(TAG,"GPS state change detected")
                    // Every change to the location-providers setting is checked, but only a "GPS
                    // off" result is broadcast. Turning GPS back on sends nothing.
                    if (!FrameworkUtils.isGPSEnabled(context)) {
                        GSLogger.savePseudoLog("InterruptsReceiver", "gpsContentObserver", "Interrupts GPS disabled,  Stopping Ongoing Trip", true)
                        GSLogger.showToast(context, "GPS disabled")
                        broadcastInterruptActionIntent(INTERRUPT_GPS_DISABLED)

                    }
                }
            }
        }
    }

    /**
     * broadcast receiver to check for battery safe level and its action.

     */
    private fun initialiseBatteryLevelReceiver() {

        monitorBatteryLevelReceiver = object : BroadcastReceiver() {

            // This context parameter shadows the outer field. The broadcast helpers still use the
            // outer application context.
            override fun onReceive(context : Context, intent : Intent) {
                val scale = intent.getIntExtra("scale", -1)
                val level = intent.getIntExtra("level", -1)
                // Float division gives a percentage. For example, level 30 on scale 200 gives 0.15
                // × 100 = 15.0.
                val batteryPercentage = (level / scale.toFloat()) * 100f
                val status = intent.getIntExtra("status", -1)
                // A full battery counts as charging, so a plugged-in full device never reads as
                // unsafe.
                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                GSLogger.showLog("Battery Percentage : " + batteryPercentage)
                GSLogger.showLog("isCharging : " + isCharging)
                GSLogger.showLog("batteryUnsafeStateChange : " + batteryUnsafeStateChange)
                // The two thresholds give hysteresis. Unsafe fires when the battery is at or below
                // BATTERY_UNSAFE_LEVEL, unplugged, and not already flagged. Later readings in the
                // unsafe band are swallowed by the latch.
                if (batteryPercentage <= FrameworkBuildSettings.BATTERY_UNSAFE_LEVEL && isCharging == false && batteryUnsafeStateChange == false) {
                    GSLogger.showLog(TAG, "UnSafe Battery Level Detected!!!")
                    GSLogger.savePseudoLog("InterruptsReceiver", "BatteryLevelReceiver", "UnSafe Battery Level Detected!!!", true)
                    postUnSafeBatteryLevel()
                    batteryUnsafeStateChange = true

                } else {
                    // Recovery needs BATTERY_SAFE_LEVEL or charging, and it is reported only if
                    // the unsafe latch was set. A percentage between the two thresholds with no
                    // charger changes nothing.
                    if (batteryPercentage >= FrameworkBuildSettings.BATTERY_SAFE_LEVEL || isCharging == true) {
                        if (batteryUnsafeStateChange == true) {
                            GSLogger.savePseudoLog("InterruptsReceiver", "BatteryLevelReceiver", "Safe Battery Level Reached!!", true)
                            GSLogger.showLog(TAG, "Safe Battery Level Reached!!")
                            postSafeBatteryLevel()
                            batteryUnsafeStateChange = false
                        }
                    }

                }
            }


            /**
             * Method used to broadcast  unsafe battery level interrupt
             */
            private fun postUnSafeBatteryLevel() {
                broadcastInterruptActionIntent(INTERRUPT_BATTERY_UNSAFE_ACTION)
            }

            /**
             * Method used to broadcast  safe battery level interrupt
             */
            private fun postSafeBatteryLevel() {
                broadcastInterruptActionIntent(INTERRUPT_BATTERY_SAFE_ACTION)

            }

        }
    }

    /**
     * Initialize the broadcast received for Network state change interrupt and its action.

     */
    private fun initialiseNetworkMonitorReceiver() {
        monitorNetworkReceiver = object : BroadcastReceiver() {
            override fun onReceive(context : Context, intent : Intent) {
                // The decision rests only on the legacy per-type NetworkInfo for Wi-Fi and mobile.
                // Other network types are not consulted.
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val wifiInfo = connectivityManager!!.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // If either Wi-Fi or mobile is CONNECTED, "on" is broadcast on every connectivity
                // change, with no de-duplication. "Off" needs both to be exactly DISCONNECTED. A
                // transitional state such as CONNECTING on either one broadcasts nothing.
                if (mobileInfo!!.state != NetworkInfo.State.CONNECTED && wifiInfo!!.state != NetworkInfo.State.CONNECTED) {
                    if (mobileInfo.state == NetworkInfo.State.DISCONNECTED && wifiInfo.state == NetworkInfo.State.DISCONNECTED) {
                        onNetworkSwitchOff()
                    }
                } else {
                    onNetworkSwitchOn()
                }

            }


            private fun onNetworkSwitchOff() {
                GSLogger.showLog(TAG,"interruptnetwork network off detected")
                GSLogger.savePseudoLog("InterruptsReceiver", "initialiseNetworkMonitorReceiver", "interruptnetwork network off detected", true)
                broadcastInterruptActionIntent(INTERRUPT_NETWORK_CONNECTIVTY_OFF)
            }

            private fun onNetworkSwitchOn() {
                GSLogger.showLog(TAG,"interruptnetwork network on detected")
                broadcastInterruptActionIntent(INTERRUPT_NETWORK_CONNECTIVTY_ON)
                GSLogger.savePseudoLog("InterruptsReceiver", "initialiseNetworkMonitorReceiver", "interruptnetwork network on detected", true)
            }
        }
    }
}
