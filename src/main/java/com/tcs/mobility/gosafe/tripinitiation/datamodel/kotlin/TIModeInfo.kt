/*
 * Pairs the selected TITripMode with an optional TIParams payload such as BTDevice or
 * OBDDeviceParams.
 */
package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

class TIModeInfo {

    enum class TITripMode {
        TIDisabledMode, TIAllMode, TIBluetoothMode, TILocationMode, TIVehicleODB
    }

    internal var tripMode = null as TITripMode ?

    fun setTripMode(tripMode: TITripMode) {
        this.tripMode = tripMode
    }

    /**
     * Throws NullPointerException when called before setTripMode, because tripMode starts as null.
     */
    fun getTripMode(): TITripMode {
        return this.tripMode!!
    }

    internal var tiParams = null as TIParams?

    fun setTiParams(tiParams: TIParams) {
        this.tiParams = tiParams
    }

    fun getTiParams(): TIParams? {
        return this.tiParams
    }
}
