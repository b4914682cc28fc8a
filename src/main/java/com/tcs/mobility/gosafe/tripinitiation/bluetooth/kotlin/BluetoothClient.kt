/*
 * Watches Bluetooth ACL connect and disconnect broadcasts for devices whose addresses are in a
 * saved list, and reports them to a BluetoothInterface. When a saved device connects and no timer
 * is pending, onDeviceConnected is reported at once. When one disconnects, a Timer waits
 * BLUETOOTH_CONNECTION_WAIT_TIME before reporting onDeviceDisconnected, and a reconnect of the
 * same address within that wait cancels the timer silently. Call setBluetoothDevices before events
 * arrive, because the receiver ignores everything while that list is null or empty.
 * registerForBluetoothReceiver also binds the headset profile to report saved devices that are
 * already connected, and unRegisterForBluetoothReceiver tears down the receiver, timer and proxy;
 * timer and task are shared with the timer thread under a lock on this instance.
 */
package com.tcs.mobility.gosafe.tripinitiation.bluetooth.kotlin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIBluetoothBean

import java.util.Timer
import java.util.TimerTask

class BluetoothClient(private val context: Context, internal val btInterface: BluetoothInterface)
{
    /**
     * 5 * 60 * 1000 = 300000 ms, so a saved device must stay disconnected for five minutes before
     * onDeviceDisconnected fires.
     */
    internal val BLUETOOTH_CONNECTION_WAIT_TIME /*in milliseconds*/ = 5 * 60 * 1000

    private val TAG = "BluetoothClient"

    /**
     * Created once by initBluetoothBroadcastReceiver; reset to null on unregister so a later
     * register builds a new one.
     */
    private var goSafeBluetoothBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Saved devices matched by deviceAddress; while it is null or empty, broadcasts and the
     * headset check do nothing.
     */
    internal var bluetoothDeviceList: List<TIBluetoothBean>?=null

    /**
     * Volatile because the timer thread sets it to null when the task fires, while the broadcast
     * receiver reads it on the main thread.
     */
    @Volatile
    internal var timer: Timer? = null
    /**
     * Reading this before addDevices is called throws UninitializedPropertyAccessException.
     */
    internal lateinit var btList: List<BtDevice>
    /**
     * The task reports this address, and a reconnect cancels the timer only when it equals this
     * value.
     */
    lateinit var lastBluetoothDevice: String
    /**
     * Pending one-shot disconnect task, cancelled together with timer.
     */
    internal var task: TimerTask? = null
    
    /**
     * Holds the proxy only between onServiceConnected and either onServiceDisconnected or
     * unregister.
     */
    private var bluetoothHeadset: BluetoothHeadset? = null

    /**
     * @param devices : List of BT devices
     * Stores a copy of the given bt device list
     */
    fun addDevices(devices: List<BtDevice>)
    {
        // Copying means later changes to the caller's list do not reach btList.
        btList = ArrayList(devices)
    }

    /**
     * Returns the bonded devices of the default adapter, or null, not an empty list, when none are
     * bonded.
     */
    fun getPairedDevices():ArrayList<BluetoothDevice>?
    {
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        val deviceNameList = ArrayList<String>()
        val deviceNameListCus = ArrayList<BluetoothDevice>()
        val pairedDevices = btAdapter.bondedDevices
        if ((pairedDevices != null) && (pairedDevices.size > 0))
        {
            for (device in pairedDevices)
            {
                // These name and address strings only feed the log, which prints the growing list
                // on every iteration.
                deviceNameList.add(device.name + "\n" + device.address)
                deviceNameListCus.add(device)
                GSLogger.showLog(TAG, deviceNameList.toString())
            }
            return deviceNameListCus
        }
        return null
    }

    /**
     * Register to get the update on bluetooth device connected or disconnected
     */
    fun registerForBluetoothReceiver()
    {
        val btEventFilter = IntentFilter()
        btEventFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        btEventFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        btEventFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        // The receiver must exist before registerReceiver gets it; because creation happens only
        // once, repeated calls pass the same object.
        initBluetoothBroadcastReceiver()
        GSLogger.showLog("Register For Bluetooth Updates")
        context.registerReceiver(goSafeBluetoothBroadcastReceiver, btEventFilter)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            checkConnection()
        }

    }

    private fun checkConnection()
    {
        // The system calls this listener asynchronously once the headset proxy is bound; a HEADSET
        // connect stores the proxy and runs the connected-device check.
        var serviceListener: BluetoothProfile.ServiceListener = object : BluetoothProfile.ServiceListener {
            override fun onServiceDisconnected(profile: Int) {
                if (profile == BluetoothProfile.HEADSET) {
                    bluetoothHeadset = null
                    GSLogger.showLog("headset profile disconnected")
                }
            }

            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                if (profile == BluetoothProfile.HEADSET) {
                    bluetoothHeadset = proxy as BluetoothHeadset
                    initiateConnectionCheck()
                }
            }
        }

        // The return value only says whether binding started, because the proxy itself arrives
        // later through the listener.
        var btproxy =
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(
                context,
                serviceListener,
                BluetoothProfile.HEADSET
            )
        // Runs the check directly only when a proxy from an earlier binding is still held.
        if (btproxy && bluetoothHeadset != null)
        {
            initiateConnectionCheck()
        }
    }

    private fun initiateConnectionCheck()
    {
        // Callers reach this only with bluetoothHeadset set, so the !! holds.
        val connectedDevices = bluetoothHeadset!!.connectedDevices
       if(connectedDevices != null && connectedDevices.size > 0 &&  bluetoothDeviceList != null && bluetoothDeviceList!!.size > 0)
       {
           GSLogger.showLog("connectedDevices are", "" + connectedDevices[0].toString())
           // Every connected headset device is compared with every saved entry, and each match
           // overwrites lastBluetoothDevice and reports a connection, so an address saved twice is
           // reported twice.
           for (i in 0 until connectedDevices.size)
           {
               for (k in 0 until bluetoothDeviceList!!.size)
               {
                   if (connectedDevices[i].address == bluetoothDeviceList!![k].deviceAddress)
                   {
                       lastBluetoothDevice = connectedDevices[i].address
                       btInterface?.onDeviceConnected(lastBluetoothDevice)
                   }
               }
           }
       }
    }

    /**
     * Initialise the broadcast receiver to receive device connected / disconnected
     */
    private fun initBluetoothBroadcastReceiver()
    {
        if (goSafeBluetoothBroadcastReceiver == null)
        {
            goSafeBluetoothBroadcastReceiver = object : BroadcastReceiver()
            {
                override fun onReceive(context: Context, intent: Intent)
                {
                    // The branches below dereference device with !!, so they rely on the extra
                    // being present for these actions.
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    val action = intent.action
                    // ACL_DISCONNECT_REQUESTED is registered but matches neither branch below, so
                    // it has no effect.
                    if (bluetoothDeviceList != null && bluetoothDeviceList!!.size > 0)
                    {
                        // The action is re-checked for every saved entry, so the log lines repeat
                        // once per entry and only the entry with the same address acts.
                        for (i in 0 until bluetoothDeviceList!!.size)
                        {
                            if (BluetoothDevice.ACTION_ACL_CONNECTED == action)
                            {
                                GSLogger.showLog(
                                    "android.bluetooth.device.action.ACL_CONNECTED ,DEVICE NAME:" + device!!.name + " " + ",DEVICE ADDRESS:" + device.address)
                                if (device.address == bluetoothDeviceList!![i].deviceAddress)
                                {
                                    // A null timer means no disconnect is pending, so this is
                                    // treated as a fresh connection; otherwise the device dropped
                                    // out during the wait.
                                    if (timer == null)
                                    {
                                        GSLogger.showToast(
                                            context,
                                            "Timer is null, Saved Bluetooth Device Connected : " + device.name + " " + device.address
                                        )
                                        lastBluetoothDevice = device.address
                                        if (btInterface != null)
                                        {
                                            btInterface.onDeviceConnected(lastBluetoothDevice)
                                        }
                                    } else
                                    {
                                        // Example: saved A disconnects at t=0 and the timer
                                        // starts; if A reconnects at t=2 min, the timer is
                                        // cancelled and neither callback fires; if saved B
                                        // connects instead, the timer stays and A is reported
                                        // disconnected at t=5 min.
                                        if (lastBluetoothDevice == device.address)
                                        {
                                            GSLogger.showToast(context, "Timer stopped,resuming trip")
                                            // Locked so the timer thread cannot clear timer in the
                                            // middle of this cancel.
                                            synchronized(this@BluetoothClient)
                                            {
                                                task?.cancel()
                                                timer?.purge()
                                                timer?.cancel()
                                                timer = null
                                            }
                                        } else
                                        {
                                            GSLogger.showToast(
                                                context,
                                                "Timer not null also not lastBluetoothDevice $lastBluetoothDevice"
                                            )
                                        }
                                    }
                                }

                            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action)
                            {
                                GSLogger.showLog(
                                    "android.bluetooth.device.action.ACL_DISCONNECTED " + device!!.name + " " + device.address
                                )
                                if (device.address == bluetoothDeviceList!![i].deviceAddress)
                                {
                                    GSLogger.showLog(
                                        "android.bluetooth.device.action.ACL_DISCONNECTED " + device.name
                                    )
                                    GSLogger.showToast(context, "Bluetooth Device Disconnected :" + device.name)
                                    // Recorded so the task reports this address and a reconnect
                                    // can be compared with it.
                                    lastBluetoothDevice = device.address
                                    // Only the first disconnect starts a timer; a second saved
                                    // device dropping while it is pending only overwrites
                                    // lastBluetoothDevice, so the single callback reports the
                                    // latest address.
                                    if (timer == null)
                                    {
                                        timer = Timer()
                                        task = object : TimerTask()
                                        {
                                            override fun run()
                                            {
                                                // Runs on the Timer's background thread, not the
                                                // main thread.
                                                if (btInterface != null)
                                                {
                                                    btInterface.onDeviceDisconnected(lastBluetoothDevice)
                                                }
                                                this.cancel()
                                                // Clearing timer lets the next disconnect create a
                                                // fresh Timer, since a cancelled Timer cannot
                                                // schedule again.
                                                synchronized(this@BluetoothClient)
                                                {
                                                    if (timer != null)
                                                    {
                                                        timer!!.cancel()
                                                        timer = null
                                                    }
                                                }
                                            }
                                        }
                                        // One-shot schedule: the task fires once after the wait
                                        // unless cancelled.
                                        timer!!.schedule(task!!, BLUETOOTH_CONNECTION_WAIT_TIME.toLong())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * unregister for the device connected/disconnected event
     */
    fun unRegisterForBluetoothReceiver()
    {
        // Guards against a second call, which would otherwise unregister a receiver that is no
        // longer registered.
        if (goSafeBluetoothBroadcastReceiver != null)
        {
            context.unregisterReceiver(goSafeBluetoothBroadcastReceiver!!)
            synchronized(this@BluetoothClient)
            {
                // Cancelling here prevents a disconnect report after unregistering.
                task?.cancel()
                if (timer != null)
                {
                    timer!!.cancel()
                    timer = null
                }
            }
            if (bluetoothHeadset != null)
            {
                // Releases the headset proxy obtained in checkConnection.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset)
                bluetoothHeadset = null
            }
            goSafeBluetoothBroadcastReceiver = null
        }
    }

    fun setBluetoothDevices(bluetoothDeviceList: List<TIBluetoothBean>) {
        // Stored by reference, so later changes the caller makes to a mutable list are seen by the
        // receiver, unlike addDevices, which copies.
        this.bluetoothDeviceList = bluetoothDeviceList
    }

    /**
     * String keys and integer codes grouped on BluetoothClient for callers.
     */
    object BlueToothConstants
    {
        val PAIRED_DEVICE_NAME = "pairedDeviceName"
        val PAIRED_DEVICE_MACID = "pairedDeviceMacid"

        val AUDIO_VIDEO_CAR_AUDIO: Int = 0x420
        val  PHONE_CELLULAR: Int =0x204
        val  HEADPHONE: Int =0x418
        val  PHONE_SMART: Int =0x20c
        val  HANDSFREE: Int =0x404
    }

}
