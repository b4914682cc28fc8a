/*
 * Drives an OBD adapter in two phases: trip initiation, which tries a list of Wi-Fi or Bluetooth
 * devices until one connects and watches the "010C1" reply for a trip start, and data collection,
 * which reconnects to one device and forwards every matched reply to the listener. A connector
 * thread tries the devices in turn, and a successful connection arrives in onConnected.
 * onConnected starts a ReceiverWorker for replies and a processor thread that clones each due
 * command into processMap, keyed by command text, and sends it. onResult matches a reply's header
 * against processMap. The shared isStopped flag ends the loops, and stopDataCollection joins the
 * threads with timeouts before setting TERMINATED.
 */
package com.tcs.mobility.gosafe.plugin.obd.kotlin

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.kotlin.AbstractPluginEngine
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.CustomOBDCommand
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.EngineRPMOBDCommand
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.SpeedCommand
import com.tcs.mobility.gosafe.plugin.obd.kotlin.AbstractODBCommunicator.OBDConnectionListener
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig.CTYPE
import com.tcs.mobility.gosafe.plugin.obd.workers.kotlin.ReceiverWorker
import com.tcs.mobility.gosafe.plugin.obd.workers.kotlin.ReceiverWorker.ResultListener
import com.tcs.mobility.gosafe.plugin.obd.workers.kotlin.SenderWorker

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap

class OBDEngine(_context: Context) : AbstractPluginEngine(_context), ResultListener, OBDConnectionListener {

    private val TAG = "OBDEngine"
    private var obdListener: PluginListener? = null
    private var obdEngineMode: EngineMode = EngineMode.MODE_TRIP_INITIATION

    internal var bluetoothCommunicator: AbstractODBCommunicator? = null
    internal var wifiCommunicator: AbstractODBCommunicator? = null

    private var mConnectorThread: OBDConnecterThread? = null
    private var obdProcessThread: OBDProcessorThread? = null
    internal var receiverThread: ReceiverWorker? = null

    /**
     * Read by both inner thread loops; set by stopDataCollection, and toggled by onConnected only
     * to end an older processor thread.
     */
    private var isStopped = false

    /**
     * Holds the latest clone sent for each command string, so a reply header finds the command
     * that produced it; a newer send of the same command replaces the older entry.
     */
    protected var processMap: MutableMap<String, OBDCommand> = ConcurrentHashMap()

    override/* @Param is the Listener, which is going to be registered, henceforth. */
    fun initiateTripDetection(obdList: List<OBDDeviceConfig>, tripStartListener: PluginListener): Boolean {
        showPsuedoLog("initiateTripDetection", "Start Trip Detection On OBD", false)
        // Clearing here drops commands from an earlier session, so their late replies find no
        // entry and are ignored by onResult.
        processMap.clear()
        obdListener = tripStartListener
        obdEngineMode = EngineMode.MODE_TRIP_INITIATION
        setCurrentState(EngineState.WAITING)

        val cc = CustomOBDCommand()
        cc.command = "AT SP 0"
        // 20 * 10000000 is 200,000,000 ms, about 55.5 hours, so once sent this command is not due
        // again within any realistic session.
        cc.scheduleInterval = (20 * 10000000).toLong()
        addCommand(cc)

        addCommand(EngineRPMOBDCommand().apply {
            scheduleInterval = 3000
        })

        // Stopping only sets the old thread's flag, so it may still finish a connection attempt
        // while the new thread starts.
        if (null != mConnectorThread && mConnectorThread!!.isAlive) {
            mConnectorThread?.stopConnecterThread()
        }
        mConnectorThread = OBDConnecterThread(obdList)
        mConnectorThread?.start()

        // Always false here; the trip start is reported later through onTripStarted from onResult.
        return false
    }

    override/* @Param is the Listener, which is going to be registered, henceforth. */
    fun startDataCollection(device: OBDDeviceConfig, listener: PluginListener) {
        showPsuedoLog("startDataCollection", "Starting OBD Data Colection on OBD Device", false)
        obdListener = listener
        processMap.clear()
        obdEngineMode = EngineMode.MODE_DATA_COLLECTION
        setCurrentState(EngineState.TRIP_IN_PROGRESS)
        clearCommandsList() // clear the pending trip initiation commands

        addCommand(SpeedCommand().apply {
            // Speed is due every 900 ms, but the processor's 100 ms step per command makes the
            // real interval a little longer.
            scheduleInterval = 900L
        })

        // The connector thread takes a list, so the single device is wrapped to reuse the same
        // retry loop.
        val list = ArrayList<OBDDeviceConfig>()
        list.add(device)

        if (mConnectorThread?.isAlive == true) {
            mConnectorThread?.stopConnecterThread()
        }
        mConnectorThread = OBDConnecterThread(list)
        mConnectorThread?.start()
    }

    fun unregisterOBDEngine() {
        obdListener = null
        obdEngineMode = EngineMode.MODE_DISABLED
        stopDataCollection()
    }

    /**
     * @see com.tcs.mobility.gosafe.plugin.kotlin.AbstractPluginEngine.stopDataCollection
     */
    public override fun stopDataCollection() {
        showPsuedoLog("stopDataCollection", "Stopping OBD Data Colection", false)
        // Set before the joins so the processor and connector loops see it at their next check and
        // exit.
        isStopped = true
        processMap.clear()
        // An already terminated engine skips the joins, but the map has still been cleared and
        // isStopped set above.
        if (getCurrentState() == EngineState.TERMINATED) return

        if (null != mConnectorThread && mConnectorThread!!.isAlive) {
            mConnectorThread?.stopConnecterThread()
            try {
                // Each join is bounded (1 s, 1 s, 2 s), so this call blocks about 4 s at most and
                // leaves any thread still running behind.
                mConnectorThread?.join(1000)
            } catch (e: InterruptedException) {
            }

        }
        if (null != obdProcessThread && obdProcessThread!!.isAlive) {
            try {
                // The processor thread has no stop method of its own; it ends through isStopped
                // and then closes its streams.
                obdProcessThread?.join(1000)
            } catch (e: InterruptedException) {
            }
        }
        if (null != receiverThread && receiverThread!!.isAlive) {
            receiverThread?.stopReceiver()
            try {
                receiverThread?.join(2000)
            } catch (e: InterruptedException) {
            }

        }
        // A disconnect is reported only when a data collection trip was running; the state is set
        // to TERMINATED first, so if the listener calls back into stopDataCollection it returns
        // early.
        if (obdEngineMode == EngineMode.MODE_DATA_COLLECTION && getCurrentState() == EngineState.TRIP_IN_PROGRESS) {
            showPsuedoLog("stopDataCollection", "Mode is trip Colection. device disconnected!!!", true)
            setCurrentState(EngineState.TERMINATED)
            obdListener?.onDeviceDisconnected()

        }
        setCurrentState(EngineState.TERMINATED)
    }

    /**
     * Receiver object call back
     */
    override fun onResult(header: String?, responseBuff: List<Byte>?) {
        // Both values null is treated as a lost connection: trip initiation reports the disconnect
        // and sets TRIP_ENDED, while data collection runs the full stop.
        if (header == null && responseBuff == null) {
            //go and diconnect obd
            showLog("Result is null")
            if (obdEngineMode == EngineMode.MODE_TRIP_INITIATION) {
                showLog("Mode is trip Initiation ...hence calling device disconnected!!!")
                setCurrentState(EngineState.TRIP_ENDED)
                obdListener?.onDeviceDisconnected()

            } else if (obdEngineMode == EngineMode.MODE_DATA_COLLECTION) {
                stopDataCollection()
            }
        } else {
            val cmd: OBDCommand?

            synchronized(this.processMap) {
                cmd = processMap[header]
            }
            showLog("Header send : $header")
            if (cmd != null) {
                cmd.commandResponseTime = System.currentTimeMillis()
                cmd.setResponse(responseBuff!!)
                val formattedValue = cmd.formattedValues
                showPsuedoLog("onResult", "Header - " + header + " : Response - " + formattedValue + " : Value - " + cmd.numericValue, true)

                // In data collection mode every matched reply, whatever its command, goes to
                // onLocationUpdate.
                if (obdEngineMode == EngineMode.MODE_DATA_COLLECTION) {
                    if (obdListener != null)
                        obdListener?.onLocationUpdate(cmd)
                }

                // Only a "010C1" header, ignoring case, with numericValue above 0 starts a trip,
                // for example 850 calls onTripStarted and 0 does nothing. Nothing records that a
                // start was already sent, so each such reply calls it again.
                if (obdEngineMode == EngineMode.MODE_TRIP_INITIATION && header.equals("010C1", ignoreCase = true)) {
                    if (cmd.numericValue > 0) {
                        if (obdListener != null) {
                            obdListener?.onTripStarted(connectedDevice)
                        }
                        showLog("OBD Trip Started - " + connectedDevice.toString())
                    }
                }
            }
        }

    }

    override fun onError() {
        showLog("On OBD Device Error!!")
    }

    override fun onConnectionTimedOut(obdType: CTYPE) {
        // inform the trip Manager, no device found!!
        if (obdListener != null)
            // The listener hears about the missing device before the engine shuts its threads
            // down.
            obdListener?.onNoDeviceFound()
        stopDataCollection()
    }

    /**
     * Reading it before the first onConnected throws; onConnected sets it before starting the
     * receiver, so onResult can use it.
     */
    private lateinit var connectedDevice: OBDDeviceConfig

    override fun onConnected(device: OBDDeviceConfig, inStream: InputStream, outStream: OutputStream) {
        Log.e("OBD", "OBD Connected - $device")
        // Data collection keeps TRIP_IN_PROGRESS here, which stopDataCollection needs in order to
        // report a disconnect.
        if (obdEngineMode == EngineMode.MODE_TRIP_INITIATION)
            setCurrentState(EngineState.CONNECTED)

        // The old receiver is stopped first so two readers never split replies from the adapter.
        if (null != receiverThread && receiverThread!!.isAlive) {
            receiverThread?.stopReceiver()
            try {
                receiverThread?.join(3000)
            } catch (e: InterruptedException) {
            }

        }
        this.connectedDevice = device
        obdListener?.onDeviceConnected(device)
        if (null != obdProcessThread && obdProcessThread!!.isAlive) {
            // Raising isStopped ends the old processor thread, which closes its own streams; it is
            // lowered again so the new processor's loop can run.
            isStopped = true
            try {
                obdProcessThread?.join(3000)
            } catch (e: InterruptedException) {
            }

            isStopped = false
        }
        // The receiver starts before the processor so replies to the first commands sent are read.
        receiverThread = ReceiverWorker(inStream, this)
        receiverThread?.start()
        obdProcessThread = OBDProcessorThread(inStream, outStream)
        obdProcessThread?.start()
    }

    override fun onExit() {
        // In trip initiation mode an exit is ignored and the connector keeps its own state.
        if (obdEngineMode == EngineMode.MODE_DATA_COLLECTION) {
            stopDataCollection()
        }
    }

    override fun onHardwareNotEnabled(harwareType: Int) {
        //no op
    }

    /**
     * Command Processor Inner Class ; base logic
     */
    private inner class OBDProcessorThread constructor(internal var _inStream: InputStream,
                                                       internal var _outStream: OutputStream?) : Thread() {

        /**
         * Set when there is no output stream, which ends the send loop after the current pass.
         */
        internal var isStreamDisconnected = false

        override fun run() {
            // Each pass sleeps 100 ms after every command, so with two commands a pass takes at
            // least about 200 ms.
            while (!isStopped && !isStreamDisconnected) {
                for (command in this@OBDEngine.commandsList) {
                    val currTime = System.currentTimeMillis()
                    // Due check: with a 900 ms interval last sent at 10,000, the command is sent
                    // again on the first pass at 10,900 or later.
                    if (currTime - command.lastScheduledTime >= command.scheduleInterval) {
                        command.lastScheduledTime = currTime
                        try {

                            synchronized(this@OBDEngine.processMap) {
                                // Each send gets its own clone, so the reply fields of an earlier
                                // send are not overwritten by a newer one.
                                val c = command.clone() as OBDCommand

                                this@OBDEngine.processMap[c.command] = c

                                if (_outStream != null) {
                                    // Each send runs on its own SenderWorker thread, so a slow
                                    // write does not hold up the scheduler, and the order of
                                    // writes between sends is not fixed.
                                    val sw = SenderWorker(_outStream!!, c)
                                    sw.start()
                                } else {
                                    this.isStreamDisconnected = true
                                }
                            }
                        } catch (e: CloneNotSupportedException) {
                            showLog("Send Command : Failed(CloneNotSupportedException)")
                        }

                    }
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                    }

                }
            }
            try {
                // Streams are closed when the loop ends; IOException during close is ignored.
                _inStream.close()
                _outStream!!.close()
            } catch (e: IOException) {
            }

        }
    }

    /**
     * OBD Connector ; Tries to connect to Wifi and Bluetooth One By One
     */
    private inner class OBDConnecterThread constructor(internal var mOBDList: List<OBDDeviceConfig>) : Thread() {

        private val mWifiConnecter = OBDWifiCommunicator()
        private val mBTConnecter = OBDBluetoothCommunicator()

        private var stopConnector = false


        fun stopConnecterThread() {
            stopConnector = true
        }

        @SuppressLint("MissingPermission")
        override fun run() {

            var isConnected = false
            // The outer loop repeats the whole device list until one connects or a stop flag is
            // raised.
            while (!isConnected && !isStopped && !stopConnector) {
                for (device in mOBDList) {
                    if (stopConnector) {
                        break
                    }
                    if (device.obdType == CTYPE.WIFI) {
                        // A Wi-Fi device is tried only while the phone's Wi-Fi network is
                        // connected; otherwise it is skipped, but the 2 s pause still follows.
                        val cm = this@OBDEngine.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

                        if (mWifi!!.isConnected) {
                            isConnected = mWifiConnecter.establishOBDConnection(device, this@OBDEngine)
                        }
                    } else if (device.obdType == CTYPE.BLUETOOTH) {
                        // Passing the engine makes it the listener for onConnected and the timeout
                        // callbacks.
                        isConnected = mBTConnecter.establishOBDConnection(device, this@OBDEngine)
                    }
                    if (isConnected || isStopped || stopConnector) {
                        break
                    }
                    try {
                        // Pause between devices: with three devices that never connect, one round
                        // takes about 6 s.
                        Thread.sleep(2000)
                    } catch (e: InterruptedException) {
                    }

                }
            }
        }
    }

    enum class EngineMode {
        MODE_TRIP_INITIATION, MODE_DATA_COLLECTION, MODE_DISABLED
    }

    private fun showLog(message: String) {
        GSLogger.showLog("$TAG >> $message")
    }

    private fun showPsuedoLog(methodName: String, message: String, isTripData: Boolean) {
        // isTripData is passed through so the logger can keep trip data apart from general
        // messages.
        GSLogger.savePseudoLog(TAG, methodName, message, isTripData)
    }
}
