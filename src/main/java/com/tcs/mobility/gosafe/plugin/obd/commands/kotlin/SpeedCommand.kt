/*
 * Reads vehicle speed as a single hex byte taken from the value line that formatResult returns.
 */
package com.tcs.mobility.gosafe.plugin.obd.commands.kotlin

class SpeedCommand : OBDCommand() {

    override val command: String
        get() = "010D1"

    override val formattedValues: String
        get() {
            val baseValue = super.formatResult()
            if ("NODATA" != baseValue && "NO DATA" != baseValue) {
                try {
                    // Characters 4–5 are parsed as hex, so "3C" there gives "60"; a line that is
                    // too short or not hex returns the line itself.
                    val speed = baseValue.substring(4, 6).toInt(16)
                    return speed.toString()
                } catch (e: Exception) {
                    return baseValue
                }

            } else {
                return "NODATA"
            }
        }

    override val description: String
        get() =  "Speed in km/h"

}
