/*
 * Appends text to a file in the app's private storage; each call opens the file in append mode,
 * writes the data followed by "\n\r", and closes it, and IO failures are logged rather than
 * thrown.
 */
package com.tcs.mobility.gosafe.framework.gcm.kotlin

import android.content.Context
import android.util.Log
import java.io.IOException
import java.io.OutputStreamWriter

class LogWriter (private var mContext: Context, private var mFileName:String){

    fun writeToFile(data:String){
        try{
            val  outputStreamWriter:OutputStreamWriter = OutputStreamWriter(mContext.openFileOutput(mFileName,Context.MODE_APPEND))
            try {
                outputStreamWriter.append(data)
                outputStreamWriter.append("\n\r")
            } finally {
                outputStreamWriter.close()
            }
        }
        catch (ie:IOException){
            Log.e("Exception","Log writing "+ie)
        }
    }
}
