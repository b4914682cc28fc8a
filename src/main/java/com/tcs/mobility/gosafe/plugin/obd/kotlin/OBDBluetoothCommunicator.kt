/*
 * Connects to an OBD device over a Bluetooth RFCOMM socket and hands the socket's input and output
 * streams to the caller's listener. establishOBDConnection checks the default adapter, marks
 * itself running and connects to the configured MAC address. It then reports onConnected, onError
 * or onHardwareNotEnabled. disconnectOBD sets isStopped and closes the socket, and nothing resets
 * isStopped, so every later establish call returns false without connecting.
 */
package com.tcs.mobility.gosafe.plugin.obd.kotlin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.IOException
import java.util.UUID

/**
 * Bluetooth interface for establish connection with OBD Device via Bluetooth Socket
 */
class OBDBluetoothCommunicator : AbstractODBCommunicator {

    /**
     * Service record UUID that the RFCOMM socket is created against.
     */
    protected val OBD_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private val TAG = "OBDBluetoothCommunicator"

    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var isStopped: Boolean = false
    internal var sock: BluetoothSocket? = null
    override var isRunning: Boolean = false
        private set


    /**
     * Gets the default Bluetooth adapter and, if it is enabled, connects to the
     * configured device over an RFCOMM socket
     */
    override fun establishOBDConnection(obdDevice: OBDDeviceConfig, connCallback: AbstractODBCommunicator.OBDConnectionListener): Boolean {

        //Get Bluetooth Adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        //Check if Bluetooth is supported or Not?
        if (mBluetoothAdapter == null) {
            showLog("Bluetooth Not Supported!!")
            return false
        }

        //Check if Bluetooth Enabled or Not?
        if (!(mBluetoothAdapter!!.isEnabled())) {
            showLog("Bluetooth Not Enabled!!")
            // Passes 1 as the hardware type to tell the listener that Bluetooth is switched off.
            connCallback.onHardwareNotEnabled(1)
            return false
        }
        // isRunning stays true only after a successful connect; every path that does not return
        // true falls through to the reset at the end.
        isRunning = true
        if (!isStopped) {
            if (obdDevice.obdType == OBDDeviceConfig.CTYPE.BLUETOOTH) {

                val device = mBluetoothAdapter!!.getRemoteDevice(obdDevice.macID)

                //starting configuring bluetooth connection
                try {
                    showLog("Trying To Connect to Bluetooth Device : " + obdDevice.macID)
                    sock = device.createRfcommSocketToServiceRecord(OBD_UUID)
                    // connect() blocks until the link is up or throws IOException, which the catch
                    // below turns into onError.
                    sock!!.connect()

                    if (sock != null && sock!!.isConnected) {
                        showLog("Bluetooth Socket Connection : Established")
                        val mInputStream = sock!!.inputStream
                        val mOutputStream = sock!!.outputStream
                        // On success the socket is left open for the streams' use; only
                        // disconnectOBD closes it.
                        connCallback.onConnected(obdDevice, mInputStream, mOutputStream)
                        return true
                    } else {
                        showLog("Bluetooth Socket Connection : Failed")
                        connCallback.onError()
                    }
                } catch (ioe: IOException) {
                    showLog("Bluetooth Socket Connection : Failed(IOException)")
                    // Close failures are ignored so that onError is still reported.
                    try { sock?.close() } catch (e: IOException) { }
                    connCallback.onError()
                }

            }

        }
        // Reached after disconnectOBD has run, when obdType is WIFI or null, or after a failed
        // connect.
        isRunning = false
        return false

    }


    /**
     *  Closes the bluetooth socket (sock : BluetoothSocket)
     */
    override fun disconnectOBD() {
        GSLogger.savePseudoLog(TAG, "disconnectOBD", "BT disconnected", false)
        isStopped = true
        isRunning = false
        if (sock != null) {
            try {
                sock!!.close()
            } catch (e: IOException) {

            }

        }
    }

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

}
