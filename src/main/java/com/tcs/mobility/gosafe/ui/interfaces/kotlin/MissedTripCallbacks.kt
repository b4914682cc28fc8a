/*
 * Two callbacks that each deliver a response string to implementers.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

interface MissedTripCallbacks {
    fun onAcceptOrDecline(response: String)
    fun onResponseRecieved(response: String)
}
