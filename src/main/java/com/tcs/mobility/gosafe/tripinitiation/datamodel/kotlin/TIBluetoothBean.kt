/*
 * Mutable holder that carries a Bluetooth device's name, address and membership ID, each starting
 * as an empty string.
 */
package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

/**
 * Bean Class to transfer the Bluetooth Data
 */
class TIBluetoothBean {

    var deviceName = ""
    set(value) { field = value }
    get() { return field}

    var deviceAddress = ""
    set(value) { field = value }
    get() { return field}

    var memberShipID = ""
    set(value) { field = value }
    get() { return field}
}
