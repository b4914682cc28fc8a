package com.tcs.mobility.gosafe.plugin.obd.kotlin

/**
 * Data Structure Class for OBD Device Properties
 * Every Device have OBD Network Communication type (Bluetooth,WIFI) , Name (String Format) and Address (IPAddress or MACAddress)
 */
class OBDDeviceConfig {


    var IPAddress: String = ""
    var macID: String = ""
    var memberShipID: String = ""
    var vehicleIdentifier: String =""
    var obdName: String = ""
    /**
     * Null until set; toString labels null as Bluetooth.
     */
    var obdType: CTYPE? = null
    var port: Int = 0
    var isOBDSelected: Boolean = false

    /**
     * Enum for defining the communication connection interface of OBD Device
     */
    enum class CTYPE {
        WIFI, BLUETOOTH
    }


    override fun toString(): String {
        return (if (obdType === CTYPE.WIFI) "WIFI" else "Bluetooth") + "    " + if (obdType === CTYPE.WIFI) "$IPAddress:$port" else "" + macID
    }

}
