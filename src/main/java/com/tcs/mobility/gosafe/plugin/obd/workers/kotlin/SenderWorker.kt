package com.tcs.mobility.gosafe.plugin.obd.workers.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import java.io.OutputStream

/**
 * This worker class is responsible for sending commands to the OBD device.
 * This operates in a thread.
 */
class SenderWorker : Thread {
    private val TAG = "SenderWorker"
    private var outStream : OutputStream
    private var _command : OBDCommand

    constructor(out: OutputStream, command: OBDCommand) {
        _command = command
        outStream = out
    }

    /**
     * This api contains logic of sending command to OBD device.
     */
    override fun run() {
        // The dispatch time is stamped just before writing, so timing from it includes the send
        // itself.
        _command.commandDespatchTime = System.currentTimeMillis()
        sendCmd(_command.command)
    }

    /**
     * This api passes on command to the OBD device through the output stream.
     * @param cmd a AT command
     */
    protected fun sendCmd(cmd : String) {
        try {
            // Every command gets CR LF appended here; callers pass the bare command.
            val newCmd = cmd + "\r\n"
            outStream.write(newCmd.toByteArray())
            outStream.flush()
        }catch (ex:java.lang.Exception){
            showLog("Exception :${ex.message}")
        }
    }

    private fun showLog(message: String){
        GSLogger.showLog("$TAG >> $message")
    }
}
