/*
 * Callback interface that delivers one speeding duration as a Long.
 */
package com.tcs.mobility.gosafe.scoringlibrary.utils.kotlin

interface SpeedinDurationListener
{
    fun onSpeedingDurationReceived(speedingduration: Long)
}
