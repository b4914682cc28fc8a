/*
 * Callback contract for vehicle movement, simple movement and missing activity updates.
 */
package com.tcs.mobility.gosafe.ar.kotlin

interface MotionDetectionListener {

    fun onVehicleMovementDetected()

    fun onSimpleMovementDetected()

    fun onNoUpdatesFromActivityClient()
}
