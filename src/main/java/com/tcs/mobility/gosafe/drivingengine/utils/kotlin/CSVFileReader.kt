/*
 * Reads tab-separated lines from the given stream and returns the third field of each line as a
 * string, in file order. The stream is closed once reading ends, so each instance can be read only
 * once.
 */
package com.tcs.mobility.gosafe.drivingengine.utils.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Class to read values from CSV file
 *
 */
class CSVFileReader(inputStream:InputStream) {
    internal var inputStream:InputStream = inputStream;

    /**
     * Reads every tab-separated line and collects its third column
     */
    open fun  read():List<*>{
        val speeds = ArrayList<String>()
        val reader = BufferedReader(InputStreamReader(inputStream!!))
        var line:String?;
        try {
            do {
                line = reader.readLine();
                if (line != null) {
                    // Trailing empty fields are dropped, so "a\tb\t42" yields "42", but a line
                    // with fewer than three remaining fields makes tokens[2] throw.
                    val tokens = line.split("\t".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    speeds.add(tokens[2])
                    GSLogger.showLog("" + speeds)
                }
            } while (line != null)
        } catch (e:IOException ) {
            // Read failures reach the caller as unchecked RuntimeExceptions.
            throw RuntimeException("Error in reading CSV file: " + e)
        }
        finally {
            try {
                // Runs after success or failure, so the stream is closed even when a line is
                // malformed.
                inputStream.close()
            } catch (e1:IOException) {
                throw RuntimeException("Error while closing input stream: " + e1)
            }

        }
        GSLogger.showLog("GSCalculateOverSpeedingScore picked from speeeding file line count " + speeds.size)
        return speeds
    }


}
