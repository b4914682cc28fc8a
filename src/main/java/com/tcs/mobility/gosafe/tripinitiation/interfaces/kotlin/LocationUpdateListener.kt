package com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin

import android.location.Location

/**
 * Receives each new location, which is never null.
 */
interface LocationUpdateListener {
    fun onNewLocationReceived(loc: Location)
}
