/*
 * Wraps an optional OBDDeviceConfig as a TIParams subtype; the getter returns null until the
 * setter has been called once.
 */
package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig

class OBDDeviceParams : TIParams(){
    private var obDDeviceConfig: OBDDeviceConfig ?= null

    fun setObDDeviceParams(obDDeviceConfig: OBDDeviceConfig) {
        this.obDDeviceConfig = obDDeviceConfig
    }

    fun getObDDeviceParams(): OBDDeviceConfig? {
        return obDDeviceConfig
    }
}
