/*
 * Callbacks through which BluetoothClient reports saved-device connects and disconnects by
 * address.
 */
package com.tcs.mobility.gosafe.tripinitiation.bluetooth.kotlin

interface BluetoothInterface
{
    fun onDeviceConnected(btAddress: String)
    fun onDeviceDisconnected(btAddress: String)
}
