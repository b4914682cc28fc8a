/*
 * Callback that hands a map Bitmap over to its listener.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

import android.graphics.Bitmap

interface OnMapReadyToLoadListener {
    fun onMapReadyToLoad(mapImage:Bitmap)
}
