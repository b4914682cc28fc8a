/*
 * Mutable holder of a Bluetooth device's name, address and memberShipID, as copied in by
 * BluetoothClient.addDevices.
 */
package com.tcs.mobility.gosafe.tripinitiation.bluetooth.kotlin

class BtDevice()
{
    var deviceName: String = ""
    var deviceAddress: String = ""
    var memberShipID: String = ""
}
