/*
 * Tracks which Bluetooth audio or watch device counts as connected by keeping two preference
 * values: a label under BluetoothConnected and the device class under BluetoothId. An ACL connect
 * goes to getBluetoothConnection, which writes the label and then the class. An ACL disconnect, or
 * the adapter turning off, compares the broadcast device's class with the stored BluetoothId and
 * resets both values on a match. Devices whose class is in none of the checked groups leave the
 * stored values untouched.
 */
package com.tcs.mobility.gosafe.wear.kotlin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

// Device classes: 1028/1048 headset, 1056/1032 car audio, 1796 wrist watch
class BluetoothReciever : BroadcastReceiver() {
    /**
     * A fresh PreferencesManager is assigned on every onReceive, so only the preferences carry
     * state between broadcasts. getBluetoothConnection relies on onReceive having set it first.
     */
    internal var manager: PreferencesManager? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        this.manager = PreferencesManager(context)

        when (action) {

            // Only the turning-off transition clears state, and only when the intent carries a
            // device with a class. STATE_ON just logs, and other states do nothing.
            BluetoothAdapter.ACTION_STATE_CHANGED -> if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
                val hc05Device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (hc05Device != null && hc05Device.bluetoothClass != null) {
                    var boolHeadSet = false
                    var boolcar = false
                    hc05Device.bluetoothClass.deviceClass
                    if (hc05Device.bluetoothClass.deviceClass == 1048) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1796) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1028) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1056) {
                        boolcar = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1032) {
                        boolcar = true
                    }
                    // The match is on class, not on the device itself, so a disconnect of any
                    // device with the stored class clears it. A device of another class leaves it
                    // alone: with 1056 stored, a 1048 disconnect changes nothing.
                    if ((boolHeadSet || boolcar) && hc05Device.bluetoothClass != null && manager!!.getValue("BluetoothId") == hc05Device.bluetoothClass!!.deviceClass.toLong()) {

                        GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_DISCONNECTED + hc05Device.bluetoothClass!!.deviceClass, false)

                        // These reset values mean no device is connected, and the next connect
                        // overwrites them.
                        manager!!.setStringValue("BluetoothConnected", "0")
                        manager!!.setValue("BluetoothId", 0L)

                    }
                }
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                GSLogger.showLog("BroadcastActions", "Bluetooth is on")
            }

            BluetoothDevice.ACTION_ACL_CONNECTED -> {

                // Every ACL connect is forwarded, and the classification happens in
                // getBluetoothConnection.
                val hc05Device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                getBluetoothConnection(hc05Device!!)

            }

            // 1796 is checked here as well, so a watch disconnect clears the stored values.
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                // This repeats the classification and clearing of the turning-off branch, so any
                // change to the class groups or the reset values must be made in both places.
                val hc05Device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (hc05Device != null && hc05Device.bluetoothClass != null) {
                    var boolHeadSet = false
                    var boolcar = false
                    hc05Device.bluetoothClass.deviceClass
                    if (hc05Device.bluetoothClass.deviceClass == 1048) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1796) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1028) {
                        boolHeadSet = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1056) {
                        boolcar = true
                    }
                    if (hc05Device.bluetoothClass.deviceClass == 1032) {
                        boolcar = true
                    }
                    if ((boolHeadSet || boolcar) && hc05Device.bluetoothClass != null && manager!!.getValue("BluetoothId") == hc05Device.bluetoothClass!!.deviceClass.toLong()) {

                        GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_DISCONNECTED + hc05Device.bluetoothClass!!.deviceClass, false)

                        manager!!.setStringValue("BluetoothConnected", "0")
                        manager!!.setValue("BluetoothId", 0L)

                    }
                }
            }
        }
    }

    /**
     * Classifies a newly connected device, with the first matching group winning in the order
     * headset, car, watch. Each group writes its label and then the class, replacing whatever an
     * earlier connection stored. Example: class 1032 stores CAR_AUDIO and 1032.
     */
    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    private fun getBluetoothConnection(hc05Device: BluetoothDevice) {
        // Logs the device class, or null when the device reports no class.
        GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_INITIATED_CONNECTED + hc05Device.bluetoothClass?.deviceClass, false)
        // The log above runs before this check, so devices without a class are logged but never
        // recorded.
        if (hc05Device != null && hc05Device.bluetoothClass != null) {
            var boolHeadSet = false
            var boolcar = false
            hc05Device.bluetoothClass.deviceClass
            if (hc05Device.bluetoothClass.deviceClass == 1048) {
                boolHeadSet = true
            }
            if (hc05Device.bluetoothClass.deviceClass == 1028) {
                boolHeadSet = true
            }
            if (hc05Device.bluetoothClass.deviceClass == 1056) {
                boolcar = true
            }
            if (hc05Device.bluetoothClass.deviceClass == 1032) {
                boolcar = true
            }

            // Unlike the disconnect paths, this headset group leaves out 1796, so a watch falls
            // through to its own branch and gets the WATCH label.
            if (boolHeadSet && hc05Device.bluetoothClass != null) {
                if (hc05Device.bluetoothClass!!.deviceClass == 1028 || hc05Device.bluetoothClass!!.deviceClass == 1048) {
                    manager!!.setStringValue("BluetoothConnected", "HEADSET")
                }
                // The label is read back from preferences, so BluetoothId is written only when the
                // stored label matches the one just set.
                if (manager!!.getStringValue("BluetoothConnected").equals("HEADSET", ignoreCase = true)) {
                    GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_CONNECTED + hc05Device.bluetoothClass!!.deviceClass, false)
                    manager!!.setValue("BluetoothId", hc05Device.bluetoothClass!!.deviceClass.toLong())
                }
            } else if (boolcar && hc05Device.bluetoothClass != null) {
                if (hc05Device.bluetoothClass!!.deviceClass == 1056) {
                    manager!!.setStringValue("BluetoothConnected", "CAR_AUDIO")
                }
                if (hc05Device.bluetoothClass!!.deviceClass == 1032) {
                    manager!!.setStringValue("BluetoothConnected", "CAR_AUDIO")
                }
                if (manager!!.getStringValue("BluetoothConnected").equals("CAR_AUDIO", ignoreCase = true)) {
                    GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_CONNECTED + hc05Device.bluetoothClass!!.deviceClass, false)
                    manager!!.setValue("BluetoothId", hc05Device.bluetoothClass!!.deviceClass.toLong())
                }
            } else if (hc05Device.bluetoothClass!!.deviceClass == 1796) {
                // Example: class 1796 stores WATCH and 1796, and a later disconnect of a 1796
                // device matches that id and clears both.
                if (hc05Device.bluetoothClass!!.deviceClass == 1796) {
                    manager!!.setStringValue("BluetoothConnected", "WATCH")
                }
                if (manager!!.getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {
                    GSLogger.savePseudoLog("BluetoothReceiver", "onReceive", LogConstants.BLUETOOTH_CONNECTED + hc05Device.bluetoothClass!!.deviceClass, false)
                    manager!!.setValue("BluetoothId", hc05Device.bluetoothClass!!.deviceClass.toLong())
                }
            }
        }
    }
}
