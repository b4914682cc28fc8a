package com.tcs.mobility.gosafe.plugin.obd.workers.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import java.io.IOException
import java.io.InputStream

/**
 * This worker class is responsible for receiving responses from OBD device.
 * The response read from the input stream is send to the registered callback.
 * This operates in a thread.
 */
class ReceiverWorker(`in` : InputStream, resListener: ResultListener) : Thread() {
    private val TAG = "ReceiverWorker"
    private var inStream : InputStream?
    private var isStopped = false
    private val syncObj = Object()
    private val listener = resListener

    /**
     * This api initiates stopping of receiver thread.
     */
    fun stopReceiver() {
        // Closing the stream lets a blocking read in readResult fail. readResult then returns null
        // and the loop ends.
        isStopped = true
        inStream?.let {
            try {
                inStream!!.close()
            } catch (ioex: IOException) {
            }
        }

    }

    init {
        inStream = `in`
    }

    /**
     * This api contains logic to read responses from OBD device.
     */
    override fun run() {
        showLog("Receiver thread Started")

        var resultData: List<Byte>? = null
        while (!isStopped) {
            synchronized(syncObj) {
                resultData = readResult()
                // A null result (read error) or an empty one (overflow or an immediate '>') stops
                // the loop. The listener gets null header and data as the end signal.
                if (inStream != null && resultData != null && resultData!!.isNotEmpty()) {
                    val header = OBDCommand.getHeader(resultData!!)
                    listener.onResult(header, resultData)
                } else {
                    isStopped = true
                    listener.onResult(null, null)
                }
            }
        }

        if (!isStopped) {
            listener.onExit()
        }

        showLog("Receiver thread stopped")

    }

    /**
     * This api reads responses from the ODB device.
     * @return a byte array received from the OBD device.
     */
    protected fun readResult(): List<Byte>? {
        var readVal : Byte?
        var readCounter = 0
        val resultList = ArrayList<Byte>()
        resultList.clear()
        try {
            while (true) {
                // At end of stream read() gives -1, which becomes byte 0xFF, not '>'. It is added
                // like data until the size cap clears the list.
                readVal = inStream!!.read().toByte()
                // '>' ends a response and is not kept in the result.
                if (readVal == '>'.code.toByte()) {
                    break
                } else {
                    resultList.add(readVal)
                }
                readCounter++
                if (readCounter > 8192) {
                    resultList.clear()
                    break
                }
            }
        } catch (ex: IOException) {
            return null
        }
        return resultList
    }

    private fun showLog(message: String){
        GSLogger.showLog("$TAG >> $message")
    }

    /**
     * Interface for passing OBD response status like OK or Error or Result to the callback
     */
    interface ResultListener {

        fun onResult(header: String?, response: List<Byte>?);

        fun onExit()
    }

}
