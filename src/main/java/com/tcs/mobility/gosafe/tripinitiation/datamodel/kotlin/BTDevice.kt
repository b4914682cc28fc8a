package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

/**
 * Bluetooth object to hold information related to bluetooth connectivity
 */
class BTDevice : TIParams() {

    /**
     * Starts as an empty string, never null, until a caller assigns the device address.
     */
    var bluetoothDeviceAddress = ""
        set(value) { field = value }
    get() { return field}
}
