/*
 * A command whose text the caller sets, returning formatResult's value line unchanged.
 */
package com.tcs.mobility.gosafe.plugin.obd.commands.kotlin

class CustomOBDCommand : OBDCommand() {

     override var command = ""

     override val formattedValues: String
        get() = formatResult()

         override val description: String
        get() = "Custom Command"

}
