/*
 * Callbacks that report a trip start with its mode info and location, or an interrupt by its id.
 */
package com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin

import android.location.Location
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIModeInfo

interface TripInitiationListener {
    fun onIgnition(tiModeInfo: TIModeInfo, location: Location)
    fun onInterrupt(interruptId: Int)
}
