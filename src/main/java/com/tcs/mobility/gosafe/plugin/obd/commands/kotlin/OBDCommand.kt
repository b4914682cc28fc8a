/*
 * Base for OBD commands: a subclass supplies the command text, a description and formattedValues,
 * while the raw response bytes stored by setResponse are decoded here. formatResult turns those
 * bytes into the value line, resultType and getHeader return the first line, and numericValue
 * converts formattedValues to an Int.
 */
package com.tcs.mobility.gosafe.plugin.obd.commands.kotlin

import android.text.TextUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

abstract class OBDCommand : Cloneable {

    protected var buff: List<Byte>? = null

    var commandDespatchTime: Long = 0
    var commandResponseTime: Long = 0

    var lastScheduledTime: Long = 0
    var scheduleInterval: Long = 20000

    abstract val command: String

    abstract val description: String

    abstract val formattedValues: String

    fun setResponse(responseBuff: List<Byte>) {
        this.buff = responseBuff
    }

    val response: List<Byte>?
        get() {
            return buff
        }

    val resultType: String?
        get() = if (buff == null) null else getHeader(buff!!)

     /**
      * Bytes decode with the platform default charset; each \r-separated line loses all spaces and
      * any leading or trailing control characters, and blank lines are dropped. E.g. text "A
      * B\r\rC D\r" yields ["AB", "CD"] and returns "CD"; a single line returns "NODATA".
      */
     fun formatResult(): String {
        val rawData = String(byteArray)
        val lines = rawData.split("\r".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val results = ArrayList<String>()
        for (line in lines) {
            val cleanLine = line.replace(" ", "")
            val result = cleanLine.trim { it <= ' ' }

            if (!TextUtils.isEmpty(result)) {
                results.add(result)
            }
        }

        // The value line follows the echoed header line
        return if (results.size > 1)
            results[1]
        else
            "NODATA"

    }

    val byteArray: ByteArray
        get() {
            val byteArray = ByteArray(buff!!.size)
            for (i in buff!!.indices) {
                byteArray[i] = buff!![i]
            }
            return byteArray
        }


    /**
     * Returns -1 for "STOPPED", -2 when formattedValues is not a decimal integer (such as
     * "NODATA"), otherwise the parsed value, so "60" gives 60.
     */
    val numericValue: Int
        get() {
            var value = -2
            val formattedValues = formattedValues
            if ("STOPPED" == formattedValues) {
                value = -1
            } else try {
                value = formattedValues.toInt()
            } catch (e: Exception) {

            }

            return value
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        /**
         * Synchronized on the companion; unlike formatResult it keeps spaces and returns the first
         * raw line, after logging the whole response.
         */
        @Synchronized
        fun getHeader(buffer: List<Byte>): String {
            val response = ByteArray(buffer.size)
            for (i in buffer.indices) {
                response[i] = buffer[i]
            }

            val rawData = String(response)
            GSLogger.showLog("OBDResponse", rawData)

            val lines = rawData.split("\r".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            return lines[0]
        }
    }

}
