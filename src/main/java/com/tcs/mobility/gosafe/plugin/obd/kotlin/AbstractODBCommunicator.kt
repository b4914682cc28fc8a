package com.tcs.mobility.gosafe.plugin.obd.kotlin

import java.io.InputStream
import java.io.OutputStream

/**
 * Base Class for communication interface of OBD Device
 * Specific OBD interface classes like Bluetooth, WIFI implement this class
 */
interface AbstractODBCommunicator {

    /**
     * Callback interface to inform the state of connection
     */
    interface OBDConnectionListener {

        fun onConnected(device: OBDDeviceConfig, inStream: InputStream, outStream: OutputStream)

        fun onConnectionTimedOut(obdType: OBDDeviceConfig.CTYPE)

        fun onError()

        /**
         * harwareType is a plain code; the Bluetooth communicator passes 1.
         */
        fun onHardwareNotEnabled(harwareType: Int)
    }

    /**
     * Interface property with a default getter; implementers may override it. The unit is not
     * fixed here.
     */
    val OBD_CONNECTION_TIME_OUT: Long
        get() = 300000000

    //function for establish a connection for OBD Device of specific Communication Type
    fun establishOBDConnection(obdDevice: OBDDeviceConfig, connectionCallback: OBDConnectionListener): Boolean

    fun disconnectOBD()

    val isRunning: Boolean


}
