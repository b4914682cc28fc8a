package com.tcs.mobility.gosafe.plugin.obd.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.kotlin.AbstractODBCommunicator.OBDConnectionListener
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.net.UnknownHostException

/**
 * This class is resposible for establish connection with the OBD device over wifi.
 */
class OBDWifiCommunicator : AbstractODBCommunicator {

    private val TAG = "OBDWifiCommunicator"

    private var socket: Socket? = null
    private var isStopped = false
    /**
     * Current activity status of the communicator.
     */
    override var isRunning = false
        private set

    /**
     * This api establish connection with the OBD device over wifi.
     * @param obdDevice config instance having the connectivity details of a OBD device.
     * @param connCallback is for connectivity result callback.
     * @return successful connection result
     */
    override fun establishOBDConnection(
        obdDevice: OBDDeviceConfig,
        connCallback: OBDConnectionListener
    ): Boolean {
        // isRunning is set before any check. The success path returns at the early return below
        // and leaves it true; only failed or skipped attempts reset it to false.
        isRunning = true
        var result = false
        // Only WIFI configs are tried, and never once disconnectOBD has set isStopped. Otherwise
        // this returns false without calling the callback.
        if (!isStopped && (obdDevice.obdType == OBDDeviceConfig.CTYPE.WIFI)) {
            try {
                // The Socket constructor blocks until connected or throws, so this call can stall
                // the calling thread.
                socket = Socket(obdDevice.IPAddress, obdDevice.port)
                socket?.let {
                    if (it.isConnected) {
                        GSLogger.savePseudoLog(
                            TAG,
                            "WiFi Connector Thread",
                            "Wifi Socket Connection : Established",
                            false
                        )
                        result = true

                        val inStream: InputStream = it.getInputStream()
                        val outStream: OutputStream = it.getOutputStream()
                        // The streams stay tied to the open socket; disconnectOBD closing it ends
                        // them too.
                        connCallback.onConnected(obdDevice, inStream, outStream)
                        return result
                    }
                }
                showLog("Wifi Socket Connection : Failed")
                connCallback.onError()
            } catch (e: UnknownHostException) {
                showLog("Wifi Socket Connection : Failed(UnknownHostException)")
                connCallback.onError()
            } catch (e: IOException) {
                showLog("Wifi Socket Connection : Failed(IOException)")
                connCallback.onError()
            }
        }
        isRunning = false
        return result
    }

    /**
     * This api closes connection with the OBD device over wifi.
     */
    override fun disconnectOBD() {
        GSLogger.savePseudoLog(TAG, "disconnectOBD", "Wifi disconnected", false)
        // isStopped is never cleared, so this instance refuses every later connection attempt.
        isStopped = true
        socket?.let {
            try {
                socket?.close()
            } catch (ioex: IOException) {
                showLog("IOException while Disconnecting OBD")
            }
        }
    }

    private fun showLog(message: String){
        GSLogger.showLog("$TAG >> $message")
    }
}
