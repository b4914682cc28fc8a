/*
 * Single-method callback that hands its implementer a String tag on success.
 */
package com.tcs.mobility.gosafe.newui.activities.Interfaces

interface CallBackListener {
    fun onCallbackSuccess(tag : String)
}
