/*
 * Reads engine RPM: takes the value line from formatResult, parses two hex bytes from it and
 * scales them with transform.
 */
package com.tcs.mobility.gosafe.plugin.obd.commands.kotlin

class EngineRPMOBDCommand : OBDCommand() {

    override val command: String
        get() = "010C1"

    override val formattedValues: String
        get() {
            val data = formatResult().split("\r".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val value = data[0].replace(" ", "")

            return if ("NODATA" == value || "NO DATA" == value) {
                "NODATA"
            } else try {
                // Example: hex 0F at characters 4–5 and A0 at 6–7 give a=15 and b=160, so
                // transform returns (256*15+160)/4 = 1000; a line that is too short or not hex
                // falls to the catch and returns the raw text.
                val a = value.substring(4, 6)  // A
                val b = value.substring(6, 8) // B
                val result = transform(Integer.parseInt(a, 16), Integer.parseInt(b, 16))
                "" + result
            } catch (e: Exception) {
                value
            }

        }

    protected fun transform(a: Int, b: Int): Int {
        return ((256.0 * a + b) / 4).toInt()
    }


    override val description: String
        get() = "RPM"

}
